// Stand-in for Minecraft's Particle: position/motion/lifetime state and the vanilla tick.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.RandomSource;

public abstract class Particle {
    protected final ClientLevel f_107208_;
    protected double f_107209_;
    protected double f_107210_;
    protected double f_107211_;
    protected double f_107212_;
    protected double f_107213_;
    protected double f_107214_;
    protected double f_107215_;
    protected double f_107216_;
    protected double f_107217_;
    /**
     * hasPhysics. Stored as in vanilla; block collision is not simulated because the stand-in level
     * has no block shapes, so movement is a plain translation either way.
     */
    protected boolean f_107219_ = true;
    private boolean removed;
    protected final RandomSource f_107223_ = RandomSource.m_216327_();
    protected int f_107224_;
    protected int f_107225_;
    protected float f_107226_;
    protected float f_107227_ = 1.0F;
    protected float f_107228_ = 1.0F;
    protected float f_107229_ = 1.0F;
    protected float f_107230_ = 1.0F;
    protected float f_107231_;
    protected float f_107204_;
    protected float f_172258_ = 0.98F;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.f_107208_ = level;
        this.f_107212_ = x;
        this.f_107213_ = y;
        this.f_107214_ = z;
        this.f_107209_ = x;
        this.f_107210_ = y;
        this.f_107211_ = z;
        this.f_107225_ = (int) (4.0F / (f_107223_.m_188501_() * 0.9F + 0.1F));
    }

    /**
     * As vanilla: the given speed gets a random spread of up to +-0.4 per axis, is rescaled to a random
     * length of 0.018..0.06 (times 0.4 of 0.15..0.45) and gets +0.1 upward. Subclasses wanting an exact
     * speed call {@link #m_172260_} afterwards (BlockSparkParticle does).
     */
    public Particle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        this(level, x, y, z);
        this.f_107215_ = xd + (Math.random() * 2.0D - 1.0D) * 0.4F;
        this.f_107216_ = yd + (Math.random() * 2.0D - 1.0D) * 0.4F;
        this.f_107217_ = zd + (Math.random() * 2.0D - 1.0D) * 0.4F;
        double speed = (Math.random() + Math.random() + 1.0D) * 0.15F;
        double length = Math.sqrt(f_107215_ * f_107215_ + f_107216_ * f_107216_ + f_107217_ * f_107217_);
        this.f_107215_ = f_107215_ / length * speed * 0.4F;
        this.f_107216_ = f_107216_ / length * speed * 0.4F + 0.1F;
        this.f_107217_ = f_107217_ / length * speed * 0.4F;
    }

    /**
     * tick(): as vanilla — remember the old position (and, in this stand-in, the old roll), remove the
     * particle once age++ reaches lifetime, otherwise apply gravity, move, and apply friction.
     */
    public void m_5989_() {
        this.f_107209_ = f_107212_;
        this.f_107210_ = f_107213_;
        this.f_107211_ = f_107214_;
        this.f_107204_ = f_107231_;
        if (this.f_107224_++ >= this.f_107225_) {
            m_107274_();
            return;
        }
        this.f_107216_ -= 0.04D * f_107226_;
        this.f_107212_ += f_107215_;
        this.f_107213_ += f_107216_;
        this.f_107214_ += f_107217_;
        this.f_107215_ *= f_172258_;
        this.f_107216_ *= f_172258_;
        this.f_107217_ *= f_172258_;
    }

    /** setAlpha. */
    protected void m_107271_(float alpha) {
        this.f_107230_ = alpha;
    }

    /** setParticleSpeed. */
    public void m_172260_(double xd, double yd, double zd) {
        this.f_107215_ = xd;
        this.f_107216_ = yd;
        this.f_107217_ = zd;
    }

    /** remove. */
    public void m_107274_() {
        this.removed = true;
    }

    /** isAlive. */
    public boolean m_107276_() {
        return !removed;
    }

    /**
     * getLightColor: vanilla returns the level light at the particle, or 0 when the chunk is not loaded;
     * the stand-in level has no light data, so it is always the unloaded value 0.
     */
    protected int m_6355_(float partialTicks) {
        return 0;
    }

    /** getRenderType. */
    public abstract ParticleRenderType m_7556_();

    /** render. */
    public abstract void m_5744_(VertexConsumer consumer, Camera camera, float partialTicks);
}
