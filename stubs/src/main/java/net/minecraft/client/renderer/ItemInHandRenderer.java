// Stand-in for Minecraft's ItemInHandRenderer: first-person arm/item posing; "rendering" records the item and pose.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;

public class ItemInHandRenderer {
    private ItemStack lastStack;
    private ItemDisplayContext lastContext;
    private boolean lastLeftHand;
    private Matrix4f lastPose;

    public ItemInHandRenderer() {
    }

    /**
     * renderArmWithItem: pushes the pose, applies vanilla's plain item-arm translation
     * (side * 0.56, -0.52 - 0.6 * equippedProgress, -0.72), renders the item in the hand's
     * first-person context and pops the pose. The hand side is the player's main arm for MAIN_HAND and
     * the other arm for OFF_HAND.
     */
    public void m_109371_(AbstractClientPlayer player, float partialTick, float pitch, InteractionHand hand,
                          float swingProgress, ItemStack stack, float equippedProgress, PoseStack poseStack,
                          MultiBufferSource buffers, int packedLight) {
        HumanoidArm mainArm = player.m_5737_();
        HumanoidArm arm = hand == InteractionHand.MAIN_HAND
                ? mainArm
                : (mainArm == HumanoidArm.LEFT ? HumanoidArm.RIGHT : HumanoidArm.LEFT);
        boolean leftHand = arm == HumanoidArm.LEFT;
        poseStack.m_85836_();
        poseStack.m_85837_((leftHand ? -1.0F : 1.0F) * 0.56F, -0.52F + equippedProgress * -0.6F, -0.72F);
        this.m_269530_(player, stack,
                leftHand ? ItemDisplayContext.FIRST_PERSON_LEFT_HAND : ItemDisplayContext.FIRST_PERSON_RIGHT_HAND,
                leftHand, poseStack, buffers, packedLight);
        poseStack.m_85849_();
    }

    /** renderItem: records the stack, context, hand side and a copy of the current pose matrix. */
    public void m_269530_(LivingEntity entity, ItemStack stack, ItemDisplayContext context, boolean leftHand,
                          PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        this.lastStack = stack;
        this.lastContext = context;
        this.lastLeftHand = leftHand;
        this.lastPose = new Matrix4f(poseStack.m_85850_().m_252922_());
    }

    /** The stack passed to the last renderItem call (null before any). */
    public ItemStack getLastRenderedStack() {
        return lastStack;
    }

    /** The display context of the last renderItem call (null before any). */
    public ItemDisplayContext getLastDisplayContext() {
        return lastContext;
    }

    /** Whether the last renderItem call was for the left hand. */
    public boolean wasLastLeftHand() {
        return lastLeftHand;
    }

    /** A copy of the pose matrix at the last renderItem call (null before any); a fresh copy per call. */
    public Matrix4f getLastPose() {
        return lastPose == null ? null : new Matrix4f(lastPose);
    }
}
