/*
 * Applies attack recovery to an entity and keeps it in force; entities without parry data are
 * skipped. apply adds the ticks to the parry data, runs enforce, then sends an
 * AttackRecoveryPacket carrying the recoveryTicks() total after that addition, not the ticks just
 * given.
 */
package com.obvilin.parry.guard;

import com.obvilin.parry.data.IParryData;
import com.obvilin.parry.data.ParryCapabilities;
import com.obvilin.parry.network.AttackRecoveryPacket;
import com.obvilin.parry.network.ParryNetwork;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public final class GuardRecovery {
    private GuardRecovery() {}

    public static void apply(LivingEntity attacker, int ticks, boolean perfect) {
        if (attacker == null || attacker.m_9236_().f_46443_ || ticks <= 0) return;
        ParryCapabilities.get(attacker).ifPresent(data -> {
            data.applyRecovery(ticks);
            enforce(attacker, data);
            ParryNetwork.sendTrackingAndSelf(attacker, new AttackRecoveryPacket(
                attacker.m_19879_(),
                data.recoveryTicks(),
                perfect
            ));
        });
    }

    public static void enforce(LivingEntity entity, IParryData data) {
        if (entity == null || data == null || data.recoveryTicks() <= 0) return;
        entity.m_5810_();
        if (entity instanceof Mob mob) {
            mob.m_21573_().m_26573_();
            mob.m_21561_(false);
            var movement = mob.m_20184_();
            // Horizontal velocity is cut to 15% on each call, e.g. 0.4 becomes 0.06, while the
            // vertical component is kept.
            mob.m_20334_(movement.f_82479_ * 0.15D, movement.f_82480_, movement.f_82481_ * 0.15D);
        }
    }
}
