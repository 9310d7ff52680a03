/*
 * Hooks the guard method of three Epic Fight guard skills and cancels the guard before it runs
 * when the parry compat layer rejects the incoming projectile damage event. The hook is optional,
 * so the game still loads without Epic Fight or that method.
 */
package com.obvilin.parry.mixin;

import com.obvilin.parry.integration.EpicFightParryCompat;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Pseudo targets may be absent at runtime; the argument types are coerced to Object so no Epic
 * Fight classes are needed to compile.
 */
@SuppressWarnings({"MissingUnique", "UnresolvedMixinReference"})
@Pseudo
@Mixin(
        targets = {
                "yesman.epicfight.skill.guard.GuardSkill",
                "yesman.epicfight.skill.guard.ParryingSkill",
                "yesman.epicfight.skill.guard.ImpactGuardSkill"
        },
        remap = false
)
public abstract class EpicFightProjectileGuardMixin {
    @Inject(
            method = "guard",
            at = @At("HEAD"),
            cancellable = true,
            remap = false,
            require = 0
    )
    private void parryAndRiposte$requireProjectileTiming(
            @Coerce Object skillContainer,
            @Coerce Object itemCapability,
            @Coerce Object damageEvent,
            float knockback,
            float impact,
            boolean advanced,
            CallbackInfo callback
    ) {
        // Cancelling at the head skips the whole guard, so the hit is handled as if unguarded.
        if (EpicFightParryCompat.shouldRejectProjectileGuard(damageEvent)) {
            callback.cancel();
        }
    }
}
