// Stand-in for Epic Fight's GuardSkill: a held skill; while its player holds it, a hit from the front that does not
// bypass shields is guarded (its take-damage listener, priority 0, calls guard()).
package yesman.epicfight.skill.guard;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import yesman.epicfight.api.utils.AttackResult;
import yesman.epicfight.network.EpicFightNetworkManager;
import yesman.epicfight.network.server.SPSkillExecutionFeedback;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;
import yesman.epicfight.world.entity.eventlistener.TakeDamageEvent;

public class GuardSkill extends Skill {
    private static final UUID EVENT_UUID = UUID.fromString("b422f7a0-f378-11eb-9a03-0242ac130003");

    public GuardSkill(ResourceLocation registryName) {
        super(registryName);
    }

    @Override
    public void onInitiate(SkillContainer container) {
        container.getExecuter().getEventListener().addEventListener(
                PlayerEventListener.EventType.TAKE_DAMAGE_EVENT_ATTACK, EVENT_UUID, event -> {
                    Player player = event.getPlayerPatch().getOriginal();
                    if (event.getPlayerPatch().getHoldingSkill() == this && fromFront(player, event.getDamageSource())) {
                        guard(container, new CapabilityItem(player.m_21120_(InteractionHand.MAIN_HAND)), event,
                                0.25F, 0.5F, false);
                    }
                }, 0);
    }

    @Override
    public void onRemoved(SkillContainer container) {
        container.getExecuter().getEventListener()
                .removeListener(PlayerEventListener.EventType.TAKE_DAMAGE_EVENT_ATTACK, EVENT_UUID);
    }

    /** Starts holding the guard and tells the player's client. */
    @Override
    public void executeOnServer(SkillContainer container, FriendlyByteBuf args) {
        container.getExecuter().startSkillHolding(this);
        container.setActivated(true);
        EpicFightNetworkManager.sendToPlayer(SPSkillExecutionFeedback.executed(container.getSlotId()),
                (ServerPlayer) container.getExecuter().getOriginal());
    }

    @Override
    public void cancelOnServer(SkillContainer container, FriendlyByteBuf args) {
        container.getExecuter().resetHolding();
        container.setActivated(false);
    }

    @Override
    public void executeOnClient(SkillContainer container, FriendlyByteBuf args) {
        container.getExecuter().startSkillHolding(this);
        container.setActivated(true);
    }

    @Override
    public void cancelOnClient(SkillContainer container, FriendlyByteBuf args) {
        container.setActivated(false);
    }

    /** Blocks the hit unless it bypasses shields: the event gets the BLOCKED result and is canceled. */
    public void guard(SkillContainer container, CapabilityItem itemCapability, TakeDamageEvent.Attack event,
                      float knockback, float impact, boolean advanced) {
        // Ignores itemCapability, knockback and impact, so nothing is spent and nobody is pushed
        // back; Epic Fight's guard consumes stamina, knocks the player back and can break the
        // guard.
        if (event.getDamageSource().m_269533_(DamageTypeTags.f_276146_)) return;
        event.setParried(advanced);
        event.setResult(AttackResult.ResultType.BLOCKED);
        event.setCanceled(true);
    }

    private static boolean fromFront(Player player, DamageSource source) {
        Vec3 sourcePosition = source.m_7270_();
        if (sourcePosition == null) return false;
        Vec3 view = player.m_20252_(1.0F);
        view = new Vec3(view.f_82479_, 0.0D, view.f_82481_).m_82541_();
        return sourcePosition.m_82546_(player.m_20182_()).m_82541_().m_82526_(view) > 0.0D;
    }
}
