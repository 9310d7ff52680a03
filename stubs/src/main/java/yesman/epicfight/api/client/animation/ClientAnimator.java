// Stand-in for Epic Fight's ClientAnimator: an entity's animation layers on the client (here one base layer, idle
// when nothing else plays); a non-repeating animation returns to idle when it ends or is stopped.
package yesman.epicfight.api.client.animation;

import java.util.List;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.gameasset.Animations;

public class ClientAnimator {
    private final Layer baseLayer = new Layer();

    public ClientAnimator() {
        baseLayer.animationPlayer.setPlayAnimation(Animations.BIPED_IDLE);
    }

    public Iterable<Layer> getAllLayers() {
        return List.of(baseLayer);
    }

    public void playAnimation(AssetAccessor<? extends StaticAnimation> animation, float transitionTime) {
        baseLayer.animationPlayer.setPlayAnimation(animation);
    }

    public void stopPlaying(AssetAccessor<? extends StaticAnimation> animation) {
        for (Layer layer : getAllLayers()) {
            if (layer.animationPlayer.getRealAnimation() == animation) {
                layer.animationPlayer.setPlayAnimation(Animations.BIPED_IDLE);
            }
        }
    }

    public void tick() {
        for (Layer layer : getAllLayers()) {
            layer.animationPlayer.tick();
            if (layer.animationPlayer.isEnd()) layer.animationPlayer.setPlayAnimation(Animations.BIPED_IDLE);
        }
    }
}
