// Stand-in for Forge's ShieldBlockEvent: canceling it lets the hit through the shield.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public class ShieldBlockEvent extends LivingEvent {
    private final DamageSource source;
    private final float originalBlockedDamage;
    private float blockedDamage;
    private boolean shieldTakesDamage = true;

    public ShieldBlockEvent(LivingEntity blocker, DamageSource source, float blockedDamage) {
        super(blocker);
        this.source = source;
        this.originalBlockedDamage = blockedDamage;
        this.blockedDamage = blockedDamage;
    }

    public DamageSource getDamageSource() {
        return source;
    }

    public float getOriginalBlockedDamage() {
        return originalBlockedDamage;
    }

    public float getBlockedDamage() {
        return blockedDamage;
    }

    public void setBlockedDamage(float blockedDamage) {
        // Caps the value only at the original amount; Forge also clamps it below at 0, so a
        // negative value passes here.
        this.blockedDamage = Math.min(originalBlockedDamage, blockedDamage);
    }

    public boolean shieldTakesDamage() {
        return shieldTakesDamage;
    }

    public void setShieldTakesDamage(boolean shieldTakesDamage) {
        this.shieldTakesDamage = shieldTakesDamage;
    }
}
