// Stand-in for Minecraft's Camera: only the orientation (left/up vectors), computed from yaw/pitch as vanilla.
package net.minecraft.client;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class Camera {
    private final Quaternionf rotation = new Quaternionf(0.0F, 0.0F, 0.0F, 1.0F);
    private final Vector3f up = new Vector3f(0.0F, 1.0F, 0.0F);
    private final Vector3f left = new Vector3f(1.0F, 0.0F, 0.0F);

    /**
     * setRotation(yRot, xRot) in degrees, as vanilla: rotation = rotationYXZ(-yRot, xRot, 0), and
     * up/left are (0,1,0)/(1,0,0) rotated by it. Public here so tests can aim the camera.
     */
    public void setRotation(float yRot, float xRot) {
        this.rotation.rotationYXZ(-yRot * ((float) Math.PI / 180F), xRot * ((float) Math.PI / 180F), 0.0F);
        this.up.set(0.0F, 1.0F, 0.0F).rotate(rotation);
        this.left.set(1.0F, 0.0F, 0.0F).rotate(rotation);
    }

    /** getUpVector (the live vector, as vanilla). */
    public Vector3f m_253028_() {
        return up;
    }

    /** getLeftVector (the live vector, as vanilla). */
    public Vector3f m_252775_() {
        return left;
    }
}
