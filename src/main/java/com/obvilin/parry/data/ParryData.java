/*
 * Holds one entity's parry state: attacker recovery, a ripostable exposure window with an optional
 * owner, and a fallback-guard chain that breaks after enough guards in quick succession.
 * applyRecovery, expose and offerRiposte only lengthen timers. tick() counts every timer down by
 * one per call and clears the dependent state when a window ends. NBT restore floors negative
 * counts to zero.
 */
package com.obvilin.parry.data;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;

public final class ParryData implements IParryData {

    private int recoveryTicks;
    private int exposedTicks;
    private boolean perfectExposure;
    /**
     * Set only by offerRiposte. When it is null the exposure is unowned and canRiposte fails for
     * every caller.
     */
    private UUID riposteOwner;
    private int fallbackConsecutiveGuards;
    /**
     * Remaining gap in which another guard extends the chain; when it runs out the consecutive
     * count restarts.
     */
    private int fallbackChainTicks;
    private int fallbackBrokenTicks;

    @Override
    public int recoveryTicks() {
        return recoveryTicks;
    }

    @Override
    public void applyRecovery(int durationTicks) {
        // Never shortens: with 10 ticks left, applyRecovery(4) keeps 10 and applyRecovery(15) sets
        // 15. Negative input counts as 0.
        recoveryTicks = Math.max(recoveryTicks, Math.max(0, durationTicks));
    }

    @Override
    public int exposedTicks() {
        return exposedTicks;
    }

    @Override
    public boolean perfectExposure() {
        // expose(0, true) can set the flag while the window stays closed; this check keeps it
        // reading false.
        return perfectExposure && exposedTicks > 0;
    }

    @Override
    public void expose(int ticks, boolean perfect) {
        exposedTicks = Math.max(exposedTicks, Math.max(0, ticks));
        // The flag is sticky: a later non-perfect expose keeps an earlier perfect flag and leaves
        // any owner in place.
        perfectExposure = perfectExposure || perfect;
    }

    @Override
    public void offerRiposte(int ticks, UUID riposteOwner) {
        // A null owner or a non-positive length does nothing, so an empty offer never marks the
        // exposure perfect.
        if (riposteOwner == null || ticks <= 0) return;
        exposedTicks = Math.max(exposedTicks, ticks);
        perfectExposure = true;
        // A new offer replaces any earlier owner, even while the earlier window is still open.
        this.riposteOwner = riposteOwner;
    }

    @Override
    public boolean canRiposte(UUID riposteOwner) {
        return riposteOwner != null
                && exposedTicks > 0
                && riposteOwner.equals(this.riposteOwner);
    }

    @Override
    public boolean claimRiposte(UUID riposteOwner) {
        if (!canRiposte(riposteOwner)) return false;
        // Claiming closes the whole window, so an offered window pays out a single riposte.
        exposedTicks = 0;
        perfectExposure = false;
        this.riposteOwner = null;
        return true;
    }

    @Override
    public boolean recordFallbackGuard(
            int maximumGapTicks,
            int requiredConsecutiveGuards,
            int brokenTicks) {
        // While broken, the guard isn't counted and the caller gets false.
        if (fallbackBrokenTicks > 0) return false;
        // A chain whose gap has timed out restarts from zero before this guard is counted.
        if (fallbackChainTicks <= 0) {
            fallbackConsecutiveGuards = 0;
        }
        // Example with required 3 and gap 10: guards 5 ticks apart each renew the gap. The third
        // reaches 3, resets the chain and starts the broken timer, yet this call still returns
        // true.
        fallbackConsecutiveGuards++;
        // Each guard renews the gap, kept at least 1 so the chain survives until the next tick.
        fallbackChainTicks = Math.max(1, maximumGapTicks);
        // Reaching the required chain length breaks fallback guarding for a while
        if (fallbackConsecutiveGuards >= Math.max(1, requiredConsecutiveGuards)) {
            fallbackConsecutiveGuards = 0;
            fallbackChainTicks = 0;
            fallbackBrokenTicks = Math.max(1, brokenTicks);
        }
        return true;
    }

    @Override
    public boolean fallbackGuardBroken() {
        return fallbackBrokenTicks > 0;
    }

    @Override
    public int fallbackBrokenTicks() {
        return Math.max(0, fallbackBrokenTicks);
    }

    @Override
    public void tick() {
        if (recoveryTicks > 0) recoveryTicks--;
        // The pre-decrement clears the owner and flag on the tick the window reaches zero, not one
        // tick later.
        if (exposedTicks > 0 && --exposedTicks == 0) {
            perfectExposure = false;
            riposteOwner = null;
        }
        // While broken, the chain counters are held at zero, so guards after recovery start a
        // fresh chain.
        if (fallbackBrokenTicks > 0) {
            fallbackBrokenTicks--;
            fallbackConsecutiveGuards = 0;
            fallbackChainTicks = 0;
        } else if (fallbackChainTicks > 0 && --fallbackChainTicks == 0) {
            fallbackConsecutiveGuards = 0;
        }
    }

    @Override
    public void copyFrom(IParryData source) {
        // These values come through the interface getters, so perfectExposure is copied as false
        // when the source window is closed.
        recoveryTicks = source.recoveryTicks();
        exposedTicks = source.exposedTicks();
        perfectExposure = source.perfectExposure();
        // IParryData has no getters for the owner or the fallback fields, so only a ParryData
        // source can supply them; any other source resets them.
        if (source instanceof ParryData concreteSource) {
            riposteOwner = concreteSource.riposteOwner;
            fallbackConsecutiveGuards = concreteSource.fallbackConsecutiveGuards;
            fallbackChainTicks = concreteSource.fallbackChainTicks;
            fallbackBrokenTicks = concreteSource.fallbackBrokenTicks;
        } else {
            riposteOwner = null;
            fallbackConsecutiveGuards = 0;
            fallbackChainTicks = 0;
            fallbackBrokenTicks = 0;
        }
    }

    @Override
    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("DataVersion", 3);
        tag.m_128405_("RecoveryTicks", recoveryTicks);
        tag.m_128405_("ExposedTicks", exposedTicks);
        tag.m_128379_("PerfectExposure", perfectExposure);
        // The owner key is left out when null; deserializeNBT checks for it and restores null when
        // it is absent.
        if (riposteOwner != null) {
            tag.m_128362_("RiposteOwner", riposteOwner);
        }
        tag.m_128405_("FallbackConsecutiveGuards", fallbackConsecutiveGuards);
        tag.m_128405_("FallbackChainTicks", fallbackChainTicks);
        tag.m_128405_("FallbackBrokenTicks", fallbackBrokenTicks);
        return tag;
    }

    @Override
    public void deserializeNBT(CompoundTag tag) {
        // Counts are floored at zero, because tick() only drains positive values and would leave a
        // negative one in place forever.
        recoveryTicks = Math.max(0, tag.m_128451_("RecoveryTicks"));
        exposedTicks = Math.max(0, tag.m_128451_("ExposedTicks"));
        perfectExposure = tag.m_128471_("PerfectExposure");
        riposteOwner = tag.m_128403_("RiposteOwner") ? tag.m_128342_("RiposteOwner") : null;
        fallbackConsecutiveGuards = Math.max(0, tag.m_128451_("FallbackConsecutiveGuards"));
        fallbackChainTicks = Math.max(0, tag.m_128451_("FallbackChainTicks"));
        fallbackBrokenTicks = Math.max(0, tag.m_128451_("FallbackBrokenTicks"));
        // Matches tick(): a closed window carries no perfect flag or owner, even if the tag stored
        // them.
        if (exposedTicks <= 0) {
            perfectExposure = false;
            riposteOwner = null;
        }
    }
}
