/*
 * Sends the details of a guard event to the client: whether it was perfect, its intensity, and the
 * defender and attacker entity ids. ClientGuardFeedback.trigger then replays them on the client
 * main thread.
 */
package com.obvilin.parry.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record GuardFeedbackPacket(boolean perfect, float intensity, int defenderId, int attackerId) {
    /**
     * decode reads in exactly this order (boolean, float, id, id), so the two methods must change
     * together.
     */
    public static void encode(GuardFeedbackPacket packet, FriendlyByteBuf buffer) {
        buffer.writeBoolean(packet.perfect);
        buffer.writeFloat(packet.intensity);
        buffer.m_130130_(packet.defenderId);
        buffer.m_130130_(packet.attackerId);
    }

    public static GuardFeedbackPacket decode(FriendlyByteBuf buffer) {
        return new GuardFeedbackPacket(
                buffer.readBoolean(), buffer.readFloat(), buffer.m_130242_(), buffer.m_130242_());
    }

    public static void handle(GuardFeedbackPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The trigger runs on the main thread, not the network thread, and only on the client
        // distribution.
        context.enqueueWork(
                () -> DistExecutor.unsafeRunWhenOn(
                        Dist.CLIENT,
                        () -> () -> com.obvilin.parry.client.ClientGuardFeedback.trigger(
                                packet.perfect, packet.intensity, packet.defenderId, packet.attackerId)));
        context.setPacketHandled(true);
    }
}
