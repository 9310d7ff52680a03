// Stand-in for Minecraft's Player: game profile, game mode, the tick and the melee attack (with Forge's events).
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;

public abstract class Player extends LivingEntity {
    private final GameProfile profile;
    private boolean creative;
    private boolean spectator;

    protected Player(Level level, GameProfile profile) {
        super(level, 0.6F, 1.8F, 20.0F);
        this.profile = profile;
        m_20084_(profile.getId());
    }

    public GameProfile m_36316_() {
        return profile;
    }

    public boolean m_7500_() {
        return creative;
    }

    public boolean m_5833_() {
        return spectator;
    }

    /** Sets the game mode: "survival", "creative" or "spectator". */
    public void setGameMode(String mode) {
        creative = "creative".equals(mode);
        spectator = "spectator".equals(mode);
    }

    @Override
    protected double baseAttackDamage() {
        return 1.0D;
    }

    /** tick, between Forge's PlayerTickEvent START and END. */
    @Override
    public void m_8119_() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        super.m_8119_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }

    /** attack: AttackEntityEvent first, then the target is hurt by the player's attack damage. */
    public void m_5706_(Entity target) {
        if (MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(this, target))) return;
        m_6674_(InteractionHand.MAIN_HAND);
        target.m_6469_(DamageSource.playerAttack(this), (float) attackDamage());
    }
}
