// Stand-in for Iron and Blood's @Mod class (mod id iron_and_blood): constructed by the stand-in loader
// only when the run loads that mod. It owns the damage a living entity takes: a LivingHurtEvent listener
// at LOW priority posts ObviLinDamageEvent (hp damage = the hurt amount, stamina damage = half of it) and
// makes the entity lose the resulting hp damage; the stamina damage drains the target's Stamina and
// Endurance pool when that mod is loaded, and is recorded per entity either way.
package com.obvilin.ironandblood;

import com.obvilin.api.ObviLinDamageEvent;
import com.obvilin.endurance.api.EnduranceApi;
import com.obvilin.endurance.config.EnduranceServerConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.fml.ModList;

public final class IronAndBloodMod {
    public static final String MOD_ID = "iron_and_blood";
    /** The share of a blow's hp damage that also presses on the target's posture (stamina). */
    public static final double STAMINA_SHARE = 0.5D;

    private static final Map<Integer, Double> STAMINA_DAMAGE_TAKEN = new ConcurrentHashMap<>();

    public IronAndBloodMod() {
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOW, false, LivingHurtEvent.class, IronAndBloodMod::hurt);
    }

    /** The stamina damage the entity has taken through ObviLinDamageEvent, in total. */
    public static double staminaDamageTaken(LivingEntity entity) {
        return entity == null ? 0.0D : STAMINA_DAMAGE_TAKEN.getOrDefault(entity.m_19879_(), 0.0D);
    }

    private static void hurt(LivingHurtEvent event) {
        LivingEntity target = event.getEntity();
        if (target.m_9236_().f_46443_ || event.getAmount() <= 0.0F) return;
        LivingEntity attacker = event.getSource().m_7639_() instanceof LivingEntity living ? living : null;
        double hp = event.getAmount();
        ObviLinDamageEvent damage = new ObviLinDamageEvent(target, attacker, event.getSource(), hp, hp * STAMINA_SHARE);
        if (MinecraftForge.EVENT_BUS.post(damage)) {
            event.setCanceled(true);
            return;
        }
        event.setAmount((float) damage.getHpDamage());
        double stamina = damage.getStaminaDamage();
        if (stamina <= 0.0D) return;
        STAMINA_DAMAGE_TAKEN.merge(target.m_19879_(), stamina, Double::sum);
        if (ModList.get().isLoaded("endurance_and_stamina")) {
            int delay = (int) Math.round(EnduranceServerConfig.HIT_RECOVERY_DELAY_SECONDS.get() * 20.0D);
            EnduranceApi.tryConsume(target, stamina, delay);
        }
    }
}
