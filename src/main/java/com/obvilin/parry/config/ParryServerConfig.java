/*
 * Declares the server-side combat settings in three sections (guard, parry and integration) and
 * builds the ForgeConfigSpec once at class load. Each setting is read through its static handle,
 * and ranged values are limited to the bounds given here. Timing is mixed: the perfect window is
 * in ticks, while recovery and riposte windows are in seconds.
 */
package com.obvilin.parry.config;

import net.minecraftforge.common.ForgeConfigSpec;

public final class ParryServerConfig {

    public static final ForgeConfigSpec SPEC;
    public static final ForgeConfigSpec.BooleanValue WEAPON_GUARD_ENABLED;
    public static final ForgeConfigSpec.IntValue PERFECT_PARRY_TICKS;
    public static final ForgeConfigSpec.DoubleValue NORMAL_RECOVERY_SECONDS;
    public static final ForgeConfigSpec.DoubleValue PERFECT_RECOVERY_SECONDS;
    public static final ForgeConfigSpec.DoubleValue RIPOSTE_WINDOW_SECONDS;
    public static final ForgeConfigSpec.DoubleValue RIPOSTE_DAMAGE_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue IRON_BLOOD_RIPOSTE_DEFENSE_CONTROL_LOSS;
    public static final ForgeConfigSpec.BooleanValue USE_IRON_BLOOD_IMPACT;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();

        builder.push("guard");
        WEAPON_GUARD_ENABLED = builder.define("weapon_guard_enabled", true);
        builder.pop();

        builder.push("parry");
        // The perfect window is counted in game ticks, from 0 to 100; at 20 ticks per second the
        // default of 6 lasts 0.3 seconds.
        PERFECT_PARRY_TICKS = builder.defineInRange(
                "perfect_window_ticks",
                6,
                0,
                100);
        // Recovery is set in seconds, while ParryData counts ticks. At 20 ticks per second the 0.6
        // default is 12 ticks and the 1.2 perfect default is 24 ticks.
        NORMAL_RECOVERY_SECONDS = builder.defineInRange(
                "attacker_recovery_seconds",
                0.6,
                0.0,
                60.0);
        PERFECT_RECOVERY_SECONDS = builder.defineInRange(
                "perfect_attacker_recovery_seconds",
                1.2,
                0.0,
                60.0);
        RIPOSTE_WINDOW_SECONDS = builder
                .comment("Time after a perfect parry in which the defender can land one owned riposte.")
                .defineInRange(
                        "riposte_window_seconds",
                        1.5,
                        0.0,
                        60.0);
        // With a minimum of 1.0 the multiplier can't lower damage; the default 1.5 turns 10 damage
        // into 15.
        RIPOSTE_DAMAGE_MULTIPLIER = builder.comment(
                        "Standalone final-damage multiplier for the one riposte earned by a perfect parry.",
                        "When Iron and Blood is present its armor-aware defense-control opening is used instead."
                )
                .defineInRange(
                        "riposte_damage_multiplier",
                        1.5,
                        1.0,
                        100.0);
        builder.pop();

        builder.push("integration");
        USE_IRON_BLOOD_IMPACT = builder.define("use_iron_and_blood_impact", true);
        // Capped at 0.5, so at most half of defense control is lost; the default 0.12 removes 12
        // percent and adds the same fraction to posture and stamina pressure.
        IRON_BLOOD_RIPOSTE_DEFENSE_CONTROL_LOSS = builder.comment(
                        "Fraction of practical defense control lost on the owned riposte when Iron and Blood is present.",
                        "The same fraction is added to posture/stamina pressure. 0.12 preserves the original combat standard."
                )
                .defineInRange(
                        "iron_blood_riposte_defense_control_loss",
                        0.12,
                        0.0,
                        0.5);
        builder.pop();

        SPEC = builder.build();
    }

    private ParryServerConfig() {}
}
