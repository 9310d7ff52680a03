// Stand-in for Stamina and Endurance's EnduranceApi: the stamina pool of each living entity that has one
// (players: 10 stamina; other living entities have none, so guarding costs them nothing), spending it,
// breaking it when a cost cannot be paid, and regenerating it each server tick after a hold-off.
// Pools are held by entity id, which a server entity and its client copy share: that stands in for the
// real mod's server-to-client stamina sync, so the client sees the server's pool.
package com.obvilin.endurance.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.ToolActions;

public final class EnduranceApi {
    public static final double PLAYER_MAX_STAMINA = 10.0D;
    /** Stamina regained each server tick once the hold-off has run out. */
    public static final double REGEN_PER_TICK = 0.2D;
    /** A shield spreads a blow over its face: guarding with one costs this share of a weapon guard. */
    public static final double SHIELD_GUARD_COST = 0.75D;
    /** Each point of the weapon's attack-damage bonus adds this much to the weight of its blows. */
    public static final double IMPACT_PER_DAMAGE_BONUS = 0.1D;

    private static final Map<Integer, Pool> POOLS = new ConcurrentHashMap<>();

    private EnduranceApi() {}

    public static boolean hasStamina(LivingEntity entity) {
        return pool(entity) != null;
    }

    public static double stamina(LivingEntity entity) {
        Pool pool = pool(entity);
        return pool == null ? 0.0D : pool.stamina;
    }

    /** Broken from a cost it could not pay until it has regenerated to full. */
    public static boolean isBroken(LivingEntity entity) {
        Pool pool = pool(entity);
        return pool != null && pool.broken;
    }

    /**
     * Pays the cost from the entity's pool and holds regeneration off for the given ticks. A cost the pool
     * cannot pay (or any cost while it is broken) is refused: the pool empties and breaks. An entity
     * without a pool has nothing to pay with and nothing to pay: it always succeeds.
     */
    public static boolean tryConsume(LivingEntity entity, double cost, int recoveryDelayTicks) {
        Pool pool = pool(entity);
        if (pool == null) return true;
        double price = Math.max(0.0D, cost);
        synchronized (pool) {
            pool.delay = Math.max(pool.delay, Math.max(0, recoveryDelayTicks));
            if (price <= 0.0D) return true;
            if (pool.broken || price > pool.stamina + 1.0E-9D) {
                pool.stamina = 0.0D;
                pool.broken = true;
                return false;
            }
            pool.stamina = Math.max(0.0D, pool.stamina - price);
            return true;
        }
    }

    /** How much of a guarded blow's impact the defender's guard turns into stamina cost. */
    public static double guardStaminaCostMultiplier(LivingEntity defender) {
        if (defender == null) return 1.0D;
        return defender.m_21211_().canPerformAction(ToolActions.SHIELD_BLOCK) ? SHIELD_GUARD_COST : 1.0D;
    }

    /** How heavy the attacker's blows land: grows with the main-hand item's attack-damage modifiers. */
    public static double weaponImpactMultiplier(LivingEntity attacker) {
        if (attacker == null) return 1.0D;
        double bonus = attacker.weaponDamageBonus();
        return Math.max(0.5D, 1.0D + IMPACT_PER_DAMAGE_BONUS * bonus);
    }

    /** One server tick of the entity's pool (called by EnduranceMod's LivingTickEvent listener). */
    public static void regenerate(LivingEntity entity) {
        Pool pool = pool(entity);
        if (pool == null) return;
        synchronized (pool) {
            if (pool.delay > 0) {
                pool.delay--;
                return;
            }
            pool.stamina = Math.min(pool.max, pool.stamina + REGEN_PER_TICK);
            if (pool.stamina >= pool.max) pool.broken = false;
        }
    }

    private static Pool pool(LivingEntity entity) {
        if (!(entity instanceof Player)) return null;
        return POOLS.computeIfAbsent(entity.m_19879_(), id -> new Pool(PLAYER_MAX_STAMINA));
    }

    private static final class Pool {
        final double max;
        double stamina;
        boolean broken;
        int delay;

        Pool(double max) {
            this.max = max;
            this.stamina = max;
        }
    }
}
