// Stand-in for Minecraft's PathNavigation: a straight path toward a target entity.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;

public class PathNavigation {
    private Entity target;
    private double speed;

    public boolean m_5624_(Entity target, double speed) {
        this.target = target;
        this.speed = speed;
        // Always true, unlike Minecraft, which fails without a path.
        return true;
    }

    public void m_26573_() {
        target = null;
    }

    public boolean m_26571_() {
        return target == null;
    }

    public Entity target() {
        return target;
    }

    public double speed() {
        return speed;
    }
}
