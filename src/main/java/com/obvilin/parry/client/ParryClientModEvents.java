/*
 * Mod-bus client hooks for setup work and particle registration.
 */
package com.obvilin.parry.client;

import com.obvilin.parry.particle.ParryParticles;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = "parry_and_riposte", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ParryClientModEvents {
    private ParryClientModEvents() {
    }

    @SubscribeEvent
    public static void setup(FMLClientSetupEvent event) {
        ParryConfigScreen.register();
        // enqueueWork defers the item property registration to the main thread after parallel
        // setup, by which point the item registry is filled.
        event.enqueueWork(EpicKnightsBlockingModelCompat::ensureRegistered);
    }

    @SubscribeEvent
    public static void particleProviders(RegisterParticleProvidersEvent event) {
        // Binds the block spark particle type to its sprite-set provider, which the sparks spawned
        // by ClientGuardFeedback need in order to render.
        event.registerSpriteSet(ParryParticles.BLOCK_SPARK.get(), BlockSparkParticle.Provider::new);
    }
}
