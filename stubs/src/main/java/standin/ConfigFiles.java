// Stand-in for Forge's ConfigTracker: loads every registered config from its TOML file in the config folder
// (created with defaults and comments when absent, corrected on load) and re-reads them on demand.
package standin;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.WritingMode;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

public final class ConfigFiles {
    private static final Map<ForgeConfigSpec, CommentedFileConfig> LOADED = new LinkedHashMap<>();

    private ConfigFiles() {}

    public static synchronized void loadAll(Path configDir) {
        try {
            Files.createDirectories(configDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (ModConfig config : ModLoadingContext.get().getConfigs()) {
            CommentedFileConfig data = CommentedFileConfig.builder(configDir.resolve(config.getFileName()))
                    .sync().preserveInsertionOrder().autosave()
                    .onFileNotFound(FileNotFoundAction.CREATE_EMPTY).writingMode(WritingMode.REPLACE).build();
            data.load();
            config.getSpec().setConfig(data);
            LOADED.put(config.getSpec(), data);
        }
    }

    /** Re-reads every loaded config file from disk, as Forge does when a file changes. */
    public static synchronized void reloadAll() {
        LOADED.forEach((spec, data) -> {
            data.load();
            spec.setConfig(data);
        });
    }
}
