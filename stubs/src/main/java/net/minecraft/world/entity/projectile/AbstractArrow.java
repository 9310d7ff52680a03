// Stand-in for Minecraft's AbstractArrow: a projectile with an owner that hurts what it hits.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public abstract class AbstractArrow extends Entity {
    private Entity owner;

    protected AbstractArrow(Level level) {
        super(level, 0.5F, 0.5F);
    }

    public Entity m_19749_() {
        return owner;
    }

    public void m_5602_(Entity owner) {
        this.owner = owner;
    }

    /** onHitEntity: the target is hurt with the arrow as the direct entity and its owner as the cause. */
    public boolean hit(Entity target, float damage) {
        m_146870_();
        return target.m_6469_(DamageSource.arrow(this, owner), damage);
    }
}
