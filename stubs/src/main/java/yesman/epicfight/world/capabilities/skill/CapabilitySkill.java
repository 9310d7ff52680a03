// Stand-in for Epic Fight's CapabilitySkill: a player's skill containers (one per slot) and learned skills.
package yesman.epicfight.world.capabilities.skill;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlot;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public class CapabilitySkill {
    private final Map<SkillSlot, SkillContainer> containers = new LinkedHashMap<>();
    private final Set<Skill> learnedSkills = new LinkedHashSet<>();

    public CapabilitySkill(PlayerPatch<?> owner) {
        for (SkillSlots slot : SkillSlots.values()) containers.put(slot, new SkillContainer(owner, slot));
    }

    public SkillContainer getSkillContainerFor(SkillSlot slot) {
        return containers.get(slot);
    }

    /** The container of the slot with this id, or null. */
    public SkillContainer getSkillContainerFor(int slotId) {
        for (SkillContainer container : containers.values()) {
            if (container.getSlotId() == slotId) return container;
        }
        return null;
    }

    public boolean hasLearned(Skill skill) {
        return learnedSkills.contains(skill);
    }

    public void addLearnedSkill(Skill skill) {
        learnedSkills.add(skill);
    }
}
