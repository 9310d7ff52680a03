/*
 * While native weapon guard is active for a stack, makes that stack report a long use duration and
 * the blocking use animation. Holding use then keeps the guard raised.
 */
package com.obvilin.parry.mixin;

import com.obvilin.parry.guard.NativeWeaponGuard;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ItemStack.class)
public abstract class ItemStackWeaponGuardMixin {
    @Inject(method = "getUseDuration", at = @At("HEAD"), cancellable = true)
    private void parryAndRiposte$guardDuration(CallbackInfoReturnable<Integer> callback) {
        ItemStack stack = (ItemStack) (Object) this;
        if (NativeWeaponGuard.active(stack)) {
            // 72000 ticks is one hour of continuous use, so in practice the guard lasts until the
            // player releases the use key.
            callback.setReturnValue(72000);
        }
    }

    @Inject(method = "getUseAnimation", at = @At("HEAD"), cancellable = true)
    private void parryAndRiposte$guardAnimation(CallbackInfoReturnable<UseAnim> callback) {
        ItemStack stack = (ItemStack) (Object) this;
        if (NativeWeaponGuard.active(stack)) {
            callback.setReturnValue(UseAnim.BLOCK);
        }
    }
}
