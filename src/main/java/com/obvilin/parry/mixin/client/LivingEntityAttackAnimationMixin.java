/*
 * Client hook that reports a zero attack swing for any entity the attack animation lock marks as
 * locked, freezing its arm swing.
 */
package com.obvilin.parry.mixin.client;

import com.obvilin.parry.client.ClientAttackAnimationLock;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class LivingEntityAttackAnimationMixin {
    @Inject(method = "getAttackAnim", at = @At("HEAD"), cancellable = true)
    private void parryAndRiposte$freezeVanillaAttackAnimation(
            float partialTick,
            CallbackInfoReturnable<Float> callback
    ) {
        LivingEntity entity = (LivingEntity) (Object) this;
        if (ClientAttackAnimationLock.isLocked(entity)) {
            // A value of 0.0 means no swing progress, so the arm is drawn at rest for every
            // partial tick.
            callback.setReturnValue(0.0f);
        }
    }
}
