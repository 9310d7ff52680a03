// Stand-in for Minecraft's Attributes.
package net.minecraft.world.entity.ai.attributes;

public final class Attributes {
    /**
     * Unclamped here, unlike Minecraft's ranged attribute.
     */
    public static final Attribute f_22281_ = new Attribute("attack_damage", 2.0D);

    private Attributes() {}
}
