/*
 * Client request to start a weapon guard. On the server main thread it checks the sender, the hand
 * and GuardEligibility, then tries NativeWeaponGuard.start. When that returns false it calls
 * EpicFightParryCompat.synchronizeGuardSkill for the player with an empty skill id instead.
 */
package com.obvilin.parry.network;

import com.obvilin.parry.guard.NativeWeaponGuard;
import com.obvilin.parry.integration.EpicFightParryCompat;
import com.obvilin.parry.integration.GuardEligibility;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraftforge.network.NetworkEvent;

public record StartWeaponGuardPacket(InteractionHand hand) {
    public static void encode(StartWeaponGuardPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130068_(packet.hand);
    }

    public static StartWeaponGuardPacket decode(FriendlyByteBuf buffer) {
        return new StartWeaponGuardPacket(buffer.m_130066_(InteractionHand.class));
    }

    public static void handle(StartWeaponGuardPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // Packets for the off hand, from no player, or from a player GuardEligibility rejects
            // are dropped with no reply.
            if (player == null || packet.hand != InteractionHand.MAIN_HAND || !GuardEligibility.canGuard(player)) {
                return;
            }

            if (!NativeWeaponGuard.start(player, packet.hand)) {
                EpicFightParryCompat.synchronizeGuardSkill(player, "");
            }
        });
        context.setPacketHandled(true);
    }
}
