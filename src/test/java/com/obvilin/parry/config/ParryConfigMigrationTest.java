/*
 * Tests ParryConfigMigration.migrate on a temporary folder. A legacy file is copied to its new
 * name only while that new file is absent, so a second run leaves earlier results alone. Iron and
 * Blood's combat.enable_weapon_guarding value is carried into the new common file as
 * guard.weapon_guard_enabled.
 */
package com.obvilin.parry.config;

import static org.junit.jupiter.api.Assertions.*;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Legacy config files migrate to the new names. */
class ParryConfigMigrationTest {
    /**
     * JUnit gives each test a fresh empty folder.
     */
    @TempDir
    Path dir;

    @Test
    void legacyFilesAreCopiedOnlyWhenTheNewOnesAreAbsent() throws Exception {
        Files.writeString(dir.resolve("parry_and_block-server.toml"), "old server");
        Files.writeString(dir.resolve("parry_and_riposte-server.toml"), "newer server");
        Files.writeString(dir.resolve("parry_and_block-client.toml"), "old client");
        ParryConfigMigration.migrate(dir);
        // An existing parry_and_riposte-server.toml, rather than the older legacy server file,
        // becomes the common file.
        assertEquals("newer server", Files.readString(dir.resolve("parry_and_riposte-common.toml")));
        assertEquals("old client", Files.readString(dir.resolve("parry_and_riposte-client.toml")));
        // The legacy file is changed, but the new client file already exists, so the second run
        // does not copy it again.
        Files.writeString(dir.resolve("parry_and_block-client.toml"), "changed");
        ParryConfigMigration.migrate(dir);
        assertEquals("old client", Files.readString(dir.resolve("parry_and_riposte-client.toml")));
    }

    @Test
    void ironAndBloodWeaponGuardingBecomesWeaponGuardEnabled() {
        try (CommentedFileConfig legacy = CommentedFileConfig.builder(dir.resolve("iron_and_blood-common.toml")).build()) {
            legacy.set("combat.enable_weapon_guarding", false);
            legacy.save();
        }
        ParryConfigMigration.migrate(dir);
        try (CommentedFileConfig migrated = CommentedFileConfig.builder(dir.resolve("parry_and_riposte-common.toml")).build()) {
            // The file must be loaded before the migrated key can be read.
            migrated.load();
            assertEquals(false, migrated.get("guard.weapon_guard_enabled"));
        }
    }
}
