// Stand-in for Epic Fight's LocalPlayerPatch: the client's own player; its mode switch is handed to the
// integrated server's patch of the same player.
package yesman.epicfight.client.world.capabilites.entitypatch.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

public class LocalPlayerPatch extends PlayerPatch<LocalPlayer> {
    public LocalPlayerPatch(LocalPlayer original) {
        super(original);
    }

    /** This player's patch on the integrated server, or null. */
    public ServerPlayerPatch serverPatch() {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.m_91092_() == null) return null;
        return EpicFightCapabilities.getEntityPatch(minecraft.m_91092_().getPlayer(original.m_20148_()),
                ServerPlayerPatch.class);
    }

    @Override
    public void toggleMode() {
        super.toggleMode();
        // Epic Fight sends this switch to the server as a packet; this stub calls the server's
        // patch directly.
        ServerPlayerPatch server = serverPatch();
        if (server != null && server.isEpicFightMode() != isEpicFightMode()) server.toggleMode();
    }
}
