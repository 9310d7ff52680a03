/*
 * Integration tests that run a game with Iron and Blood loaded, giving the player an iron sword
 * and spawning one zombie for each test. listen() runs once for the class and registers two
 * listeners that stay on the bus across tests. One captures the final state of each damage event.
 * The other cancels hurt events while stopHurt is set. The helpers normalGuardWear and
 * perfectGuard raise the guard, let the zombie strike, then release it. The tests check guard
 * wear, guard feedback, riposte scaling, the pending riposte's defense change, and the Flesh and
 * Bone states that forbid guarding.
 */
package com.obvilin.parry;

import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static org.junit.jupiter.api.Assertions.*;

import com.obvilin.api.ObviLinDamageEvent;
import com.obvilin.api.ObviLinStandards;
import com.obvilin.fleshbone.api.FleshBoneApi;
import com.obvilin.parry.api.ParryApi;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Game;

/** Iron and Blood measures guards, receives their feedback and owns the riposte's damage. */
class IronAndBloodIntegrationTest {
    static final String CONFIG = "parry_and_riposte-common.toml";
    static ObviLinDamageEvent last; // the last damage event, as its listeners left it
    /**
     * While true, the hurt listener cancels every LivingHurtEvent, so a hit can be stopped after
     * the damage event that scaled it.
     */
    static boolean stopHurt;
    Game g;
    Zombie z;
    ItemStack sword = new ItemStack(Items.IRON_SWORD);

    @BeforeAll
    static void listen() {
        // LOWEST priority runs after the mod's listeners, so last holds their changes; with
        // receiveCanceled false, a canceled event is not captured.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, ObviLinDamageEvent.class, e -> last = e);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, LivingHurtEvent.class,
                e -> e.setCanceled(stopHurt));
    }

    @BeforeEach
    void start() {
        g = Game.start("iron_and_blood");
        g.give(MAIN_HAND, sword);
        z = g.spawnZombie(0, 2);
        // The flag is static, so it is reset here; a test that left it true would cancel hits in
        // the next test.
        stopHurt = false;
    }

    int normalGuardWear() {
        int before = sword.m_41773_();
        g.rightClick();
        // The guard has been up for 20 ticks before the strike, unlike the 6-tick raise in
        // perfectGuard.
        g.tick(20);
        z.m_7327_(g.player);
        g.releaseUse();
        g.tick(13); // the zombie's recovery
        // The stack's m_41773_ value rises with wear, so the difference is the wear this one guard
        // caused.
        return sword.m_41773_() - before;
    }

    void perfectGuard() {
        g.rightClick();
        g.tick(6);
        z.m_7327_(g.player);
        g.releaseUse();
    }

    @Test
    void guardImpactComesFromIronAndBloodUnlessDisabledAndEveryGuardIsFedBack() {
        float raw = (float) z.attackDamage();
        // The source's direct and causing entity are both the zombie, so no projectile factor
        // applies: raw 3 × 1.5 for a blade gives 4.5, and ceil(4.5 / 4) = 2.
        double impact = ObviLinStandards.guardStaminaImpact(DamageSource.mobAttack(z), g.player, raw, false);
        assertEquals((int) Math.ceil(impact / 4), normalGuardWear()); // 2 for a blade guard, where raw 3 gives 1
        // The finally block restores the setting even when the assertion fails, so later tests see
        // the impact switched on.
        Game.reloadConfig(CONFIG, "integration.use_iron_and_blood_impact", false);
        try {
            assertEquals((int) Math.ceil(raw / 4), normalGuardWear());
        } finally {
            Game.reloadConfig(CONFIG, "integration.use_iron_and_blood_impact", true);
        }
        perfectGuard();
        // Two normal guards plus this perfect one make 3, so the guard taken while the impact
        // setting was off was still fed back.
        assertEquals(3, ObviLinStandards.guardFeedbackCount(g.player));
        assertTrue(ObviLinStandards.lastGuardFeedback(g.player).perfect());
        assertEquals(z.m_19879_(), ObviLinStandards.lastGuardFeedback(g.player).attackerId());
    }

    @Test
    void riposteIsScaledThroughTheDamageEvent() {
        perfectGuard();
        g.attack(z);
        // The riposte's event is kept here because the next attack overwrites last.
        ObviLinDamageEvent riposte = last;
        g.attack(z);
        // The sword's unscaled hit is 6 (the last test shows it), and the riposte scales it by 1.5
        // to 9.
        assertEquals(6 * 1.5, riposte.getHpDamage(), 1e-6);
        assertEquals(last.getStaminaDamage() * 1.12, riposte.getStaminaDamage(), 1e-6);
        // The zombie starts at 20 and loses 9 to the riposte, then 6 to the plain hit, leaving 5;
        // the scaled values reach real health.
        assertEquals(20 - 9 - 6, z.m_21223_(), 1e-4);
    }

    @Test
    void pendingRiposteLowersDefenseOnlyForItsAttackerWithinItsTick() {
        Zombie other = g.spawnZombie(1, 2);
        perfectGuard();
        stopHurt = true; // the riposte is deferred, then its hit is stopped before Iron and Blood takes it
        g.attack(z);
        assertEquals(0.88, ParryApi.riposteDefenseMultiplier(g.player, z), 1e-9);
        // Any other first argument, here a second zombie, gets the neutral 1.0.
        assertEquals(1.0, ParryApi.riposteDefenseMultiplier(other, z));
        // A single tick ends the lowered multiplier.
        g.tick();
        assertEquals(1.0, ParryApi.riposteDefenseMultiplier(g.player, z));
        stopHurt = false;
        g.attack(z);
        // The stopped hit still used up the riposte: this attack lands at the unscaled 6, not 9.
        assertEquals(6, last.getHpDamage(), 1e-6);
    }

    @Test
    void downedOrArmlessDefenderCannotGuard() {
        FleshBoneApi.setDowned(g.player, true);
        assertFalse(raisesGuard());
        FleshBoneApi.setDowned(g.player, false);
        FleshBoneApi.setArmDisabled(g.player, HumanoidArm.LEFT, true);
        FleshBoneApi.setArmDisabled(g.player, HumanoidArm.RIGHT, true);
        assertFalse(raisesGuard());
        FleshBoneApi.setArmDisabled(g.player, HumanoidArm.LEFT, false);
        // With one arm working again, the guard rises.
        assertTrue(raisesGuard());
    }

    boolean raisesGuard() {
        g.rightClick();
        g.tick(6);
        boolean up = ParryApi.isGuarding(g.player);
        // Releasing the use on every call means the next call starts a fresh raise.
        g.releaseUse();
        return up;
    }
}
