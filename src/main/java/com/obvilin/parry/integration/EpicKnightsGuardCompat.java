/*
 * Recognises magistuarmory weapons by class name and, on the server, ends their block-use state
 * while an Epic Fight guard is held. clearConflictingUseState is the entry point: it tests the
 * stack from m_21211_() through shouldSuppressNativeUse, calls m_5810_ and logs the first
 * suppression. No class from that mod is referenced directly, so these checks also run when it is
 * absent.
 */
package com.obvilin.parry.integration;

import com.mojang.logging.LogUtils;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;

/** Gives Epic Fight exclusive authority over Epic Knights' native weapon-block pose. */
public final class EpicKnightsGuardCompat {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String MOD_ID = "magistuarmory";
    private static final String WEAPON_CLASS = "com.magistuarmory.item.MedievalWeaponItem";
    /**
     * Set by the first call to logSuppressionOnce and never reset, so the message appears at most
     * once while the class is loaded; it is a plain static field with no synchronization.
     */
    private static boolean suppressionLogged;

    private EpicKnightsGuardCompat() {}

    public static boolean isEpicKnightsWeapon(ItemStack stack) {
        return !stack.m_41619_() && isEpicKnightsWeapon(stack.m_41720_());
    }

    public static boolean isEpicKnightsWeapon(Item item) {
        if (item == null || !ModList.get().isLoaded(MOD_ID)) return false;
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
        if (id == null) return false;
        // The class chain is matched by name, so subclasses of MedievalWeaponItem count too; items
        // without a registry key are rejected before that.
        return hasClass(item.getClass(), WEAPON_CLASS);
    }

    /**
     * Whether an Epic Knights weapon's native block pose conflicts with a held Epic Fight guard.
     */
    public static boolean shouldSuppressNativeUse(Player player, ItemStack stack) {
        return player != null
            && isEpicKnightsWeapon(stack)
            && stack.m_41780_() == UseAnim.BLOCK
            && EpicFightParryCompat.isHoldingEpicFightGuard(player);
    }

    /**
     * Clears the conflicting item-use pose, see {@link #shouldSuppressNativeUse}.
     */
    public static boolean clearConflictingUseState(ServerPlayer player) {
        if (player == null
            || player.m_9236_().f_46443_
            || !player.m_6117_()
            || !shouldSuppressNativeUse(player, player.m_21211_())) return false;
        player.m_5810_();
        logSuppressionOnce();
        return true;
    }

    public static void logSuppressionOnce() {
        if (suppressionLogged) return;
        suppressionLogged = true;
        LOGGER.info(
            "Parry and Riposte disabled Epic Knights' native weapon-use pose while Epic Fight owns guarding"
        );
    }

    private static boolean hasClass(Class<?> type, String name) {
        // Walks superclasses up to but not including Object; a name match at any level returns
        // true.
        for (Class<?> current = type; current != null && current != Object.class; current = current.getSuperclass()) {
            if (name.equals(current.getName())) return true;
        }
        return false;
    }
}
