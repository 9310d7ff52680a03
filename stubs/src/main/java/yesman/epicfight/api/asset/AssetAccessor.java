// Stand-in for Epic Fight's AssetAccessor: a named handle on an asset such as an animation.
package yesman.epicfight.api.asset;

import net.minecraft.resources.ResourceLocation;

public interface AssetAccessor<O> {
    O get();

    ResourceLocation registryName();

    static <O> AssetAccessor<O> of(ResourceLocation registryName, O asset) {
        return new Named<>(registryName, asset);
    }

    record Named<O>(ResourceLocation registryName, O asset) implements AssetAccessor<O> {
        @Override
        public O get() {
            return asset;
        }
    }
}
