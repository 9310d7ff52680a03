/*
 * Client game-bus hooks that advance the mod's client state each tick and prepare animation
 * locking before living entities render.
 */
package com.obvilin.parry.client;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "parry_and_riposte", value = Dist.CLIENT)
public final class ParryClientEvents {
    private ParryClientEvents() {
    }

    @SubscribeEvent
    public static void clientTick(TickEvent.ClientTickEvent event) {
        // Handling only the END phase makes each state advance once per tick, in the order parry
        // timers, animation lock, guard sync.
        if (event.phase != TickEvent.Phase.END) return;
        ClientParryState.tick();
        ClientAttackAnimationLock.tick();
        ClientEpicFightGuardSync.tick();
    }

    @SubscribeEvent
    public static void beforeLivingRender(RenderLivingEvent.Pre<?, ?> event) {
        // Runs before every living entity's render, not only the local player's.
        ClientAttackAnimationLock.beforeRender(event.getEntity());
    }
}
