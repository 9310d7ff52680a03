// Stand-in for Minecraft's Items: the few vanilla items the stand-in game hands out, registered under minecraft.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public final class Items {
    public static final Item IRON_SWORD = register("iron_sword", new SwordItem(5.0F, new Item.Properties().m_41503_(250)));
    public static final Item SHIELD = register("shield", new ShieldItem(new Item.Properties().m_41503_(336)));
    public static final Item BOW = register("bow", new BowItem(new Item.Properties().m_41503_(384)));
    public static final Item STICK = register("stick", new Item(new Item.Properties()));

    private Items() {}

    /**
     * Puts items into ForgeRegistries.ITEMS; Minecraft registers them in BuiltInRegistries.ITEM.
     */
    private static Item register(String name, Item item) {
        ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", name), item);
        return item;
    }
}
