// Stand-in for Forge's MissingMappingsEvent: ids a saved world names that no registry holds any more.
package net.minecraftforge.registries;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

public class MissingMappingsEvent extends Event {
    private final ResourceKey<?> registry;
    private final List<Mapping<?>> mappings;

    public MissingMappingsEvent(ResourceKey<?> registry, List<Mapping<?>> mappings) {
        this.registry = registry;
        this.mappings = mappings;
    }

    @SuppressWarnings("unchecked")
    public <T> List<Mapping<T>> getMappings(ResourceKey<? extends Registry<T>> key, String namespace) {
        if (!registry.equals(key)) return List.of();
        return mappings.stream().filter(mapping -> mapping.getKey().m_135827_().equals(namespace))
                .map(mapping -> (Mapping<T>) mapping).toList();
    }

    public static final class Mapping<T> {
        private final ResourceLocation key;
        private T target;

        public Mapping(ResourceLocation key) {
            this.key = key;
        }

        public ResourceLocation getKey() {
            return key;
        }

        public void remap(T target) {
            this.target = target;
        }

        /** What the id was remapped to, or null while it is still missing. */
        public T target() {
            return target;
        }
    }
}
