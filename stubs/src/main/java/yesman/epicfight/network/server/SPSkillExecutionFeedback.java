// Stand-in for Epic Fight's SPSkillExecutionFeedback: tells the local player that a slot's skill ran (executed) or
// was stopped by the server (expired).
package yesman.epicfight.network.server;

import io.netty.buffer.Unpooled;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

import yesman.epicfight.client.ClientEngine;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.skill.SkillContainer;

public record SPSkillExecutionFeedback(int slot, boolean executed) {
    public static SPSkillExecutionFeedback executed(int slot) {
        return new SPSkillExecutionFeedback(slot, true);
    }

    public static SPSkillExecutionFeedback expired(int slot) {
        return new SPSkillExecutionFeedback(slot, false);
    }

    public static void toBytes(SPSkillExecutionFeedback message, FriendlyByteBuf buffer) {
        buffer.m_130130_(message.slot);
        buffer.writeBoolean(message.executed);
    }

    public static SPSkillExecutionFeedback fromBytes(FriendlyByteBuf buffer) {
        return new SPSkillExecutionFeedback(buffer.m_130242_(), buffer.readBoolean());
    }

    public static void handle(SPSkillExecutionFeedback message, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> {
            LocalPlayerPatch patch = ClientEngine.getInstance().getPlayerPatch();
            SkillContainer container = patch == null ? null : patch.getSkillCapability().getSkillContainerFor(message.slot);
            if (container == null || container.getSkill() == null) return;
            // The skill always gets empty arguments here, because this stub's packet carries no
            // argument bytes, unlike Epic Fight's, which sends a buffer of arguments with the
            // feedback.
            FriendlyByteBuf args = new FriendlyByteBuf(Unpooled.buffer(0));
            if (message.executed) container.getSkill().executeOnClient(container, args);
            else container.getSkill().cancelOnClient(container, args);
        });
        context.get().setPacketHandled(true);
    }
}
