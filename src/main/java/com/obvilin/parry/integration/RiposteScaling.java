/*
 * Holds an optional iron_and_blood riposte scaler that bootstrap creates by class name when that
 * mod is loaded. Without it, defer returns false and defenseMultiplier returns 1.
 */
package com.obvilin.parry.integration;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.fml.ModList;

public final class RiposteScaling {
    private static RiposteScaler obviLin;

    private RiposteScaling() {}

    public static void bootstrap() {
        if (!ModList.get().isLoaded("iron_and_blood")) return;
        try {
            obviLin = (RiposteScaler) Class
                .forName("com.obvilin.parry.integration.iab.ObviLinRiposteScaler")
                .getConstructor()
                .newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Iron and Blood riposte scaling bridge failed", e);
        }
    }

    public static boolean defer(LivingEntity attacker, LivingEntity target, double multiplier) {
        // Multipliers below 1 are raised to 1 before reaching the bridge, e.g. 0.5 is passed as
        // 1.0 while 1.8 passes unchanged.
        return obviLin != null && obviLin.defer(attacker, target, Math.max(1.0D, multiplier));
    }

    /** Defense multiplier from Iron and Blood, or 1 when it is absent. */
    public static double defenseMultiplier(LivingEntity attacker, LivingEntity target) {
        return obviLin == null ? 1.0D : obviLin.defenseMultiplier(attacker, target);
    }
}
