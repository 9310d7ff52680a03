// Stand-in for Minecraft's Registry: a view of a Forge registry by id.
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.IForgeRegistry;

public class Registry<T> {
    private final IForgeRegistry<T> registry;
    private final ResourceLocation defaultKey;

    public Registry(IForgeRegistry<T> registry, ResourceLocation defaultKey) {
        this.registry = registry;
        this.defaultKey = defaultKey;
    }

    /** getKey: the default key for an unregistered value, as the defaulted item registry answers. */
    public ResourceLocation m_7981_(T value) {
        ResourceLocation key = registry.getKey(value);
        return key != null ? key : defaultKey;
    }
}
