package com.obvilin.parry.data;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.util.INBTSerializable;

/**
 * Per-entity parry state. All durations are in ticks.
 */
public interface IParryData extends INBTSerializable<CompoundTag> {

    int recoveryTicks();

    /** Raises the remaining recovery to at least the given duration. */
    void applyRecovery(int durationTicks);

    /** Remaining ticks of the ripostable exposure window. */
    int exposedTicks();

    /** Whether the current exposure originated from a perfect parry. */
    boolean perfectExposure();

    /** Opens an exposure window without a riposte owner. */
    void expose(int ticks, boolean perfect);

    /** Opens a perfect exposure window that only the given owner can riposte. */
    void offerRiposte(int ticks, UUID riposteOwner);

    /**
     * True only for the owner set by offerRiposte, and only while exposure remains.
     */
    boolean canRiposte(UUID riposteOwner);

    /**
     * Consumes the whole window on success, so each offer grants at most one riposte.
     */
    boolean claimRiposte(UUID riposteOwner);

    /**
     * Records a fallback guard. Returns false while fallback guarding is broken.
     */
    boolean recordFallbackGuard(
            int maximumGapTicks,
            int requiredConsecutiveGuards,
            int brokenTicks);

    boolean fallbackGuardBroken();

    int fallbackBrokenTicks();

    /**
     * Counts every duration down by one per call.
     */
    void tick();

    /**
     * Copies the state from another instance onto this one.
     */
    void copyFrom(IParryData source);
}
