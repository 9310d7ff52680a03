// Stand-in for Iron and Blood's ObviLinDamageEvent: posted on MinecraftForge.EVENT_BUS (by IronAndBloodMod)
// when a living entity takes damage; listeners may change the hp damage it loses and the stamina
// (posture) damage it takes. Canceling it cancels the hit.
package com.obvilin.api;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Event;

public class ObviLinDamageEvent extends Event {
    private final LivingEntity target;
    private final LivingEntity attacker;
    private final DamageSource source;
    private double hpDamage;
    private double staminaDamage;

    public ObviLinDamageEvent(LivingEntity target, LivingEntity attacker, DamageSource source,
                              double hpDamage, double staminaDamage) {
        this.target = target;
        this.attacker = attacker;
        this.source = source;
        this.hpDamage = hpDamage;
        this.staminaDamage = staminaDamage;
    }

    public LivingEntity getTarget() {
        return target;
    }

    /** The living entity that caused the hit, or null. */
    public LivingEntity getAttacker() {
        return attacker;
    }

    public DamageSource getSource() {
        return source;
    }

    public double getHpDamage() {
        return hpDamage;
    }

    public void setHpDamage(double hpDamage) {
        this.hpDamage = Math.max(0.0D, hpDamage);
    }

    public double getStaminaDamage() {
        return staminaDamage;
    }

    public void setStaminaDamage(double staminaDamage) {
        this.staminaDamage = Math.max(0.0D, staminaDamage);
    }
}
