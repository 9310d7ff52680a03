/*
 * Runs with epicfight and magistuarmory loaded and checks how a magistuarmory longsword's own
 * blocking use meets Epic Fight's guard. Holding the Guard key ends the longsword's block on the
 * server. On the client, the blocking item property and the first-person pose follow the sword
 * guard first, then the held Epic Fight guard, then the longsword's own use once the key is
 * released. longsword() must run first in each test, because it creates the game the other helpers
 * read.
 */
package com.obvilin.parry;

import static net.minecraft.world.InteractionHand.*;
import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.item.ClampedItemPropertyFunction;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;
import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;
import standin.Game;
import yesman.epicfight.client.ClientEngine;
import yesman.epicfight.client.events.engine.ControlEngine;

/** Epic Knights' weapons next to Epic Fight's guard, with epicfight and magistuarmory loaded. */
class EpicKnightsIntegrationTest {
    Game game;

    ControlEngine keys() {
        return ClientEngine.getInstance().controlEngine;
    }

    /**
     * Starts the game, clears keys held over from other tests, ticks once, then looks up the
     * longsword by its registry id.
     */
    ItemStack longsword() {
        game = Game.start("epicfight", "magistuarmory");
        keys().releaseAllServedKeys();
        game.tick();
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation("magistuarmory", "iron_longsword"));
        return new ItemStack(item);
    }

    /**
     * The item's blocking property as the client sees it, which the assertions expect to be 1
     * while blocking and 0 otherwise.
     */
    float blocking(ItemStack stack) {
        ClampedItemPropertyFunction property = ItemProperties.m_117829_(stack.m_41720_(), new ResourceLocation("blocking"));
        return property.m_142187_(stack, game.client, game.localPlayer, 0);
    }

    /**
     * Renders the item in hand with a new renderer and returns the last pose it recorded.
     */
    Matrix4f firstPersonPose(ItemStack stack) {
        ItemInHandRenderer renderer = new ItemInHandRenderer();
        renderer.m_109371_(game.localPlayer, 0, 0, MAIN_HAND, 0, stack, 0, new PoseStack(), null, 0);
        return renderer.getLastPose();
    }

    @Test
    void heldEpicFightGuardClearsTheLongswordBlock() {
        ItemStack longsword = longsword();
        game.give(MAIN_HAND, longsword);
        game.rightClick();
        assertTrue(game.player.m_6117_());
        keys().pressGuardKey();
        // Two ticks after the key press, the server no longer uses the longsword.
        game.tick(2);
        assertFalse(game.player.m_6117_());
    }

    @Test
    void blockIsRefusedUnderTheGuardAndTheModelFollowsWeaponGuardThenEpicFightGuardThenItsUse() {
        ItemStack longsword = longsword();
        // Outside Epic Fight mode the iron sword's guard is raised for five ticks; then the mode
        // is toggled back and the Guard key is pressed.
        ClientEngine.getInstance().getPlayerPatch().toggleMode();
        game.give(MAIN_HAND, new ItemStack(Items.IRON_SWORD));
        game.give(OFF_HAND, longsword);
        game.rightClick();
        game.tick(5);
        ClientEngine.getInstance().getPlayerPatch().toggleMode();
        keys().pressGuardKey();
        game.tick();
        ItemStack clientLongsword = game.localPlayer.m_21120_(OFF_HAND);
        assertEquals(1, blocking(clientLongsword), "weapon guard first");

        game.releaseUse();
        // The baseline pose is rendered before any use of the longsword stack from m_41777_.
        game.give(MAIN_HAND, longsword.m_41777_());
        clientLongsword = game.localPlayer.m_21120_(MAIN_HAND);
        Matrix4f normal = firstPersonPose(clientLongsword);
        game.rightClick();
        assertFalse(game.player.m_6117_(), "refused on the server");
        // The client starts its own use even though the server refused it.
        assertTrue(game.localPlayer.m_6117_());
        assertEquals(0, blocking(clientLongsword), "Epic Fight guard held");
        assertEquals(normal, firstPersonPose(clientLongsword), "no guard correction");
        // Once the key is released, the longsword's own use shows as blocking again.
        keys().releaseGuardKey();
        game.tick();
        assertEquals(1, blocking(clientLongsword), "its own use");
    }
}
