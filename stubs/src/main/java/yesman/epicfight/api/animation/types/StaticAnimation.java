// Stand-in for Epic Fight's StaticAnimation: an animation of a given length that may repeat.
package yesman.epicfight.api.animation.types;

public class StaticAnimation {
    private final boolean repeat;
    private final int totalTicks;

    public StaticAnimation(boolean repeat, int totalTicks) {
        this.repeat = repeat;
        this.totalTicks = totalTicks;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public int getTotalTicks() {
        return totalTicks;
    }
}
