/*
 * Forwards guard events to an optional iron_and_blood bridge: bootstrap creates it by class name
 * when that mod is loaded, and emit passes each event to it or does nothing when none exists.
 * bootstrap must run before emit for events to reach the bridge.
 */
package com.obvilin.parry.integration;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.fml.ModList;

/** Registers the optional gameplay consumers of Parry's guard events. */
public final class GuardFeedbacks {
    private static GuardFeedbackEmitter obviLin;

    private GuardFeedbacks() {}

    public static void bootstrap() {
        if (!ModList.get().isLoaded("iron_and_blood")) return;
        try {
            obviLin = (GuardFeedbackEmitter) Class
                .forName("com.obvilin.parry.integration.iab.ObviLinGuardFeedback")
                .getDeclaredConstructor()
                .newInstance();
        } catch (ReflectiveOperationException e) {
            // A loaded mod whose bridge cannot be built throws here rather than leaving feedback
            // silently off.
            throw new IllegalStateException("Iron and Blood guard feedback bridge failed", e);
        }
    }

    public static void emit(
        DamageSource source,
        LivingEntity attacker,
        LivingEntity defender,
        float damage,
        boolean shield,
        boolean perfect
    ) {
        if (obviLin != null) {
            obviLin.emit(source, attacker, defender, damage, shield, perfect);
        }
    }
}
