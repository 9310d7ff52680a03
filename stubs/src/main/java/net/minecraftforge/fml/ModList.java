// Stand-in for Forge's ModList: which mods this run has loaded.
package net.minecraftforge.fml;

import java.util.Set;

public final class ModList {
    private static final ModList INSTANCE = new ModList();
    private volatile Set<String> loaded = Set.of();

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }

    /** Set by the stand-in loader. */
    public void setLoaded(Set<String> modIds) {
        loaded = Set.copyOf(modIds);
    }
}
