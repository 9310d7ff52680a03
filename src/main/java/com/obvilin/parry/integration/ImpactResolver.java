package com.obvilin.parry.integration;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/** Measures the impact a hit places on a guard resource. */
public interface ImpactResolver {
    /**
     * Measures the load a hit places on a guard. The fallback returns raw damage, clamped to at
     * least 0.
     */
    double impact(
        DamageSource source,
        LivingEntity attacker,
        LivingEntity defender,
        float rawDamage,
        boolean shield
    );
}
