// Stand-in for Minecraft's Mob: navigation, aggression and a melee attack.
package net.minecraft.world.entity;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Mob extends LivingEntity {
    private final PathNavigation navigation = new PathNavigation();
    private boolean aggressive;

    protected Mob(Level level, float width, float height, float maxHealth) {
        super(level, width, height, maxHealth);
    }

    public PathNavigation m_21573_() {
        return navigation;
    }

    public void m_21561_(boolean aggressive) {
        this.aggressive = aggressive;
    }

    public boolean m_5912_() {
        return aggressive;
    }

    /** doHurtTarget: a melee hit with the mob's attack damage. */
    public boolean m_7327_(Entity target) {
        m_6674_(net.minecraft.world.InteractionHand.MAIN_HAND);
        // Swings and hurts only; Minecraft's doHurtTarget also adds knockback and enchantment
        // effects.
        return target.m_6469_(DamageSource.mobAttack(this), (float) attackDamage());
    }

    /** Moves along the navigation path, slowed by ground friction when it has none. */
    @Override
    public void m_8119_() {
        Entity target = navigation.target();
        Vec3 movement = m_20184_();
        if (target != null) {
            Vec3 toTarget = target.m_20182_().m_82546_(m_20182_());
            toTarget = new Vec3(toTarget.f_82479_, 0.0D, toTarget.f_82481_);
            // Steps straight toward the target and stops within one block, where Minecraft follows
            // a computed path.
            movement = toTarget.m_82556_() < 1.0D ? Vec3.f_82478_ : toTarget.m_82541_().m_82490_(navigation.speed() * 0.1D);
            lookAt(target.m_20182_());
        } else {
            movement = movement.m_82542_(0.5D, 1.0D, 0.5D);
        }
        m_20334_(movement.f_82479_, movement.f_82480_, movement.f_82481_);
        super.m_8119_();
    }
}
