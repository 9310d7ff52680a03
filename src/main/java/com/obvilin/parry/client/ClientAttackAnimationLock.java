/*
 * Client-side table of entity IDs whose attack animations are held stopped until a deadline taken
 * from level.m_46467_(). lock records or extends a deadline and stops the current Epic Fight
 * attack at once. tick, called repeatedly, drops expired entries and stops the attack again for
 * each living entity that is still locked; beforeRender does the same for one entity. All state is
 * static and tied to a single ClientLevel instance, and it is wiped whenever that instance changes
 * or becomes null.
 */
package com.obvilin.parry.client;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.LivingEntity;

public final class ClientAttackAnimationLock {
    private static final Map<Integer, Long> LOCKED_UNTIL = new HashMap<>();
    private static ClientLevel trackedLevel;

    private ClientAttackAnimationLock() {
    }

    public static void lock(int entityId, int ticks) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null || ticks <= 0) {
            return;
        }
        resetForLevel(level);
        // Merging with max means a shorter lock never cuts an existing longer one: if an entity is
        // locked until 120, a new lock ending at 110 keeps 120.
        LOCKED_UNTIL.merge(entityId, level.m_46467_() + ticks, Math::max);
        stopEpicFightAttack(level.m_6815_(entityId) instanceof LivingEntity living ? living : null);
    }

    public static boolean isLocked(LivingEntity entity) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null || entity == null) {
            return false;
        }
        resetForLevel(level);
        Long until = LOCKED_UNTIL.get(entity.m_19879_());
        if (until == null) {
            return false;
        }
        // Expiry is also checked lazily here, so an entry at or past its deadline counts as
        // unlocked and is removed, even between tick calls.
        if (until <= level.m_46467_()) {
            LOCKED_UNTIL.remove(entity.m_19879_());
            return false;
        }
        return true;
    }

    public static void tick() {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) {
            LOCKED_UNTIL.clear();
            trackedLevel = null;
            return;
        }
        resetForLevel(level);
        long now = level.m_46467_();
        Iterator<Map.Entry<Integer, Long>> iterator = LOCKED_UNTIL.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, Long> entry = iterator.next();
            if (entry.getValue() <= now) {
                iterator.remove();
                continue;
            }
            if (level.m_6815_(entry.getKey()) instanceof LivingEntity living) {
                stopEpicFightAttack(living);
            }
        }
    }

    public static void beforeRender(LivingEntity entity) {
        if (isLocked(entity)) {
            stopEpicFightAttack(entity);
        }
    }

    private static void stopEpicFightAttack(LivingEntity entity) {
        if (entity != null) {
            ClientEpicFightAnimationBridge.stopCurrentAttack(entity);
        }
    }

    private static void resetForLevel(ClientLevel level) {
        // Entity IDs and game times only mean something within one level, so any change of level
        // discards all deadlines.
        if (trackedLevel != level) {
            LOCKED_UNTIL.clear();
            trackedLevel = level;
        }
    }
}
