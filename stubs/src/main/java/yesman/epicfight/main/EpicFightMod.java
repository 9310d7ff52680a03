// Stand-in for Epic Fight's mod class (mod id epicfight): attaches entity patches, runs a player's take-damage
// listeners when it is attacked, ticks the patches, registers its packets and, on the client, its ClientEngine.
package yesman.epicfight.main;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.fml.loading.FMLEnvironment;

import yesman.epicfight.client.ClientEngine;
import yesman.epicfight.network.EpicFightNetworkManager;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.capabilities.provider.EntityPatchProvider;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;
import yesman.epicfight.world.entity.eventlistener.TakeDamageEvent;

/**
 * Registers packets and three Forge listeners on construction, creating a ClientEngine only on the
 * client dist. Every living entity gets a patch provider; an attack on an entity with a
 * ServerPlayerPatch is cancelled when triggerEvents returns true, and each living tick ticks any
 * patch found.
 */
public class EpicFightMod {
    public static final String MODID = "epicfight";

    @SuppressWarnings({"unchecked", "rawtypes"})
    public EpicFightMod() {
        EpicFightNetworkManager.registerPackets();
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, (Class) AttachCapabilitiesEvent.class,
                event -> attachPatch((AttachCapabilitiesEvent<?>) event));
        MinecraftForge.EVENT_BUS.addListener(EventPriority.HIGH, false, LivingAttackEvent.class, this::onAttacked);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, LivingEvent.LivingTickEvent.class, this::onTick);
        if (FMLEnvironment.dist == Dist.CLIENT) new ClientEngine();
    }

    private void attachPatch(AttachCapabilitiesEvent<?> event) {
        if (event.getObject() instanceof LivingEntity living) {
            event.addCapability(new ResourceLocation(MODID, "entity_cap"), new EntityPatchProvider(living));
        }
    }

    /** A hit on a server player: its take-damage listeners (the guard skill's among them) may cancel it. */
    private void onAttacked(LivingAttackEvent event) {
        Entity entity = event.getEntity();
        if (entity.m_9236_().f_46443_) return;
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(entity, ServerPlayerPatch.class);
        if (patch == null) return;
        TakeDamageEvent.Attack attack = new TakeDamageEvent.Attack(patch, event.getSource(), event.getAmount());
        if (patch.getEventListener().triggerEvents(PlayerEventListener.EventType.TAKE_DAMAGE_EVENT_ATTACK, attack)) {
            event.setCanceled(true);
        }
    }

    @SuppressWarnings("rawtypes")
    private void onTick(LivingEvent.LivingTickEvent event) {
        LivingEntityPatch patch = EpicFightCapabilities.getEntityPatch(event.getEntity(), LivingEntityPatch.class);
        if (patch != null) patch.tick();
    }
}
