/*
 * Holds at most one pending riposte per target and applies it to the next damage that target
 * takes. A caller first records it with defer, and may ask defenseMultiplier while it is pending.
 * It is then consumed by either an ObviLin damage event or a plain living damage event. It only
 * takes effect when the attacker and game tick still match.
 */
package com.obvilin.parry.integration.iab;

import com.obvilin.api.ObviLinDamageEvent;
import com.obvilin.parry.config.ParryServerConfig;
import com.obvilin.parry.integration.RiposteScaler;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.api.EventPriority;

public final class ObviLinRiposteScaler implements RiposteScaler {
    /**
     * Weak keys let entries for discarded entities be collected; put replaces any earlier pending
     * riposte on the same target.
     */
    private final Map<LivingEntity, Pending> pending = new WeakHashMap<>();

    public ObviLinRiposteScaler() {
        // The ObviLin handler scales both HP and stamina damage, and the lowest-priority fallback
        // scales only the plain damage amount. Both remove the entry first, so one hit applies the
        // multiplier at most once.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, ObviLinDamageEvent.class, this::damage);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, LivingDamageEvent.class, this::fallbackDamage);
    }

    @Override public boolean defer(LivingEntity attacker, LivingEntity target, double multiplier) {
        // Null entities, or a target whose world has this flag set, get no entry and false, so
        // callers know no scaling will follow.
        if (attacker == null || target == null || target.m_9236_().f_46443_) return false;
        // The multiplier is raised to at least 1.0 so a riposte never lowers damage, and the
        // control loss is clamped to 0–0.5; a configured 0.8 becomes 0.5.
        pending.put(target, new Pending(target.m_9236_().m_46467_(), attacker.m_19879_(), Math.max(1.0, multiplier),
                Math.max(0.0, Math.min(0.5, ParryServerConfig.IRON_BLOOD_RIPOSTE_DEFENSE_CONTROL_LOSS.get()))));
        return true;
    }

    /**
     * Reads without removing, so the entry stays for the damage handlers; loss 0.3 yields a
     * defense multiplier of 0.7.
     */
    @Override public double defenseMultiplier(LivingEntity attacker, LivingEntity target) {
        Pending opportunity = pending.get(target);
        return matches(opportunity, attacker, target) ? 1.0 - opportunity.defenseControlLoss : 1.0;
    }

    private void damage(ObviLinDamageEvent event) {
        // Removed even when it fails to match, so a stale opportunity cannot carry over to a later
        // hit.
        Pending opportunity = pending.remove(event.getTarget());
        LivingEntity attacker = event.getAttacker();
        if (!matches(opportunity, attacker, event.getTarget())) return;
        // With multiplier 1.5 and loss 0.3, HP damage 10 becomes 15 and stamina damage 8 becomes
        // 10.4.
        event.setHpDamage(event.getHpDamage() * opportunity.multiplier);
        event.setStaminaDamage(event.getStaminaDamage() * (1.0 + opportunity.defenseControlLoss));
    }

    private void fallbackDamage(LivingDamageEvent event) {
        Pending opportunity = pending.remove(event.getEntity());
        // Only applies when the source's entity is a living attacker; stamina is untouched on this
        // path.
        if (!(event.getSource().m_7639_() instanceof LivingEntity attacker) || !matches(opportunity, attacker, event.getEntity())) return;
        event.setAmount((float)(event.getAmount() * opportunity.multiplier));
    }

    // A pending riposte only applies within the same game tick and to the same attacker.
    private static boolean matches(Pending opportunity, LivingEntity attacker, LivingEntity target) {
        return opportunity != null && attacker != null && target != null
                && opportunity.gameTick == target.m_9236_().m_46467_() && opportunity.attackerId == attacker.m_19879_();
    }

    private record Pending(long gameTick, int attackerId, double multiplier, double defenseControlLoss) {}
}
