/*
 * Gets guard stamina impact from the shared ObviLin standards call, based on the damage source,
 * the defender, the original damage and the shield flag.
 */
package com.obvilin.parry.integration.iab;

import com.obvilin.api.ObviLinStandards;
import com.obvilin.parry.integration.ImpactResolver;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public final class ObviLinImpactResolver implements ImpactResolver {
    @Override public double impact(DamageSource source, LivingEntity attacker, LivingEntity defender, float originalDamage, boolean shield) {
        return ObviLinStandards.guardStaminaImpact(source, defender, originalDamage, shield);
    }
}
