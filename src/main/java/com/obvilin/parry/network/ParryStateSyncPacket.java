/*
 * Sends four parry-state values to the client: recovery ticks, exposed ticks with a perfect flag,
 * and fallback broken ticks. On the client main thread the whole packet is passed to
 * ClientParryState.update.
 */
package com.obvilin.parry.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record ParryStateSyncPacket(
        int recoveryTicks,
        int exposedTicks,
        boolean perfectExposure,
        int fallbackBrokenTicks) {
    /**
     * No range is enforced here, unlike in AttackRecoveryPacket, so tick counts reach
     * ClientParryState as sent.
     */
    public static void encode(ParryStateSyncPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130130_(packet.recoveryTicks);
        buffer.m_130130_(packet.exposedTicks);
        buffer.writeBoolean(packet.perfectExposure);
        buffer.m_130130_(packet.fallbackBrokenTicks);
    }

    /**
     * The read order mirrors encode: two ints, the boolean, then the last int. Swapping any of
     * them misreads every later field.
     */
    public static ParryStateSyncPacket decode(FriendlyByteBuf buffer) {
        return new ParryStateSyncPacket(
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.readBoolean(),
                buffer.m_130242_());
    }

    public static void handle(ParryStateSyncPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(
                () -> DistExecutor.unsafeRunWhenOn(
                        Dist.CLIENT,
                        () -> () -> com.obvilin.parry.client.ClientParryState.update(packet)));
        context.setPacketHandled(true);
    }
}
