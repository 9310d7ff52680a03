// Stand-in for Epic Fight's SkillContainer: a player's slot, the skill in it, whether it runs, its execute and cancel
// requests on the server and its sync packets.
package yesman.epicfight.skill;

import net.minecraft.network.FriendlyByteBuf;

import yesman.epicfight.network.server.SPChangeSkill;
import yesman.epicfight.network.server.SPSetRemotePlayerSkill;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

public class SkillContainer {
    private final PlayerPatch<?> executer;
    private final SkillSlot slot;
    private Skill containingSkill;
    private boolean activated;

    public SkillContainer(PlayerPatch<?> executer, SkillSlot slot) {
        this.executer = executer;
        this.slot = slot;
    }

    public Skill getSkill() {
        return containingSkill;
    }

    /** Puts the skill (or null) in the slot; false when it is already there. */
    public boolean setSkill(Skill skill) {
        if (containingSkill == skill) return false;
        if (containingSkill != null) containingSkill.onRemoved(this);
        containingSkill = skill;
        activated = false;
        if (skill != null) skill.onInitiate(this);
        return true;
    }

    public PlayerPatch<?> getExecuter() {
        return executer;
    }

    public int getSlotId() {
        return slot.universalOrdinal();
    }

    /** Whether the skill runs (on the client: as far as the server's feedback says). */
    public boolean isActivated() {
        return activated;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    /** The player asked to run the skill: it runs in Epic Fight mode when the slot holds one. */
    public boolean requestExecute(ServerPlayerPatch executer, FriendlyByteBuf args) {
        if (containingSkill == null || !executer.isEpicFightMode()) return false;
        containingSkill.executeOnServer(this, args);
        return true;
    }

    /** Stops the running skill; false when none runs. */
    public boolean requestCancel(ServerPlayerPatch executer, FriendlyByteBuf args) {
        if (containingSkill == null || !activated) return false;
        containingSkill.cancelOnServer(this, args);
        return true;
    }

    public SPChangeSkill createSyncPacketToLocalPlayer() {
        return new SPChangeSkill(getSlotId(), skillName());
    }

    public SPSetRemotePlayerSkill createSyncPacketToRemotePlayer() {
        return new SPSetRemotePlayerSkill(getSlotId(), executer.getOriginal().m_19879_(), skillName());
    }

    private String skillName() {
        return containingSkill == null ? "" : containingSkill.getRegistryName().toString();
    }
}
