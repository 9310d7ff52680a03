/*
 * Plays the client-side effects of a guard, sparks and a sound at the defender, each switched by
 * its own client config option. trigger looks both entity ids up in the current client level and
 * gives up unless the defender is a living entity; a negative attacker id means no attacker.
 * spawnBlockSparks places the sparks on the defender's side facing the attacker and sprays them
 * away from the body.
 */
package com.obvilin.parry.client;

import com.obvilin.parry.config.ParryClientConfig;
import com.obvilin.parry.particle.ParryParticles;
import com.obvilin.parry.sound.ParrySounds;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.client.Minecraft;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public final class ClientGuardFeedback {
    private ClientGuardFeedback() {}

    public static void trigger(boolean perfect, float requestedIntensity, int defenderId, int attackerId) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) return;
        Entity defenderEntity = minecraft.f_91073_.m_6815_(defenderId);
        if (!(defenderEntity instanceof LivingEntity defender)) return;
        Entity attackerEntity = attackerId < 0 ? null : minecraft.f_91073_.m_6815_(attackerId);

        if (ParryClientConfig.SPARKS.get()) {
            // The intensity is clamped to 0.55–2.0, and the count only uses up to 1.35 of it. For
            // example, a perfect guard at 1.0 gives 14 sparks, a normal guard at 2.0 gives
            // round(9.45) = 9, and a perfect guard at 0.55 gives round(7.7) = 8.
            float intensity = Mth.m_14036_(requestedIntensity, 0.55F, 2.0F);
            int count = Math.max(1, Math.round((perfect ? 14.0F : 7.0F) * Math.min(1.35F, intensity)));
            spawnBlockSparks(defender, attackerEntity, count);
        }
        if (ParryClientConfig.SOUNDS.get()) {
            // Perfect guards play their own sound at volume 1.0, normal guards theirs at 0.75.
            minecraft.f_91073_.m_7785_(defender.m_20185_(), defender.m_20186_(), defender.m_20189_(),
                    perfect ? ParrySounds.GUARD_PERFECT.get() : ParrySounds.GUARD_NORMAL.get(),
                    SoundSource.PLAYERS,
                    perfect ? 1.0F : 0.75F,
                    1.0F,
                    false);
        }
    }

    private static void spawnBlockSparks(LivingEntity defender, Entity attacker, int count) {
        Vec3 outward;
        // With no attacker the sparks face a random horizontal direction.
        if (attacker == null) {
            double yaw = ThreadLocalRandom.current().nextDouble(0.0D, Math.PI * 2.0D);
            outward = new Vec3(Math.cos(yaw), 0.0D, Math.sin(yaw));
        } else {
            // Horizontal offset toward the attacker. If it is near zero, the defender's flattened
            // view vector is used; if that is near zero too, +Z is used, and the result is
            // normalised.
            outward = new Vec3(attacker.m_20185_() - defender.m_20185_(), 0.0D, attacker.m_20189_() - defender.m_20189_());
            if (outward.m_82556_() <= 1.0E-8D) {
                outward = defender.m_20252_(1.0F).m_82542_(1.0D, 0.0D, 1.0D);
            }
            outward = outward.m_82556_() <= 1.0E-8D ? new Vec3(0.0D, 0.0D, 1.0D) : outward.m_82541_();
        }
        // outward turned 90 degrees in the horizontal plane, used to spread sparks sideways across
        // the guard.
        Vec3 side = new Vec3(-outward.f_82481_, 0.0D, outward.f_82479_);
        // Pushes the spawn point just outside the defender: at least 0.18 plus a 0.04 margin, and
        // with m_20205_ of 0.6 it is 0.312 + 0.04 = 0.352. The height is taken at 58% of m_20206_.
        double surfaceOffset = Math.max(0.18D, defender.m_20205_() * 0.52D) + 0.04D;
        Vec3 base = new Vec3(defender.m_20185_(), defender.m_20186_() + defender.m_20206_() * 0.58D, defender.m_20189_())
                .m_82549_(outward.m_82490_(surfaceOffset));
        for (int index = 0; index < count; index++) {
            // Each spark is jittered up to a quarter of m_20205_ sideways and a tenth of m_20206_
            // vertically, and 0 to 0.06 further out.
            Vec3 position = base
                    .m_82549_(side.m_82490_(randomOffset(defender.m_20205_() * 0.25D)))
                    .m_82520_(0.0D, randomOffset(defender.m_20206_() * 0.1D), 0.0D)
                    .m_82549_(outward.m_82490_(ThreadLocalRandom.current().nextDouble(0.0D, 0.06D)));
            Vec3 direction = new Vec3(
                    randomOffset(0.75D),
                    ThreadLocalRandom.current().nextDouble(-0.25D, 0.85D),
                    randomOffset(0.75D));
            // A direction pointing back into the defender is mirrored by subtracting twice its dot
            // product with outward. An outward bias of 0.35 is then added, and the result is
            // normalised, falling back to outward if it is near zero.
            double inward = direction.m_82526_(outward);
            if (inward < 0.0D) {
                direction = direction.m_82546_(outward.m_82490_(2.0D * inward));
            }
            direction = direction.m_82549_(outward.m_82490_(0.35D));
            direction = direction.m_82556_() <= 1.0E-8D ? outward : direction.m_82541_();
            defender.m_9236_().m_7106_(ParryParticles.BLOCK_SPARK.get(),
                    position.f_82479_, position.f_82480_, position.f_82481_,
                    direction.f_82479_, direction.f_82480_, direction.f_82481_);
        }
    }

    private static double randomOffset(double radius) {
        return ThreadLocalRandom.current().nextDouble(-radius, radius);
    }
}
