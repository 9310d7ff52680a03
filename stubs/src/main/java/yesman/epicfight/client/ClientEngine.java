// Stand-in for Epic Fight's ClientEngine: the client's Epic Fight entry point, its local player patch and its
// ControlEngine.
package yesman.epicfight.client;

import net.minecraft.client.Minecraft;

import yesman.epicfight.client.events.engine.ControlEngine;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;

public class ClientEngine {
    private static ClientEngine instance;

    public final ControlEngine controlEngine;

    public ClientEngine() {
        instance = this;
        controlEngine = new ControlEngine();
    }

    public static ClientEngine getInstance() {
        return instance;
    }

    public LocalPlayerPatch getPlayerPatch() {
        return EpicFightCapabilities.getEntityPatch(Minecraft.m_91087_().f_91074_, LocalPlayerPatch.class);
    }
}
