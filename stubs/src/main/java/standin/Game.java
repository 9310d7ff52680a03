// The stand-in game: one integrated server level and the client of a single-player game, started the way
// Forge starts the mod. The client level mirrors the server's entities by id; tests and the example drive it.
package standin;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.loading.FMLPaths;

public final class Game {
    private static Path testConfigDir;

    public final MinecraftServer server = new MinecraftServer();
    public final ServerLevel level = server.level;
    public final ClientLevel client = new ClientLevel();
    public final Minecraft minecraft = Minecraft.m_91087_();
    public ServerPlayer player;
    public final LocalPlayer localPlayer;

    private Game() {
        GameProfile profile = new GameProfile(UUID.randomUUID(), "Player");
        player = new ServerPlayer(level, profile);
        level.m_7967_(player);
        localPlayer = new LocalPlayer(client, profile);
        localPlayer.m_20234_(player.m_19879_());
        client.m_7967_(localPlayer);
        minecraft.join(server, client, localPlayer);
        minecraft.m_91152_(null);
    }

    /** Loads the mod (once a run) with the named optional mods, in a fresh config folder, and makes a new world. */
    public static synchronized Game start(String... optionalMods) {
        if (testConfigDir == null) {
            try {
                testConfigDir = Files.createTempDirectory("parry-config");
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return start(testConfigDir, optionalMods);
    }

    public static Game start(Path configDir, String... optionalMods) {
        Loader.load(configDir, List.of(optionalMods));
        return new Game();
    }

    /** Adds a server entity and its client copy (same class, same id). */
    public <T extends Entity> T spawn(T entity) {
        level.m_7967_(entity);
        try {
            Entity copy = entity.getClass().getConstructor(Level.class).newInstance(client);
            copy.m_20234_(entity.m_19879_());
            client.m_7967_(copy);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No client copy for " + entity.getClass(), e);
        }
        mirror();
        return entity;
    }

    /** A zombie at (x, 0, z) facing the player. */
    public Zombie spawnZombie(double x, double z) {
        Zombie zombie = new Zombie(level);
        zombie.m_6034_(x, 0.0D, z);
        zombie.lookAt(player.m_20182_());
        return spawn(zombie);
    }

    public Entity clientCopy(Entity entity) {
        return client.m_6815_(entity.m_19879_());
    }

    /** Puts the stack in the player's hand on the server and a copy in the client player's. */
    public void give(InteractionHand hand, ItemStack stack) {
        player.m_21008_(hand, stack);
        localPlayer.m_21008_(hand, stack.m_41777_());
    }

    public void rightClick() {
        minecraft.useKeyPressed();
    }

    public void releaseUse() {
        minecraft.useKeyReleased();
    }

    /** The player's melee attack on the target, through the client's attack key. */
    public boolean attack(Entity target) {
        minecraft.f_91076_ = clientCopy(target);
        return minecraft.attackKeyPressed();
    }

    /** An arrow from the shooter that hits the target, arriving from the shooter's side. */
    public boolean shootArrow(LivingEntity shooter, LivingEntity target, float damage) {
        Arrow arrow = new Arrow(level);
        arrow.m_5602_(shooter);
        Vec3 toShooter = shooter.m_20182_().m_82546_(target.m_20182_()).m_82541_().m_82490_(0.5D);
        Vec3 at = target.m_20182_().m_82549_(toShooter);
        arrow.m_6034_(at.f_82479_, at.f_82480_, at.f_82481_);
        return arrow.hit(target, damage);
    }

    /** The player dies and respawns: Forge's PlayerEvent.Clone hands the old player's data to the new one. */
    public ServerPlayer respawn() {
        ServerPlayer original = player;
        player = new ServerPlayer(level, original.m_36316_());
        player.m_20234_(original.m_19879_());
        original.invalidateCaps();
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(player, original, true));
        level.m_7967_(player);
        return player;
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) tick();
    }

    /** A game tick: the server level ticks, the client mirrors it, then the client ticks. */
    public void tick() {
        level.tick();
        mirror();
        minecraft.tick();
    }

    private void mirror() {
        for (Entity entity : level.entities()) {
            Entity copy = clientCopy(entity);
            if (copy == null) continue;
            copy.m_6034_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_());
            copy.m_146922_(entity.m_146908_());
            copy.m_146926_(entity.m_146909_());
            if (entity instanceof LivingEntity living && copy instanceof LivingEntity livingCopy) {
                livingCopy.m_21153_(living.m_21223_());
            }
        }
    }

    /** Sets a value in a config file on disk, as a person would, and reloads the configs. */
    public static void reloadConfig(String fileName, String path, Object value) {
        try (CommentedFileConfig config = CommentedFileConfig.builder(FMLPaths.CONFIGDIR.get().resolve(fileName)).sync().build()) {
            config.load();
            config.set(path, value);
            config.save();
        }
        ConfigFiles.reloadAll();
    }
}
