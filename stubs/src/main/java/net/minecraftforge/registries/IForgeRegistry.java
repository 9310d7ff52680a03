// Stand-in for Forge's IForgeRegistry: entries by id, in registration order.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * A class here, an interface in Forge.
 */
public class IForgeRegistry<V> {
    private final ResourceKey<Registry<V>> key;
    private final Map<ResourceLocation, V> entries = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> keys = new java.util.IdentityHashMap<>();

    IForgeRegistry(String name) {
        this.key = ResourceKey.create(name);
    }

    public ResourceKey<Registry<V>> getRegistryKey() {
        return key;
    }

    public synchronized void register(ResourceLocation id, V value) {
        // Accepted at any time; Forge refuses registrations once its registries are frozen.
        if (entries.putIfAbsent(id, value) != null) throw new IllegalStateException("Duplicate registration " + id);
        keys.put(value, id);
    }

    public synchronized ResourceLocation getKey(V value) {
        return keys.get(value);
    }

    public synchronized V getValue(ResourceLocation id) {
        return entries.get(id);
    }

    public synchronized boolean containsKey(ResourceLocation id) {
        return entries.containsKey(id);
    }

    public synchronized Collection<V> getValues() {
        return java.util.List.copyOf(entries.values());
    }
}
