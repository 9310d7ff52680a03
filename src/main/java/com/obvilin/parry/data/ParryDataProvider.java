/*
 * Backs the ParryCapabilities.DATA capability with a single ParryData. A lookup for that
 * capability from any side gets it, any other capability gets an empty optional, and saving and
 * loading go straight to it.
 */
package com.obvilin.parry.data;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;

/** Attaches one {@link ParryData} to a living entity and saves it with the entity. */
public final class ParryDataProvider implements ICapabilitySerializable<CompoundTag> {
    private final ParryData data = new ParryData();
    /**
     * Wraps the same instance the NBT methods use, so lookups and saved state share one object.
     */
    private final LazyOptional<IParryData> optional = LazyOptional.of(() -> data);

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> capability, Direction side) {
        return ParryCapabilities.DATA.orEmpty(capability, optional);
    }

    @Override
    public CompoundTag serializeNBT() {
        return data.serializeNBT();
    }

    @Override
    public void deserializeNBT(CompoundTag tag) {
        data.deserializeNBT(tag);
    }
}
