/*
 * Re-poses a weapon held in native guard in first person. Just before the held item is drawn, it
 * multiplies the pose stack by a precomputed correction matrix. That matrix undoes the ordinary
 * first-person item transform and applies a blocking transform instead. Left and right variants
 * are mirrored and built once when the class loads. Items from the magistuarmory namespace are
 * skipped because they have their own blocking model.
 */
package com.obvilin.parry.mixin.client;

import com.obvilin.parry.guard.NativeWeaponGuard;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ItemInHandRenderer.class)
public abstract class ItemInHandRendererWeaponGuardMixin {
    /**
     * Built once and only read afterwards; each frame passes a copy to the pose stack.
     */
    private static final Matrix4f RIGHT_GUARD_CORRECTION = correction(false);
    private static final Matrix4f LEFT_GUARD_CORRECTION = correction(true);

    @Inject(
            method = "renderArmWithItem",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/client/renderer/ItemInHandRenderer;renderItem(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/item/ItemDisplayContext;ZLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V",
                    shift = At.Shift.BEFORE
            )
    )
    private void parryAndRiposte$applyWeaponGuardPose(
            AbstractClientPlayer player,
            float partialTick,
            float pitch,
            InteractionHand hand,
            float swingProgress,
            ItemStack stack,
            float equippedProgress,
            PoseStack poseStack,
            MultiBufferSource buffers,
            int packedLight,
            CallbackInfo callback
    ) {
        // Only corrects the main hand, while the player is using an item that matches this exact
        // stack and has native guard active.
        if (hand != InteractionHand.MAIN_HAND
                || !player.m_6117_()
                || !NativeWeaponGuard.active(stack)
                || !ItemStack.m_150942_(player.m_21211_(), stack)
                || hasDedicatedEpicKnightsBlockingModel(stack)) {
            return;
        }

        // The main hand is drawn on the player's main-arm side, so a left-handed player needs the
        // mirrored correction.
        boolean leftHand = player.m_5737_() == HumanoidArm.LEFT;
        ItemDisplayContext context = leftHand
                ? ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                : ItemDisplayContext.FIRST_PERSON_RIGHT_HAND;
        // A fresh copy is multiplied in, so the shared static matrix stays unchanged whatever the
        // pose stack does with its argument.
        poseStack.m_252931_(new Matrix4f(context == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                ? LEFT_GUARD_CORRECTION : RIGHT_GUARD_CORRECTION));
    }

    private static boolean hasDedicatedEpicKnightsBlockingModel(ItemStack stack) {
        // Looks up the item's registry id and compares only its namespace.
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
        return "magistuarmory".equals(id.m_135827_());
    }

    // Maps the ordinary first-person item transform onto the blocking pose.
    private static Matrix4f correction(boolean leftHand) {
        // Ordinary transform: rotation in degrees, translation in sixteenths of a block; a Y
        // translation of 10 moves 0.625 blocks.
        Matrix4f ordinary = epicKnightsTransform(
                leftHand,
                leftHand ? 180.0f : 0.0f,
                leftHand ? 90.0f : -90.0f,
                leftHand ? 150.0f : 30.0f,
                1.13f,
                10.0f,
                1.13f
        );
        Matrix4f blocking = epicKnightsTransform(
                leftHand,
                leftHand ? -49.0f : 131.0f,
                leftHand ? 31.0f : -31.0f,
                leftHand ? 3.0f : -177.0f,
                -8.0f,
                9.25f,
                -4.75f
        );
        // Multiplying blocking by the inverse of ordinary means that ordinary, applied after this
        // correction, yields the blocking transform overall.
        return blocking.mul(new Matrix4f(ordinary).invert());
    }

    private static Matrix4f epicKnightsTransform(
            boolean leftHand,
            float rotationX,
            float rotationY,
            float rotationZ,
            float translationX,
            float translationY,
            float translationZ
    ) {
        // The left hand is mirrored by negating the X translation and the Y and Z rotations;
        // right-hand values are used as given.
        float mirror = leftHand ? -1.0f : 1.0f;
        // Applied to a point as scale first (1.5 on X and Y, 1.0 on Z), then XYZ rotation, then
        // translation.
        return new Matrix4f()
                .translation(mirror * translationX / 16.0f, translationY / 16.0f, translationZ / 16.0f)
                .rotate(new Quaternionf().rotationXYZ(
                        (float) Math.toRadians(rotationX),
                        (float) Math.toRadians(leftHand ? -rotationY : rotationY),
                        (float) Math.toRadians(leftHand ? -rotationZ : rotationZ)
                ))
                .scale(1.5f, 1.5f, 1.0f);
    }
}
