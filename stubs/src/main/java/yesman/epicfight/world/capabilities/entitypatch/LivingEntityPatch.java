// Stand-in for Epic Fight's LivingEntityPatch: a living entity's Epic Fight side; on the client it owns the
// entity's ClientAnimator, which it ticks.
package yesman.epicfight.world.capabilities.entitypatch;

import net.minecraft.world.entity.LivingEntity;

import yesman.epicfight.api.client.animation.ClientAnimator;

public class LivingEntityPatch<T extends LivingEntity> {
    protected final T original;
    private final ClientAnimator clientAnimator;

    public LivingEntityPatch(T original) {
        this.original = original;
        this.clientAnimator = original.m_9236_().f_46443_ ? new ClientAnimator() : null;
    }

    public T getOriginal() {
        return original;
    }

    /** The animator of the client copy (null on the server). */
    public ClientAnimator getClientAnimator() {
        return clientAnimator;
    }

    public void tick() {
        if (clientAnimator != null) clientAnimator.tick();
    }
}
