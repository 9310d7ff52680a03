// Stand-in for Forge 47's net.minecraftforge.fml.config.ModConfig: one registered config file of a mod.
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileConfig;

import java.nio.file.Path;
import java.util.Locale;

import net.minecraftforge.common.ForgeConfigSpec;

public class ModConfig {
    public enum Type {
        COMMON, CLIENT, SERVER;

        public String extension() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    private final Type type;
    private final ForgeConfigSpec spec;
    private final String fileName;
    private final String modId;
    private CommentedConfig configData;

    public ModConfig(Type type, ForgeConfigSpec spec, String modId, String fileName) {
        this.type = type;
        this.spec = spec;
        this.modId = modId;
        this.fileName = fileName;
    }

    public Type getType() {
        return type;
    }

    public String getFileName() {
        return fileName;
    }

    public ForgeConfigSpec getSpec() {
        return spec;
    }

    public String getModId() {
        return modId;
    }

    /** The loaded config, or null before loading. */
    public CommentedConfig getConfigData() {
        return configData;
    }

    /** The file it was loaded from, or null before loading. */
    public Path getFullPath() {
        return configData instanceof FileConfig file ? file.getNioPath() : null;
    }

    /** For the loader (standin.ConfigFiles): binds (and corrects) the loaded data, or unbinds with null. */
    public void setConfigData(CommentedConfig configData) {
        this.configData = configData;
        spec.acceptConfig(configData);
    }

    public void save() {
        if (configData instanceof FileConfig file) {
            file.save();
        }
    }
}
