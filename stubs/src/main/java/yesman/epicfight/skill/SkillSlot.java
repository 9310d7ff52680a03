// Stand-in for Epic Fight's SkillSlot: a slot of a player's skill capability.
package yesman.epicfight.skill;

public interface SkillSlot {
    /** The slot's id in packets. */
    int universalOrdinal();
}
