// Stand-in for Epic Fight's TakeDamageEvent and its Attack phase: a hit a server player is about to take.
package yesman.epicfight.world.entity.eventlistener;

import net.minecraft.world.damagesource.DamageSource;

import yesman.epicfight.api.utils.AttackResult;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

public abstract class TakeDamageEvent extends PlayerEvent<ServerPlayerPatch> {
    private final DamageSource damageSource;
    private final float damage;

    protected TakeDamageEvent(ServerPlayerPatch playerpatch, DamageSource damageSource, float damage) {
        super(playerpatch);
        this.damageSource = damageSource;
        this.damage = damage;
    }

    public DamageSource getDamageSource() {
        return damageSource;
    }

    public float getDamage() {
        return damage;
    }

    public static class Attack extends TakeDamageEvent {
        private AttackResult.ResultType result = AttackResult.ResultType.SUCCESS;
        private boolean parried;

        public Attack(ServerPlayerPatch playerpatch, DamageSource damageSource, float damage) {
            super(playerpatch, damageSource, damage);
        }

        public AttackResult.ResultType getResult() {
            return result;
        }

        public void setResult(AttackResult.ResultType result) {
            this.result = result;
        }

        public boolean isParried() {
            return parried;
        }

        public void setParried(boolean parried) {
            this.parried = parried;
        }
    }
}
