/*
 * Decides whether a defender may keep or start a guard by querying optional mods through
 * reflection. resolve runs on the first eligibility check and looks up public API methods of
 * endurance_and_stamina and iron_and_blood when each is loaded; a loaded mod whose methods cannot
 * be found makes it throw IllegalStateException. canGuard builds on canMaintainGuardPose and adds
 * the stamina test. A method left null reads as false or zero, so an absent mod adds no
 * restriction of its own.
 */
package com.obvilin.parry.integration;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Method;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.fml.ModList;

import org.slf4j.Logger;

/** Queries whichever optional mod authoritatively owns each protective resource. */
public final class GuardEligibility {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static Method enduranceHasStamina;
    private static Method enduranceStamina;
    private static Method enduranceBroken;
    private static Method fleshBoneDowned;
    private static Method fleshBoneBothArmsDisabled;
    private static boolean resolved;

    private GuardEligibility() {}

    /** Whether the defender can continue holding an established guard pose. */
    public static boolean canMaintainGuardPose(LivingEntity defender) {
        if (defender == null || !defender.m_6084_()) {
            return false;
        }
        // Players for whom m_7500_() or m_5833_() is true skip every mod query and the fallback
        // broken state.
        if (defender instanceof Player player && (player.m_7500_() || player.m_5833_())) {
            return true;
        }

        resolve();
        return !invokeBoolean(fleshBoneDowned, defender)
            && !invokeBoolean(fleshBoneBothArmsDisabled, defender)
            && !GuardResources.fallbackBroken(defender);
    }

    /** Whether fresh guard-hold input should start or restart a guard. */
    public static boolean canGuard(LivingEntity defender) {
        if (!canMaintainGuardPose(defender)) {
            return false;
        }
        if (defender instanceof Player player && (player.m_7500_() || player.m_5833_())) {
            return true;
        }
        // With no stamina system reported the guard is allowed; otherwise the defender must not be
        // broken and must have stamina above 1.0E-6, e.g. 0.0 or 1.0E-7 refuses while 0.5 passes.
        return !invokeBoolean(enduranceHasStamina, defender)
            || (!invokeBoolean(enduranceBroken, defender) && invokeDouble(enduranceStamina, defender) > 1.0E-6D);
    }

    /**
     * Synchronized so that concurrent first calls do not both run the lookups.
     */
    private static synchronized void resolve() {
        if (resolved) {
            return;
        }
        // The flag is raised before the lookups, so a lookup failure is thrown only to the first
        // caller and later calls continue with whichever methods were found.
        resolved = true;
        if (ModList.get().isLoaded("endurance_and_stamina")) {
            try {
                var api = Class.forName("com.obvilin.endurance.api.EnduranceApi");
                enduranceHasStamina = api.getMethod("hasStamina", LivingEntity.class);
                enduranceStamina = api.getMethod("stamina", LivingEntity.class);
                enduranceBroken = api.getMethod("isBroken", LivingEntity.class);
            } catch (ReflectiveOperationException | LinkageError e) {
                throw new IllegalStateException(
                    "Stamina and Endurance is loaded but guard eligibility could not reach its public API",
                    e
                );
            }
        }
        if (ModList.get().isLoaded("iron_and_blood")) {
            try {
                var api = Class.forName("com.obvilin.fleshbone.api.FleshBoneApi");
                fleshBoneDowned = api.getMethod("isDowned", LivingEntity.class);
                fleshBoneBothArmsDisabled = api.getMethod("bothArmsDisabled", LivingEntity.class);
            } catch (ReflectiveOperationException | LinkageError e) {
                throw new IllegalStateException(
                    "Iron and Blood is loaded but guard eligibility could not reach its anatomy API",
                    e
                );
            }
        }
    }

    private static boolean invokeBoolean(Method method, LivingEntity defender) {
        if (method == null) {
            return false;
        }
        try {
            // Invoked with a null receiver; anything other than Boolean.TRUE, null included, reads
            // as false, and a failing call is logged and also reads as false.
            return Boolean.TRUE.equals(method.invoke(null, defender));
        } catch (ReflectiveOperationException | RuntimeException e) {
            LOGGER.error("Optional guard eligibility query failed", e);
            return false;
        }
    }

    private static double invokeDouble(Method method, LivingEntity defender) {
        if (method == null) {
            return 0.0D;
        }
        try {
            Object value = method.invoke(null, defender);
            // A null or non-numeric result, like a failing call, becomes 0.0, which canGuard
            // treats as no stamina.
            return value instanceof Number number ? number.doubleValue() : 0.0D;
        } catch (ReflectiveOperationException | RuntimeException e) {
            LOGGER.error("Optional guard stamina query failed", e);
            return 0.0D;
        }
    }
}
