/*
 * Sends one skill-id string to the client, where ClientEpicFightGuardSync.acknowledge receives it
 * on the main thread, and only on the client distribution.
 */
package com.obvilin.parry.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record EpicFightGuardSyncAckPacket(String authoritativeSkillId) {
    /**
     * encode and decode take the same limit, so both ends agree on the longest skill id the packet
     * can carry.
     */
    private static final int MAX_SKILL_ID_LENGTH = 256;

    public static void encode(EpicFightGuardSyncAckPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130072_(packet.authoritativeSkillId(), MAX_SKILL_ID_LENGTH);
    }

    public static EpicFightGuardSyncAckPacket decode(FriendlyByteBuf buffer) {
        return new EpicFightGuardSyncAckPacket(buffer.m_130136_(MAX_SKILL_ID_LENGTH));
    }

    public static void handle(EpicFightGuardSyncAckPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // DistExecutor keeps the client-only class from being touched when the handler runs
        // outside the client distribution.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> com.obvilin.parry.client.ClientEpicFightGuardSync.acknowledge(packet.authoritativeSkillId())));
        context.setPacketHandled(true);
    }
}
