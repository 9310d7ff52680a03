// Stand-in for Minecraft's ClientLevel: keeps the particles and sounds it was given (a plain stand-in for the
// renderer and the sound engine); particles are also made through the client's ParticleEngine.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public record ParticleRecord(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {}

    public record SoundRecord(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {}

    public final List<ParticleRecord> particles = new ArrayList<>();
    public final List<SoundRecord> sounds = new ArrayList<>();

    public ClientLevel() {
        super(true);
    }

    @Override
    public void m_7106_(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
        particles.add(new ParticleRecord(options, x, y, z, xd, yd, zd));
        Minecraft.m_91087_().f_91061_.m_107370_(options, x, y, z, xd, yd, zd);
    }

    @Override
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch,
                        boolean distanceDelay) {
        sounds.add(new SoundRecord(x, y, z, sound, source, volume, pitch));
    }
}
