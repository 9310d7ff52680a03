/*
 * Entry point that Forge constructs once for the mod ID. It does all registration and bootstrap
 * work inside the constructor, in a fixed order. Capability registration, particle types and sound
 * events go on the mod event bus, while the legacy sound remap listener goes on the global Forge
 * bus. Next come the two config specs, then networking, then the guard, feedback, impact, riposte
 * scaling and Epic Fight bootstraps. Each of those is a static call, and no state is passed
 * between them here.
 */
package com.obvilin.parry;

import com.obvilin.parry.config.ParryClientConfig;
import com.obvilin.parry.config.ParryConfigMigration;
import com.obvilin.parry.config.ParryServerConfig;
import com.obvilin.parry.data.ParryCapabilities;
import com.obvilin.parry.integration.EpicFightParryCompat;
import com.obvilin.parry.integration.GuardFeedbacks;
import com.obvilin.parry.integration.GuardResources;
import com.obvilin.parry.integration.ImpactResolvers;
import com.obvilin.parry.integration.RiposteScaling;
import com.obvilin.parry.network.ParryNetwork;
import com.obvilin.parry.particle.ParryParticles;
import com.obvilin.parry.sound.ParrySounds;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod(ParryRiposteMod.MOD_ID)
public final class ParryRiposteMod {
    public static final String MOD_ID = "parry_and_riposte";

    public ParryRiposteMod() {
        // Config migration runs first, ahead of both registerConfig calls below.
        ParryConfigMigration.migrate();

        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        modBus.addListener(ParryCapabilities::register);
        ParryParticles.PARTICLE_TYPES.register(modBus);
        ParrySounds.EVENTS.register(modBus);
        MinecraftForge.EVENT_BUS.addListener(ParrySounds::remapLegacySounds);
        ModLoadingContext.get().registerConfig(
                ModConfig.Type.COMMON,
                ParryServerConfig.SPEC,
                "parry_and_riposte-common.toml"
        );
        ModLoadingContext.get().registerConfig(
                ModConfig.Type.CLIENT,
                ParryClientConfig.SPEC,
                "parry_and_riposte-client.toml"
        );
        ParryNetwork.register();
        GuardResources.bootstrap();
        GuardFeedbacks.bootstrap();
        ImpactResolvers.bootstrap();
        RiposteScaling.bootstrap();
        EpicFightParryCompat.bootstrap();
    }
}
