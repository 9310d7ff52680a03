// Stand-in for Minecraft's (integrated) MinecraftServer: its level and players.
package net.minecraft.server;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class MinecraftServer {
    /**
     * Only one level in this stub, unlike Minecraft's server, which has several.
     */
    public final ServerLevel level = new ServerLevel();

    public ServerPlayer getPlayer(UUID id) {
        return level.entities().stream()
                .filter(entity -> entity instanceof ServerPlayer && entity.m_20148_().equals(id))
                .map(ServerPlayer.class::cast).findFirst().orElse(null);
    }
}
