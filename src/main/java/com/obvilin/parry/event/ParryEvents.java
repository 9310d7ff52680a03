/*
 * Runs the parry combat rules from Forge events, and every handler shares the per-entity
 * IParryData capability that is attached to each living entity. Each living tick enforces guard
 * recovery, advances the counters and periodically syncs them to server players. When a guarded
 * attack lands, livingAttack checks direction, eligibility, impact and timing, then spends guard
 * resources, sends feedback, wears the guard item and puts the attacker into recovery. A perfect
 * guard also offers the attacker's data a riposte keyed to the defender, and riposte later claims
 * it on a direct hit to multiply damage. Attacks made during recovery are cancelled, arrows are
 * only stopped by a perfectly timed shield, and player clones carry the data over.
 */
package com.obvilin.parry.event;

import com.obvilin.parry.config.ParryServerConfig;
import com.obvilin.parry.data.IParryData;
import com.obvilin.parry.data.ParryCapabilities;
import com.obvilin.parry.data.ParryDataProvider;
import com.obvilin.parry.guard.GuardRecovery;
import com.obvilin.parry.guard.NativeWeaponGuard;
import com.obvilin.parry.integration.EpicFightParryCompat;
import com.obvilin.parry.integration.EpicKnightsGuardCompat;
import com.obvilin.parry.integration.GuardEligibility;
import com.obvilin.parry.integration.GuardFeedbacks;
import com.obvilin.parry.integration.GuardResources;
import com.obvilin.parry.integration.ImpactResolvers;
import com.obvilin.parry.integration.RiposteScaling;
import com.obvilin.parry.network.GuardFeedbackPacket;
import com.obvilin.parry.network.ParryNetwork;
import com.obvilin.parry.network.ParryStateSyncPacket;
import com.obvilin.parry.network.StartWeaponGuardPacket;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ToolActions;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.ShieldBlockEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Central Forge event orchestration for guard startup, recovery, exposure, and riposte windows. */
@Mod.EventBusSubscriber(modid = "parry_and_riposte")
public final class ParryEvents {
    // Use ticks a raised guard needs before it counts; the perfect-parry window starts here.
    public static final int VANILLA_GUARD_RAISE_TICKS = 5;

    private ParryEvents() {
    }

    @SubscribeEvent
    public static void attachCapabilities(AttachCapabilitiesEvent<Entity> event) {
        // Only living entities get parry data, so every ParryCapabilities.get on a non-living
        // entity yields an empty result.
        if (event.getObject() instanceof LivingEntity) {
            event.addCapability(ParryCapabilities.ID, new ParryDataProvider());
        }
    }

    @SubscribeEvent
    public static void tick(LivingEvent.LivingTickEvent event) {
        // This cleanup runs on every tick, before the f_46443_ check, so it happens whichever way
        // that flag is set; everything after the check is skipped when the flag is set.
        NativeWeaponGuard.cleanInactive(event.getEntity());
        if (event.getEntity().m_9236_().f_46443_) {
            return;
        }
        if (event.getEntity() instanceof ServerPlayer player) {
            EpicFightParryCompat.tick(player);
        }
        // GuardRecovery.enforce sees the data before data.tick() advances the counters for this
        // tick.
        ParryCapabilities.get(event.getEntity()).ifPresent(data -> {
            GuardRecovery.enforce(event.getEntity(), data);
            data.tick();
            // The sync only goes to server players, and only when f_19797_ is a multiple of 5 (for
            // example at 0, 5 and 10), which sends the four counters once every five ticks.
            if (event.getEntity() instanceof ServerPlayer player && player.f_19797_ % 5 == 0) {
                ParryNetwork.send(player, new ParryStateSyncPacket(data.recoveryTicks(), data.exposedTicks(),
                        data.perfectExposure(), data.fallbackBrokenTicks()));
            }
        });
    }

    @SubscribeEvent
    public static void playerTickStart(TickEvent.PlayerTickEvent event) {
        // Only the START phase is handled, so the conflicting use state is cleared before the rest
        // of the player's tick.
        if (event.phase == TickEvent.Phase.START && event.player instanceof ServerPlayer player
                && !player.m_9236_().f_46443_) {
            EpicKnightsGuardCompat.clearConflictingUseState(player);
        }
    }

    @SubscribeEvent
    public static void playerAttack(AttackEntityEvent event) {
        ParryCapabilities.get(event.getEntity()).ifPresent(data -> {
            // A player cannot land a melee attack while its own recovery counter is above zero;
            // livingAttack applies the same rule to any living attacker.
            if (data.recoveryTicks() > 0) {
                event.setCanceled(true);
            }
        });
    }

    @SubscribeEvent
    public static void rightClickItem(PlayerInteractEvent.RightClickItem event) {
        if (!GuardEligibility.canGuard(event.getEntity())) {
            return;
        }
        // When the native guard starts and the level's f_46443_ flag is set, the same hand is
        // forwarded in a StartWeaponGuardPacket. Cancelling the event stops the normal item use,
        // and m_19078_ of that flag supplies the result instead.
        if (NativeWeaponGuard.start(event.getEntity(), event.getHand())) {
            if (event.getLevel().f_46443_) {
                ParryNetwork.sendToServer(new StartWeaponGuardPacket(event.getHand()));
            }
            event.setCancellationResult(InteractionResult.m_19078_(event.getLevel().f_46443_));
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void stopUsingItem(LivingEntityUseItemEvent.Stop event) {
        // Both the Stop and Finish use events end the native guard for that stack.
        NativeWeaponGuard.stop(event.getItem());
    }

    /**
     * HIGHEST priority lets this cancel a suppressed use before lower-priority listeners see the
     * start.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void startUsingItem(LivingEntityUseItemEvent.Start event) {
        if (event.getEntity() instanceof ServerPlayer player
                && EpicKnightsGuardCompat.shouldSuppressNativeUse(player, event.getItem())) {
            event.setCanceled(true);
            EpicKnightsGuardCompat.logSuppressionOnce();
        }
    }

    @SubscribeEvent
    public static void finishUsingItem(LivingEntityUseItemEvent.Finish event) {
        NativeWeaponGuard.stop(event.getItem());
    }

    @SubscribeEvent
    public static void livingAttack(LivingAttackEvent event) {
        LivingEntity defender = event.getEntity();
        if (defender.m_9236_().f_46443_) {
            return;
        }
        // An attacker in recovery has the whole attack cancelled before any guard logic runs,
        // whether or not the defender is guarding.
        if (event.getSource().m_7639_() instanceof LivingEntity attacker) {
            boolean recovering = ParryCapabilities.get(attacker)
                    .map(data -> data.recoveryTicks() > 0)
                    .orElse(false);
            if (recovering) {
                event.setCanceled(true);
                return;
            }
        }
        // No guard applies when m_21254_ is false, when the source carries the f_276146_ tag, when
        // the direct source is an arrow (shieldBlock handles that case) or when the source lies
        // behind the defender.
        if (!defender.m_21254_() || event.getSource().m_269533_(DamageTypeTags.f_276146_)
                || event.getSource().m_7640_() instanceof AbstractArrow
                || !isInFront(defender, event.getSource().m_7270_())) {
            return;
        }
        // A guard that is not eligible still takes the hit, and the defender gets m_5810_ and 30
        // ticks of non-perfect exposure. The same penalty follows a failed tryGuard.
        if (!GuardEligibility.canGuard(defender)) {
            defender.m_5810_();
            ParryCapabilities.get(defender).ifPresent(data -> data.expose(30, false));
            return;
        }
        LivingEntity attacker = event.getSource().m_7639_() instanceof LivingEntity living ? living : null;
        boolean shield = defender.m_21211_().canPerformAction(ToolActions.SHIELD_BLOCK);
        double impact = ImpactResolvers.impact(event.getSource(), attacker, defender, event.getAmount(), shield);
        int usingTicks = defender.m_21252_();
        // The perfect window runs inclusively from tick 5 of use to tick 5 plus
        // PERFECT_PARRY_TICKS. With a config value of 4, use ticks 5 to 9 are perfect, while ticks
        // 4 and 10 are not.
        boolean perfect = usingTicks >= VANILLA_GUARD_RAISE_TICKS
                && usingTicks <= VANILLA_GUARD_RAISE_TICKS + ParryServerConfig.PERFECT_PARRY_TICKS.get();

        if (!GuardResources.tryGuard(defender, impact, perfect)) {
            defender.m_5810_();
            ParryCapabilities.get(defender).ifPresent(data -> data.expose(30, false));
            return;
        }
        // From here on the hit is fully blocked. The event is cancelled first, then feedback, item
        // wear and attacker recovery follow.
        event.setCanceled(true);
        GuardFeedbacks.emit(event.getSource(), attacker, defender, event.getAmount(), shield, perfect);
        damageGuardItem(defender, impact, perfect);
        // Impact is scaled by 1/8 and clamped to the range 0.25 to 1.5. An impact of 4 gives 0.5,
        // 1 gives 0.25 (the floor) and 20 gives 1.5 (the cap).
        float intensity = (float) Math.min(1.5, Math.max(0.25, impact / 8.0));
        ParryNetwork.sendTrackingAndSelf(defender, new GuardFeedbackPacket(perfect, intensity,
                defender.m_19879_(), attacker == null ? -1 : attacker.m_19879_()));
        // Recovery and ripostes need a living attacker. The riposte is stored on the attacker's
        // data with the defender's m_20148_, so only that defender can later claim it against this
        // attacker.
        if (attacker != null) {
            int recovery = secondsToTicks(perfect ? ParryServerConfig.PERFECT_RECOVERY_SECONDS.get()
                    : ParryServerConfig.NORMAL_RECOVERY_SECONDS.get());
            ParryCapabilities.get(attacker).ifPresent(data -> {
                if (perfect) {
                    data.offerRiposte(secondsToTicks(ParryServerConfig.RIPOSTE_WINDOW_SECONDS.get()),
                            defender.m_20148_());
                }
            });
            GuardRecovery.apply(attacker, recovery, perfect);
        }
        // Even a successful guard ends with m_5810_ once the fallback guard resources report
        // broken.
        if (GuardResources.fallbackBroken(defender)) {
            defender.m_5810_();
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void shieldBlock(ShieldBlockEvent event) {
        // Only arrow hits are handled here; every other shield block is left as it is.
        if (event.getEntity().m_9236_().f_46443_ || !(event.getDamageSource().m_7640_() instanceof AbstractArrow)) {
            return;
        }
        // The timing window matches livingAttack, but it also requires guard eligibility.
        int usingTicks = event.getEntity().m_21252_();
        boolean perfect = GuardEligibility.canGuard(event.getEntity()) && usingTicks >= VANILLA_GUARD_RAISE_TICKS
                && usingTicks <= VANILLA_GUARD_RAISE_TICKS + ParryServerConfig.PERFECT_PARRY_TICKS.get();
        if (!perfect) {
            // Only a perfectly timed guard lets the shield stop an arrow.
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void riposte(LivingHurtEvent event) {
        // HIGHEST priority applies the multiplier before normal-priority hurt listeners, and hits
        // of zero or less are ignored.
        if (event.getEntity().m_9236_().f_46443_ || event.getAmount() <= 0.0F) {
            return;
        }
        // Only hits whose causing entity and direct entity are the same living entity can claim a
        // riposte.
        if (!(event.getSource().m_7639_() instanceof LivingEntity attacker)
                || event.getSource().m_7640_() != attacker) {
            return;
        }
        ParryCapabilities.get(event.getEntity()).ifPresent(data -> {
            // The claim is looked up on the hurt entity's data under the hitter's m_20148_, which
            // matches the offer made when the hurt entity was parried. If RiposteScaling.defer
            // returns true, the amount is left unchanged here. Otherwise, with a multiplier of
            // 1.5, a hit of 6 becomes 9.
            if (data.claimRiposte(attacker.m_20148_())) {
                double multiplier = ParryServerConfig.RIPOSTE_DAMAGE_MULTIPLIER.get();
                if (!RiposteScaling.defer(attacker, event.getEntity(), multiplier)) {
                    event.setAmount((float) (event.getAmount() * multiplier));
                }
            }
        });
    }

    @SubscribeEvent
    public static void clone(PlayerEvent.Clone event) {
        // The original's capabilities are revived so they can be read. They are invalidated again
        // in finally, even if the copy throws.
        event.getOriginal().reviveCaps();
        try {
            ParryCapabilities.get(event.getOriginal()).ifPresent(oldData ->
                    ParryCapabilities.get(event.getEntity()).ifPresent(newData -> newData.copyFrom(oldData)));
        } finally {
            event.getOriginal().invalidateCaps();
        }
    }

    /**
     * A null source position counts as in front, and so does a near-zero offset within the 1e-8
     * threshold. Otherwise the m_82526_ result must be strictly positive, so a source at exactly
     * zero is not in front.
     */
    private static boolean isInFront(LivingEntity defender, Vec3 sourcePosition) {
        if (sourcePosition == null) {
            return true;
        }
        Vec3 toSource = sourcePosition.m_82546_(defender.m_20182_());
        if (toSource.m_82556_() <= 1.0e-8) {
            return true;
        }
        Vec3 look = defender.m_20252_(1.0F);
        return look.m_82526_(toSource.m_82541_()) > 0.0;
    }

    /**
     * Empty stacks and stacks that fail m_41763_ are skipped. Wear is the impact divided by 8 for
     * a perfect guard or by 4 otherwise, rounded up with a minimum of 1. An impact of 10 costs 2
     * perfect or 3 normal, and an impact of 0 still costs 1.
     */
    private static void damageGuardItem(LivingEntity defender, double impact, boolean perfect) {
        ItemStack stack = defender.m_21211_();
        if (stack.m_41619_() || !stack.m_41763_()) {
            return;
        }
        int wear = Math.max(1, (int) Math.ceil(impact / (perfect ? 8.0 : 4.0)));
        InteractionHand hand = defender.m_7655_();
        // The hand is captured before the damage call, so the callback reports the hand that was
        // in use at the time of the block.
        stack.m_41622_(wear, defender, living -> living.m_21190_(hand));
    }

    /**
     * Converts at 20 ticks per second with rounding and clamps negatives to 0. For example, 0.75
     * gives 15 ticks, 0.02 gives 0, and -1 gives 0.
     */
    private static int secondsToTicks(double seconds) {
        return Math.max(0, (int) Math.round(seconds * 20.0));
    }
}
