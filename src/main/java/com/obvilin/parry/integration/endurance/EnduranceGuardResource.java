/*
 * Charges stamina through the endurance API when a guard absorbs a hit, and reports whether the
 * defender could pay.
 */
package com.obvilin.parry.integration.endurance;

import com.obvilin.endurance.api.EnduranceApi;
import com.obvilin.endurance.config.EnduranceServerConfig;
import com.obvilin.parry.integration.GuardResource;
import com.obvilin.parry.integration.ImpactResolvers;

import net.minecraft.world.entity.LivingEntity;

public final class EnduranceGuardResource implements GuardResource {
    @Override public boolean tryGuard(LivingEntity defender, double impact, boolean perfect) {
        // An authoritative resolver's impact is charged in full; otherwise a perfect guard pays
        // 45% and a normal guard 70%, so impact 10 costs 4.5 or 7.
        double cost = ImpactResolvers.authoritative() ? impact : impact * (perfect ? 0.45 : 0.70);
        cost *= EnduranceApi.guardStaminaCostMultiplier(defender);
        // Converts the recovery delay from seconds to ticks at 20 per second, rounded and never
        // negative; 1.5 seconds gives 30 ticks.
        int ticks = Math.max(0, (int)Math.round(EnduranceServerConfig.HIT_RECOVERY_DELAY_SECONDS.get() * 20));
        return EnduranceApi.tryConsume(defender, cost, ticks);
    }
}
