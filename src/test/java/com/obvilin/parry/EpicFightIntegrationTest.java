/*
 * Runs with epicfight loaded and checks how the parry rules meet Epic Fight's guard. A held Guard
 * key blocks hits and arrows, gives feedback and a riposte inside the perfect window, and can be
 * broken by the chain. An empty Guard slot gets GUARD on both sides through a handshake retried
 * every 20 ticks, while a filled slot is kept. The sword guard works only while that slot is empty
 * or outside Epic Fight mode, and a recovering player loses its attack animations. The
 * ControlEngine is shared between games, so start() releases every key first.
 */
package com.obvilin.parry;

import static net.minecraft.world.InteractionHand.*;
import static org.junit.jupiter.api.Assertions.*;
import static yesman.epicfight.gameasset.EpicFightSkills.*;

import com.obvilin.parry.api.ParryApi;
import com.obvilin.parry.data.IParryData;
import com.obvilin.parry.data.ParryCapabilities;
import com.obvilin.parry.integration.EpicFightParryCompat;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import standin.Game;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.client.animation.Layer;
import yesman.epicfight.client.ClientEngine;
import yesman.epicfight.client.events.engine.ControlEngine;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/** Epic Fight's guard, its Guard slot and its client, with epicfight loaded. */
class EpicFightIntegrationTest {
    /**
     * The single ControlEngine of the client engine, shared by every game; this is why start()
     * clears its keys.
     */
    static ControlEngine keys() {
        return ClientEngine.getInstance().controlEngine;
    }

    static PlayerPatch<?> patch(Entity player) {
        return EpicFightCapabilities.getEntityPatch(player, PlayerPatch.class);
    }

    static SkillContainer slot(Entity player) {
        return patch(player).getSkill(SkillSlots.GUARD);
    }

    /**
     * Releases keys held over from an earlier test before the game is used.
     */
    static Game start() {
        Game game = Game.start("epicfight");
        keys().releaseAllServedKeys();
        return game;
    }

    /** A new world whose player holds the Guard key from the second tick on: the hold starts at tick 2. */
    static Game holdingGuard() {
        Game game = start();
        game.tick();
        keys().pressGuardKey();
        game.tick();
        return game;
    }

    @Test
    void heldGuardBlocksAZombieAndTheZombieRecovers() {
        Game game = holdingGuard();
        Zombie zombie = game.spawnZombie(0, 2);
        // Ten more ticks put the zombie's hit outside the perfect window, so the block is normal
        // and gives no riposte.
        game.tick(10);
        assertFalse(zombie.m_7327_(game.player));
        assertEquals(20, game.player.m_21223_());
        assertTrue(ParryApi.isRecovering(zombie));
        assertFalse(ParryApi.canRiposte(game.player, zombie), "outside the perfect window");
    }

    @Test
    void emptyGuardSlotGetsEpicFightGuardOnBothSidesAndAFilledOneIsKept() {
        Game game = start();
        game.tick();
        // Both the server player and the client's local player must have learned GUARD and hold it
        // in the slot.
        for (Entity player : new Entity[] {game.player, game.localPlayer}) {
            assertTrue(patch(player).getSkillCapability().hasLearned(GUARD));
            assertSame(GUARD, slot(player).getSkill());
        }
        // A second game whose slot already holds PARRYING: the skill is kept and GUARD is never
        // learned.
        Game filled = start();
        slot(filled.player).setSkill(PARRYING);
        filled.tick(3);
        assertSame(PARRYING, slot(filled.player).getSkill());
        assertFalse(patch(filled.player).getSkillCapability().hasLearned(GUARD));
    }

    @Test
    void perfectBlockedGuardGivesFeedbackAndRiposteAndSpendsTheGuardResource() {
        Game game = holdingGuard();
        Zombie zombie = game.spawnZombie(0, 2);
        game.tick(6);
        assertFalse(zombie.m_7327_(game.player));
        assertTrue(ParryApi.canRiposte(game.player, zombie));
        assertFalse(game.client.particles.isEmpty());
        assertFalse(game.client.sounds.isEmpty());
        // Four more guarded hits make five in a row, which breaks the fallback guard.
        for (int i = 0; i < 4; i++) assertFalse(zombie.m_7327_(game.player));
        assertTrue(ParryCapabilities.get(game.player).map(IParryData::fallbackGuardBroken).orElseThrow());
        assertFalse(EpicFightParryCompat.isHoldingEpicFightGuard(game.player), "the broken guard is cancelled");
    }

    @Test
    void guardNoLongerAllowedIsCancelledAndTheClientThenDropsItsHold() {
        Game game = holdingGuard();
        // Forty ticks of recovery on the server make the guard no longer allowed.
        ParryCapabilities.get(game.player).ifPresent(data -> data.applyRecovery(40));
        assertTrue(game.spawnZombie(0, 2).m_7327_(game.player), "a recovering player does not guard");
        assertFalse(EpicFightParryCompat.isHoldingEpicFightGuard(game.player));
        // The server cancels at once, while the client still holds the guard; within two ticks the
        // client drops both the hold and the key.
        assertFalse(slot(game.localPlayer).isActivated(), "expired feedback");
        assertTrue(EpicFightParryCompat.isHoldingEpicFightGuard(game.localPlayer));
        game.tick(2);
        assertFalse(EpicFightParryCompat.isHoldingEpicFightGuard(game.localPlayer));
        assertFalse(keys().isGuardKeyDown());
    }

    @Test
    void arrowIsGuardedOnlyWithinThePerfectWindow() {
        Game game = holdingGuard();
        Zombie archer = game.spawnZombie(0, 6);
        // Seven more ticks take the hold past the perfect window, so the arrow hurts; after a
        // fresh press one tick earlier, the next arrow is guarded.
        game.tick(7);
        assertTrue(game.shootArrow(archer, game.player, 4));
        keys().releaseGuardKey();
        game.tick();
        keys().pressGuardKey();
        game.tick();
        assertFalse(game.shootArrow(archer, game.player, 4));
    }

    @Test
    void weaponGuardOnlyWithAnEmptyGuardSlotOrOutsideEpicFightMode() {
        Game game = start();
        game.give(MAIN_HAND, new ItemStack(Items.IRON_SWORD));
        game.rightClick();
        // Before the first tick the Guard slot is still empty, so the sword guard starts.
        assertTrue(game.player.m_6117_(), "empty Guard slot");
        game.releaseUse();
        game.tick();
        // After a tick the slot holds GUARD, and the sword guard is refused on both sides until
        // the mode toggle leaves Epic Fight mode.
        game.rightClick();
        assertFalse(game.player.m_6117_() || game.localPlayer.m_6117_());
        ClientEngine.getInstance().getPlayerPatch().toggleMode();
        game.rightClick();
        assertTrue(game.player.m_6117_() && game.localPlayer.m_6117_());
    }

    @Test
    void guardSlotHandshakeIsAcknowledgedOrResentAndRetriedEvery20Ticks() {
        Game game = start();
        game.tick();
        SkillContainer server = slot(game.player);
        SkillContainer client = slot(game.localPlayer);
        // The server's slot is cleared after the handshake was acknowledged; the client asks no
        // more, so it stays empty through 40 ticks.
        server.setSkill(null);
        game.tick(40);
        assertNull(server.getSkill(), "acknowledged: the client asks no more");
        // A client slot holding another skill makes the client ask on the next tick; the server
        // fills its own slot and resends GUARD.
        client.setSkill(PARRYING);
        game.tick();
        assertSame(GUARD, server.getSkill());
        assertSame(GUARD, client.getSkill(), "resent");
        // A change made right after a resend waits out the 20-tick retry: unchanged after 20
        // ticks, corrected on the 21st.
        client.setSkill(PARRYING);
        game.tick(20);
        assertSame(PARRYING, client.getSkill());
        game.tick();
        assertSame(GUARD, client.getSkill());
    }

    /**
     * True when any layer of the client player's animator is playing an AttackAnimation.
     */
    static boolean attackPlays() {
        for (Layer layer : ClientEngine.getInstance().getPlayerPatch().getClientAnimator().getAllLayers()) {
            if (layer.animationPlayer.getRealAnimation().get() instanceof AttackAnimation) return true;
        }
        return false;
    }

    @Test
    void recoveringAttackerLosesItsAttackAnimationAndItsNextAttack() {
        Game game = start();
        game.give(MAIN_HAND, new ItemStack(Items.IRON_SWORD));
        Zombie zombie = game.spawnZombie(0, 2);
        game.minecraft.f_91076_ = game.clientCopy(zombie);
        keys().pressAttackKey();
        assertTrue(attackPlays());
        // The zombie's off-hand shield has six ticks to come up, so the next attack is guarded and
        // puts the player into recovery; no attack animation plays then or on the following press.
        zombie.m_21008_(OFF_HAND, new ItemStack(Items.SHIELD));
        zombie.m_6672_(OFF_HAND);
        game.tick(6);
        keys().pressAttackKey();
        assertTrue(ParryApi.isRecovering(game.player), "the zombie's shield guarded");
        assertFalse(attackPlays());
        keys().pressAttackKey();
        assertFalse(attackPlays());
    }
}
