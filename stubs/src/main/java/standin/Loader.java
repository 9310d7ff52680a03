// Stand-in for Forge's mod loader: constructs the named optional mods and then the @Mod class, registers the
// @Mod.EventBusSubscriber classes, loads the configs and posts the mod-bus events in Forge's order.
package standin;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

public final class Loader {
    public static final String MOD_ID = "parry_and_riposte";
    /** The optional mods this host can load, by the stand-in class that plays each one's @Mod class. */
    private static final Map<String, String> OPTIONAL_MODS = Map.of(
            "epicfight", "yesman.epicfight.main.EpicFightMod",
            "magistuarmory", "com.magistuarmory.EpicKnights",
            "endurance_and_stamina", "com.obvilin.endurance.EnduranceMod",
            "iron_and_blood", "com.obvilin.ironandblood.IronAndBloodMod");
    private static Set<String> loaded;
    /** The mod's @Mod.EventBusSubscriber classes, by bus, as registered. */
    public static final List<Class<?>> FORGE_BUS_SUBSCRIBERS = new ArrayList<>();
    public static final List<Class<?>> MOD_BUS_SUBSCRIBERS = new ArrayList<>();

    private Loader() {}

    public static synchronized void load(Path configDir, Collection<String> optionalMods) {
        Set<String> mods = new LinkedHashSet<>(List.of("minecraft", "forge", MOD_ID));
        mods.addAll(optionalMods);
        if (loaded != null) {
            if (!loaded.equals(mods)) throw new IllegalStateException("Mods are loaded once a run: " + loaded);
            return;
        }
        for (String mod : optionalMods) {
            if (!OPTIONAL_MODS.containsKey(mod)) throw new IllegalArgumentException("Unknown mod " + mod);
        }
        loaded = mods;
        FMLPaths.CONFIGDIR.set(configDir);
        ModList.get().setLoaded(mods);
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        try {
            for (String mod : optionalMods) {
                ModLoadingContext.get().setActiveModId(mod);
                Class.forName(OPTIONAL_MODS.get(mod)).getConstructor().newInstance();
            }
            ModLoadingContext.get().setActiveModId(MOD_ID);
            List<Class<?>> classes = modClasses();
            for (Class<?> type : classes) {
                Mod mod = type.getAnnotation(Mod.class);
                if (mod != null && mod.value().equals(MOD_ID)) type.getConstructor().newInstance();
            }
            for (Class<?> type : classes) {
                Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
                // Forge takes a left-out modid as the owning mod's id, but here such a subscriber
                // is skipped. Only classes under com/obvilin/parry are scanned, so the optional
                // mods' subscribers are never registered.
                if (subscriber == null || !subscriber.modid().equals(MOD_ID)
                        || !List.of(subscriber.value()).contains(FMLEnvironment.dist)) continue;
                boolean modBusSubscriber = subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD;
                (modBusSubscriber ? modBus : MinecraftForge.EVENT_BUS).register(type);
                (modBusSubscriber ? MOD_BUS_SUBSCRIBERS : FORGE_BUS_SUBSCRIBERS).add(type);
            }
        } catch (ReflectiveOperationException | IOException | URISyntaxException e) {
            throw new IllegalStateException("Could not load " + MOD_ID, e);
        }
        ConfigFiles.loadAll(configDir);
        // Forge also posts FMLCommonSetupEvent before client setup, along with other lifecycle
        // events. This sequence posts only these four kinds.
        modBus.post(new RegisterCapabilitiesEvent());
        ForgeRegistries.all().forEach(registry -> modBus.post(new RegisterEvent(registry)));
        FMLClientSetupEvent setup = new FMLClientSetupEvent();
        modBus.post(setup);
        setup.runEnqueuedWork();
        modBus.post(new RegisterParticleProvidersEvent(Minecraft.m_91087_().f_91061_));
    }

    /** The classes of the mod's jar or folder (the one holding META-INF/mods.toml), its mixins left out. */
    private static List<Class<?>> modClasses() throws IOException, URISyntaxException, ClassNotFoundException {
        URL modsToml = Loader.class.getClassLoader().getResource("META-INF/mods.toml");
        if (modsToml == null) throw new IOException("No META-INF/mods.toml on the class path");
        Path root;
        FileSystem jar = null;
        if ("jar".equals(modsToml.getProtocol())) {
            jar = FileSystems.newFileSystem(Path.of(new URL(modsToml.getPath().split("!")[0]).toURI()));
            root = jar.getPath("/");
        } else {
            root = Path.of(modsToml.toURI()).getParent().getParent();
        }
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root.resolve("com/obvilin/parry"))) {
            for (Path file : files.filter(path -> path.toString().endsWith(".class")).sorted().toList()) {
                String name = root.relativize(file).toString().replace('/', '.').replaceAll("\\.class$", "");
                if (!name.startsWith("com.obvilin.parry.mixin.")) {
                    classes.add(Class.forName(name, false, Loader.class.getClassLoader()));
                }
            }
        } finally {
            if (jar != null) jar.close();
        }
        return classes;
    }
}
