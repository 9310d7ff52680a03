/*
 * Client hook that refuses to start an attack while parry recovery ticks remain, so input cannot
 * cut recovery short.
 */
package com.obvilin.parry.mixin.client;

import com.obvilin.parry.client.ClientParryState;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Minecraft.class)
public abstract class MinecraftAttackRecoveryMixin {
    @Inject(method = "startAttack", at = @At("HEAD"), cancellable = true)
    private void parryAndRiposte$lockAttackDuringRecovery(CallbackInfoReturnable<Boolean> callback) {
        if (ClientParryState.recoveryTicks() > 0) {
            // Returning false reports that no attack started, and the normal attack code is
            // skipped.
            callback.setReturnValue(false);
        }
    }
}
