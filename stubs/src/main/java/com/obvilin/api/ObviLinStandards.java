// Stand-in for Iron and Blood's ObviLinStandards: the combat standard's measure of a guarded blow's
// impact on stamina, and the guard feedback it applies (recorded per defender: a count and the last one).
package com.obvilin.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public final class ObviLinStandards {
    /** A blade guard turns the blow through the wrists: half again the impact a shield takes square. */
    public static final double WEAPON_GUARD_IMPACT = 1.5D;
    public static final double SHIELD_GUARD_IMPACT = 1.0D;
    /** A projectile carries less of its damage as force into the guard than a melee blow. */
    public static final double PROJECTILE_IMPACT = 0.5D;

    /** One guarded hit handed to {@link #guardFeedback}. */
    public record GuardFeedback(int attackerId, float damage, boolean shield, boolean perfect) {}

    private static final Map<Integer, Integer> FEEDBACK_COUNTS = new ConcurrentHashMap<>();
    private static final Map<Integer, GuardFeedback> LAST_FEEDBACK = new ConcurrentHashMap<>();

    private ObviLinStandards() {}

    /** The stamina impact of a guarded blow of the given damage on the defender's guard. */
    public static double guardStaminaImpact(DamageSource source, LivingEntity defender, float damage, boolean shield) {
        double impact = Math.max(0.0F, damage) * (shield ? SHIELD_GUARD_IMPACT : WEAPON_GUARD_IMPACT);
        if (source != null && source.m_7640_() != null && source.m_7640_() != source.m_7639_()) {
            impact *= PROJECTILE_IMPACT;
        }
        return impact;
    }

    /** Records a guarded hit on the defender. */
    public static void guardFeedback(DamageSource source, LivingEntity attacker, LivingEntity defender,
                                     float damage, boolean shield, boolean perfect) {
        if (defender == null) return;
        Entity cause = attacker != null ? attacker : source == null ? null : source.m_7639_();
        FEEDBACK_COUNTS.merge(defender.m_19879_(), 1, Integer::sum);
        LAST_FEEDBACK.put(defender.m_19879_(),
                new GuardFeedback(cause == null ? -1 : cause.m_19879_(), damage, shield, perfect));
    }

    /** How many guarded hits on the defender have been handed to {@link #guardFeedback}. */
    public static int guardFeedbackCount(LivingEntity defender) {
        return defender == null ? 0 : FEEDBACK_COUNTS.getOrDefault(defender.m_19879_(), 0);
    }

    /** The last guarded hit on the defender, or null. */
    public static GuardFeedback lastGuardFeedback(LivingEntity defender) {
        return defender == null ? null : LAST_FEEDBACK.get(defender.m_19879_());
    }
}
