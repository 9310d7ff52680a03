// Stand-in for Forge 47's net.minecraftforge.fml.ModLoadingContext: where a mod registers its configs and extension points.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    private String activeModId = "parry_and_riposte";
    private final List<ModConfig> configs = new ArrayList<>();
    private final Map<Class<?>, Supplier<?>> extensionPoints = new LinkedHashMap<>();

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    /** The mod id that registrations are recorded under. */
    public String getActiveNamespace() {
        return activeModId;
    }

    public void setActiveModId(String modId) {
        this.activeModId = modId;
    }

    public synchronized void registerConfig(ModConfig.Type type, ForgeConfigSpec spec, String fileName) {
        for (ModConfig existing : configs) {
            if (existing.getFileName().equals(fileName)) {
                if (existing.getSpec() == spec && existing.getType() == type) {
                    return; // the same registration again, e.g. the mod constructed twice in one run
                }
                throw new RuntimeException("Config conflict detected! " + fileName + " between "
                        + existing.getModId() + " and " + activeModId);
            }
        }
        configs.add(new ModConfig(type, spec, activeModId, fileName));
    }

    public synchronized List<ModConfig> getConfigs() {
        return List.copyOf(configs);
    }

    public synchronized <T> void registerExtensionPoint(Class<? extends IExtensionPoint<T>> point, Supplier<T> extension) {
        extensionPoints.put(point, extension);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> Optional<T> getExtensionPoint(Class<? extends IExtensionPoint<T>> point) {
        Supplier<?> supplier = extensionPoints.get(point);
        return supplier == null ? Optional.empty() : Optional.ofNullable((T) supplier.get());
    }

    /** For the loader: forgets every registration (configs and extension points). */
    public synchronized void clear() {
        configs.clear();
        extensionPoints.clear();
    }
}
