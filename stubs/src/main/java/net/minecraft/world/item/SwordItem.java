// Stand-in for Minecraft's SwordItem: a damaging weapon with no use action.
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class SwordItem extends Item {
    private final float attackDamage;

    public SwordItem(float attackDamage, Properties properties) {
        super(properties);
        this.attackDamage = attackDamage;
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        // Only attack damage here; Minecraft's sword also adds an attack speed modifier.
        return slot == EquipmentSlot.MAINHAND
                ? ImmutableMultimap.of(Attributes.f_22281_, new AttributeModifier("Weapon modifier", attackDamage))
                : ImmutableMultimap.of();
    }
}
