// Stand-in for Minecraft's ParticleType: a registrable particle kind.
package net.minecraft.core.particles;

public class ParticleType<T extends ParticleOptions> {
    private final boolean overrideLimiter;

    protected ParticleType(boolean overrideLimiter) {
        this.overrideLimiter = overrideLimiter;
    }

    /** getOverrideLimiter(). */
    public boolean m_107508_() {
        return overrideLimiter;
    }
}
