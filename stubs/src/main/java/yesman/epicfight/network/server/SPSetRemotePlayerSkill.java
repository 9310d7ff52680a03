// Stand-in for Epic Fight's SPSetRemotePlayerSkill: puts a skill into another player's slot on a tracking client.
package yesman.epicfight.network.server;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

import yesman.epicfight.gameasset.EpicFightSkills;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public record SPSetRemotePlayerSkill(int slot, int entityId, String skillName) {
    public static void toBytes(SPSetRemotePlayerSkill message, FriendlyByteBuf buffer) {
        buffer.m_130130_(message.slot);
        buffer.m_130130_(message.entityId);
        buffer.m_130072_(message.skillName, 256);
    }

    public static SPSetRemotePlayerSkill fromBytes(FriendlyByteBuf buffer) {
        return new SPSetRemotePlayerSkill(buffer.m_130242_(), buffer.m_130242_(), buffer.m_130136_(256));
    }

    public static void handle(SPSetRemotePlayerSkill message, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> {
            var level = Minecraft.m_91087_().f_91073_;
            PlayerPatch<?> patch = level == null ? null
                    : EpicFightCapabilities.getEntityPatch(level.m_6815_(message.entityId), PlayerPatch.class);
            SkillContainer container = patch == null ? null : patch.getSkillCapability().getSkillContainerFor(message.slot);
            if (container != null) container.setSkill(EpicFightSkills.getSkill(message.skillName));
        });
        context.get().setPacketHandled(true);
    }
}
