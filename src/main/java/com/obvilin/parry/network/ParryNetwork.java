/*
 * Owns the one Forge channel that the mod's packets travel on. It binds each packet class to a
 * fixed id together with its encode, decode and handle methods, and offers three ways to send: to
 * one player, to everyone tracking an entity plus that entity, and to the server. register has to
 * run before any send, so that each packet class is known to the channel.
 */
package com.obvilin.parry.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class ParryNetwork {
    /**
     * Both sides must report exactly this string, because each acceptance check is a plain equals
     * on it. Change it whenever a packet's layout or id changes.
     */
    private static final String VERSION = "8";

    /**
     * The first lambda supplies the version this side announces. The two equals checks accept a
     * peer's version for clients and for servers, and only on an exact match.
     */
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("parry_and_riposte", "main"),
            () -> VERSION,
            VERSION::equals,
            VERSION::equals);

    private ParryNetwork() {
    }

    public static void register() {
        // The numbers 0 to 6 identify each packet on the wire, so a peer reporting the same
        // VERSION must use the same numbering. Ids 0 to 2 are registered with no direction, so the
        // channel does not limit which side sends them.
        CHANNEL.registerMessage(0, ParryStateSyncPacket.class, ParryStateSyncPacket::encode, ParryStateSyncPacket::decode, ParryStateSyncPacket::handle);
        CHANNEL.registerMessage(1, GuardFeedbackPacket.class, GuardFeedbackPacket::encode, GuardFeedbackPacket::decode, GuardFeedbackPacket::handle);
        CHANNEL.registerMessage(2, AttackRecoveryPacket.class, AttackRecoveryPacket::encode, AttackRecoveryPacket::decode, AttackRecoveryPacket::handle);
        // With an explicit direction these packets are accepted only one way: 3 and 4 from client
        // to server, 5 and 6 from server to client.
        CHANNEL.registerMessage(3, StartWeaponGuardPacket.class, StartWeaponGuardPacket::encode, StartWeaponGuardPacket::decode,
                StartWeaponGuardPacket::handle, java.util.Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(4, EpicFightGuardSyncRequestPacket.class, EpicFightGuardSyncRequestPacket::encode,
                EpicFightGuardSyncRequestPacket::decode, EpicFightGuardSyncRequestPacket::handle,
                java.util.Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(5, EpicFightGuardSyncAckPacket.class, EpicFightGuardSyncAckPacket::encode,
                EpicFightGuardSyncAckPacket::decode, EpicFightGuardSyncAckPacket::handle,
                java.util.Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(6, EpicFightGuardCleanupPacket.class, EpicFightGuardCleanupPacket::encode,
                EpicFightGuardCleanupPacket::decode, EpicFightGuardCleanupPacket::handle,
                java.util.Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }

    public static void send(ServerPlayer player, Object packet) {
        // Reaches only the given player's connection.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    public static void sendTrackingAndSelf(Entity entity, Object packet) {
        // Reaches every client tracking the entity and, when the entity is a player, that player
        // as well.
        CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> entity), packet);
    }

    public static void sendToServer(Object packet) {
        CHANNEL.sendToServer(packet);
    }
}
