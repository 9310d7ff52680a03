/*
 * Connects the parry and guard rules to Epic Fight through reflection, and does nothing unless
 * that mod is loaded. bootstrap resolves Epic Fight classes, methods and method handles once into
 * static fields. tick then registers two take-damage listeners per listener object, fills an empty
 * Guard slot with the default Guard skill, and cancels guarding a player cannot keep up.
 * beforeGuard cancels guard for ineligible defenders, and afterGuard turns a blocked hit into
 * guard cost, feedback, and recovery or riposte for the attacker. Weak synchronized maps keyed by
 * patch or listener objects record one-time work so later calls skip it.
 */
package com.obvilin.parry.integration;

import com.obvilin.parry.config.ParryServerConfig;
import com.obvilin.parry.data.ParryCapabilities;
import com.obvilin.parry.guard.GuardRecovery;
import com.obvilin.parry.guard.NativeWeaponGuard;
import com.obvilin.parry.network.EpicFightGuardCleanupPacket;
import com.obvilin.parry.network.EpicFightGuardSyncAckPacket;
import com.obvilin.parry.network.GuardFeedbackPacket;
import com.obvilin.parry.network.ParryNetwork;
import com.mojang.logging.LogUtils;

import io.netty.buffer.Unpooled;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.function.Consumer;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraftforge.common.ToolActions;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.fml.ModList;

import org.slf4j.Logger;

public final class EpicFightParryCompat
{
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Fixed ids passed with every registration, one for the after-guard handler and one for the
     * before-guard handler.
     */
    private static final UUID AFTER_GUARD_LISTENER_ID = UUID.fromString("c0ea6ff3-d164-4433-baf8-5351878ef8d9");
    private static final UUID BEFORE_GUARD_LISTENER_ID = UUID.fromString("f9a6354d-ab23-41b3-bf1d-0d47aa36be3f");
    /**
     * Listener objects that already went through registration. Weak keys let an entry drop once
     * its key object is no longer strongly reachable, and the synchronized wrapper keeps
     * putIfAbsent atomic across threads.
     */
    private static final Map<Object, Boolean> REGISTERED = Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * Patches whose Guard slot has been settled, either left alone by the policy or filled.
     * Unforced provisioning skips these.
     */
    private static final Map<Object, Boolean> INITIALIZED_GUARD_SKILLS = Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * Patches that have already logged a provisioning warning, so each patch warns at most once
     * until a successful install removes its entry.
     */
    private static final Map<Object, Boolean> GUARD_PROVISIONING_WARNED = Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * The last logged sync outcome for each patch. It only suppresses repeated info logs and never
     * stops a packet from being sent.
     */
    private static final Map<Object, String> LAST_GUARD_SYNC_STATE = Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * All reflective handles below stay null until bootstrap fills them, and clear resets them.
     * Every user checks the handles it needs before calling them.
     */
    private static Capability<Object> capability;
    private static Class<?> playerPatchClass;
    private static Class<?> serverPlayerPatchClass;
    private static Class<?> guardSkillClass;
    private static Method getEventListener;
    private static Method addEventListener;
    private static Method getLastChargingTick;
    private static Method getHoldingSkill;
    private static Method isEpicFightMode;
    private static Object takeDamageEventType;
    private static Field defaultGuardSkill;
    private static Field guardSkillSlot;
    private static MethodHandle getSkillCapability;
    private static MethodHandle capabilityHasLearned;
    private static MethodHandle capabilityAddLearned;
    private static MethodHandle getSkillContainer;
    private static MethodHandle containerGetSkill;
    private static MethodHandle containerSetSkill;
    private static MethodHandle createLocalSkillSync;
    private static MethodHandle createRemoteSkillSync;
    private static MethodHandle createAddLearnedSkillPacket;
    private static MethodHandle sendToPlayer;
    private static MethodHandle sendToTracking;
    private static MethodHandle containerRequestCancel;
    private static MethodHandle containerGetSlotId;
    private static MethodHandle createExpiredSkillFeedback;
    /**
     * Set only after every lookup in bootstrap's try block succeeds. patch, clientPlayerPatch,
     * ensureListener and ensureDefaultGuard return early while it is false.
     */
    private static boolean available;

    private EpicFightParryCompat()
    {
    }

    public static void bootstrap()
    {
        // Without Epic Fight every field stays null and available stays false, so the other entry
        // points fall through to their no-patch answers.
        if (!ModList.get().isLoaded("epicfight"))
        {
            return;
        }
        try
        {
            final Class<?> capabilities = Class.forName("yesman.epicfight.world.capabilities.EpicFightCapabilities");
            // Static field read, hence the null receiver.
            final Object value = capabilities.getField("CAPABILITY_ENTITY").get(null);
            // The pattern check backs the unchecked cast below, so a value of another type fails
            // bootstrap instead of failing at a later call.
            if (!(value instanceof Capability<?> forgeCapability))
                throw new ReflectiveOperationException("Unexpected Epic Fight capability type");

            capability = (Capability<Object>) forgeCapability;
            playerPatchClass = Class.forName("yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch");
            serverPlayerPatchClass = Class.forName("yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch");
            guardSkillClass = Class.forName("yesman.epicfight.skill.guard.GuardSkill");
            // getDeclaredMethod finds only methods declared on PlayerPatch itself, not inherited
            // ones. A method that PlayerPatch inherits would fail bootstrap.
            getEventListener = playerPatchClass.getDeclaredMethod("getEventListener");
            getLastChargingTick = playerPatchClass.getDeclaredMethod("getLastChargingTick");
            getHoldingSkill = playerPatchClass.getDeclaredMethod("getHoldingSkill");
            isEpicFightMode = playerPatchClass.getDeclaredMethod("isEpicFightMode");

            final Class<?> listenerClass = Class.forName("yesman.epicfight.world.entity.eventlistener.PlayerEventListener");
            final Class<?> eventTypeClass = Class.forName("yesman.epicfight.world.entity.eventlistener.PlayerEventListener$EventType");
            // The signature must match exactly: event type, UUID id, Consumer handler and an int.
            addEventListener = listenerClass.getMethod("addEventListener", eventTypeClass, UUID.class, Consumer.class, int.class);
            takeDamageEventType = eventTypeClass.getField("TAKE_DAMAGE_EVENT_ATTACK").get(null);
            // This catches its own failures. available can therefore become true while the Guard
            // lifecycle handles are null, which is why later code checks each handle separately.
            initGuardLifecycleReflection();
            available = true;
        }
        catch (final ReflectiveOperationException | LinkageError exception)
        {
            // Any failure here wipes every handle and map, including handles set earlier in this
            // try block, so a partial setup is never used.
            clear();
            LOGGER.warn("Could not initialize Epic Fight parry compatibility", exception);
        }
    }

    public static void tick(final ServerPlayer player)
    {
        // A null patch means Epic Fight is unavailable or the player has no PlayerPatch
        // capability, and then nothing happens.
        final Object patch = patch(player);
        if (patch == null)
        {
            return;
        }
        // Both steps are guarded by the weak maps, so repeating them costs little once a listener
        // is registered and a slot is settled.
        ensureListener(patch);
        ensureDefaultGuard(player, patch);
        // Guard is cancelled only while weapon guard is enabled, and only when the player can no
        // longer hold the pose or still has recovery ticks above zero. A missing parry capability
        // counts as no recovery.
        if (ParryServerConfig.WEAPON_GUARD_ENABLED.get()
                && (!GuardEligibility.canMaintainGuardPose(player)
                || ParryCapabilities.get(player).map(parry -> parry.recoveryTicks() > 0).orElse(false)))
        {
            stopGuard(player, patch);
        }
    }

    /**
     * Reads the Epic Fight event reflectively and returns true to reject a guard. Only damage
     * whose m_7640_ value is an AbstractArrow is considered, and every other source returns false.
     */
    public static boolean shouldRejectProjectileGuard(final Object event)
    {
        if (!ParryServerConfig.WEAPON_GUARD_ENABLED.get())
        {
            return false;
        }
        final Object sourceValue = invoke(event, "getDamageSource");
        if (!(sourceValue instanceof DamageSource source) || !(source.m_7640_() instanceof AbstractArrow))
        {
            return false;
        }
        final Object patch = invoke(event, "getPlayerPatch");
        final Object original = invoke(patch, "getOriginal");
        // An arrow is rejected when the defender is not a ServerPlayer, is not allowed to guard,
        // or is outside the perfect window. In effect an arrow can only be guarded with perfect
        // timing.
        return !(original instanceof ServerPlayer player)
                || !guardAllowed(player) || !withinPerfectWindow(player, patch);
    }

    /**
     * Returns true only for a player who has a PlayerPatch and holds a guard skill while
     * NativeWeaponGuard.guarding reports false.
     */
    public static boolean shouldSuppressEpicKnightsBlockingModel(final LivingEntity entity)
    {
        if (!(entity instanceof Player))
        {
            return false;
        }
        // Server players use patch and any other player uses clientPlayerPatch. Both perform the
        // same capability lookup with the same availability checks.
        final Object patch = entity instanceof ServerPlayer serverPlayer
                ? patch(serverPlayer)
                : clientPlayerPatch(entity);
        if (patch == null)
        {
            return false;
        }
        if (NativeWeaponGuard.guarding(entity))
        {
            return false;
        }
        return holdingGuardSkill(patch) != null;
    }

    public static boolean isHoldingEpicFightGuard(final Player player)
    {
        if (player == null)
        {
            return false;
        }

        final Object patch = player instanceof ServerPlayer serverPlayer
                ? patch(serverPlayer)
                : clientPlayerPatch(player);
        // holdingGuardSkill returns null for a null patch, so a player without Epic Fight data
        // returns false.
        return holdingGuardSkill(patch) != null;
    }

    /**
     * Answers true whenever the native guard should apply. That covers no Epic Fight, missing
     * reflection for a non-null player, no patch, not being in Epic Fight mode, or any reflective
     * failure.
     */
    public static boolean shouldUseNativeWeaponGuard(final Player player)
    {
        if (!ModList.get().isLoaded("epicfight"))
        {
            return true;
        }
        if (player == null || capability == null || playerPatchClass == null || isEpicFightMode == null)
        {
            // Gives true for any non-null player and false for null.
            return player != null;
        }

        final Object patch = player.getCapability(capability).orElse(null);
        if (patch == null || !playerPatchClass.isInstance(patch))
        {
            return true;
        }

        try
        {
            final boolean epicFightMode = Boolean.TRUE.equals(isEpicFightMode.invoke(patch));
            if (!epicFightMode)
            {
                return true;
            }

            final Object container = guardContainer(patch);
            // When the slot cannot be read, currentGuard is null and the policy is told the slot
            // was unreadable.
            final boolean guardSlotReadable = container != null && containerGetSkill != null;
            final Object currentGuard = guardSlotReadable ? containerGetSkill.invoke(container) : null;
            return EpicFightGuardProvisioningPolicy.shouldUseNativeFallback(
                    true,
                    guardSlotReadable,
                    currentGuard);
        }
        catch (final Throwable ignored)
        {
            return true;
        }
    }

    private static void ensureListener(final Object patch)
    {
        if (!available || getEventListener == null || addEventListener == null || takeDamageEventType == null)
        {
            return;
        }
        try
        {
            final Object listener = getEventListener.invoke(patch);
            // The listener is marked before the handlers are added. Each listener object therefore
            // gets at most one registration attempt, even if adding a handler throws.
            if (listener == null || REGISTERED.putIfAbsent(listener, Boolean.TRUE) != null)
            {
                return;
            }
            final Consumer<Object> beforeHandler = EpicFightParryCompat::beforeGuard;
            final Consumer<Object> afterHandler = EpicFightParryCompat::afterGuard;
            // Both handlers attach to the same attack take-damage event type, and each is passed
            // its own int argument. beforeGuard checks eligibility and afterGuard handles the
            // blocked result.
            addEventListener.invoke(listener, takeDamageEventType, BEFORE_GUARD_LISTENER_ID, beforeHandler, 2);
            addEventListener.invoke(listener, takeDamageEventType, AFTER_GUARD_LISTENER_ID, afterHandler, -1);
        }
        catch (final ReflectiveOperationException | RuntimeException exception)
        {
            LOGGER.debug("Epic Fight parry listener registration failed", exception);
        }
    }

    private static void ensureDefaultGuard(final ServerPlayer player, final Object patch)
    {
        ensureDefaultGuard(player, patch, false);
    }

    /**
     * forceInspection bypasses the already-settled check, so the handshake path re-examines
     * patches that tick would skip.
     */
    private static void ensureDefaultGuard(final ServerPlayer player, final Object patch, final boolean forceInspection)
    {
        if (!available || player == null || patch == null || (!forceInspection && INITIALIZED_GUARD_SKILLS.containsKey(patch)))
        {
            return;
        }
        try
        {
            // Provisioning needs all thirteen handles checked by
            // guardProvisioningReflectionAvailable. If any is missing, the player warns once and
            // the patch stays unmarked.
            if (!guardProvisioningReflectionAvailable())
            {
                warnGuardProvisioning(player, patch, "Epic Fight Guard provisioning bridge is unavailable", null);
                return;
            }
            // Static field read of Epic Fight's default Guard skill.
            final Object defaultGuard = defaultGuardSkill.get(null);
            final Object container = guardContainer(patch);
            if (defaultGuard == null || container == null)
            {
                warnGuardProvisioning(
                        player,
                        patch,
                        defaultGuard == null
                                ? "Epic Fight's default Guard skill is null"
                                : "Epic Fight's Guard container is null",
                        null);
                return;
            }
            final Object currentGuard = containerGetSkill.invoke(container);
            // When the policy declines to install, the patch is marked as settled, so only a
            // forced inspection looks at it again.
            if (!EpicFightGuardProvisioningPolicy.shouldInstallDefault(currentGuard, defaultGuard))
            {
                INITIALIZED_GUARD_SKILLS.put(patch, Boolean.TRUE);
                return;
            }
            final Object skills = getSkillCapability.invoke(patch);
            if (skills == null)
            {
                warnGuardProvisioning(player, patch, "Epic Fight's skill capability is null", null);
                return;
            }
            // The skill must be learned before it is set into the slot. The client is sent an
            // add-learned packet for "epicfight:guard" only when learning actually happened.
            if (!(boolean) capabilityHasLearned.invoke(skills, defaultGuard))
            {
                capabilityAddLearned.invoke(skills, defaultGuard);
                // Tell the client about the newly learned skill before equipping it.
                final Object learnedSyncPacket = createAddLearnedSkillPacket.invoke((Object) new String[] {"epicfight:guard"});
                sendToPlayer.invoke(learnedSyncPacket, player, new Object[0]);
            }
            // A rejected assignment leaves the patch unmarked, so the next tick tries again, while
            // the warning still appears only once.
            if (!(boolean) containerSetSkill.invoke(container, defaultGuard))
            {
                warnGuardProvisioning(player, patch, "Epic Fight rejected the default Guard assignment", null);
                return;
            }
            // The owning player gets the local sync and players tracking the entity get the remote
            // sync, so every client sees the new slot contents.
            final Object localSyncPacket = createLocalSkillSync.invoke(container);
            final Object remoteSyncPacket = createRemoteSkillSync.invoke(container);
            sendToPlayer.invoke(localSyncPacket, player, new Object[0]);
            sendToTracking.invoke(remoteSyncPacket, player, new Object[0]);
            INITIALIZED_GUARD_SKILLS.put(patch, Boolean.TRUE);
            // Clearing the warned flag lets a later failure for this patch be logged again.
            GUARD_PROVISIONING_WARNED.remove(patch);
            LOGGER.info(
                    "Installed epicfight:guard into empty Guard slot for {}",
                    player.m_36316_().getName());
        }
        catch (final Throwable exception)
        {
            // The patch is not marked on failure, so each following tick retries provisioning.
            warnGuardProvisioning(player, patch, "Could not install Epic Fight's default Guard skill", exception);
        }
    }

    /**
     * Reconciles and acknowledges the authoritative Guard slot after the
     * client-ready handshake.
     */
    public static void synchronizeGuardSkill(final ServerPlayer player, final String clientSkillId)
    {
        final Object patch = patch(player);
        if (patch == null)
        {
            return;
        }
        ensureListener(patch);
        // Provisioning runs first so the comparison below sees the slot after any default install.
        ensureDefaultGuard(player, patch, true);
        try
        {
            if (!guardProvisioningReflectionAvailable())
            {
                warnGuardProvisioning(player, patch, "Epic Fight Guard synchronization bridge is unavailable", null);
                return;
            }
            final Object container = guardContainer(patch);
            final Object serverGuard = container == null ? null : containerGetSkill.invoke(container);
            final String serverSkillId = skillId(serverGuard);
            // A null client id becomes an empty string, which never matches the non-empty server
            // id required below.
            final String normalizedClientSkillId = clientSkillId == null ? "" : clientSkillId.trim();
            // An empty server id means no skill is in the slot or its id cannot be read. No
            // acknowledgement is sent in that case.
            if (serverSkillId.isEmpty())
            {
                warnGuardProvisioning(player, patch, "Epic Fight's authoritative Guard slot is empty", null);
                return;
            }
            if (serverSkillId.equals(normalizedClientSkillId))
            {
                // put returns the previous state, so the confirmation is logged only when it
                // differs from what was last recorded. The acknowledgement is still sent on every
                // match.
                final String previousState = LAST_GUARD_SYNC_STATE.put(patch, serverSkillId);
                if (!serverSkillId.equals(previousState))
                {
                    LOGGER.info(
                            "Confirmed Epic Fight Guard slot for {} after client-ready handshake: {}",
                            player.m_36316_().getName(),
                            serverSkillId);
                }
                ParryNetwork.send(player, new EpicFightGuardSyncAckPacket(serverSkillId));
                return;
            }

            // On a mismatch the authoritative slot is resent and no acknowledgement follows.
            final Object localSyncPacket = createLocalSkillSync.invoke(container);
            sendToPlayer.invoke(localSyncPacket, player, new Object[0]);
            // The log key pairs the client and server ids: client "x" and server "y" give "x ->
            // y". A repeat of the same pair is not logged again.
            final String syncState = normalizedClientSkillId + " -> " + serverSkillId;
            if (!syncState.equals(LAST_GUARD_SYNC_STATE.put(patch, syncState)))
            {
                LOGGER.info(
                        "Resent Epic Fight Guard slot to {} after client-ready handshake: {}",
                        player.m_36316_().getName(),
                        syncState);
            }
        }
        catch (final Throwable exception)
        {
            warnGuardProvisioning(player, patch, "Could not synchronize Epic Fight's Guard slot", exception);
        }
    }

    /**
     * Covers only the provisioning handles. The three cancel handles used by stopGuard are checked
     * separately there.
     */
    private static boolean guardProvisioningReflectionAvailable()
    {
        return defaultGuardSkill != null
                && guardSkillSlot != null
                && getSkillCapability != null
                && capabilityHasLearned != null
                && capabilityAddLearned != null
                && getSkillContainer != null
                && containerGetSkill != null
                && containerSetSkill != null
                && createLocalSkillSync != null
                && createRemoteSkillSync != null
                && createAddLearnedSkillPacket != null
                && sendToPlayer != null
                && sendToTracking != null;
    }

    private static void warnGuardProvisioning(
            final ServerPlayer player,
            final Object patch,
            final String message,
            final Throwable exception)
    {
        // putIfAbsent makes only the first caller for a patch log. Later warnings for that patch
        // return here until the entry is removed.
        if (GUARD_PROVISIONING_WARNED.putIfAbsent(patch, Boolean.TRUE) != null)
        {
            return;
        }
        final String playerName = player.m_36316_().getName();
        if (exception == null)
        {
            LOGGER.warn("{} for {}", message, playerName);
            return;
        }
        // SLF4J treats the trailing Throwable as the stack trace, not as a placeholder argument.
        LOGGER.warn("{} for {}", message, playerName, exception);
    }

    private static void beforeGuard(final Object event)
    {
        if (!ParryServerConfig.WEAPON_GUARD_ENABLED.get())
        {
            return;
        }
        final Object patch = invoke(event, "getPlayerPatch");
        final Object original = invoke(patch, "getOriginal");
        // Non-server players are ignored, and an ineligible server player has the guard cancelled
        // before Epic Fight resolves the hit.
        if (original instanceof ServerPlayer defender && !guardAllowed(defender))
        {
            stopGuard(defender, patch);
        }
    }

    private static void afterGuard(final Object event)
    {
        if (!ParryServerConfig.WEAPON_GUARD_ENABLED.get())
        {
            return;
        }
        final Object result = invoke(event, "getResult");
        // Only a result whose string form is "BLOCKED" goes on. Every other result leaves the hit
        // to Epic Fight.
        if (result == null || !"BLOCKED".equals(result.toString()))
        {
            return;
        }
        final Object patch = invoke(event, "getPlayerPatch");
        final Object original = invoke(patch, "getOriginal");
        if (!(original instanceof ServerPlayer defender))
        {
            return;
        }
        // A defender who became ineligible since beforeGuard ran has the guard cancelled and pays
        // no cost.
        if (!guardAllowed(defender))
        {
            stopGuard(defender, patch);
            return;
        }
        final Object sourceValue = invoke(event, "getDamageSource");
        if (!(sourceValue instanceof DamageSource source))
        {
            return;
        }
        // The attacker is the source's m_7639_ value when it is a LivingEntity, otherwise null,
        // which skips the recovery and riposte steps.
        final LivingEntity attacker = source.m_7639_() instanceof LivingEntity living ? living : null;
        // A missing or non-numeric damage value counts as 0.
        final float damage = floatValue(invoke(event, "getDamage"), 0.0f);
        // hasShield checks whether the defender's m_21211_ item can perform the shield-block tool
        // action.
        final boolean hasShield = defender.m_21211_().canPerformAction(ToolActions.SHIELD_BLOCK);
        final double impact = ImpactResolvers.impact(source, attacker, defender, damage, hasShield);
        // A block counts as perfect when Epic Fight reports a parry or the guard started within
        // the perfect window.
        final boolean perfect = Boolean.TRUE.equals(invoke(event, "isParried")) || withinPerfectWindow(defender, patch);
        // If the guard resources cannot absorb the impact, the guard is cancelled and expose is
        // applied. No feedback, recovery or riposte follows.
        if (!GuardResources.tryGuard(defender, impact, perfect))
        {
            stopGuard(defender, patch);
            ParryCapabilities.get(defender).ifPresent(parry -> parry.expose(30, false));
            return;
        }
        GuardFeedbacks.emit(source, attacker, defender, damage, hasShield, perfect);
        // Impact is scaled by 1/8 and clamped to the range 0.25 to 1.5. For example, 4 gives 0.5,
        // 1 gives 0.125 which is raised to 0.25, and 20 gives 2.5 which is capped at 1.5.
        final float feedbackImpact = (float) Math.min(1.5, Math.max(0.25, impact / 8.0));
        ParryNetwork.sendTrackingAndSelf(defender, new GuardFeedbackPacket(
                perfect,
                feedbackImpact,
                defender.m_19879_(),
                attacker == null ? -1 : attacker.m_19879_()));
        // Feedback is sent before this check, so a guard that breaks here still shows its block
        // feedback.
        if (GuardResources.fallbackBroken(defender))
        {
            stopGuard(defender, patch);
        }
        // With no attacker, or when the defender hit itself, there is nothing to stagger.
        if (attacker == null || attacker == defender)
        {
            return;
        }
        final int recovery = secondsToTicks(perfect
                ? ParryServerConfig.PERFECT_RECOVERY_SECONDS.get()
                : ParryServerConfig.NORMAL_RECOVERY_SECONDS.get());
        // Only a perfect block offers the attacker's capability a riposte, with the window in
        // ticks and tied to the defender's m_20148_ value.
        ParryCapabilities.get(attacker).ifPresent(parry ->
        {
            if (perfect)
            {
                parry.offerRiposte(
                        secondsToTicks(ParryServerConfig.RIPOSTE_WINDOW_SECONDS.get()),
                        defender.m_20148_());
            }
        });
        // Recovery applies to the attacker after both perfect and normal blocks, using the
        // duration chosen above.
        GuardRecovery.apply(attacker, recovery, perfect);
    }

    private static boolean withinPerfectWindow(final ServerPlayer player, final Object patch)
    {
        // A perfect window needs an active guard skill, so a player who is not holding one never
        // qualifies.
        if (player == null || patch == null || getLastChargingTick == null || holdingGuardSkill(patch) == null)
        {
            return false;
        }
        try
        {
            final int startedAt = ((Number) getLastChargingTick.invoke(patch)).intValue();
            // Elapsed time is clamped at zero. With f_19797_ at 100 and startedAt at 95, elapsed
            // is 5, which passes when PERFECT_PARRY_TICKS is 5 or more. A startedAt later than
            // f_19797_ gives 0 and always passes.
            final int elapsed = Math.max(0, player.f_19797_ - startedAt);
            return elapsed <= ParryServerConfig.PERFECT_PARRY_TICKS.get();
        }
        catch (final ReflectiveOperationException | RuntimeException ignored)
        {
            return false;
        }
    }

    /**
     * Requires weapon guard to be enabled, GuardEligibility to agree, and no recovery ticks left.
     * A player without the parry capability counts as having none.
     */
    private static boolean guardAllowed(final ServerPlayer player)
    {
        if (!ParryServerConfig.WEAPON_GUARD_ENABLED.get())
        {
            return false;
        }
        return GuardEligibility.canGuard(player)
                && ParryCapabilities.get(player).map(parry -> parry.recoveryTicks() <= 0).orElse(true);
    }

    private static Object patch(final ServerPlayer player)
    {
        if (!available || player == null || capability == null || playerPatchClass == null)
        {
            return null;
        }
        final Object patch = player.getCapability(capability).orElse(null);
        // Capability values that are not PlayerPatch instances are treated as absent.
        return patch != null && playerPatchClass.isInstance(patch) ? patch : null;
    }

    private static Object clientPlayerPatch(final LivingEntity entity)
    {
        if (!available || entity == null || capability == null || playerPatchClass == null)
        {
            return null;
        }
        final Object patch = entity.getCapability(capability).orElse(null);
        return patch != null && playerPatchClass.isInstance(patch) ? patch : null;
    }

    /**
     * Returns the held skill when it is the equipped Guard slot skill or a
     * GuardSkill instance, otherwise null.
     */
    private static Object holdingGuardSkill(final Object patch)
    {
        if (patch == null || getHoldingSkill == null)
        {
            return null;
        }
        try
        {
            final Object holdingSkill = getHoldingSkill.invoke(patch);
            if (holdingSkill == null)
            {
                return null;
            }

            final Object container = guardContainer(patch);
            final Object equippedSkill = container == null || containerGetSkill == null
                    ? null
                    : containerGetSkill.invoke(container);
            // Skills are compared by reference. When the container cannot be read, equippedSkill
            // is null and only the GuardSkill class check can match, because holdingSkill is
            // non-null here.
            return holdingSkill == equippedSkill
                    || (guardSkillClass != null && guardSkillClass.isInstance(holdingSkill))
                    ? holdingSkill
                    : null;
        }
        catch (final Throwable ignored)
        {
            return null;
        }
    }

    /**
     * Throwable from the method handles is passed on. Every caller catches it, treating a failure
     * as no guard container or logging a warning.
     */
    private static Object guardContainer(final Object patch) throws Throwable
    {
        if (patch == null || guardSkillSlot == null || getSkillCapability == null || getSkillContainer == null)
        {
            return null;
        }
        final Object skills = getSkillCapability.invoke(patch);
        // Static field read of the Guard slot constant.
        final Object slot = guardSkillSlot.get(null);
        return skills == null || slot == null ? null : getSkillContainer.invoke(skills, slot);
    }

    private static String skillId(final Object skill)
    {
        // A null skill or one without a public getRegistryName gives an empty id, which
        // synchronizeGuardSkill treats as an empty slot.
        final Object identifier = invoke(skill, "getRegistryName");
        return identifier == null ? "" : identifier.toString();
    }

    private static void stopGuard(final ServerPlayer player, final Object patch)
    {
        // Returns without effect unless the player holds a guard skill and all cancel and send
        // handles are present.
        if (player == null || holdingGuardSkill(patch) == null
                || containerRequestCancel == null
                || containerGetSlotId == null
                || createExpiredSkillFeedback == null
                || sendToPlayer == null)
        {
            return;
        }
        // An empty buffer is passed as the cancel arguments. The finally block releases it on
        // every path, including the early return.
        final FriendlyByteBuf arguments = new FriendlyByteBuf(Unpooled.buffer(0));
        try
        {
            final Object container = guardContainer(patch);
            // When Epic Fight declines the cancel, no packets are sent and the client is left
            // unchanged.
            if (container == null || !(boolean) containerRequestCancel.invoke(container, patch, arguments))
            {
                return;
            }

            // The client gets an expired feedback for the slot id, then this mod's cleanup packet,
            // so both sides end the guard together.
            final int slotId = (int) containerGetSlotId.invoke(container);
            final Object expiredFeedback = createExpiredSkillFeedback.invoke(slotId);
            sendToPlayer.invoke(expiredFeedback, player, new Object[0]);
            ParryNetwork.send(player, new EpicFightGuardCleanupPacket());
        }
        catch (final Throwable throwable)
        {
            LOGGER.warn("Could not synchronously cancel Epic Fight guard for {}", player.m_36316_().getName(), throwable);
        }
        finally
        {
            arguments.release();
        }
    }

    /**
     * Calls a public no-argument method by name. A null target, a missing method or an exception
     * inside the method all give null, so callers must treat null as unknown.
     */
    private static Object invoke(final Object target, final String methodName)
    {
        if (target == null)
        {
            return null;
        }
        try
        {
            return target.getClass().getMethod(methodName).invoke(target);
        }
        catch (final ReflectiveOperationException | LinkageError exception)
        {
            return null;
        }
    }

    private static float floatValue(final Object value, final float fallback)
    {
        return value instanceof Number number ? number.floatValue() : fallback;
    }

    private static int secondsToTicks(final double seconds)
    {
        // Uses 20 ticks per second with rounding: 0.5 gives 10, 1.26 gives 25, and any negative
        // value gives 0.
        return Math.max(0, (int) Math.round(seconds * 20.0));
    }

    /**
     * Resets every handle and map and marks the bridge unavailable, so every method falls back to
     * its no-Epic-Fight behaviour.
     */
    private static void clear()
    {
        capability = null;
        playerPatchClass = null;
        serverPlayerPatchClass = null;
        guardSkillClass = null;
        getEventListener = null;
        addEventListener = null;
        getLastChargingTick = null;
        getHoldingSkill = null;
        isEpicFightMode = null;
        takeDamageEventType = null;
        defaultGuardSkill = null;
        guardSkillSlot = null;
        getSkillCapability = null;
        capabilityHasLearned = null;
        capabilityAddLearned = null;
        getSkillContainer = null;
        containerGetSkill = null;
        containerSetSkill = null;
        createLocalSkillSync = null;
        createRemoteSkillSync = null;
        createAddLearnedSkillPacket = null;
        sendToPlayer = null;
        sendToTracking = null;
        containerRequestCancel = null;
        containerGetSlotId = null;
        createExpiredSkillFeedback = null;
        REGISTERED.clear();
        INITIALIZED_GUARD_SKILLS.clear();
        GUARD_PROVISIONING_WARNED.clear();
        LAST_GUARD_SYNC_STATE.clear();
        available = false;
    }

    private static void initGuardLifecycleReflection()
    {
        try
        {
            final ClassLoader classLoader = EpicFightParryCompat.class.getClassLoader();
            // The false argument loads classes without initializing them. Nothing runs in Epic
            // Fight until a handle is actually used.
            final Class<?> skillClass = Class.forName("yesman.epicfight.skill.Skill", false, classLoader);
            final Class<?> skillSlotClass = Class.forName("yesman.epicfight.skill.SkillSlot", false, classLoader);
            final Class<?> skillContainerClass = Class.forName("yesman.epicfight.skill.SkillContainer", false, classLoader);
            final Class<?> capabilitySkillClass = Class.forName(
                    "yesman.epicfight.world.capabilities.skill.CapabilitySkill",
                    false,
                    classLoader);
            final Class<?> skillSlotsClass = Class.forName("yesman.epicfight.skill.SkillSlots", false, classLoader);
            final Class<?> epicFightSkillsClass = Class.forName("yesman.epicfight.gameasset.EpicFightSkills", false, classLoader);
            final Class<?> changeSkillPacketClass = Class.forName(
                    "yesman.epicfight.network.server.SPChangeSkill",
                    false,
                    classLoader);
            final Class<?> setRemoteSkillPacketClass = Class.forName(
                    "yesman.epicfight.network.server.SPSetRemotePlayerSkill",
                    false,
                    classLoader);
            final Class<?> addLearnedSkillPacketClass = Class.forName(
                    "yesman.epicfight.network.server.SPAddLearnedSkill",
                    false,
                    classLoader);
            final Class<?> skillExecutionFeedbackClass = Class.forName(
                    "yesman.epicfight.network.server.SPSkillExecutionFeedback",
                    false,
                    classLoader);
            final Class<?> networkManagerClass = Class.forName(
                    "yesman.epicfight.network.EpicFightNetworkManager",
                    false,
                    classLoader);

            // publicLookup resolves public members only, so a non-public target fails the whole
            // lifecycle bridge.
            final MethodHandles.Lookup lookup = MethodHandles.publicLookup();
            // getDeclaredField finds fields declared directly on these classes. Both are read as
            // static fields later.
            defaultGuardSkill = epicFightSkillsClass.getDeclaredField("GUARD");
            guardSkillSlot = skillSlotsClass.getDeclaredField("GUARD");
            getSkillCapability = lookup.findVirtual(
                    playerPatchClass,
                    "getSkillCapability",
                    MethodType.methodType(capabilitySkillClass));
            getSkillContainer = lookup.findVirtual(
                    capabilitySkillClass,
                    "getSkillContainerFor",
                    MethodType.methodType(skillContainerClass, skillSlotClass));
            capabilityHasLearned = lookup.findVirtual(
                    capabilitySkillClass,
                    "hasLearned",
                    MethodType.methodType(boolean.class, skillClass));
            capabilityAddLearned = lookup.findVirtual(
                    capabilitySkillClass,
                    "addLearnedSkill",
                    MethodType.methodType(void.class, skillClass));
            containerGetSkill = lookup.findVirtual(
                    skillContainerClass,
                    "getSkill",
                    MethodType.methodType(skillClass));
            containerSetSkill = lookup.findVirtual(
                    skillContainerClass,
                    "setSkill",
                    MethodType.methodType(boolean.class, skillClass));
            createLocalSkillSync = lookup.findVirtual(
                    skillContainerClass,
                    "createSyncPacketToLocalPlayer",
                    MethodType.methodType(changeSkillPacketClass));
            createRemoteSkillSync = lookup.findVirtual(
                    skillContainerClass,
                    "createSyncPacketToRemotePlayer",
                    MethodType.methodType(setRemoteSkillPacketClass));
            createAddLearnedSkillPacket = lookup.findConstructor(
                    addLearnedSkillPacketClass,
                    MethodType.methodType(void.class, String[].class));
            // Both send helpers take the packet as Object, a target and a trailing varargs array,
            // which is why callers pass new Object[0].
            sendToPlayer = lookup.findStatic(
                    networkManagerClass,
                    "sendToPlayer",
                    MethodType.methodType(void.class, Object.class, ServerPlayer.class, Object[].class));
            sendToTracking = lookup.findStatic(
                    networkManagerClass,
                    "sendToAllPlayerTrackingThisEntity",
                    MethodType.methodType(void.class, Object.class, Entity.class, Object[].class));
            containerRequestCancel = lookup.findVirtual(
                    skillContainerClass,
                    "requestCancel",
                    MethodType.methodType(boolean.class, serverPlayerPatchClass, FriendlyByteBuf.class));
            containerGetSlotId = lookup.findVirtual(
                    skillContainerClass,
                    "getSlotId",
                    MethodType.methodType(int.class));
            createExpiredSkillFeedback = lookup.findStatic(
                    skillExecutionFeedbackClass,
                    "expired",
                    MethodType.methodType(skillExecutionFeedbackClass, int.class));
        }
        catch (final ReflectiveOperationException | LinkageError exception)
        {
            // Only this bridge's handles are nulled. The bootstrap lookups above survive, so
            // listeners and perfect-window checks keep working without provisioning or cancel
            // support.
            defaultGuardSkill = null;
            guardSkillSlot = null;
            getSkillCapability = null;
            capabilityHasLearned = null;
            capabilityAddLearned = null;
            getSkillContainer = null;
            containerGetSkill = null;
            containerSetSkill = null;
            createLocalSkillSync = null;
            createRemoteSkillSync = null;
            createAddLearnedSkillPacket = null;
            sendToPlayer = null;
            sendToTracking = null;
            containerRequestCancel = null;
            containerGetSlotId = null;
            createExpiredSkillFeedback = null;
            LOGGER.warn("Could not initialize Epic Fight Guard lifecycle bridge", exception);
        }
    }

}
