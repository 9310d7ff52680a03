// Stand-in for Stamina and Endurance's EnduranceServerConfig: that mod's own server config spec
// (endurance_and_stamina-server.toml), registered by EnduranceMod.
package com.obvilin.endurance.config;

import net.minecraftforge.common.ForgeConfigSpec;

public final class EnduranceServerConfig {
    public static final ForgeConfigSpec SPEC;
    public static final ForgeConfigSpec.DoubleValue HIT_RECOVERY_DELAY_SECONDS;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        builder.push("stamina");
        HIT_RECOVERY_DELAY_SECONDS = builder
                .comment("Seconds stamina waits before it regenerates again after absorbing a hit.")
                .defineInRange("hit_recovery_delay_seconds", 1.0D, 0.0D, 30.0D);
        builder.pop();
        SPEC = builder.build();
    }

    private EnduranceServerConfig() {}
}
