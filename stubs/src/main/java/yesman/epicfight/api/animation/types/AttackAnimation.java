// Stand-in for Epic Fight's AttackAnimation: an attack that plays once.
package yesman.epicfight.api.animation.types;

public class AttackAnimation extends StaticAnimation {
    public AttackAnimation(int totalTicks) {
        super(false, totalTicks);
    }
}
