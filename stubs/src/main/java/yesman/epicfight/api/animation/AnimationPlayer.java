// Stand-in for Epic Fight's AnimationPlayer: the animation a layer plays and how long it has played.
package yesman.epicfight.api.animation;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;

/**
 * Counts ticks from setPlayAnimation; non-repeating animations end once ticks reach their length.
 */
public class AnimationPlayer {
    private AssetAccessor<? extends StaticAnimation> playing;
    private int elapsedTicks;

    public AssetAccessor<? extends StaticAnimation> getRealAnimation() {
        return playing;
    }

    public void setPlayAnimation(AssetAccessor<? extends StaticAnimation> animation) {
        playing = animation;
        elapsedTicks = 0;
    }

    public void tick() {
        elapsedTicks++;
    }

    public boolean isEnd() {
        StaticAnimation animation = playing == null ? null : playing.get();
        return animation != null && !animation.isRepeat() && elapsedTicks >= animation.getTotalTicks();
    }
}
