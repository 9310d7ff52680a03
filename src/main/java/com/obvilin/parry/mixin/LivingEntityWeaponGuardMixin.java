/*
 * Makes a living entity count as blocking whenever native weapon guard says it is guarding, so
 * blocking checks apply to weapon guards.
 */
package com.obvilin.parry.mixin;

import com.obvilin.parry.guard.NativeWeaponGuard;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class LivingEntityWeaponGuardMixin {
    @Inject(method = "isBlocking", at = @At("HEAD"), cancellable = true)
    private void parryAndRiposte$recognizeWeaponGuard(CallbackInfoReturnable<Boolean> callback) {
        LivingEntity entity = (LivingEntity) (Object) this;
        // When not guarding, the callback is left alone and the normal blocking logic decides.
        if (NativeWeaponGuard.guarding(entity)) {
            callback.setReturnValue(true);
        }
    }
}
