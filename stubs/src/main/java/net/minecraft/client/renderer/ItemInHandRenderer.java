// Stand-in for Minecraft's ItemInHandRenderer: first-person posing; "rendering" keeps the pose.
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
    private Matrix4f lastPose;

    /** renderArmWithItem: the arm's plain translation, then the item rendered in that hand's first-person context. */
    public void m_109371_(AbstractClientPlayer player, float partialTick, float pitch, InteractionHand hand,
                          float swingProgress, ItemStack stack, float equippedProgress, PoseStack poseStack,
                          MultiBufferSource buffers, int packedLight) {
        boolean leftHand = (player.m_5737_() == HumanoidArm.LEFT) == (hand == InteractionHand.MAIN_HAND);
        poseStack.m_85836_();
        // Only the equip offset is applied, and swingProgress, pitch and partialTick are ignored;
        // Minecraft also applies swing and item-use transforms and handles maps, crossbows and the
        // bare arm.
        poseStack.m_85837_((leftHand ? -1.0F : 1.0F) * 0.56F, -0.52F + equippedProgress * -0.6F, -0.72F);
        this.m_269530_(player, stack,
                leftHand ? ItemDisplayContext.FIRST_PERSON_LEFT_HAND : ItemDisplayContext.FIRST_PERSON_RIGHT_HAND,
                leftHand, poseStack, buffers, packedLight);
        poseStack.m_85849_();
    }

    /** renderItem: keeps the pose the item is rendered with. */
    public void m_269530_(LivingEntity entity, ItemStack stack, ItemDisplayContext context, boolean leftHand,
                          PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        lastPose = new Matrix4f(poseStack.m_85850_().m_252922_());
    }

    public Matrix4f getLastPose() {
        return lastPose;
    }
}
