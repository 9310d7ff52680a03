/*
 * Declares the client-side feedback settings, two booleans in a "feedback" section that both
 * default to true, and builds the ForgeConfigSpec from them once when the class initializes.
 */
package com.obvilin.parry.config;

import net.minecraftforge.common.ForgeConfigSpec;

public final class ParryClientConfig {

    public static final ForgeConfigSpec SPEC;
    public static final ForgeConfigSpec.BooleanValue SPARKS;
    public static final ForgeConfigSpec.BooleanValue SOUNDS;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();

        builder.push("feedback");
        SPARKS = builder.define("sparks", true);
        SOUNDS = builder.define("sounds", true);
        builder.pop();

        SPEC = builder.build();
    }

    private ParryClientConfig() {}
}
