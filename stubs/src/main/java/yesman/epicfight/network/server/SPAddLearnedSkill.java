// Stand-in for Epic Fight's SPAddLearnedSkill: adds skills (by name) to the local player's learned skills.
package yesman.epicfight.network.server;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

import yesman.epicfight.client.ClientEngine;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.gameasset.EpicFightSkills;
import yesman.epicfight.skill.Skill;

/**
 * Copies its names; handling queues work adding each name EpicFightSkills knows to the local
 * patch's learned skills, doing nothing without a patch, and marks the packet handled at once.
 */
public class SPAddLearnedSkill {
    private final String[] skillNames;

    public SPAddLearnedSkill(String[] skillNames) {
        this.skillNames = skillNames.clone();
    }

    public static void toBytes(SPAddLearnedSkill message, FriendlyByteBuf buffer) {
        buffer.m_130130_(message.skillNames.length);
        for (String name : message.skillNames) buffer.m_130072_(name, 256);
    }

    public static SPAddLearnedSkill fromBytes(FriendlyByteBuf buffer) {
        String[] names = new String[buffer.m_130242_()];
        for (int i = 0; i < names.length; i++) names[i] = buffer.m_130136_(256);
        return new SPAddLearnedSkill(names);
    }

    public static void handle(SPAddLearnedSkill message, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> {
            LocalPlayerPatch patch = ClientEngine.getInstance().getPlayerPatch();
            if (patch == null) return;
            for (String name : message.skillNames) {
                Skill skill = EpicFightSkills.getSkill(name);
                if (skill != null) patch.getSkillCapability().addLearnedSkill(skill);
            }
        });
        context.get().setPacketHandled(true);
    }
}
