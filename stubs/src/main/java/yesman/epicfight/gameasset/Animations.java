// Stand-in for Epic Fight's Animations: the idle pose and the first attack of the combo.
package yesman.epicfight.gameasset;

import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;

public final class Animations {
    public static final AssetAccessor<StaticAnimation> BIPED_IDLE =
            AssetAccessor.of(new ResourceLocation("epicfight", "biped/living/idle"), new StaticAnimation(true, 40));
    public static final AssetAccessor<AttackAnimation> SWORD_AUTO1 =
            AssetAccessor.of(new ResourceLocation("epicfight", "biped/combat/sword_auto1"), new AttackAnimation(12));

    private Animations() {}
}
