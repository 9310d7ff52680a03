// Stand-in for Minecraft's Level: side, game time and entities by id.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;

public class Level {
    public final boolean f_46443_;
    private long gameTime;
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();

    protected Level(boolean clientSide) {
        this.f_46443_ = clientSide;
    }

    public long m_46467_() {
        return gameTime;
    }

    public void m_7951_(long gameTime) {
        this.gameTime = gameTime;
    }

    public Entity m_6815_(int id) {
        return entities.get(id);
    }

    public boolean m_7967_(Entity entity) {
        entities.put(entity.m_19879_(), entity);
        return true;
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity.m_19879_());
    }

    public List<Entity> entities() {
        return new ArrayList<>(entities.values());
    }

    /** tick: the game time advances and every entity ticks. */
    public void tick() {
        gameTime++;
        for (Entity entity : entities()) {
            if (entity.m_6084_()) entity.m_8119_();
        }
    }

    /** addParticle: only a client level shows particles. */
    public void m_7106_(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
    }

    /** playLocalSound: only a client level plays sounds. */
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch,
                        boolean distanceDelay) {
    }
}
