/*
 * Carries settings from older config file names into the current parry_and_riposte files, run
 * through migrate() against the Forge config directory. Each step acts only when its source is a
 * regular file and its destination is absent, so a current file is never overwritten and later
 * runs do nothing. Order matters: the common-file copies run before the guard step, so a copied
 * server or block file wins and the guard step then finds its destination present and returns.
 */
package com.obvilin.parry.config;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;

public final class ParryConfigMigration {

    private static final Logger LOGGER = LogUtils.getLogger();

    private ParryConfigMigration() {}

    public static void migrate() {
        migrate(FMLPaths.CONFIGDIR.get());
    }

    static void migrate(Path directory) {
        migrate(directory, "parry_and_riposte-server.toml", "parry_and_riposte-common.toml");
        migrate(directory, "parry_and_block-server.toml", "parry_and_riposte-common.toml");
        migrate(directory, "parry_and_block-client.toml", "parry_and_riposte-client.toml");
        migrateObviLinGuard(directory);
    }

    private static void migrateObviLinGuard(Path directory) {
        Path source = directory.resolve("iron_and_blood-common.toml");
        Path destination = directory.resolve("parry_and_riposte-common.toml");
        if (!Files.isRegularFile(source) || Files.exists(destination)) {
            return;
        }
        // Both configs close when the block ends. Only RuntimeException is caught, so a load or
        // save failure of that kind is logged as a warning and startup continues.
        try (
                CommentedFileConfig sourceConfig = CommentedFileConfig.builder(source).sync().build();
                CommentedFileConfig destinationConfig = CommentedFileConfig.builder(destination).sync().build()
        ) {
            sourceConfig.load();
            Object value = sourceConfig.get("combat.enable_weapon_guarding");
            // When the legacy key is absent, nothing is set or saved and no info message is
            // logged.
            if (value != null) {
                destinationConfig.set("guard.weapon_guard_enabled", value);
                destinationConfig.save();
                LOGGER.info("Migrated the legacy Iron and Blood weapon guard setting");
            }
        } catch (RuntimeException e) {
            LOGGER.warn("Could not migrate the legacy Iron and Blood guard setting", e);
        }
    }

    private static void migrate(Path directory, String oldName, String newName) {
        Path source = directory.resolve(oldName);
        Path destination = directory.resolve(newName);
        if (Files.exists(destination) || !Files.isRegularFile(source)) {
            return;
        }
        try {
            // Without REPLACE_EXISTING the copy fails if the destination appears after the check
            // above, and that failure lands in the warning branch.
            Files.copy(source, destination, StandardCopyOption.COPY_ATTRIBUTES);
            LOGGER.info("Migrated Parry and Riposte config {} to {}", oldName, newName);
        } catch (IOException e) {
            LOGGER.warn("Could not migrate {} to {}; defaults will be used until the file is copied manually", oldName, newName, e);
        }
    }
}
