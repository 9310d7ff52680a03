// Stand-in for Minecraft's ParticleOptions: the data a particle is spawned with.
package net.minecraft.core.particles;

public interface ParticleOptions {
    /** getType(): the particle type these options belong to. */
    ParticleType<?> m_6012_();
}
