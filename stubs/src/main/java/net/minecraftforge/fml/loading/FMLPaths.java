// Stand-in for Forge 47's net.minecraftforge.fml.loading.FMLPaths: well-known folders (only the config folder here).
package net.minecraftforge.fml.loading;

import java.nio.file.Path;
import java.nio.file.Paths;

public enum FMLPaths {
    CONFIGDIR(Paths.get("run", "config"));

    private Path path;

    FMLPaths(Path path) {
        this.path = path;
    }

    public Path get() {
        return path;
    }

    /** For the loader: points this folder elsewhere (set it before the mod is constructed). */
    public void set(Path path) {
        this.path = path;
    }
}
