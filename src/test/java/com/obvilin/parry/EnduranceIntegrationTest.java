/*
 * Runs the parry rules with endurance_and_stamina loaded and checks how guards are paid for in
 * stamina. A guarded hit costs the attacker's weighted impact times a share that is smaller for a
 * perfect guard. A guard the defender cannot pay for fails, leaving the defender exposed and hurt,
 * and broken stamina blocks any new guard. The five-guard chain no longer breaks the fallback
 * guard. Each test starts a new game with an iron sword held and a zombie at (0, 2).
 */
package com.obvilin.parry;

import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static org.junit.jupiter.api.Assertions.*;

import com.obvilin.endurance.api.EnduranceApi;
import com.obvilin.parry.api.ParryApi;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Game;

/** Stamina and Endurance pays for guards. */
class EnduranceIntegrationTest {
    Game g;
    Zombie z;

    @BeforeEach
    void start() {
        g = Game.start("endurance_and_stamina");
        g.give(MAIN_HAND, new ItemStack(Items.IRON_SWORD));
        z = g.spawnZombie(0, 2);
    }

    /** Stamina one guarded hit costs, per unit of the defender's guard multiplier, after useTicks of guard. */
    double guardedHitCost(int useTicks) {
        g.rightClick();
        g.tick(useTicks);
        double before = EnduranceApi.stamina(g.player), guard = EnduranceApi.guardStaminaCostMultiplier(g.player);
        z.m_7327_(g.player);
        g.releaseUse();
        // Dividing by the guard multiplier leaves a cost that compares with impact alone; for
        // example, a drop of 2 at multiplier 2 gives 1.
        return (before - EnduranceApi.stamina(g.player)) / guard;
    }

    @Test
    void guardedHitCostsStaminaWeightedByWeaponAndLessWhenPerfect() {
        z.m_21008_(MAIN_HAND, new ItemStack(Items.IRON_SWORD));
        // Impact is the zombie's attack damage weighted by its sword's impact multiplier.
        double impact = z.attackDamage() * EnduranceApi.weaponImpactMultiplier(z);
        // A perfect guard at use tick 6 pays 45% of impact; a normal guard at use tick 20 pays
        // 70%.
        assertEquals(impact * 0.45, guardedHitCost(6), 1e-6);
        g.tick(100); // the zombie recovers and stamina refills
        assertEquals(impact * 0.70, guardedHitCost(20), 1e-6);
        // Both guards were paid for, so health stays full at 20.
        assertEquals(20, g.player.m_21223_());
    }

    @Test
    void unpaidGuardFailsAndExposesAndBrokenStaminaCannotRaiseAGuard() {
        z.m_21008_(MAIN_HAND, new ItemStack(Items.IRON_SWORD));
        g.rightClick();
        g.tick(20);
        z.m_7327_(g.player); // 8.4 of 10 stamina
        g.tick(13); // the zombie's recovery is over; stamina has not regenerated yet
        // This second normal guard cannot be paid for, so it fails and the hit lands.
        z.m_7327_(g.player);
        assertTrue(ParryApi.isExposed(g.player));
        assertFalse(g.player.m_21254_());
        assertTrue(g.player.m_21223_() < 20);
        assertTrue(EnduranceApi.isBroken(g.player));
        g.releaseUse();
        g.rightClick();
        g.tick(6);
        assertFalse(ParryApi.isGuarding(g.player));
    }

    @Test
    void fallbackGuardChainNoLongerBreaksTheGuard() {
        g.rightClick();
        g.tick(20);
        // Five guarded hits 30 ticks apart, the chain that breaks the fallback guard when this mod
        // is absent.
        for (int i = 0; i < 5; i++) {
            z.m_7327_(g.player);
            g.tick(30);
        }
        assertTrue(g.player.m_21254_());
        assertFalse(ParryApi.isExposed(g.player));
        assertEquals(20, g.player.m_21223_());
    }
}
