// Stand-in for Minecraft's Zombie.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Zombie extends Mob {
    /**
     * Takes no EntityType, unlike Minecraft's.
     */
    public Zombie(Level level) {
        super(level, 0.6F, 1.95F, 20.0F);
    }

    @Override
    protected double baseAttackDamage() {
        return 3.0D;
    }
}
