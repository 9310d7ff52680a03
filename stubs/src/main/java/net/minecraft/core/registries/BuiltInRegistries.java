// Stand-in for Minecraft's BuiltInRegistries.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Only the item registry, unlike vanilla's many.
 */
public final class BuiltInRegistries {
    public static final Registry<Item> f_257033_ = new Registry<>(ForgeRegistries.ITEMS, new ResourceLocation("minecraft", "air"));

    private BuiltInRegistries() {}
}
