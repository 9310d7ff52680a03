// Stand-in for Epic Fight's CapabilityItem: the Epic Fight side of the item a player guards with.
package yesman.epicfight.world.capabilities.item;

import net.minecraft.world.item.ItemStack;

public class CapabilityItem {
    private final ItemStack stack;

    public CapabilityItem(ItemStack stack) {
        this.stack = stack;
    }

    @Override
    public String toString() {
        return "CapabilityItem[" + stack + "]";
    }
}
