// Stand-in for Epic Fight's EpicFightNetworkManager: its channel and the server-to-client sends. The extra
// messages of a send go out after the first, in order.
package yesman.epicfight.network;

import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

import yesman.epicfight.network.server.SPAddLearnedSkill;
import yesman.epicfight.network.server.SPChangeSkill;
import yesman.epicfight.network.server.SPSetRemotePlayerSkill;
import yesman.epicfight.network.server.SPSkillExecutionFeedback;

/**
 * Opens a channel whose client and server accept only protocol version "1", registers four
 * server-to-client messages with ids 0 to 3, and sends to one player or to an entity's trackers
 * and itself. The tracking send does nothing when the entity's m_20148_ equals the local player's.
 */
public final class EpicFightNetworkManager {
    private static final String VERSION = "1";
    private static final SimpleChannel INSTANCE = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("epicfight", "network_manager"), () -> VERSION, VERSION::equals, VERSION::equals);

    private EpicFightNetworkManager() {}

    public static void registerPackets() {
        Optional<NetworkDirection> toClient = Optional.of(NetworkDirection.PLAY_TO_CLIENT);
        INSTANCE.registerMessage(0, SPChangeSkill.class, SPChangeSkill::toBytes, SPChangeSkill::fromBytes,
                SPChangeSkill::handle, toClient);
        INSTANCE.registerMessage(1, SPSetRemotePlayerSkill.class, SPSetRemotePlayerSkill::toBytes,
                SPSetRemotePlayerSkill::fromBytes, SPSetRemotePlayerSkill::handle, toClient);
        INSTANCE.registerMessage(2, SPAddLearnedSkill.class, SPAddLearnedSkill::toBytes, SPAddLearnedSkill::fromBytes,
                SPAddLearnedSkill::handle, toClient);
        INSTANCE.registerMessage(3, SPSkillExecutionFeedback.class, SPSkillExecutionFeedback::toBytes,
                SPSkillExecutionFeedback::fromBytes, SPSkillExecutionFeedback::handle, toClient);
    }

    public static void sendToPlayer(Object message, ServerPlayer player, Object... more) {
        INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), message);
        for (Object next : more) INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), next);
    }

    /** To the clients tracking the entity: a player's own client does not track that player. */
    public static void sendToAllPlayerTrackingThisEntity(Object message, Entity entity, Object... more) {
        var localPlayer = Minecraft.m_91087_().f_91074_;
        if (localPlayer != null && localPlayer.m_20148_().equals(entity.m_20148_())) return;
        INSTANCE.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> entity), message);
        for (Object next : more) INSTANCE.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> entity), next);
    }
}
