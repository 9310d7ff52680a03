// Stand-in for Minecraft's SingleQuadParticle: a camera-facing quad written to a VertexConsumer.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;

import org.joml.Vector3f;

public abstract class SingleQuadParticle extends Particle {
    protected float f_107663_ = 0.1F * (f_107223_.m_188501_() * 0.5F + 0.5F) * 2.0F;

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        super(level, x, y, z, xd, yd, zd);
    }

    /** render: the four corners around the lerped position, rolled and laid on the camera's left and up vectors. */
    @Override
    public void m_5744_(VertexConsumer consumer, Camera camera, float partialTicks) {
        double x = f_107209_ + partialTicks * (f_107212_ - f_107209_);
        double y = f_107210_ + partialTicks * (f_107213_ - f_107210_);
        double z = f_107211_ + partialTicks * (f_107214_ - f_107211_);
        float roll = f_107204_ + partialTicks * (f_107231_ - f_107204_);
        float sin = (float) Math.sin(roll), cos = (float) Math.cos(roll), size = m_5902_(partialTicks);
        Vector3f left = camera.m_252775_(), up = camera.m_253028_();
        for (float[] corner : new float[][] {{-1, -1}, {-1, 1}, {1, 1}, {1, -1}}) {
            float a = (corner[0] * cos - corner[1] * sin) * size, b = (corner[0] * sin + corner[1] * cos) * size;
            // Writes only position, white color with this particle's alpha, and light, whereas
            // Minecraft also writes texture coordinates and the particle's own color.
            consumer.m_5483_(x + left.x() * a + up.x() * b, y + left.y() * a + up.y() * b, z + left.z() * a + up.z() * b)
                    .m_85950_(1.0F, 1.0F, 1.0F, f_107230_).m_85969_(m_6355_(partialTicks)).m_5752_();
        }
    }

    public float m_5902_(float partialTicks) {
        return f_107663_;
    }
}
