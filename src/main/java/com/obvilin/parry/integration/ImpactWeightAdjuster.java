package com.obvilin.parry.integration;

import net.minecraft.world.entity.LivingEntity;

/** Adjusts a measured impact for the given attacker. */
public interface ImpactWeightAdjuster {
    /**
     * Applied last to an impact that is already measured. It is installed only when Stamina and
     * Endurance is loaded.
     */
    double adjust(LivingEntity attacker, double impact);
}
