// Stand-in for Epic Knights' mod class (mod id magistuarmory): registers its weapons and, on client setup, their
// own "blocking" model property (1 while the entity uses that stack).
package com.magistuarmory;

import com.magistuarmory.item.MedievalWeaponItem;

import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;

public class EpicKnights {
    public static final String ID = "magistuarmory";

    private final Item ironLongsword = new MedievalWeaponItem(6.0F, new Item.Properties().m_41503_(250));

    public EpicKnights() {
        ForgeRegistries.ITEMS.register(new ResourceLocation(ID, "iron_longsword"), ironLongsword);
        FMLJavaModLoadingContext.get().getModEventBus().addListener(this::clientSetup);
    }

    private void clientSetup(FMLClientSetupEvent event) {
        event.enqueueWork(() -> ItemProperties.register(ironLongsword, new ResourceLocation("blocking"),
                (stack, level, entity, seed) -> entity != null && entity.m_6117_() && entity.m_21211_() == stack
                        ? 1.0F : 0.0F));
    }
}
