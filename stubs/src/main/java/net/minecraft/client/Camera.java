// Stand-in for Minecraft's Camera: its orientation only, as left and up vectors from yaw and pitch.
package net.minecraft.client;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class Camera {
    private final Vector3f up = new Vector3f(0.0F, 1.0F, 0.0F);
    private final Vector3f left = new Vector3f(1.0F, 0.0F, 0.0F);

    /** setRotation(yRot, xRot) in degrees. */
    public void setRotation(float yRot, float xRot) {
        Quaternionf rotation = new Quaternionf().rotationYXZ((float) Math.toRadians(-yRot), (float) Math.toRadians(xRot), 0.0F);
        up.set(0.0F, 1.0F, 0.0F).rotate(rotation);
        left.set(1.0F, 0.0F, 0.0F).rotate(rotation);
    }

    public Vector3f m_253028_() {
        return up;
    }

    public Vector3f m_252775_() {
        return left;
    }
}
