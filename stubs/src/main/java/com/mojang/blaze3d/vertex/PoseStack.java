// Stand-in for Mojang's PoseStack: a stack of pose matrices (the normal matrix is not tracked).
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.add(new Pose(new Matrix4f()));
    }

    /** translate(x, y, z) on the top pose. */
    public void m_85837_(double x, double y, double z) {
        last().pose.translate((float) x, (float) y, (float) z);
    }

    /** pushPose: pushes a copy of the top pose. */
    public void m_85836_() {
        poses.addLast(new Pose(new Matrix4f(last().pose)));
    }

    /** popPose. */
    public void m_85849_() {
        poses.removeLast();
    }

    /** last: the top pose. */
    public Pose m_85850_() {
        return last();
    }

    /** mulPoseMatrix: top pose = top pose * matrix. */
    public void m_252931_(Matrix4f matrix) {
        last().pose.mul(matrix);
    }

    private Pose last() {
        return poses.getLast();
    }

    public static final class Pose {
        final Matrix4f pose;

        Pose(Matrix4f pose) {
            this.pose = pose;
        }

        /** pose(): the live matrix of this entry. */
        public Matrix4f m_252922_() {
            return pose;
        }
    }
}
