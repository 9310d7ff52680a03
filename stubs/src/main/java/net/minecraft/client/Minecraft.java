// Stand-in for Minecraft's client: its player, level, connection, screen, particle engine and the attack and
// use-item inputs of a single-player game whose integrated server runs in the same process.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public Screen f_91080_;
    public Entity f_91076_;
    public final Font f_91062_ = new Font();
    public final ParticleEngine f_91061_ = new ParticleEngine();
    private ClientPacketListener connection;
    private MinecraftServer server;

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    /** Joins the integrated server's world with the given client level and player. */
    public void join(MinecraftServer server, ClientLevel level, LocalPlayer player) {
        this.server = server;
        this.f_91073_ = level;
        this.f_91074_ = player;
        this.connection = new ClientPacketListener();
        f_91061_.m_107342_(level);
    }

    public ClientPacketListener m_91403_() {
        return connection;
    }

    public MinecraftServer m_91092_() {
        return server;
    }

    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, 427, 240);
    }

    /** The attack key: startAttack. */
    public boolean attackKeyPressed() {
        return m_202354_();
    }

    /** startAttack. */
    private boolean m_202354_() {
        return attackCrosshairTarget();
    }

    /** The player swings and attacks the entity under the crosshair on the server. */
    public boolean attackCrosshairTarget() {
        if (f_91074_ == null || f_91076_ == null) return false;
        f_91074_.m_6674_(InteractionHand.MAIN_HAND);
        ServerPlayer serverPlayer = server.getPlayer(f_91074_.m_20148_());
        Entity target = server.level.m_6815_(f_91076_.m_19879_());
        if (serverPlayer != null && target != null) serverPlayer.m_5706_(target);
        return true;
    }

    /** The use key: RightClickItem on the client, then the item's use on the client and on the server. */
    public void useKeyPressed() {
        for (InteractionHand hand : InteractionHand.values()) {
            InteractionResult result = useItem(f_91074_, hand);
            useItem(server.getPlayer(f_91074_.m_20148_()), hand);
            if (result == InteractionResult.SUCCESS || result == InteractionResult.CONSUME) return;
        }
    }

    private static InteractionResult useItem(net.minecraft.world.entity.player.Player player, InteractionHand hand) {
        if (player.m_21120_(hand).m_41619_()) return InteractionResult.PASS;
        PlayerInteractEvent.RightClickItem event = new PlayerInteractEvent.RightClickItem(player, hand);
        if (MinecraftForge.EVENT_BUS.post(event)) return event.getCancellationResult();
        return player.m_21120_(hand).m_41682_(player.m_9236_(), player, hand).result();
    }

    /** The use key let go: both sides release the item in use. */
    public void useKeyReleased() {
        f_91074_.m_21253_();
        server.getPlayer(f_91074_.m_20148_()).m_21253_();
    }

    /** A client tick: ClientTickEvent START, the level and particles tick, ClientTickEvent END. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91073_ != null) {
            f_91073_.tick();
            f_91061_.m_107388_();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }
}
