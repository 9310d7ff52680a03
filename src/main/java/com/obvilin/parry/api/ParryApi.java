package com.obvilin.parry.api;

import com.obvilin.parry.config.ParryServerConfig;
import com.obvilin.parry.data.IParryData;
import com.obvilin.parry.data.ParryCapabilities;
import com.obvilin.parry.guard.NativeWeaponGuard;
import com.obvilin.parry.integration.EpicFightParryCompat;
import com.obvilin.parry.integration.GuardContactPolicy;
import com.obvilin.parry.integration.RiposteScaling;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Lightweight public queries for compatibility layers.
 *
 * <p>The methods are read-only.</p>
 */
public final class ParryApi {
    private ParryApi() {
    }

    /**
     * Each query returns false for a null entity or one without parry data.
     */
    public static boolean isRecovering(LivingEntity entity) {
        if (entity == null) {
            return false;
        }
        return ParryCapabilities.get(entity).map(data -> data.recoveryTicks() > 0).orElse(false);
    }

    public static boolean isExposed(LivingEntity entity) {
        if (entity == null) {
            return false;
        }
        return ParryCapabilities.get(entity).map(data -> data.exposedTicks() > 0).orElse(false);
    }

    public static boolean isPerfectlyExposed(LivingEntity entity) {
        if (entity == null) {
            return false;
        }
        return ParryCapabilities.get(entity).map(IParryData::perfectExposure).orElse(false);
    }

    /**
     * Returns whether the target's riposte window is open for this specific
     * attacker.
     */
    public static boolean canRiposte(LivingEntity attacker, LivingEntity target) {
        if (attacker == null || target == null) {
            return false;
        }
        // The window is checked against this attacker's identifier, so one opened for another
        // attacker does not count.
        return ParryCapabilities.get(target)
                .map(data -> data.canRiposte(attacker.m_20148_()))
                .orElse(false);
    }

    /**
     * Returns whether the entity currently has a native or Epic Fight guard
     * intent. This query does not apply an attack-angle test.
     */
    public static boolean isGuarding(LivingEntity entity) {
        // Any one guard source is enough; the Epic Fight guard is checked only for players.
        return entity != null
                && (entity.m_21254_()
                || NativeWeaponGuard.guarding(entity)
                || entity instanceof Player player && EpicFightParryCompat.isHoldingEpicFightGuard(player));
    }

    /**
     * Returns whether a guard stance is expected to intercept the hit.
     */
    public static boolean isGuardingContact(LivingEntity entity, DamageSource source) {
        if (entity == null || source == null) {
            return false;
        }

        boolean nativeGuarding = entity.m_21254_() || NativeWeaponGuard.guarding(entity);
        boolean epicFightGuarding = entity instanceof Player player
                && EpicFightParryCompat.isHoldingEpicFightGuard(player);
        Vec3 sourcePosition = source.m_7270_();
        // NaN means no direction is known and is passed to the policy as is.
        double angleCosine = Double.NaN;
        if (sourcePosition != null) {
            Vec3 sourceDirection = sourcePosition.m_82546_(entity.m_20182_());
            // An offset with squared size at most 1.0E-8 (about 1.0E-4 blocks) cannot be
            // normalised, so it counts as straight ahead with cosine 1.0. Otherwise 1 is dead
            // ahead and -1 is directly behind.
            angleCosine = sourceDirection.m_82556_() <= 1.0E-8D
                    ? 1.0D
                    : entity.m_20252_(1.0F).m_82526_(sourceDirection.m_82541_());
        }
        return GuardContactPolicy.intercepts(
                nativeGuarding,
                epicFightGuarding,
                source.m_269533_(DamageTypeTags.f_276146_),
                angleCosine
        );
    }

    /**
     * Returns the current riposte defense multiplier.
     */
    public static double riposteDefenseMultiplier(LivingEntity attacker, LivingEntity target) {
        return RiposteScaling.defenseMultiplier(attacker, target);
    }

    /**
     * Returns whether Parry and Riposte owns the Epic Fight guard cost, which
     * is the case while the weapon guard setting is enabled.
     */
    public static boolean ownsEpicFightGuardCost() {
        // Ownership follows this setting alone and can change when the config reloads.
        return ParryServerConfig.WEAPON_GUARD_ENABLED.get();
    }
}
