/*
 * Runs with endurance_and_stamina and iron_and_blood loaded and checks that a guarded hit of 2
 * costs the same stamina at use tick 6 as at use tick 20, and more than nothing. cost() builds a
 * new game on each call, so the three calls do not affect each other.
 */
package com.obvilin.parry;

import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static org.junit.jupiter.api.Assertions.*;

import com.obvilin.endurance.api.EnduranceApi;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import standin.Game;

/** Stamina and Endurance with Iron and Blood's impact authoritative: a perfect guard costs the full impact. */
class EnduranceWithIronAndBloodTest {
    double cost(int useTicks) {
        Game g = Game.start("endurance_and_stamina", "iron_and_blood");
        g.give(MAIN_HAND, new ItemStack(Items.IRON_SWORD));
        Zombie z = g.spawnZombie(0, 2);
        g.rightClick();
        g.tick(useTicks);
        double before = EnduranceApi.stamina(g.player);
        // The hit is guarded and does not hurt; only the drop in stamina is measured.
        assertFalse(g.player.m_6469_(DamageSource.mobAttack(z), 2));
        return before - EnduranceApi.stamina(g.player);
    }

    @Test
    void perfectAndNormalGuardsCostTheSameAuthoritativeImpact() {
        assertEquals(cost(20), cost(6), 1e-6);
        assertTrue(cost(6) > 0);
    }
}
