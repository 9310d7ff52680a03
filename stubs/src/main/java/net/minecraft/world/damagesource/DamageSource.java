// Stand-in for Minecraft's DamageSource: its type, tags, causing and direct entities and source position.
package net.minecraft.world.damagesource;

import java.util.Set;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class DamageSource {
    private final DamageType type;
    /**
     * Tags live on each source in this stub; Minecraft reads them from the damage type's registry
     * holder.
     */
    private final Set<TagKey<DamageType>> tags;
    private final Entity directEntity;
    private final Entity causingEntity;

    public DamageSource(DamageType type, Set<TagKey<DamageType>> tags, Entity directEntity, Entity causingEntity) {
        this.type = type;
        this.tags = Set.copyOf(tags);
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public static DamageSource mobAttack(Entity attacker) {
        return new DamageSource(new DamageType("mob"), Set.of(), attacker, attacker);
    }

    public static DamageSource playerAttack(Entity attacker) {
        return new DamageSource(new DamageType("player"), Set.of(), attacker, attacker);
    }

    public static DamageSource arrow(Entity arrow, Entity owner) {
        return new DamageSource(new DamageType("arrow"), Set.of(), arrow, owner);
    }

    /** A hit from the attacker that no shield stops, such as a thorns or magic hit. */
    public static DamageSource bypassingShield(Entity attacker) {
        return new DamageSource(new DamageType("thorns"), Set.of(DamageTypeTags.f_276146_), attacker, attacker);
    }

    public Entity m_7639_() {
        return causingEntity;
    }

    public Entity m_7640_() {
        return directEntity;
    }

    /**
     * Only the direct entity's position; Minecraft first returns an explicit position if one was
     * given.
     */
    public Vec3 m_7270_() {
        return directEntity != null ? directEntity.m_20182_() : null;
    }

    public boolean m_269533_(TagKey<DamageType> tag) {
        return tags.contains(tag);
    }

    public DamageType type() {
        return type;
    }
}
