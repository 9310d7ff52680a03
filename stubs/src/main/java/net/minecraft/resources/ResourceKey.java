// Stand-in for Minecraft's ResourceKey: names a registry.
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation location) {
    public static <T> ResourceKey<T> create(String name) {
        return new ResourceKey<>(new ResourceLocation(name));
    }
}
