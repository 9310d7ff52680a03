package com.obvilin.parry.integration;

import net.minecraft.world.entity.LivingEntity;

/**
 * A false result means the hit was not absorbed. GuardResources never passes an impact below 0.
 */
public interface GuardResource {
    /**
     * Attempts to absorb one guarded hit of the given impact.
     */
    boolean tryGuard(LivingEntity defender, double impact, boolean perfect);
}
