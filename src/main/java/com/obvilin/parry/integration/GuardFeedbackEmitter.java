/*
 * Callback through which GuardFeedbacks hands a guarded hit's source, combatants, damage and
 * shield and perfect flags onward.
 */
package com.obvilin.parry.integration;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public interface GuardFeedbackEmitter {
    void emit(
        DamageSource source,
        LivingEntity attacker,
        LivingEntity defender,
        float damage,
        boolean shield,
        boolean perfect
    );
}
