// Stand-in for Epic Fight's EpicFightCapabilities: the entity-patch capability and its typed lookup.
package yesman.epicfight.world.capabilities;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;

import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class EpicFightCapabilities {
    public static final Capability<LivingEntityPatch<?>> CAPABILITY_ENTITY =
            CapabilityManager.get(new CapabilityToken<LivingEntityPatch<?>>() {});

    private EpicFightCapabilities() {}

    /** The entity's patch when it is of the given type, else null. */
    public static <T> T getEntityPatch(Entity entity, Class<T> type) {
        if (entity == null) return null;
        Object patch = entity.getCapability(CAPABILITY_ENTITY).orElse(null);
        return type.isInstance(patch) ? type.cast(patch) : null;
    }
}
