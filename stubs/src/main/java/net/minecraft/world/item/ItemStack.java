// Stand-in for Minecraft's ItemStack (with Forge's tool actions): an item, a count and its damage.
package net.minecraft.world.item;

import com.google.common.collect.Multimap;

import java.util.function.Consumer;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.ToolAction;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack(null, 0);

    private final Item item;
    private int count;
    private int damage;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean m_41619_() {
        return item == null || count <= 0;
    }

    /**
     * Gives null for an empty stack, where Minecraft gives the air item.
     */
    public Item m_41720_() {
        return item;
    }

    public int m_41613_() {
        return count;
    }

    public void m_41774_(int amount) {
        count -= amount;
    }

    public ItemStack m_41777_() {
        ItemStack copy = new ItemStack(item, count);
        copy.damage = damage;
        return copy;
    }

    /** getUseDuration. */
    public int m_41779_() {
        return m_41619_() ? 0 : item.m_8105_(this);
    }

    /** getUseAnimation. */
    public UseAnim m_41780_() {
        return m_41619_() ? UseAnim.NONE : item.m_6164_(this);
    }

    public InteractionResultHolder<ItemStack> m_41682_(Level level, Player player, InteractionHand hand) {
        return item.m_7203_(level, player, hand);
    }

    public boolean canPerformAction(ToolAction action) {
        return !m_41619_() && item.canPerformAction(this, action);
    }

    public Multimap<Attribute, AttributeModifier> m_41638_(EquipmentSlot slot) {
        // Only the item's defaults; Minecraft also reads the stack's tag modifiers and Forge posts
        // ItemAttributeModifierEvent.
        return item == null ? com.google.common.collect.ImmutableMultimap.of() : item.m_7167_(slot);
    }

    public boolean m_41763_() {
        return !m_41619_() && item.m_41462_() > 0;
    }

    public int m_41773_() {
        return damage;
    }

    public int m_41776_() {
        return item == null ? 0 : item.m_41462_();
    }

    /** hurtAndBreak: wears the item; when it breaks the callback runs and the stack empties. */
    public <T extends LivingEntity> void m_41622_(int amount, T entity, Consumer<T> onBroken) {
        if (entity.m_9236_().f_46443_ || !m_41763_()
                || entity instanceof Player player && player.m_7500_()) return;
        // Adds the full amount; Minecraft's hurt first lets Unbreaking cancel some points.
        damage += amount;
        if (damage >= m_41776_()) {
            onBroken.accept(entity);
            m_41774_(1);
            damage = 0;
        }
    }

    public static boolean m_150942_(ItemStack first, ItemStack second) {
        return first.m_41619_() ? second.m_41619_() : !second.m_41619_() && first.item == second.item;
    }

    @Override
    public String toString() {
        return m_41619_() ? "empty" : count + " " + item.getClass().getSimpleName();
    }
}
