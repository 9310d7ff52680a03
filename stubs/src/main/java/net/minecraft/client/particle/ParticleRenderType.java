// Stand-in for Minecraft's ParticleRenderType: named render-sheet markers (no GL state).
package net.minecraft.client.particle;

public interface ParticleRenderType {
    /** TERRAIN_SHEET. */
    ParticleRenderType f_107429_ = new ParticleRenderType() {
        @Override
        public String toString() {
            return "TERRAIN_SHEET";
        }
    };
    /** PARTICLE_SHEET_OPAQUE. */
    ParticleRenderType f_107430_ = new ParticleRenderType() {
        @Override
        public String toString() {
            return "PARTICLE_SHEET_OPAQUE";
        }
    };
    /** PARTICLE_SHEET_TRANSLUCENT. */
    ParticleRenderType f_107431_ = new ParticleRenderType() {
        @Override
        public String toString() {
            return "PARTICLE_SHEET_TRANSLUCENT";
        }
    };
    /** PARTICLE_SHEET_LIT. */
    ParticleRenderType f_107432_ = new ParticleRenderType() {
        @Override
        public String toString() {
            return "PARTICLE_SHEET_LIT";
        }
    };
    /** CUSTOM. */
    ParticleRenderType f_107433_ = new ParticleRenderType() {
        @Override
        public String toString() {
            return "CUSTOM";
        }
    };
    /** NO_RENDER. */
    ParticleRenderType f_107434_ = new ParticleRenderType() {
        @Override
        public String toString() {
            return "NO_RENDER";
        }
    };
}
