// Stand-in for Minecraft's DamageTypeTags.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public final class DamageTypeTags {
    /**
     * This tag key carries no registry, unlike Minecraft's.
     */
    public static final TagKey<DamageType> f_276146_ = new TagKey<>(new ResourceLocation("bypasses_shield"));

    private DamageTypeTags() {}
}
