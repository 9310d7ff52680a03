// Stand-in for Epic Fight's PlayerPatch: a player's skills, take-damage listeners, skill holding and mode.
package yesman.epicfight.world.capabilities.entitypatch.player;

import net.minecraft.world.entity.player.Player;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlot;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.skill.CapabilitySkill;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;

public abstract class PlayerPatch<T extends Player> extends LivingEntityPatch<T> {
    protected final PlayerEventListener eventListeners = new PlayerEventListener();
    protected final CapabilitySkill skillCapability = new CapabilitySkill(this);
    private Skill holdingSkill;
    private int lastChargingTick;
    private boolean epicFightMode = true;

    protected PlayerPatch(T original) {
        super(original);
    }

    public PlayerEventListener getEventListener() {
        return eventListeners;
    }

    public CapabilitySkill getSkillCapability() {
        return skillCapability;
    }

    public SkillContainer getSkill(SkillSlot slot) {
        return skillCapability.getSkillContainerFor(slot);
    }

    public Skill getHoldingSkill() {
        return holdingSkill;
    }

    /** The player's tick count when the held skill started. */
    public int getLastChargingTick() {
        return lastChargingTick;
    }

    public void startSkillHolding(Skill skill) {
        holdingSkill = skill;
        lastChargingTick = original.f_19797_;
    }

    public void resetHolding() {
        holdingSkill = null;
    }

    public boolean isEpicFightMode() {
        return epicFightMode;
    }

    /** Switches between Epic Fight mode and vanilla (mining) mode. */
    public void toggleMode() {
        epicFightMode = !epicFightMode;
    }
}
