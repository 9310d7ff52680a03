/*
 * Carries an attack-recovery duration for one entity to the client. On the client it locks that
 * entity's attack animation for the given ticks and, when the entity is the local player, also
 * applies the same ticks to ClientParryState. Fields go on the wire in the order entityId, ticks,
 * perfect.
 */
package com.obvilin.parry.network;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record AttackRecoveryPacket(int entityId, int ticks, boolean perfect) {
    /**
     * This constructor also runs for packets built by decode, so a value arriving off the wire is
     * clamped there too: 1500 becomes 1200 and -5 becomes 0.
     */
    public AttackRecoveryPacket {
        // Keep the recovery duration within 0..1200 ticks.
        ticks = Math.max(0, Math.min(1200, ticks));
    }

    public static void encode(AttackRecoveryPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130130_(packet.entityId);
        buffer.m_130130_(packet.ticks);
        buffer.writeBoolean(packet.perfect);
    }

    public static AttackRecoveryPacket decode(FriendlyByteBuf buffer) {
        return new AttackRecoveryPacket(buffer.m_130242_(), buffer.m_130242_(), buffer.readBoolean());
    }

    public static void handle(AttackRecoveryPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        var context = contextSupplier.get();
        // The work is queued to the main thread and runs only on the client distribution, so on a
        // dedicated server this lambda does nothing.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            com.obvilin.parry.client.ClientAttackAnimationLock.lock(packet.entityId(), packet.ticks());
            var player = Minecraft.m_91087_().f_91074_;
            // The animation lock applies to any entity id, but recovery is applied only when the
            // id matches the local player, and only once a player exists.
            if (player != null && player.m_19879_() == packet.entityId()) {
                com.obvilin.parry.client.ClientParryState.applyRecovery(packet.ticks());
            }
        }));
        context.setPacketHandled(true);
    }
}
