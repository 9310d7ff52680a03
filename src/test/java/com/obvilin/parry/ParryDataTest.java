/*
 * Tests parry data in two ways. First, one IParryData taken from a standalone ParryDataProvider is
 * checked for recovery, exposure, riposte ownership and the fallback guard chain. Second, the same
 * data attached to living entities is checked through a save and load and through a player
 * respawn.
 */
package com.obvilin.parry;

import static org.junit.jupiter.api.Assertions.*;

import com.obvilin.parry.data.IParryData;
import com.obvilin.parry.data.ParryCapabilities;
import com.obvilin.parry.data.ParryDataProvider;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import org.junit.jupiter.api.Test;
import standin.Game;

/** The parry state each living entity carries through its capability provider. */
class ParryDataTest {
    final ParryDataProvider provider = new ParryDataProvider();
    /**
     * JUnit builds a new test instance for each test, so each test gets its own provider and data.
     */
    final IParryData data = provider.getCapability(ParryCapabilities.DATA).resolve().orElseThrow();
    final UUID owner = UUID.randomUUID();

    @Test
    void recoveryOnlyRisesAndTicksDown() {
        // The larger value is kept: 10 followed by 4 stays 10, and one tick brings it to 9.
        data.applyRecovery(10);
        data.applyRecovery(4);
        assertEquals(10, data.recoveryTicks());
        data.tick();
        assertEquals(9, data.recoveryTicks());
    }

    @Test
    void exposureExpiresAndEndsItsPerfectFlagAndRiposte() {
        data.expose(2, false);
        assertFalse(data.perfectExposure());
        // Offering a riposte marks the exposure perfect; two ticks then run the 2-tick exposure
        // out and close both.
        data.offerRiposte(1, owner);
        assertTrue(data.perfectExposure() && data.canRiposte(owner));
        data.tick();
        data.tick();
        assertEquals(0, data.exposedTicks());
        assertFalse(data.perfectExposure() || data.canRiposte(owner));
    }

    @Test
    void riposteIsOpenOnlyToItsOwnerAndClaimedOnce() {
        data.offerRiposte(30, owner);
        assertFalse(data.canRiposte(UUID.randomUUID()) || data.claimRiposte(UUID.randomUUID()));
        assertTrue(data.claimRiposte(owner));
        assertFalse(data.claimRiposte(owner));
        // Claiming the riposte also ends the exposure.
        assertEquals(0, data.exposedTicks());
    }

    @Test
    void fallbackChainBreaksAfterEnoughGuardsAndHeals() {
        // Four guards in a row are accepted; three ticks without a guard restart the chain, so
        // four more still leave it unbroken.
        for (int i = 0; i < 4; i++) assertTrue(data.recordFallbackGuard(3, 5, 2));
        for (int i = 0; i < 3; i++) data.tick();
        for (int i = 0; i < 4; i++) data.recordFallbackGuard(3, 5, 2);
        assertFalse(data.fallbackGuardBroken(), "the chain restarted after its gap");
        // The fifth guard of the new chain breaks it; while broken, the next call returns false,
        // and two ticks heal it.
        assertTrue(data.recordFallbackGuard(3, 5, 2));
        assertTrue(data.fallbackGuardBroken());
        assertFalse(data.recordFallbackGuard(3, 5, 2));
        data.tick();
        data.tick();
        assertFalse(data.fallbackGuardBroken());
    }

    @Test
    void attachedToLivingEntitiesSavedLoadedAndCopiedOnClone() {
        Game g = Game.start();
        LivingEntity zombie = g.spawnZombie(0, 2);
        IParryData attached = ParryCapabilities.get(zombie).resolve().orElseThrow();
        attached.offerRiposte(30, owner);
        attached.applyRecovery(20);
        // The game tick counts the attached recovery down, from 20 to 19.
        g.tick();
        assertEquals(19, attached.recoveryTicks());
        CompoundTag saved = zombie.m_20240_(new CompoundTag());
        LivingEntity loaded = g.spawnZombie(1, 2);
        // Loading the saved tag into another zombie carries over both the recovery and the riposte
        // owner.
        loaded.m_20258_(saved);
        IParryData copy = ParryCapabilities.get(loaded).resolve().orElseThrow();
        assertEquals(19, copy.recoveryTicks());
        assertTrue(copy.canRiposte(owner));
        ParryCapabilities.get(g.player).resolve().orElseThrow().expose(40, true);
        // The exposure of 40 set before respawn is found on the new player entity.
        var respawned = g.respawn();
        assertEquals(40, ParryCapabilities.get(respawned).resolve().orElseThrow().exposedTicks());
    }
}
