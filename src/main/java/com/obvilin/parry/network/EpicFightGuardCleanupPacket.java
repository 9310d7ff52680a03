/*
 * A message with no fields: encoding writes nothing and decoding builds an empty instance, so only
 * its arrival counts. Handling queues ClientEpicFightGuardSync.scheduleOwnerCleanup on the main
 * thread, and it runs only on the client.
 */
package com.obvilin.parry.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record EpicFightGuardCleanupPacket() {
    public static void encode(EpicFightGuardCleanupPacket packet, FriendlyByteBuf buffer) {
    }

    public static EpicFightGuardCleanupPacket decode(FriendlyByteBuf buffer) {
        return new EpicFightGuardCleanupPacket();
    }

    public static void handle(EpicFightGuardCleanupPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> com.obvilin.parry.client.ClientEpicFightGuardSync::scheduleOwnerCleanup));
        // Marked handled at once; the cleanup runs later from the queued task.
        context.setPacketHandled(true);
    }
}
