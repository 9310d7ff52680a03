/*
 * Swaps in a blocking model predicate for Epic Knights weapons when magistuarmory and epicfight
 * are both loaded. It runs once from client setup and logs how many items were covered.
 */
package com.obvilin.parry.client;

import com.obvilin.parry.guard.NativeWeaponGuard;
import com.obvilin.parry.integration.EpicFightParryCompat;
import com.obvilin.parry.integration.EpicKnightsGuardCompat;
import com.mojang.logging.LogUtils;

import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;

/**
 * Replaces the "blocking" model predicate of Epic Knights weapons when Epic Fight is loaded, so the
 * blocking model follows the native weapon guard and can be suppressed by the Epic Fight integration.
 */
public final class EpicKnightsBlockingModelCompat {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final ResourceLocation BLOCKING = new ResourceLocation("blocking");
    private static boolean registered;

    private EpicKnightsBlockingModelCompat() {
    }

    /**
     * registered is set before the mod checks, so the registry scan is never repeated, even when
     * the mods are missing.
     */
    public static void ensureRegistered() {
        if (registered) return;
        registered = true;
        if (!ModList.get().isLoaded("magistuarmory") || !ModList.get().isLoaded("epicfight")) return;

        int count = 0;
        for (Item item : ForgeRegistries.ITEMS.getValues()) {
            ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
            if (id == null || !EpicKnightsGuardCompat.isEpicKnightsWeapon(item)) continue;
            // The checks run in priority order: an active native guard forces 1, Epic Fight
            // suppression forces 0, and otherwise the value is 1 only while the entity is using an
            // item that matches this stack under ItemStack.m_150942_.
            ItemProperties.register(item, BLOCKING, (stack, level, entity, seed) ->
                    entity != null && NativeWeaponGuard.guarding(entity) ? 1.0F
                            : EpicFightParryCompat.shouldSuppressEpicKnightsBlockingModel(entity) ? 0.0F
                            : entity != null && entity.m_6117_() && ItemStack.m_150942_(entity.m_21211_(), stack) ? 1.0F
                                    : 0.0F);
            count++;
        }
        LOGGER.info("Installed Epic Fight-safe blocking models for {} Epic Knights weapons", count);
    }
}
