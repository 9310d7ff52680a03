// Stand-in for Minecraft's SingleQuadParticle: a camera-facing quad written to a VertexConsumer.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;

import org.joml.Vector3f;

public abstract class SingleQuadParticle extends Particle {
    protected float f_107663_;

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
        this.f_107663_ = 0.1F * (f_107223_.m_188501_() * 0.5F + 0.5F) * 2.0F;
    }

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        super(level, x, y, z, xd, yd, zd);
        this.f_107663_ = 0.1F * (f_107223_.m_188501_() * 0.5F + 0.5F) * 2.0F;
    }

    /**
     * render: the quad centre is the position lerped by partialTicks (world coordinates — the stand-in
     * camera has no position to subtract). The corners (-1,-1), (-1,1), (1,1), (1,-1) are rolled by the
     * lerped roll, laid on the camera's left/up vectors (as vanilla's camera rotation does) and scaled by
     * getQuadSize. Each corner is written as vertex, color(rCol,gCol,bCol,alpha), uv2(light), endVertex.
     */
    @Override
    public void m_5744_(VertexConsumer consumer, Camera camera, float partialTicks) {
        double cx = f_107209_ + partialTicks * (f_107212_ - f_107209_);
        double cy = f_107210_ + partialTicks * (f_107213_ - f_107210_);
        double cz = f_107211_ + partialTicks * (f_107214_ - f_107211_);
        float roll = f_107204_ + partialTicks * (f_107231_ - f_107204_);
        float sin = (float) Math.sin(roll);
        float cos = (float) Math.cos(roll);
        Vector3f left = camera.m_252775_();
        Vector3f up = camera.m_253028_();
        float size = m_5902_(partialTicks);
        int light = m_6355_(partialTicks);
        float[][] corners = {{-1.0F, -1.0F}, {-1.0F, 1.0F}, {1.0F, 1.0F}, {1.0F, -1.0F}};
        for (float[] corner : corners) {
            float a = (corner[0] * cos - corner[1] * sin) * size;
            float b = (corner[0] * sin + corner[1] * cos) * size;
            consumer.m_5483_(
                            cx + left.x() * a + up.x() * b,
                            cy + left.y() * a + up.y() * b,
                            cz + left.z() * a + up.z() * b)
                    .m_85950_(f_107227_, f_107228_, f_107229_, f_107230_)
                    .m_85969_(light)
                    .m_5752_();
        }
    }

    /** getQuadSize. */
    public float m_5902_(float partialTicks) {
        return f_107663_;
    }
}
