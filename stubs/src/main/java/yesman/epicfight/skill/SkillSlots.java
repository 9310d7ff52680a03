// Stand-in for Epic Fight's SkillSlots: the skill slots a player has (here only the Guard slot).
package yesman.epicfight.skill;

public enum SkillSlots implements SkillSlot {
    GUARD;

    @Override
    public int universalOrdinal() {
        return ordinal();
    }
}
