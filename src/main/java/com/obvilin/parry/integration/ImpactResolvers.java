/*
 * Computes the impact a hit places on a guard. bootstrap optionally creates an endurance weight
 * adjuster and an iron_and_blood resolver by class name. impact uses that resolver when it exists
 * and USE_IRON_BLOOD_IMPACT is on, otherwise the raw damage clamped at zero, then applies the
 * adjuster if present. authoritative reports whether the resolver choice is in effect.
 */
package com.obvilin.parry.integration;

import com.obvilin.parry.config.ParryServerConfig;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.fml.ModList;

public final class ImpactResolvers {
    private static final ImpactResolver FALLBACK =
        (source, attacker, defender, damage, shield) -> Math.max(0.0D, damage);
    private static ImpactResolver obviLin;
    private static ImpactWeightAdjuster enduranceWeight;

    private ImpactResolvers() {}

    public static void bootstrap() {
        if (ModList.get().isLoaded("endurance_and_stamina")) {
            try {
                Class<?> bridge = Class.forName("com.obvilin.parry.integration.endurance.EnduranceImpactWeightAdjuster");
                enduranceWeight = (ImpactWeightAdjuster) bridge.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Endurance guard weight bridge failed", e);
            }
        }
        if (ModList.get().isLoaded("iron_and_blood")) {
            try {
                Class<?> bridge = Class.forName("com.obvilin.parry.integration.iab.ObviLinImpactResolver");
                obviLin = (ImpactResolver) bridge.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Iron and Blood parry impact bridge failed", e);
            }
        }
    }

    public static double impact(
        DamageSource source,
        LivingEntity attacker,
        LivingEntity defender,
        float rawDamage,
        boolean shield
    ) {
        // With no attacker neither bridge nor adjuster is consulted, e.g. raw damage -2 gives 0
        // and 6 gives 6.
        if (attacker == null) return Math.max(0.0D, rawDamage);
        double raw = obviLin != null && ParryServerConfig.USE_IRON_BLOOD_IMPACT.get()
            ? obviLin.impact(source, attacker, defender, rawDamage, shield)
            : FALLBACK.impact(source, attacker, defender, rawDamage, shield);
        // The adjuster receives the chosen resolver's result, so with the fallback a hit of 6
        // reaches it as 6.0.
        return enduranceWeight == null ? raw : enduranceWeight.adjust(attacker, raw);
    }

    public static boolean authoritative() {
        return obviLin != null && ParryServerConfig.USE_IRON_BLOOD_IMPACT.get();
    }
}
