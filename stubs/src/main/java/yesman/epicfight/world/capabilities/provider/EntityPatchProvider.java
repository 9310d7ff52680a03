// Stand-in for Epic Fight's EntityPatchProvider: makes a living entity's patch on first use (server players get a
// ServerPlayerPatch, the client's own player a LocalPlayerPatch, other living entities a LivingEntityPatch).
package yesman.epicfight.world.capabilities.provider;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;

import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

public class EntityPatchProvider implements ICapabilityProvider {
    private final LazyOptional<LivingEntityPatch<?>> patch;

    public EntityPatchProvider(LivingEntity entity) {
        this.patch = LazyOptional.of(() -> create(entity));
    }

    private static LivingEntityPatch<?> create(LivingEntity entity) {
        if (entity instanceof ServerPlayer player) return new ServerPlayerPatch(player);
        if (entity instanceof LocalPlayer player) return new LocalPlayerPatch(player);
        // Another player seen on a client gets a plain LivingEntityPatch in this stub, unlike Epic
        // Fight, which gives such players a player patch.
        return new LivingEntityPatch<>(entity);
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> capability, Direction side) {
        return EpicFightCapabilities.CAPABILITY_ENTITY.orEmpty(capability, patch);
    }
}
