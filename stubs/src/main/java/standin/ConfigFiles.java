// Stand-in for Forge 47's ConfigTracker: opens every registered ModConfig as a night-config TOML file,
// creating it with defaults and comments, correcting it, and re-reading it on demand.
package standin;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.WritingMode;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ConfigFiles {
    private static final Logger LOGGER = LoggerFactory.getLogger(ConfigFiles.class);
    private static final Map<ModConfig, CommentedFileConfig> OPEN = new LinkedHashMap<>();

    private ConfigFiles() {}

    /** Loads every config registered in ModLoadingContext from configDir/fileName (re-opening any already loaded). */
    public static synchronized void loadAll(Path configDir) {
        try {
            Files.createDirectories(configDir);
        } catch (IOException e) {
            throw new UncheckedIOException("Could not create config folder " + configDir, e);
        }
        for (ModConfig config : ModLoadingContext.get().getConfigs()) {
            close(config);
            Path file = configDir.resolve(config.getFileName());
            CommentedFileConfig data = CommentedFileConfig.builder(file)
                    .sync()
                    .preserveInsertionOrder()
                    .autosave()
                    .onFileNotFound(FileNotFoundAction.CREATE_EMPTY)
                    .writingMode(WritingMode.REPLACE)
                    .build();
            data.load();
            config.setConfigData(data);
            data.save();
            OPEN.put(config, data);
            LOGGER.debug("Loaded {} config {}", config.getModId(), file);
        }
    }

    /** Re-reads every loaded config file from disk, correcting (and re-saving) what is wrong. */
    public static synchronized void reloadAll() {
        for (Map.Entry<ModConfig, CommentedFileConfig> entry : OPEN.entrySet()) {
            CommentedFileConfig data = entry.getValue();
            data.load();
            entry.getKey().setConfigData(data);
            LOGGER.debug("Reloaded config {}", data.getNioPath());
        }
    }

    /** Unbinds and closes every loaded config (values can no longer be read until loadAll runs again). */
    public static synchronized void unloadAll() {
        for (ModConfig config : new ArrayList<>(OPEN.keySet())) {
            close(config);
        }
    }

    /** The configs currently loaded. */
    public static synchronized List<ModConfig> loaded() {
        return List.copyOf(OPEN.keySet());
    }

    private static void close(ModConfig config) {
        CommentedFileConfig data = OPEN.remove(config);
        if (data != null) {
            config.setConfigData(null);
            data.close();
        }
    }
}
