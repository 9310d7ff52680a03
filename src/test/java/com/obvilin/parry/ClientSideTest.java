/*
 * Drives a whole client and server game through Game to check the client half of parrying. It
 * covers the three synced counters (recovery, exposure and broken guard), which arrive every fifth
 * player tick and then count down locally, and the way recovery freezes attack animations and
 * refuses local attacks. It also covers guard sparks and sounds, which scale with the guard and
 * obey the client switches, the block spark's ageing and rendering, and draft editing on the
 * config screen. The legacy sound remap and the first-person guard pose are checked too. Each test
 * gets a fresh game, and any test that reloads a config file restores the value in a finally
 * block.
 */
package com.obvilin.parry;

import static com.obvilin.parry.client.ClientParryState.*;
import static net.minecraft.world.InteractionHand.*;
import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.*;
import com.obvilin.parry.client.*;
import com.obvilin.parry.config.*;
import com.obvilin.parry.data.*;
import com.obvilin.parry.particle.ParryParticles;
import com.obvilin.parry.sound.ParrySounds;
import java.nio.file.Files;
import java.util.*;
import java.util.stream.*;
import net.minecraft.client.Camera;
import net.minecraft.client.gui.components.*;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.*;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.*;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.*;
import org.joml.Matrix4f;
import org.junit.jupiter.api.*;
import standin.Game;

/** The stand-in integrated client: synced state, recovery lock, guard feedback and sparks, config screen, sounds and the first-person guard pose. */
class ClientSideTest {
    /**
     * Names of files in the config directory, passed to Game.reloadConfig and read back by file()
     * to compare saved text.
     */
    static final String CLIENT = "parry_and_riposte-client.toml", COMMON = "parry_and_riposte-common.toml";
    /**
     * Shared template that is never handed to a game as is: every use goes through
     * SWORD.m_41777_(), directly or inside assertFeedback.
     */
    static final ItemStack SWORD = new ItemStack(Items.IRON_SWORD);
    Game g;

    @BeforeEach
    void start() {
        // A new game per test, so entities, counters, particles and sounds never carry over from
        // one test to the next.
        g = Game.start();
        g.tick(); // syncs the player's empty state
    }

    /**
     * Spawns a zombie at the given x and z with a shield set in its main hand and in use; after a
     * few ticks its guard answers the player's attack, which puts the player into recovery.
     */
    Zombie shieldZombie(double x, double z) {
        Zombie zombie = g.spawnZombie(x, z);
        zombie.m_21008_(MAIN_HAND, new ItemStack(Items.SHIELD));
        zombie.m_6672_(MAIN_HAND);
        return zombie;
    }

    /**
     * The client's three counters in a fixed order (recovery, exposure, broken guard), so whole
     * states can be compared with assertArrayEquals.
     */
    static int[] client() { return new int[] {recoveryTicks(), exposedTicks(), fallbackBrokenTicks()}; }

    @Test
    void syncedStateCountsDownEachClientTick() {
        g.give(MAIN_HAND, SWORD.m_41777_());
        // Five zombies in a row at z = 2, x from -2 to 2, one for each guard of the chain that
        // breaks the fallback guard.
        List<Zombie> zombies = IntStream.rangeClosed(-2, 2).mapToObj(x -> g.spawnZombie(x, 2)).toList();
        g.rightClick();
        // Fourteen ticks, then six more after the shield zombie appears: the guards land at use
        // tick 20, past the perfect window, so they count as normal fallback guards.
        g.tick(14);
        Zombie shield = shieldZombie(0, 3);
        g.tick(6);
        zombies.forEach(z -> z.m_7327_(g.player)); // five chained guards: broken guard
        g.releaseUse();
        g.attack(shield); // parried perfectly: recovery, perfect exposure
        // Server-side data, read only after the sync so it can be compared with what the client
        // received.
        IParryData server = ParryCapabilities.get(g.player).orElse(null);
        boolean due;
        do { // synced on the player's fifth ticks
            // Decided before the tick: the client may show a broken guard only after a tick whose
            // count is a multiple of 5, and the loop stops on the first such tick.
            due = g.player.f_19797_ % 5 == 0;
            g.tick();
            assertEquals(due, fallbackBrokenTicks() > 0);
        } while (!due);
        // On the sync tick the client already holds one less than each server value; for example,
        // a server recovery of 20 reads 19 on the client.
        int[] synced = {server.recoveryTicks(), server.exposedTicks(), server.fallbackBrokenTicks()};
        assertArrayEquals(Arrays.stream(synced).map(t -> t - 1).toArray(), client());
        assertTrue(perfectExposure());
        // The syncs that still arrive every fifth tick during these 125 ticks must agree with the
        // local countdown, or the per-tick check fails; every counter must drop by exactly one per
        // tick and stop at zero.
        for (int i = 0; i < 125; i++) {
            int[] before = client();
            g.tick();
            assertArrayEquals(Arrays.stream(before).map(t -> Math.max(0, t - 1)).toArray(), client());
            assertEquals(exposedTicks() > 0, perfectExposure());
        }
        assertArrayEquals(new int[3], client());
    }

    @Test
    void recoveryFreezesAttackAnimationAndRefusesLocalAttacks() {
        g.give(MAIN_HAND, SWORD.m_41777_());
        Zombie z = g.spawnZombie(0, 2);
        // Six ticks of guard fall inside the perfect window, so the zombie's hit is parried and
        // the zombie recovers for 24 ticks.
        g.rightClick();
        g.tick(6);
        z.m_7327_(g.player);
        // The lock is judged on the client's copy of the zombie, not on the server entity.
        var cz = (LivingEntity) g.clientCopy(z);
        // An attack animation started on the client copy during recovery must still show zero
        // progress two ticks later.
        cz.m_6674_(MAIN_HAND);
        g.tick(2);
        assertEquals(0.0F, cz.m_21324_(1.0F));
        g.tick(21); // 23 of its 24 (perfect)
        assertTrue(ClientAttackAnimationLock.isLocked(cz));
        // Twenty-three ticks after the hit the lock holds; one more tick, the 24th, releases it.
        g.tick();
        assertFalse(ClientAttackAnimationLock.isLocked(cz));
        cz.m_6674_(MAIN_HAND);
        g.tick(2);
        assertTrue(cz.m_21324_(1.0F) > 0.0F);

        // Roles swap: the guard is dropped and a shield zombie gets six ticks to raise its guard
        // before the player strikes it.
        g.releaseUse();
        Zombie shield = shieldZombie(1, 2);
        g.tick(6);
        g.attack(shield);
        assertEquals(24, recoveryTicks());
        assertTrue(ClientAttackAnimationLock.isLocked(g.localPlayer));
        // g.attack answers false while the local player is locked, and true again once the full 24
        // ticks have passed.
        assertFalse(g.attack(shield));
        g.tick(24);
        assertTrue(g.attack(shield));
    }

    /**
     * Runs one guarded hit in its own fresh game: a zombie holding a copy of weapon hits a player
     * who has held a sword guard for useTicks. Exactly sparks block sparks must appear, all in a
     * narrow box in front of the player and moving toward the zombie, and the sound list must be
     * just sound, or empty when sound is null.
     */
    static void assertFeedback(ItemStack weapon, int useTicks, int sparks, Object sound) {
        Game game = Game.start();
        game.give(MAIN_HAND, SWORD.m_41777_());
        Zombie z = game.spawnZombie(0, 2);
        z.m_21008_(MAIN_HAND, weapon.m_41777_());
        game.rightClick();
        game.tick(useTicks);
        z.m_7327_(game.player);
        assertEquals(sparks, game.client.particles.size());
        for (var p : game.client.particles) { // in front, toward the zombie
            assertSame(ParryParticles.BLOCK_SPARK.get(), p.options());
            assertTrue(p.z() > 0.1 && p.z() < 0.6 && Math.abs(p.x()) < 0.3 && p.zd() > 0);
        }
        // The whole sound list is compared, so an extra or a repeated sound also fails.
        assertEquals(sound == null ? List.of() : List.of(sound), game.client.sounds.stream().map(s -> s.sound()).toList());
    }

    @Test
    void guardFeedbackFollowsGuardIntensityAndClientSwitches() {
        var perfect = ParrySounds.GUARD_PERFECT.get();
        assertFeedback(SWORD, 6, 14, perfect); // intensity 8 / 8
        // Use tick 20 gives a normal guard, with half the sparks of a perfect one and the normal
        // sound.
        assertFeedback(SWORD, 20, 7, ParrySounds.GUARD_NORMAL.get());
        assertFeedback(ItemStack.f_41583_, 6, 8, perfect); // 3 / 8: at least 0.55
        // The client switches are changed through the config file; the finally block turns both
        // back on even when an assertion fails, because later games read the same files.
        try {
            Game.reloadConfig(CLIENT, "feedback.sparks", false);
            assertFeedback(SWORD, 6, 0, perfect);
            Game.reloadConfig(CLIENT, "feedback.sparks", true);
            // Sparks go back on before sounds go off, so each switch is tested alone.
            Game.reloadConfig(CLIENT, "feedback.sounds", false);
            assertFeedback(SWORD, 6, 14, null);
        } finally {
            Game.reloadConfig(CLIENT, "feedback.sparks", true);
            Game.reloadConfig(CLIENT, "feedback.sounds", true);
        }
    }

    /**
     * Finds the first class, walking from the object's own class up through its superclasses, that
     * declares a field with this name, and reads it by reflection. A Number comes back as its
     * double value; anything else comes back as the digits of its text, so a sprite named
     * block_spark_12 gives 12.
     */
    static double num(Object o, String name) throws ReflectiveOperationException {
        Class<?> c = o.getClass();
        while (Arrays.stream(c.getDeclaredFields()).noneMatch(f -> f.getName().equals(name))) c = c.getSuperclass();
        var f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o) instanceof Number n ? n.doubleValue() : Double.parseDouble(f.get(o).toString().replaceAll("\\D+", ""));
    }

    /**
     * Reads six numbered fields through num, in order; the test treats them as two triples,
     * indices 0 to 2 and 3 to 5.
     */
    static double[] pos(Object p) throws ReflectiveOperationException {
        double[] pos = new double[6];
        for (int i = 0; i < 6; i++) pos[i] = num(p, "f_1072%02d_".formatted(9 + i));
        return pos;
    }

    @Test
    void blockSparkParticle() throws Exception {
        // Start index of each of the five age stages, plus an end marker: stage s may use sprites
        // from stageStart[s] up to stageStart[s + 1] exclusive, so stage 2 takes sprites 7 to 11.
        int[] stageStart = {0, 3, 7, 12, 14, 15};
        var camera = new Camera();
        camera.setRotation(30, 20);
        for (int n = 0; n < 40; n++) {
            // Spawned at (0, 1, 0), the point the travel distance below is measured from.
            var p = g.minecraft.f_91061_.m_107370_(ParryParticles.BLOCK_SPARK.get(), 0, 1, 0, 0.3, 0.5, 1.0);
            assertInstanceOf(BlockSparkParticle.class, p);
            double life = num(p, "f_107225_"), size = num(p, "f_107663_");
            assertTrue(life >= 2 && life <= 10);
            // Each particle begins fully transparent.
            assertEquals(0, num(p, "f_107230_"));
            boolean shown = false;
            // One particle-engine tick per pass, for as long as p.m_107276_() holds.
            while (p.m_107276_()) {
                g.minecraft.f_91061_.m_107388_();
                double age = num(p, "f_107224_"), alpha = num(p, "f_107230_"), ratio = age / life;
                double[] at = pos(p);
                if (!shown) { // hidden, not ageing, until it has travelled
                    // The particle is shown once the second triple lies at least 4.4 sizes from
                    // the spawn point; for example, size 0.1 needs 0.44 of travel. Age must still
                    // read 0 on the tick it appears.
                    shown = Math.sqrt(at[3] * at[3] + Math.pow(at[4] - 1, 2) + at[5] * at[5]) >= size * 4.4;
                    assertEquals(shown ? 1 : 0, alpha);
                    assertEquals(0, age);
                } else if (p.m_107276_()) {
                    // Alpha stays 1 for the first 55% of the life and then falls linearly to 0;
                    // for example, life 10 at age 8 gives ratio 0.8 and alpha 1 - 0.25 / 0.45 ≈
                    // 0.444.
                    assertEquals(ratio > 0.55 ? 1 - (ratio - 0.55) / 0.45 : 1, alpha, 1e-5);
                }
                // A stage is a fifth of the life, capped at 4 so a ratio of 1 still maps to the
                // last stage; a ratio of 0.5 gives stage 2.
                int stage = (int) Math.min(4, ratio * 5), sprite = (int) num(p, "f_108321_"); // block_spark_N
                assertTrue(sprite >= stageStart[stage] && sprite < stageStart[stage + 1], stage + " " + sprite);
                // Rendering is checked only for shown particles where m_107276_() still holds
                // after this tick.
                if (!shown || !p.m_107276_()) continue;
                double[] c = new double[3];
                var vertices = new ArrayList<double[]>();
                // The render call may move the particle while drawing, but all six values must be
                // restored afterwards.
                p.m_5744_(recorder(vertices), camera, 0.5F);
                assertArrayEquals(at, pos(p), "render shift undone");
                assertEquals(4, vertices.size());
                for (double[] v : vertices) {
                    assertEquals(0xF000F0, (int) v[3]); // full brightness
                    // Each vertex adds a quarter of itself and removes an eighth of the two
                    // triples' sum, so c ends as the quad's centre minus the midpoint of the two
                    // triples.
                    for (int i = 0; i < 3; i++) c[i] += v[i] / 4 - (at[i] + at[i + 3]) / 8;
                }
                // For example, size 0.09 puts the quad's centre 0.08 from that midpoint.
                assertEquals(size * 8 / 9, Math.sqrt(c[0] * c[0] + c[1] * c[1] + c[2] * c[2]), 1e-4); // top-centre anchor
            }
        }
    }

    /**
     * Records each finished vertex as {x, y, z, light} in out and ignores colour. A new array
     * starts with every coordinate call, so the light call must follow it, and m_5752_ appends the
     * current array.
     */
    static VertexConsumer recorder(List<double[]> out) {
        return new VertexConsumer() {
            double[] v;

            public VertexConsumer m_5483_(double x, double y, double z) { v = new double[] {x, y, z, 0}; return this; }
            public VertexConsumer m_85950_(float r, float gr, float b, float a) { return this; }
            public VertexConsumer m_85969_(int light) { v[3] = light; return this; }
            public void m_5752_() { out.add(v); }
        };
    }

    /**
     * Asks the ModLoadingContext for the registered config screen factory, opens that screen with
     * parent as the screen to return to, and returns the game's screen afterwards.
     */
    Screen open() {
        var factory = ModLoadingContext.get().getExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class);
        g.minecraft.m_91152_(factory.orElseThrow().screenFunction().apply(g.minecraft, parent));
        return g.minecraft.f_91080_;
    }

    static <T> List<T> widgets(Screen s, Class<T> type) { // copied: pressing rebuilds them
        return s.m_6702_().stream().filter(type::isInstance).map(type::cast).toList();
    }

    /**
     * Button labels in widget order; the tests index into this order.
     */
    static List<String> buttons(Screen s) { return widgets(s, Button.class).stream().map(b -> b.m_6035_().getString()).toList(); }

    /**
     * Presses the nth button (counting from 0) whose label equals label; a list with fewer matches
     * throws IndexOutOfBoundsException.
     */
    static void press(Screen s, String label, int nth) {
        widgets(s, Button.class).stream().filter(b -> b.m_6035_().getString().equals(label)).toList().get(nth).m_5691_();
    }

    static List<String> values(Screen s) { return widgets(s, EditBox.class).stream().map(EditBox::m_94155_).toList(); }

    /**
     * Sets the text of the chosen edit box, then sends key 257 to the screen, which commits the
     * value; the tests show a commit can revert or clamp it.
     */
    static void type(Screen s, int field, String text) {
        widgets(s, EditBox.class).get(field).m_94144_(text);
        s.m_7933_(257, 0, 0);
    }

    static String file(String name) throws Exception { return Files.readString(FMLPaths.CONFIGDIR.get().resolve(name)); }

    /**
     * The screen the config screen must return to after SAVE or CANCEL.
     */
    final Screen parent = new Screen(Component.m_237113_("Mods")) {};

    @Test
    void configScreenEditsDraftsAndCancelSavesNothing() throws Exception {
        // Both files' text is taken first, so the end of the test can show that CANCEL left them
        // unchanged.
        String common = file(COMMON), client = file(CLIENT);
        Screen s = open();
        // Three actions, four category tabs, then the single toggle of the opening Weapon Guard
        // category.
        assertEquals(List.of("SAVE", "RESET", "CANCEL", "Weapon Guard", "Parry", "Compatibility", "Feedback", "ON"), buttons(s));
        // The toggle flips only the draft: after CANCEL the weapon guard is still enabled.
        press(s, "ON", 0);
        assertEquals("OFF", buttons(s).get(7));
        press(s, "Parry", 0);
        assertEquals(List.of("6", "0.6", "1.2", "1.5"), values(s));
        // The + button takes the first field from 6 to 7.
        press(s, "+", 0);
        press(s, "-", 1); // 0..60 steps by 1
        type(s, 2, "2.5");
        type(s, 0, "x"); // invalid: reverted
        type(s, 3, "99"); // clamped
        assertEquals(List.of("7", "0", "2.5", "60"), values(s));
        // A scroll of -1 shifts the four visible fields by one: the edited first field leaves view
        // and a fifth field, at 1.5, comes in, while the drafts keep their edits.
        s.m_6050_(300, 100, -1);
        assertEquals(List.of("0", "2.5", "60", "1.5"), values(s));
        // RESET restores the defaults on every field, including the one scrolled out of view, as
        // scrolling back up shows.
        press(s, "RESET", 0);
        s.m_6050_(300, 100, 1);
        assertEquals(List.of("6", "0.6", "1.2", "1.5"), values(s));
        // An edit to 9 that is still pending when CANCEL is pressed must not reach the config.
        type(s, 0, "9");
        press(s, "CANCEL", 0);
        assertSame(parent, g.minecraft.f_91080_);
        assertTrue(ParryServerConfig.PERFECT_PARRY_TICKS.get() == 6 && ParryServerConfig.WEAPON_GUARD_ENABLED.get());
        assertEquals(common + client, file(COMMON) + file(CLIENT));
    }

    @Test
    void configScreenSaveSetsAndSavesValues() throws Exception {
        // The finally block writes both changed values back, so other tests find the defaults.
        try {
            Screen s = open();
            press(s, "Parry", 0);
            widgets(s, EditBox.class).get(0).m_94144_("8"); // kept through a resize
            // Re-initialising the screen at its own size rebuilds the widgets, and the draft of 8
            // must survive it.
            s.m_6575_(g.minecraft, s.f_96543_, s.f_96544_);
            assertEquals("8", values(s).get(0));
            widgets(s, EditBox.class).get(0).m_94144_("9"); // through a category scroll, and taken on leaving
            // No commit key is sent before the scroll and the category switch, yet SAVE must still
            // take the 9.
            s.m_6050_(20, 100, -1);
            press(s, "Feedback", 0);
            // In Feedback the first ON toggle is sparks, as the saved sparks = false and the
            // unchanged SOUNDS show.
            press(s, "ON", 0);
            press(s, "SAVE", 0);
            assertSame(parent, g.minecraft.f_91080_);
            assertTrue(ParryServerConfig.PERFECT_PARRY_TICKS.get() == 9 && !ParryClientConfig.SPARKS.get() && ParryClientConfig.SOUNDS.get());
            // The new value must be on disk in the file, not just in the in-memory config.
            assertTrue(file(COMMON).matches("(?s).*perfect_window_ticks\\s*=\\s*9\\s.*"));
            assertTrue(file(CLIENT).matches("(?s).*sparks\\s*=\\s*false.*"));
        } finally {
            Game.reloadConfig(COMMON, "parry.perfect_window_ticks", 6);
            Game.reloadConfig(CLIENT, "feedback.sparks", true);
        }
    }

    @Test
    void soundEventsAndLegacyRemap() {
        // Both guard sounds must be registered under the mod's own namespace.
        var normal = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("parry_and_riposte:guard_normal"));
        var perfect = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("parry_and_riposte:guard_perfect"));
        assertTrue(normal != null && perfect != null);
        // Only weapon_block and perfect_guard under iron_and_blood have new targets; bone_break
        // and the id from the other namespace must be left without a target.
        var mappings = Stream.of("iron_and_blood:weapon_block", "iron_and_blood:perfect_guard", "iron_and_blood:bone_break",
                "other:weapon_block").map(id -> new MissingMappingsEvent.Mapping<>(new ResourceLocation(id))).toList();
        // EVENT_BUS.post runs the listeners before it returns, so the targets can be read right
        // after.
        MinecraftForge.EVENT_BUS.post(new MissingMappingsEvent(ForgeRegistries.Keys.SOUND_EVENTS, new ArrayList<>(mappings)));
        // Arrays.asList is used because the expected list holds nulls, which List.of rejects.
        assertEquals(Arrays.asList(normal, perfect, null, null), mappings.stream().map(m -> m.target()).toList());
    }

    /**
     * A sword registered under the magistuarmory namespace, used to show that such items keep
     * their normal first-person pose.
     */
    static final Item EPIC_KNIGHTS_SWORD = new SwordItem(5.0F, new Item.Properties().m_41503_(100));

    static {
        // Registered once, when the class loads, before any test runs.
        ForgeRegistries.ITEMS.register(new ResourceLocation("magistuarmory:test_sword"), EPIC_KNIGHTS_SWORD);
    }

    /**
     * Renders the item in hand with a new renderer and returns the last pose it recorded, so two
     * renders can be compared.
     */
    Matrix4f render(InteractionHand hand, ItemStack stack) {
        var renderer = new ItemInHandRenderer();
        renderer.m_109371_(g.localPlayer, 1.0F, 0.0F, hand, 0.0F, stack, 0.0F, new PoseStack(), null, 0xF000F0);
        return renderer.getLastPose();
    }

    /** Whether raising the held item's guard changes the pose of (hand, it or a stick). */
    boolean guardPoseChanges(Item held, InteractionHand hand, boolean otherStack) {
        g.give(MAIN_HAND, new ItemStack(held));
        // Either a stick, or the client player's own main-hand item.
        ItemStack stack = otherStack ? new ItemStack(Items.STICK) : g.localPlayer.m_21120_(MAIN_HAND);
        g.rightClick();
        g.tick(6);
        assertTrue(g.localPlayer.m_6117_() && g.player.m_21254_(), "guard raised");
        // The pose while guarding; the render after the guard is released is the baseline,
        // compared with a tolerance of 1e-6.
        Matrix4f guarded = render(hand, stack);
        g.releaseUse();
        return !guarded.equals(render(hand, stack), 1e-6F);
    }

    @Test
    void firstPersonGuardPose() {
        // Only the guarding sword itself, drawn in the main hand, changes pose: the off hand,
        // another stack and the magistuarmory sword all keep their normal pose.
        assertTrue(guardPoseChanges(Items.IRON_SWORD, MAIN_HAND, false));
        assertFalse(guardPoseChanges(Items.IRON_SWORD, OFF_HAND, false));
        assertFalse(guardPoseChanges(Items.IRON_SWORD, MAIN_HAND, true));
        assertFalse(guardPoseChanges(EPIC_KNIGHTS_SWORD, MAIN_HAND, false));
    }
}
