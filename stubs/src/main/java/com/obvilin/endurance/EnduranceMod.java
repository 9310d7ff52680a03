// Stand-in for Stamina and Endurance's @Mod class (mod id endurance_and_stamina): constructed by the
// stand-in loader only when the run loads that mod; registers its server config and the tick that
// regenerates stamina pools on the server.
package com.obvilin.endurance;

import com.obvilin.endurance.api.EnduranceApi;
import com.obvilin.endurance.config.EnduranceServerConfig;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

public final class EnduranceMod {
    public static final String MOD_ID = "endurance_and_stamina";

    public EnduranceMod() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, EnduranceServerConfig.SPEC,
                MOD_ID + "-server.toml");
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, LivingEvent.LivingTickEvent.class,
                event -> {
                    if (!event.getEntity().m_9236_().f_46443_) EnduranceApi.regenerate(event.getEntity());
                });
    }
}
