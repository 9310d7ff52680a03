// Stand-in for Forge's FMLPaths: the config folder.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR;

    private Path path = Path.of("run", "config");

    public Path get() {
        return path;
    }

    /** For the loader: points the folder elsewhere before the mod is constructed. */
    public void set(Path path) {
        this.path = path;
    }
}
