// Stand-in for Epic Fight's ControlEngine: the client's Epic Fight inputs. While the guard key is down in Epic Fight
// mode the Guard slot's skill is requested on the integrated server (which answers with its feedback packet); letting
// go of the key stops the hold on both sides. The attack key in Epic Fight mode runs maybeAttack.
package yesman.epicfight.client.events.engine;

import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;

import yesman.epicfight.client.ClientEngine;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

public class ControlEngine {
    private boolean guardKeyDown;

    public ControlEngine() {
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, TickEvent.ClientTickEvent.class, this::tick);
    }

    public void pressGuardKey() {
        guardKeyDown = true;
    }

    public void releaseGuardKey() {
        guardKeyDown = false;
    }

    public boolean isGuardKeyDown() {
        return guardKeyDown;
    }

    /** Lets go of every key Epic Fight holds down. */
    public void releaseAllServedKeys() {
        // Only the guard key is tracked in this stub, so only it is let go; Epic Fight's
        // ControlEngine serves more keys.
        guardKeyDown = false;
    }

    /** The attack key: Epic Fight's attack in Epic Fight mode, the vanilla attack otherwise. */
    public void pressAttackKey() {
        LocalPlayerPatch patch = ClientEngine.getInstance().getPlayerPatch();
        if (patch != null && patch.isEpicFightMode()) maybeAttack();
        else Minecraft.m_91087_().attackKeyPressed();
    }

    /** Plays the combo attack on the local player and attacks the entity under the crosshair on the server. */
    public void maybeAttack() {
        LocalPlayerPatch patch = ClientEngine.getInstance().getPlayerPatch();
        if (patch == null) return;
        patch.getClientAnimator().playAnimation(Animations.SWORD_AUTO1, 0.0F);
        Minecraft.m_91087_().attackCrosshairTarget();
    }

    private void tick(TickEvent.ClientTickEvent event) {
        LocalPlayerPatch patch = ClientEngine.getInstance().getPlayerPatch();
        if (event.phase != TickEvent.Phase.START || patch == null) return;
        boolean holding = patch.getHoldingSkill() != null;
        ServerPlayerPatch server = patch.serverPatch();
        FriendlyByteBuf args = new FriendlyByteBuf(Unpooled.buffer(0));
        if (guardKeyDown && !holding && patch.isEpicFightMode() && patch.getSkill(SkillSlots.GUARD).getSkill() != null) {
            if (server != null) server.getSkill(SkillSlots.GUARD).requestExecute(server, args);
        } else if (!guardKeyDown && holding) {
            patch.resetHolding();
            if (server != null) server.getSkill(SkillSlots.GUARD).requestCancel(server, args);
        }
    }
}
