// Stand-in for Minecraft's Item (with Forge's tool actions): durability, use animation and duration, attack modifiers.
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.ToolAction;

public class Item {
    private final int maxDamage;

    public Item(Properties properties) {
        this.maxDamage = properties.durability;
    }

    public int m_41462_() {
        return maxDamage;
    }

    /** getUseDuration. */
    public int m_8105_(ItemStack stack) {
        return 0;
    }

    /** getUseAnimation. */
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.NONE;
    }

    /** use: items without a use pass. */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // Passes for every item here; Minecraft's use also starts eating food items.
        return new InteractionResultHolder<>(InteractionResult.PASS, player.m_21120_(hand));
    }

    public boolean canPerformAction(ItemStack stack, ToolAction action) {
        return false;
    }

    /** getDefaultAttributeModifiers. */
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        return ImmutableMultimap.of();
    }

    public static class Properties {
        private int durability;

        public Properties m_41503_(int durability) {
            // Stack size is not limited to one here, as Minecraft's durability does.
            this.durability = durability;
            return this;
        }
    }
}
