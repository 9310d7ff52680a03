// Stand-in for Minecraft's ParticleRenderType: a render-sheet marker (no GL state).
package net.minecraft.client.particle;

public interface ParticleRenderType {
    /** PARTICLE_SHEET_TRANSLUCENT. */
    ParticleRenderType f_107432_ = new ParticleRenderType() {};
}
