/*
 * Sends guard feedback to the shared ObviLin standards call, passing every argument unchanged,
 * including whether a shield was used and whether the guard was perfect.
 */
package com.obvilin.parry.integration.iab;

import com.obvilin.api.ObviLinStandards;
import com.obvilin.parry.integration.GuardFeedbackEmitter;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public final class ObviLinGuardFeedback implements GuardFeedbackEmitter {
    @Override public void emit(DamageSource source, LivingEntity attacker, LivingEntity defender, float originalDamage, boolean shield, boolean perfect) {
        ObviLinStandards.guardFeedback(source, attacker, defender, originalDamage, shield, perfect);
    }
}
