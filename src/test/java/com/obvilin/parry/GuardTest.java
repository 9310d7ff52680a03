/*
 * Checks the parry rules on the server with the mod alone. A guard up for six ticks is perfect: it
 * cancels the hit, wears the sword by ceil(damage / 8), gives the attacker 24 ticks of recovery
 * and 30 of exposure, and allows one 1.5 times riposte. A late guard wears the sword by
 * ceil(damage / 4) and gives 12 ticks with no riposte. The tests also cover unguarded hits, the
 * five-guard break, failed guards, halted attackers, arrows, ParryApi queries and the configurable
 * window. Each test starts with an iron sword held and a zombie at (0, 2).
 */
package com.obvilin.parry;

import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static org.junit.jupiter.api.Assertions.*;

import com.obvilin.parry.api.ParryApi;
import com.obvilin.parry.data.IParryData;
import com.obvilin.parry.data.ParryCapabilities;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Game;

/** Guarding a hit, attacker recovery, riposte, arrows and the public queries, on the server. */
class GuardTest {
    static final String COMMON = "parry_and_riposte-common.toml";
    Game g;
    Zombie z;

    @BeforeEach
    void start() {
        g = Game.start();
        g.give(MAIN_HAND, new ItemStack(Items.IRON_SWORD));
        z = g.spawnZombie(0, 2);
    }

    /**
     * The parry data of an entity; throws when the entity has none.
     */
    IParryData data(LivingEntity entity) {
        return ParryCapabilities.get(entity).resolve().orElseThrow();
    }

    /** Raises the guard, waits until the given use tick, then the zombie hits for the damage; answers whether it hurt. */
    boolean hitAtUseTick(int useTick, float damage) {
        g.rightClick();
        g.tick(useTick);
        return g.player.m_6469_(DamageSource.mobAttack(z), damage);
    }

    /**
     * The held item's wear, as read through m_41773_.
     */
    int wear() {
        return g.player.m_21120_(MAIN_HAND).m_41773_();
    }

    @Test
    void perfectGuardCancelsWearsOffersRiposteAndSendsFeedback() {
        assertFalse(hitAtUseTick(6, 9));
        assertEquals(20, g.player.m_21223_());
        assertEquals(2, wear(), "ceil(9 / 8)");
        assertEquals(24, data(z).recoveryTicks());
        assertTrue(ParryApi.canRiposte(g.player, z));
        assertEquals(30, data(z).exposedTicks());
        assertEquals("parry_and_riposte:guard_perfect", g.client.sounds.get(0).sound().toString());
    }

    @Test
    void lateGuardIsNormalWithShorterRecoveryAndNoRiposte() {
        assertFalse(hitAtUseTick(12, 9));
        assertEquals(3, wear(), "ceil(9 / 4)");
        assertEquals(12, data(z).recoveryTicks());
        assertFalse(ParryApi.canRiposte(g.player, z));
        assertEquals("parry_and_riposte:guard_normal", g.client.sounds.get(0).sound().toString());
    }

    @Test
    void hitsFromBehindOrBypassingShieldsAndUnraisedGuardsAreNotGuarded() {
        g.rightClick();
        g.tick(4);
        assertTrue(g.player.m_6469_(DamageSource.mobAttack(z), 1), "not blocking before use tick 5");
        // Two more ticks reach use tick 6, yet a shield-bypassing hit and one from behind still
        // get through.
        g.tick(2);
        assertTrue(g.player.m_6469_(DamageSource.bypassingShield(z), 1));
        Zombie behind = g.spawnZombie(0, -2);
        assertTrue(g.player.m_6469_(DamageSource.mobAttack(behind), 1));
        // Three hits of 1 each: 20 - 3 = 17, and neither zombie starts recovering.
        assertEquals(17, g.player.m_21223_());
        assertEquals(0, data(z).recoveryTicks() + data(behind).recoveryTicks());
    }

    @Test
    void fiveChainedGuardsBreakTheFallbackGuardAndExposeTheDefender() {
        g.rightClick();
        // Use tick 20 is past the perfect window; five different zombies strike 30 ticks apart,
        // and each guard counts toward the chain.
        g.tick(20);
        for (int i = 0; i < 5; i++) {
            assertFalse(g.player.m_6469_(DamageSource.mobAttack(g.spawnZombie(i - 2, 2)), 2));
            g.tick(30);
        }
        assertEquals(90, data(g.player).fallbackBrokenTicks());
        assertFalse(g.player.m_6117_(), "a broken guard drops the weapon");
        g.rightClick();
        assertFalse(g.player.m_6117_(), "no guard while broken");
        assertTrue(g.player.m_6469_(DamageSource.mobAttack(z), 2));
        // 120 ticks outlast the 90-tick break, so the guard can be raised again.
        g.tick(120);
        g.rightClick();
        g.tick(6);
        // In creative mode, six guarded hits in a row do not break the guard.
        g.player.setGameMode("creative");
        for (int i = 0; i < 6; i++) assertFalse(g.player.m_6469_(DamageSource.mobAttack(z), 2));
        assertFalse(data(g.player).fallbackGuardBroken());
    }

    @Test
    void aFailedGuardExposesTheDefender() {
        // The chain is filled with five direct records; the player then switches to a shield, and
        // the next hit gets through, leaving normal exposure without perfect exposure.
        for (int i = 0; i < 5; i++) data(g.player).recordFallbackGuard(40, 5, 120);
        g.player.setGameMode("survival");
        g.player.m_21008_(MAIN_HAND, new ItemStack(Items.SHIELD));
        g.player.m_6672_(MAIN_HAND);
        g.tick(6);
        assertTrue(g.player.m_6469_(DamageSource.mobAttack(z), 2));
        assertEquals(30, data(g.player).exposedTicks());
        assertTrue(ParryApi.isExposed(g.player));
        assertFalse(ParryApi.isPerfectlyExposed(g.player));
    }

    @Test
    void recoveringAttackersAreStoppedAndTheirAttacksCancelled() {
        z.m_21573_().m_5624_(g.player, 1.0);
        z.m_21561_(true);
        g.rightClick();
        g.tick(6);
        // The zombie is moving when its hit is guarded. Recovery must finish its navigation, make
        // m_5912_ read false and cut the first component of its movement from 1.0 to 0.15.
        z.m_20334_(1.0, 0.0, 1.0);
        g.player.m_6469_(DamageSource.mobAttack(z), 3);
        assertTrue(z.m_21573_().m_26571_());
        assertFalse(z.m_5912_());
        assertEquals(0.15, z.m_20184_().f_82479_, 1e-9);
        g.releaseUse();
        // Even with the guard released, the recovering zombie's attack does nothing.
        assertFalse(z.m_7327_(g.player));
        assertEquals(20, g.player.m_21223_());
        // Ten ticks of recovery on the player cancel the player's own attack outright.
        data(g.player).applyRecovery(10);
        float health = z.m_21223_();
        g.attack(z);
        assertEquals(health, z.m_21223_(), "AttackEntityEvent cancelled");
    }

    @Test
    void riposteMultipliesTheOwnersNextDirectHitOnce() {
        // A perfect guard against a hit of 3 sets up the riposte against z.
        hitAtUseTick(6, 3);
        g.releaseUse();
        Zombie other = g.spawnZombie(3, 3);
        other.m_7327_(z);
        assertEquals(17, z.m_21223_(), "another attacker is not multiplied");
        g.shootArrow(g.player, z, 2);
        assertEquals(15, z.m_21223_(), "an arrow is not multiplied");
        g.attack(z);
        // The riposte deals 6 * 1.5 = 9, taking 15 to 6; the next attack deals a plain 6 and
        // leaves 0.
        assertEquals(6, z.m_21223_(), "6 * 1.5");
        g.attack(z);
        assertEquals(0, z.m_21223_(), "only once");
    }

    @Test
    void shieldStopsArrowsOnlyWhenRaisedPerfectly() {
        g.give(MAIN_HAND, new ItemStack(Items.SHIELD));
        g.rightClick();
        g.tick(6);
        // Six ticks into the shield's use the arrow is stopped; ten ticks later it lands for 4,
        // taking health from 20 to 16.
        assertFalse(g.shootArrow(z, g.player, 4));
        g.tick(10);
        assertTrue(g.shootArrow(z, g.player, 4));
        assertEquals(16, g.player.m_21223_());
    }

    @Test
    void publicQueriesAnswerFromGuardState() {
        g.rightClick();
        g.tick(6);
        assertTrue(ParryApi.isGuarding(g.player));
        assertTrue(ParryApi.isGuardingContact(g.player, DamageSource.mobAttack(z)));
        assertFalse(ParryApi.isGuardingContact(g.player, DamageSource.mobAttack(g.spawnZombie(0, -2))));
        assertFalse(ParryApi.isGuardingContact(g.player, DamageSource.bypassingShield(z)));
        g.player.m_6469_(DamageSource.mobAttack(z), 3);
        assertTrue(ParryApi.isRecovering(z) && ParryApi.isExposed(z) && ParryApi.isPerfectlyExposed(z));
        assertFalse(ParryApi.isRecovering(g.player));
        assertEquals(1.0, ParryApi.riposteDefenseMultiplier(g.player, z));
        assertTrue(ParryApi.ownsEpicFightGuardCost());
        // ownsEpicFightGuardCost follows the weapon guard switch; the finally block turns the
        // switch back on.
        Game.reloadConfig(COMMON, "guard.weapon_guard_enabled", false);
        try {
            assertFalse(ParryApi.ownsEpicFightGuardCost());
        } finally {
            Game.reloadConfig(COMMON, "guard.weapon_guard_enabled", true);
        }
    }

    @Test
    void perfectWindowFollowsTheConfigFile() {
        Game.reloadConfig(COMMON, "parry.perfect_window_ticks", 20);
        try {
            // With a 20-tick window, a hit at use tick 24 still allows a riposte, while the
            // default of 6 gives none even at tick 12.
            hitAtUseTick(24, 3);
            assertTrue(ParryApi.canRiposte(g.player, z));
        } finally {
            Game.reloadConfig(COMMON, "parry.perfect_window_ticks", 6);
        }
    }
}
