/*
 * Keeps the server told which skill sits in the local player's Epic Fight Guard slot, reaching
 * Epic Fight only through reflection so this code still loads when that mod is absent. Each client
 * tick checks whether the player, level or connection object has changed and resets the session if
 * so. It then resolves the reflective handles once, reads the guard slot's skill id and sends a
 * sync request, resending every RETRY_TICKS until acknowledge reports that the server holds the
 * same id. scheduleOwnerCleanup arms a delayed release of the local hold, which runs only while
 * the held skill is the guard slot's skill.
 */
package com.obvilin.parry.client;

import com.obvilin.parry.network.EpicFightGuardSyncRequestPacket;
import com.obvilin.parry.network.ParryNetwork;
import com.mojang.logging.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.fml.ModList;

import org.slf4j.Logger;

public final class ClientEpicFightGuardSync {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Wait between repeated sync requests while the server has not confirmed the id; 20 client
     * ticks is about one second.
     */
    private static final int RETRY_TICKS = 20;

    /**
     * Reflective handles, filled by initialize and only used after available becomes true.
     */
    private static Class<?> playerPatchClass;
    private static Object guardSlot;
    private static Method clientEngineGetInstance;
    private static Method clientEngineGetPlayerPatch;
    private static Field controlEngineField;
    private static Method playerPatchGetOriginal;
    private static Method getGuardContainer;
    private static Method getHoldingSkill;
    private static Method resetHolding;
    private static Method containerGetSkill;
    private static Method skillGetRegistryName;
    private static Method releaseAllServedKeys;

    /**
     * attempted makes initialize run its lookups once per game run, even after a failure;
     * available is true only if every lookup succeeded.
     */
    private static boolean attempted;
    private static boolean available;
    /**
     * Identity of the current world session; a change in any one of the three discards the
     * acknowledgement so a new server gets a fresh request.
     */
    private static Player sessionPlayer;
    private static Object sessionLevel;
    private static Object sessionConnection;
    private static int retryTicks;
    /**
     * True when the server last confirmed exactly acknowledgedSkillId, where an empty string
     * stands for an empty guard slot.
     */
    private static boolean acknowledged;
    private static String acknowledgedSkillId = "";
    /**
     * -1 means no cleanup is pending; otherwise it counts the ticks left before cleanupOwnerHold
     * runs.
     */
    private static int cleanupDelay = -1;

    private ClientEpicFightGuardSync() {}

    public static void tick() {
        Minecraft minecraft = Minecraft.m_91087_();
        var player = minecraft.f_91074_;
        var level = minecraft.f_91073_;
        var connection = minecraft.m_91403_();
        // Out of a world: clear the session so the next join starts unacknowledged.
        if (player == null || level == null || connection == null) {
            resetSession(null, null, null);
            return;
        }
        if (player != sessionPlayer || level != sessionLevel || connection != sessionConnection) {
            resetSession(player, level, connection);
        }
        if (!initialize()) return;
        GuardState state = localGuardState(player);
        if (state == null) return;

        // Post-decrement delays the firing: a pending value of 1 only drops to 0 on the first tick
        // and fires on the second. The countdown pauses on ticks where state is null, because the
        // method returned above.
        if (cleanupDelay >= 0 && cleanupDelay-- == 0) {
            cleanupOwnerHold(state);
            cleanupDelay = -1;
        }
        if (acknowledged && acknowledgedSkillId.equals(state.skillId())) return;
        // The slot changed after the server confirmed it, so drop the confirmation and zero the
        // wait so the new id is sent this same tick.
        if (acknowledged) {
            acknowledged = false;
            acknowledgedSkillId = "";
            retryTicks = 0;
        }
        if (retryTicks > 0) {
            retryTicks--;
            return;
        }
        // The id may be empty when the slot holds no skill; the wait restarts after every send.
        ParryNetwork.sendToServer(new EpicFightGuardSyncRequestPacket(state.skillId()));
        retryTicks = RETRY_TICKS;
    }

    /**
     * Called with the server's id, where null counts as empty. A match with the local slot marks
     * it acknowledged; a mismatch or unreadable local state clears the flag and zeroes the wait so
     * the next tick resends.
     */
    public static void acknowledge(String authoritativeSkillId) {
        var player = Minecraft.m_91087_().f_91074_;
        GuardState state = player == null ? null : localGuardState(player);
        String serverId = authoritativeSkillId == null ? "" : authoritativeSkillId;
        if (state != null && serverId.equals(state.skillId())) {
            acknowledged = true;
            acknowledgedSkillId = serverId;
        } else {
            acknowledged = false;
            acknowledgedSkillId = "";
            retryTicks = 0;
        }
    }

    /**
     * Math.max keeps a longer pending countdown instead of shortening it, and turns -1 or 0 into
     * 1.
     */
    public static void scheduleOwnerCleanup() {
        cleanupDelay = Math.max(cleanupDelay, 1);
    }

    /**
     * Returns null unless the client engine's player patch wraps this exact player object, so a
     * patch left over from another player is never read. Any reflective or runtime failure is
     * logged at debug level and treated as no state, which makes tick skip that tick.
     */
    private static GuardState localGuardState(Player expectedPlayer) {
        if (!available || expectedPlayer == null) return null;
        try {
            Object engine = clientEngineGetInstance.invoke(null);
            Object patch = engine == null ? null : clientEngineGetPlayerPatch.invoke(engine);
            if (patch == null || !playerPatchClass.isInstance(patch) || playerPatchGetOriginal.invoke(patch) != expectedPlayer) {
                return null;
            }
            Object container = getGuardContainer.invoke(patch, guardSlot);
            if (container == null) return null;
            Object skill = containerGetSkill.invoke(container);
            Object id = skill == null ? null : skillGetRegistryName.invoke(skill);
            return new GuardState(patch, container, skill, id == null ? "" : id.toString());
        } catch (ReflectiveOperationException | LinkageError | RuntimeException exception) {
            LOGGER.debug("Could not inspect the local Epic Fight Guard slot", exception);
            return null;
        }
    }

    /**
     * Acts only when the patch's holding skill is the same object as the guard slot's skill. It
     * then resets the hold and releases all served keys on the control engine; failures are logged
     * as warnings.
     */
    private static void cleanupOwnerHold(GuardState state) {
        if (state.skill() == null) return;
        try {
            Object holding = getHoldingSkill.invoke(state.patch());
            if (holding != state.skill()) return;
            resetHolding.invoke(state.patch());
            Object engine = clientEngineGetInstance.invoke(null);
            Object controlEngine = engine == null ? null : controlEngineField.get(engine);
            if (controlEngine != null) releaseAllServedKeys.invoke(controlEngine);
        } catch (ReflectiveOperationException | LinkageError | RuntimeException exception) {
            LOGGER.warn("Could not clean up the local Epic Fight Guard hold", exception);
        }
    }

    /**
     * Leaves attempted and available alone, so the reflective lookups are not redone when the
     * session changes.
     */
    private static void resetSession(Player player, Object level, Object connection) {
        sessionPlayer = player;
        sessionLevel = level;
        sessionConnection = connection;
        retryTicks = 0;
        acknowledged = false;
        acknowledgedSkillId = "";
        cleanupDelay = -1;
    }

    /**
     * The attempt is recorded before the mod check, so without epicfight this returns false on
     * every call without logging; a missing class or member is logged once and leaves available
     * false.
     */
    private static synchronized boolean initialize() {
        if (attempted) return available;
        attempted = true;
        if (!ModList.get().isLoaded("epicfight")) return false;
        try {
            Class<?> skillSlotClass = Class.forName("yesman.epicfight.skill.SkillSlot");
            Class<?> skillClass = Class.forName("yesman.epicfight.skill.Skill");
            Class<?> skillContainerClass = Class.forName("yesman.epicfight.skill.SkillContainer");
            Class<?> slotsClass = Class.forName("yesman.epicfight.skill.SkillSlots");
            Class<?> clientEngineClass = Class.forName("yesman.epicfight.client.ClientEngine");
            Class<?> controlEngineClass = Class.forName("yesman.epicfight.client.events.engine.ControlEngine");
            playerPatchClass = Class.forName("yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch");
            guardSlot = slotsClass.getField("GUARD").get(null);
            clientEngineGetInstance = clientEngineClass.getMethod("getInstance");
            clientEngineGetPlayerPatch = clientEngineClass.getMethod("getPlayerPatch");
            controlEngineField = clientEngineClass.getField("controlEngine");
            playerPatchGetOriginal = playerPatchClass.getMethod("getOriginal");
            getGuardContainer = playerPatchClass.getMethod("getSkill", skillSlotClass);
            getHoldingSkill = playerPatchClass.getMethod("getHoldingSkill");
            resetHolding = playerPatchClass.getMethod("resetHolding");
            containerGetSkill = skillContainerClass.getMethod("getSkill");
            skillGetRegistryName = skillClass.getMethod("getRegistryName");
            releaseAllServedKeys = controlEngineClass.getMethod("releaseAllServedKeys");
            available = true;
        } catch (ReflectiveOperationException | LinkageError exception) {
            LOGGER.warn("Could not initialize the Epic Fight Guard-slot bridge", exception);
        }
        return available;
    }

    /**
     * Snapshot of one guard-slot read, keeping the patch and skill objects so cleanupOwnerHold can
     * compare by identity.
     */
    private record GuardState(Object patch, Object container, Object skill, String skillId) {}
}
