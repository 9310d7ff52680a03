/*
 * Client-side hook into Epic Fight's control engine that cancels its attack attempt while parry
 * recovery ticks remain.
 */
package com.obvilin.parry.mixin.client;

import com.obvilin.parry.client.ClientParryState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "yesman.epicfight.client.events.engine.ControlEngine", remap = false)
public abstract class EpicFightControlEngineRecoveryMixin {
    /**
     * require = 0 lets loading continue if Epic Fight or this method is absent.
     */
    @Inject(method = "maybeAttack", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void parryAndRiposte$blockRecoveryAttack(CallbackInfo callback) {
        if (ClientParryState.recoveryTicks() > 0) {
            callback.cancel();
        }
    }
}
