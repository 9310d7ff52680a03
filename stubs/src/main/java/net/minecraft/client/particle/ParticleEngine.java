// Stand-in for Minecraft's ParticleEngine: particle providers by type, sprite sets from particle JSON, live particles.
package net.minecraft.client.particle;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

public class ParticleEngine {
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new IdentityHashMap<>();
    private final Map<ResourceLocation, MutableSpriteSet> spriteSets = new HashMap<>();
    private final List<Particle> particles = new ArrayList<>();
    private ClientLevel level;

    public ParticleEngine() {
    }

    public ParticleEngine(ClientLevel level) {
        this.level = level;
    }

    /** setLevel: the level new particles are created in; clears the live particles as vanilla. */
    public void m_107342_(@Nullable ClientLevel level) {
        this.level = level;
        this.particles.clear();
    }

    /**
     * register(type, registration): builds the type's sprite set from the classpath resource
     * assets/&lt;namespace&gt;/particles/&lt;path&gt;.json (its "textures" list, one sprite per id, in order)
     * and stores the provider the registration makes from it.
     */
    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        ResourceLocation id = ForgeRegistries.PARTICLE_TYPES.getKey(type);
        if (id == null) {
            throw new IllegalStateException("Particle type is not registered: " + type);
        }
        MutableSpriteSet sprites = new MutableSpriteSet(loadSprites(id));
        spriteSets.put(id, sprites);
        providers.put(type, registration.m_107419_(sprites));
    }

    private static List<TextureAtlasSprite> loadSprites(ResourceLocation id) {
        String resource = "assets/" + id.m_135827_() + "/particles/" + id.m_135815_() + ".json";
        InputStream stream = ParticleEngine.class.getClassLoader().getResourceAsStream(resource);
        if (stream == null && Thread.currentThread().getContextClassLoader() != null) {
            stream = Thread.currentThread().getContextClassLoader().getResourceAsStream(resource);
        }
        if (stream == null) {
            throw new IllegalStateException("Missing particle definition " + resource + " for " + id);
        }
        try (Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            List<TextureAtlasSprite> sprites = new ArrayList<>();
            if (json.has("textures")) {
                for (JsonElement texture : json.getAsJsonArray("textures")) {
                    sprites.add(new TextureAtlasSprite(new ResourceLocation(texture.getAsString())));
                }
            }
            if (sprites.isEmpty()) {
                throw new IllegalStateException("Particle definition " + resource + " lists no textures");
            }
            return sprites;
        } catch (IOException | RuntimeException exception) {
            throw new IllegalStateException("Invalid particle definition " + resource, exception);
        }
    }

    /**
     * createParticle: asks the provider registered for the options' type for a particle in the current
     * level and adds it to the live particles. Returns null when no provider exists or it made none.
     */
    @Nullable
    public Particle m_107370_(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
        Particle particle = makeParticle(options, x, y, z, xd, yd, zd);
        if (particle != null) {
            particles.add(particle);
        }
        return particle;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    private <T extends ParticleOptions> Particle makeParticle(T options, double x, double y, double z, double xd, double yd, double zd) {
        ParticleProvider<T> provider = (ParticleProvider<T>) providers.get(options.m_6012_());
        return provider == null ? null : provider.m_6966_(options, level, x, y, z, xd, yd, zd);
    }

    /** tick: ticks every live particle and drops the ones no longer alive. */
    public void m_107388_() {
        for (Particle particle : new ArrayList<>(particles)) {
            particle.m_5989_();
        }
        particles.removeIf(particle -> !particle.m_107276_());
    }

    /** The live particles, oldest first (read-only view). */
    public List<Particle> getParticles() {
        return Collections.unmodifiableList(particles);
    }

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        /** create(sprites). */
        ParticleProvider<T> m_107419_(SpriteSet sprites);
    }

    static final class MutableSpriteSet implements SpriteSet {
        private final List<TextureAtlasSprite> sprites;

        MutableSpriteSet(List<TextureAtlasSprite> sprites) {
            this.sprites = List.copyOf(sprites);
        }

        @Override
        public TextureAtlasSprite m_5819_(int index, int max) {
            return sprites.get(index * (sprites.size() - 1) / max);
        }
    }
}
