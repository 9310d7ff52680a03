/*
 * Scales an attacker's base guard impact by the weapon impact multiplier the endurance API reports
 * for that attacker.
 */
package com.obvilin.parry.integration.endurance;

import com.obvilin.endurance.api.EnduranceApi;
import com.obvilin.parry.integration.ImpactWeightAdjuster;

import net.minecraft.world.entity.LivingEntity;

public final class EnduranceImpactWeightAdjuster implements ImpactWeightAdjuster {
    @Override public double adjust(LivingEntity attacker, double baseImpact) {
        return baseImpact * EnduranceApi.weaponImpactMultiplier(attacker);
    }
}
