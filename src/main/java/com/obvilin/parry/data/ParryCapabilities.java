/*
 * Exposes the parry state as a Forge capability. DATA is the handle resolved from the token,
 * register() must run on the capability registration event so IParryData is known, and get() looks
 * the data up on a living entity. get() returns an empty LazyOptional when the entity does not
 * carry it.
 */
package com.obvilin.parry.data;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.common.util.LazyOptional;

public final class ParryCapabilities {

    public static final Capability<IParryData> DATA = CapabilityManager.get(new CapabilityToken<>() {
    });

    public static final ResourceLocation ID =
            new ResourceLocation("parry_and_block", "guard");
    private ParryCapabilities() {}

    public static void register(RegisterCapabilitiesEvent event) {
        event.register(IParryData.class);
    }

    public static LazyOptional<IParryData> get(LivingEntity entity) {
        return entity.getCapability(DATA);
    }
}
