// Stand-in for Epic Fight's SPChangeSkill: puts a skill (by name; empty for none) into the local player's slot.
package yesman.epicfight.network.server;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

import yesman.epicfight.client.ClientEngine;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.gameasset.EpicFightSkills;
import yesman.epicfight.skill.SkillContainer;

public record SPChangeSkill(int slot, String skillName) {
    public static void toBytes(SPChangeSkill message, FriendlyByteBuf buffer) {
        buffer.m_130130_(message.slot);
        buffer.m_130072_(message.skillName, 256);
    }

    public static SPChangeSkill fromBytes(FriendlyByteBuf buffer) {
        return new SPChangeSkill(buffer.m_130242_(), buffer.m_130136_(256));
    }

    public static void handle(SPChangeSkill message, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> {
            LocalPlayerPatch patch = ClientEngine.getInstance().getPlayerPatch();
            SkillContainer container = patch == null ? null : patch.getSkillCapability().getSkillContainerFor(message.slot);
            if (container != null) container.setSkill(EpicFightSkills.getSkill(message.skillName));
        });
        context.get().setPacketHandled(true);
    }
}
