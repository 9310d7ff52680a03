/*
 * Tests that start a game with no optional mod named. The first checks, partly by reading private
 * static fields, what loading registers and that the integration hooks stay unset. The others
 * drive the sword's native guard with right clicks, ticks and releases, on both the server player
 * and the local player, and check which items and settings refuse it.
 */
package com.obvilin.parry;

import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static net.minecraft.world.InteractionHand.OFF_HAND;
import static org.junit.jupiter.api.Assertions.*;

import com.obvilin.parry.guard.NativeWeaponGuard;
import com.obvilin.parry.integration.GuardResources;
import com.obvilin.parry.integration.ImpactResolvers;
import com.obvilin.parry.integration.RiposteScaling;
import com.obvilin.parry.network.ParryNetwork;
import java.lang.reflect.Field;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.UseAnim;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;
import standin.Game;

/** Loading the mod, and the native weapon guard. */
class LoadingTest {
    /**
     * field.get(null) works only for a static field; an instance field would make it throw
     * NullPointerException.
     */
    static Object field(Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    @Test
    void loadingRegistersConfigsMessagesParticleSoundsAndOnlyLoadedIntegrations() throws Exception {
        Game.start();
        // Both sides are compared as sets, so the order the configs were registered in does not
        // matter.
        assertEquals(Set.of("parry_and_riposte-common.toml", "parry_and_riposte-client.toml"),
                Set.copyOf(ModLoadingContext.get().getConfigs().stream().map(ModConfig::getFileName).toList()));
        // The channel must hold exactly indices 0 through 6, with no gap and no extra.
        assertEquals(Set.of(0, 1, 2, 3, 4, 5, 6), ((SimpleChannel) field(ParryNetwork.class, "CHANNEL")).messageIndices());
        assertNotNull(ForgeRegistries.PARTICLE_TYPES.getValue(new ResourceLocation("parry_and_riposte", "block_spark")));
        assertNotNull(ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("parry_and_riposte", "guard_normal")));
        assertNotNull(ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("parry_and_riposte", "guard_perfect")));
        // With no integration mod loaded, all three hooks stay null and the Epic Fight flag stays
        // false.
        assertNull(field(GuardResources.class, "endurance"));
        assertNull(field(ImpactResolvers.class, "obviLin"));
        assertNull(field(RiposteScaling.class, "obviLin"));
        assertFalse((boolean) field(com.obvilin.parry.integration.EpicFightParryCompat.class, "available"));
    }

    @Test
    void rightClickRaisesTheWeaponGuardOnBothSidesUntilUseEnds() {
        Game g = Game.start();
        g.give(MAIN_HAND, new ItemStack(Items.IRON_SWORD));
        g.rightClick();
        // Both sides are checked, so the guard begins on the server player and the client's local
        // player alike.
        for (var player : new net.minecraft.world.entity.player.Player[] {g.player, g.localPlayer}) {
            assertTrue(NativeWeaponGuard.active(player.m_21211_()));
            assertEquals(72000, player.m_21211_().m_41779_());
            assertEquals(UseAnim.BLOCK, player.m_21211_().m_41780_());
        }
        // After 4 ticks m_21254_ is still false; the fifth tick makes it true on both sides.
        g.tick(4);
        assertFalse(g.player.m_21254_());
        g.tick();
        assertTrue(g.player.m_21254_() && g.localPlayer.m_21254_());
        // The stack itself is kept so it can still be checked after the use ends.
        ItemStack sword = g.player.m_21211_();
        g.releaseUse();
        assertFalse(NativeWeaponGuard.active(sword) || g.player.m_6117_());
        assertEquals(UseAnim.NONE, sword.m_41780_());
        g.rightClick();
        sword = g.player.m_21211_();
        // A Finish event posted by hand also clears the guard mark, not only a release.
        MinecraftForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Finish(g.player, sword, 0, sword));
        assertFalse(NativeWeaponGuard.active(sword));
    }

    @Test
    void weaponGuardIsRefusedForShieldsBowsEmptyAndOffHandsAndWhenDisabled() {
        Game g = Game.start();
        for (var item : new net.minecraft.world.item.Item[] {Items.SHIELD, Items.BOW}) {
            g.give(MAIN_HAND, new ItemStack(item));
            g.rightClick();
            // Shields and bows keep their own use, but no weapon guard is marked on them.
            assertTrue(g.player.m_6117_(), "the item's own use");
            assertFalse(NativeWeaponGuard.active(g.player.m_21211_()));
            g.releaseUse();
        }
        // With f_41583_ in the main hand and the sword only in the off hand, no use starts on
        // either side.
        g.give(MAIN_HAND, ItemStack.f_41583_);
        g.give(OFF_HAND, new ItemStack(Items.IRON_SWORD));
        g.rightClick();
        assertFalse(g.player.m_6117_() || g.localPlayer.m_6117_());
        g.give(MAIN_HAND, new ItemStack(Items.IRON_SWORD));
        // The finally block switches the guard back on for later tests even if the assertion
        // fails.
        Game.reloadConfig(GuardTest.COMMON, "guard.weapon_guard_enabled", false);
        try {
            g.rightClick();
            assertFalse(g.player.m_6117_() || g.localPlayer.m_6117_());
        } finally {
            Game.reloadConfig(GuardTest.COMMON, "guard.weapon_guard_enabled", true);
        }
    }
}
