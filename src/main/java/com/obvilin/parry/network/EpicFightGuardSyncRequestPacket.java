/*
 * Client-to-server request carrying the client's skill id. On the server the work is queued to the
 * main thread, and the sending player and that id are passed to
 * EpicFightParryCompat.synchronizeGuardSkill.
 */
package com.obvilin.parry.network;

import com.obvilin.parry.integration.EpicFightParryCompat;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record EpicFightGuardSyncRequestPacket(String clientSkillId) {
    /**
     * Encode and decode share this limit, so a string written on the client fits what the server
     * will read.
     */
    private static final int MAX_SKILL_ID_LENGTH = 256;

    public static void encode(EpicFightGuardSyncRequestPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130072_(packet.clientSkillId(), MAX_SKILL_ID_LENGTH);
    }

    public static EpicFightGuardSyncRequestPacket decode(FriendlyByteBuf buffer) {
        return new EpicFightGuardSyncRequestPacket(buffer.m_130136_(MAX_SKILL_ID_LENGTH));
    }

    public static void handle(EpicFightGuardSyncRequestPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            var sender = context.getSender();
            // getSender is null when the packet did not come from a player connection, and the
            // sync is then skipped.
            if (sender != null) {
                EpicFightParryCompat.synchronizeGuardSkill(sender, packet.clientSkillId());
            }
        });
        context.setPacketHandled(true);
    }
}
