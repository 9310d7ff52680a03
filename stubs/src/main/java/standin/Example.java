// The short example the README's start command runs: it loads the mod as Forge would (optional mods named by
// --mods), raises the weapon guard of a player holding an iron sword, lets a zombie strike at a given use tick
// and the player strike back, and prints what the mod's own classes made of it.
package standin;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import com.obvilin.api.ObviLinStandards;
import com.obvilin.endurance.api.EnduranceApi;
import com.obvilin.ironandblood.IronAndBloodMod;
import com.obvilin.parry.api.ParryApi;
import com.obvilin.parry.client.ClientParryState;
import com.obvilin.parry.data.ParryCapabilities;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.ModList;
import yesman.epicfight.client.ClientEngine;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public final class Example {
    private Example() {}

    public static void main(String[] args) {
        Map<String, String> options = new HashMap<>(Map.of("--mods", "", "--hit-tick", "8", "--damage", "4", "--behind", "false"));
        for (int i = 0; i + 1 < args.length; i += 2) options.put(args[i], args[i + 1]);
        String[] mods = Arrays.stream(options.get("--mods").split(",")).filter(mod -> !mod.isBlank()).toArray(String[]::new);
        int hitTick = Integer.parseInt(options.get("--hit-tick"));
        float damage = Float.parseFloat(options.get("--damage"));

        Game game = Game.start(Path.of("run", "config"), mods);
        game.give(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_SWORD));
        Zombie zombie = game.spawnZombie(0.0D, Boolean.parseBoolean(options.get("--behind")) ? -2.0D : 2.0D);
        System.out.println("Mods loaded: " + (mods.length == 0 ? "none" : String.join(", ", mods)));
        System.out.println("Zombie " + (zombie.m_20189_() < 0 ? "behind" : "in front of") + " the player; it strikes at use tick "
                + hitTick + " for " + damage);

        game.tick();
        game.rightClick();
        System.out.println("Right-click: guard raised on client " + game.localPlayer.m_6117_() + ", on server " + game.player.m_6117_());
        if (game.player.m_6117_()) {
            while (game.player.m_21252_() < hitTick && game.player.m_6117_()) game.tick();
            System.out.println("Use tick " + game.player.m_21252_() + ": blocking " + game.player.m_21254_());
        } else if (ModList.get().isLoaded("epicfight")) {
            var guard = EpicFightCapabilities.getEntityPatch(game.player, PlayerPatch.class).getSkill(SkillSlots.GUARD).getSkill();
            System.out.println("Epic Fight's Guard slot holds " + guard.getRegistryName() + "; the guard key holds it instead");
            ClientEngine.getInstance().controlEngine.pressGuardKey();
            game.tick(hitTick);
            System.out.println(hitTick + " ticks later: holding the Epic Fight guard " + ParryApi.isGuarding(game.player));
        }
        double stamina = ModList.get().isLoaded("endurance_and_stamina") ? EnduranceApi.stamina(game.player) : 0;

        float before = game.player.m_21223_();
        int durability = game.player.m_21120_(InteractionHand.MAIN_HAND).m_41773_();
        int sounds = game.client.sounds.size();
        int sparks = game.client.particles.size();
        zombie.m_21153_(20.0F);
        zombie.m_6674_(InteractionHand.MAIN_HAND);
        boolean hurt = game.player.m_6469_(DamageSource.mobAttack(zombie), damage);
        int recovery = ParryCapabilities.get(zombie).map(data -> data.recoveryTicks()).orElse(0);
        int window = ParryCapabilities.get(zombie).map(data -> data.exposedTicks()).orElse(0);
        System.out.println("Zombie's hit: " + (hurt ? "taken" : "guarded") + ", damage dealt " + (before - game.player.m_21223_())
                + ", sword wear " + (game.player.m_21120_(InteractionHand.MAIN_HAND).m_41773_() - durability));
        System.out.println("Guard feedback on the client: " + (game.client.particles.size() - sparks) + " sparks, sound "
                + (game.client.sounds.size() > sounds ? game.client.sounds.get(game.client.sounds.size() - 1).sound() : "none"));
        System.out.println("Zombie recovery: " + recovery + " ticks (recovering " + ParryApi.isRecovering(zombie)
                + "); riposte window: " + window + " ticks (open to the player " + ParryApi.canRiposte(game.player, zombie) + ")");

        if (ModList.get().isLoaded("endurance_and_stamina")) {
            System.out.println("Stamina and Endurance: the guard cost %.2f stamina".formatted(stamina - EnduranceApi.stamina(game.player)));
        }
        if (ModList.get().isLoaded("iron_and_blood")) {
            System.out.println("Iron and Blood: guard feedback received " + ObviLinStandards.guardFeedbackCount(game.player));
        }
        game.releaseUse();
        if (ModList.get().isLoaded("epicfight")) ClientEngine.getInstance().controlEngine.releaseGuardKey();
        game.tick();
        float zombieBefore = zombie.m_21223_();
        game.attack(zombie);
        System.out.println("Player strikes back: damage dealt " + (zombieBefore - zombie.m_21223_()) + " (sword damage "
                + game.player.attackDamage() + ")" + (ModList.get().isLoaded("iron_and_blood")
                ? ", Iron and Blood stamina damage %.2f".formatted(IronAndBloodMod.staminaDamageTaken(zombie)) : ""));
        game.tick(5);
        System.out.println("Client's synced parry state: recovery " + ClientParryState.recoveryTicks() + ", exposed "
                + ClientParryState.exposedTicks() + ", perfect exposure " + ClientParryState.perfectExposure()
                + ", broken guard " + ClientParryState.fallbackBrokenTicks());
    }
}
