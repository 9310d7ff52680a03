// Stand-in for Epic Fight's EpicFightSkills: its guard skills by name.
package yesman.epicfight.gameasset;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.guard.GuardSkill;

public final class EpicFightSkills {
    private static final Map<String, Skill> BY_NAME = new LinkedHashMap<>();

    public static Skill GUARD = register(new GuardSkill(new ResourceLocation("epicfight", "guard")));
    public static Skill PARRYING = register(new GuardSkill(new ResourceLocation("epicfight", "parrying")));

    private EpicFightSkills() {}

    private static Skill register(Skill skill) {
        BY_NAME.put(skill.getRegistryName().toString(), skill);
        return skill;
    }

    /** The skill with this registry name, or null. */
    public static Skill getSkill(String name) {
        return BY_NAME.get(name);
    }
}
