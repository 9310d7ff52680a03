/*
 * Lets a damaging weapon whose m_41780_() is UseAnim.NONE, whose m_41779_() is not positive, and
 * which has no shield action be held up as a guard from the main hand. start marks the stack in a
 * weak, synchronized map and then calls m_6672_ on it. guarding is true only while m_6117_()
 * holds, m_21252_() has reached VANILLA_GUARD_RAISE_TICKS, and the stack from m_21211_() is still
 * marked. Marks are removed by stop, by a failed start, and by cleanInactive once m_6117_() is
 * false for the entity.
 */
package com.obvilin.parry.guard;

import com.obvilin.parry.config.ParryServerConfig;
import com.obvilin.parry.event.ParryEvents;
import com.obvilin.parry.integration.EpicFightParryCompat;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraftforge.common.ToolActions;

/**
 * Tracks weapons held up as a native guard through the ordinary item-use pose.
 */
public final class NativeWeaponGuard {
    /**
     * Keys are held weakly, so a mark does not keep its stack alive; Boolean.TRUE is the only
     * value stored.
     */
    private static final Map<ItemStack, Boolean> ACTIVE_GUARDS =
            Collections.synchronizedMap(new WeakHashMap<>());

    private NativeWeaponGuard() {}

    /**
     * Whether the stack is a damaging weapon without a use action or shield
     * blocking of its own.
     */
    public static boolean canGuard(ItemStack stack) {
        if (!ParryServerConfig.WEAPON_GUARD_ENABLED.get()
            || stack.m_41619_()
            || stack.canPerformAction(ToolActions.SHIELD_BLOCK)
            || stack.m_41780_() != UseAnim.NONE
            || stack.m_41779_() > 0) return false;
        // A stack qualifies only if at least one main-hand modifier on f_22281_ has a positive
        // amount; a stack with no such modifier is refused.
        return stack.m_41638_(EquipmentSlot.MAINHAND)
            .get(Attributes.f_22281_)
            .stream()
            .anyMatch(modifier -> modifier.m_22218_() > 0.0D);
    }

    public static boolean start(Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (hand != InteractionHand.MAIN_HAND
            || player.m_6117_()
            || !EpicFightParryCompat.shouldUseNativeWeaponGuard(player)
        ) return false;
        // Any old mark is cleared before the checks, so a refused stack never keeps a stale mark.
        stop(stack);
        if (!canGuard(stack)) return false;
        ACTIVE_GUARDS.put(stack, Boolean.TRUE);
        player.m_6672_(hand);
        // If m_6117_() is still false after m_6672_, the mark is withdrawn and false is returned.
        if (!player.m_6117_()) {
            stop(stack);
            return false;
        }
        return true;
    }

    public static boolean active(ItemStack stack) {
        return !stack.m_41619_() && Boolean.TRUE.equals(ACTIVE_GUARDS.get(stack));
    }

    public static boolean guarding(LivingEntity entity) {
        return entity.m_6117_()
            && entity.m_21252_() >= ParryEvents.VANILLA_GUARD_RAISE_TICKS
            && active(entity.m_21211_());
    }

    public static void stop(ItemStack stack) {
        if (!stack.m_41619_()) ACTIVE_GUARDS.remove(stack);
    }

    /**
     * Clears guard markers from both hands once the entity no longer uses an item.
     */
    public static void cleanInactive(LivingEntity entity) {
        if (entity == null || entity.m_6117_()) return;
        for (var hand : InteractionHand.values()) stop(entity.m_21120_(hand));
    }
}
