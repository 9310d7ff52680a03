/*
 * Bridge contract used by RiposteScaling for deferral decisions and a defense multiplier.
 */
package com.obvilin.parry.integration;

import net.minecraft.world.entity.LivingEntity;

public interface RiposteScaler {
    boolean defer(LivingEntity attacker, LivingEntity target, double multiplier);

    double defenseMultiplier(LivingEntity attacker, LivingEntity target);
}
