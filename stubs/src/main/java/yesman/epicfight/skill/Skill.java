// Stand-in for Epic Fight's Skill: a named skill with its lifecycle hooks in a container.
package yesman.epicfight.skill;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

public abstract class Skill {
    private final ResourceLocation registryName;

    protected Skill(ResourceLocation registryName) {
        this.registryName = registryName;
    }

    public ResourceLocation getRegistryName() {
        return registryName;
    }

    /** Called when the skill is put into a container. */
    public void onInitiate(SkillContainer container) {
    }

    /** Called when the skill leaves a container. */
    public void onRemoved(SkillContainer container) {
    }

    public void executeOnServer(SkillContainer container, FriendlyByteBuf args) {
    }

    public void cancelOnServer(SkillContainer container, FriendlyByteBuf args) {
    }

    public void executeOnClient(SkillContainer container, FriendlyByteBuf args) {
    }

    public void cancelOnClient(SkillContainer container, FriendlyByteBuf args) {
    }

    @Override
    public String toString() {
        return registryName.toString();
    }
}
