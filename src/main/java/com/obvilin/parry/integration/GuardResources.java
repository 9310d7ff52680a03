/*
 * Routes each guarded hit to one guard resource: the endurance_and_stamina bridge created by
 * bootstrap when that mod is loaded, otherwise a built-in fallback stored in the defender's parry
 * data. tryGuard clamps negative impact to zero before delegating, and fallbackBroken reports the
 * fallback's broken state only while no bridge is installed.
 */
package com.obvilin.parry.integration;

import com.obvilin.parry.data.IParryData;
import com.obvilin.parry.data.ParryCapabilities;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.fml.ModList;

/** Parry's central guard economy boundary. */
public final class GuardResources {
    private static final GuardResource FALLBACK = new CapacityFallback();
    private static GuardResource endurance;

    private GuardResources() {}

    public static void bootstrap() {
        if (!ModList.get().isLoaded("endurance_and_stamina")) return;
        try {
            Class<?> bridge = Class.forName("com.obvilin.parry.integration.endurance.EnduranceGuardResource");
            endurance = (GuardResource) bridge.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Stamina and Endurance guard bridge failed", e);
        }
    }

    public static boolean tryGuard(LivingEntity defender, double impact, boolean perfect) {
        GuardResource selected = selected(defender);
        return selected.tryGuard(defender, Math.max(0.0D, impact), perfect);
    }

    public static boolean fallbackBroken(LivingEntity defender) {
        return endurance == null && ParryCapabilities.get(defender)
            .map(IParryData::fallbackGuardBroken)
            .orElse(false);
    }

    private static GuardResource selected(LivingEntity defender) {
        return endurance != null ? endurance : FALLBACK;
    }

    private static final class CapacityFallback implements GuardResource {
        @Override
        public boolean tryGuard(LivingEntity defender, double impact, boolean perfect) {
            // Players for whom m_7500_() or m_5833_() is true succeed without anything being
            // recorded.
            if (defender instanceof Player player
                && (player.m_7500_() || player.m_5833_())) return true;
            // The fallback ignores impact and perfect and passes 40, 5 and 120 to
            // recordFallbackGuard; an entity without parry data fails the guard.
            return ParryCapabilities.get(defender)
                .map(data -> data.recordFallbackGuard(40, 5, 120))
                .orElse(false);
        }
    }
}
