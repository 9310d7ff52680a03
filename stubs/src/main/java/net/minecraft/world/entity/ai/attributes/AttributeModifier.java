// Stand-in for Minecraft's AttributeModifier (additive only).
package net.minecraft.world.entity.ai.attributes;

public record AttributeModifier(String name, double amount) {
    public double m_22218_() {
        return amount;
    }
}
