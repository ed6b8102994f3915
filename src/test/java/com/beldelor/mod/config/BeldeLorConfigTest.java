/*
 * Tests how BeldeLorConfig.load reads, migrates and writes its JSON file in the config folder of
 * the run directory. Each test points that folder at a fresh temporary directory through the
 * host.runDir property and restores the property afterwards. The cases are: a missing folder, a
 * legacy beldelor.json copied into synavyr.json, unparsable or empty files left untouched, and a
 * broken legacy file that must not be hidden behind a newly written default file.
 */
package com.beldelor.mod.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BeldeLorConfigTest {
    @TempDir
    Path runDir;
    private Path configDir;
    private String previousRunDir;

    @BeforeEach
    void pointHostAtTempDir() throws Exception {
        // System.setProperty returns the old value, which restoreHost puts back or clears.
        previousRunDir = System.setProperty("host.runDir", runDir.toString());
        configDir = Files.createDirectories(runDir.resolve("config"));
    }

    @AfterEach
    void restoreHost() {
        if (previousRunDir == null) System.clearProperty("host.runDir");
        else System.setProperty("host.runDir", previousRunDir);
    }

    /**
     * Reads dwellerSpawnWeight straight from the file on disk, to check what load wrote rather
     * than what it returned.
     */
    private int storedSpawnWeight(String file) throws Exception {
        return JsonParser.parseString(Files.readString(configDir.resolve(file)))
                .getAsJsonObject().get("dwellerSpawnWeight").getAsInt();
    }

    @Test
    void noFileGivesDefaultsAndWritesThem() throws Exception {
        // With the empty config folder deleted, load must still end up with synavyr.json on disk
        // holding the default weight of 24.
        Files.delete(configDir);
        BeldeLorConfig config = BeldeLorConfig.load();
        assertEquals(24, config.dwellerSpawnWeight);
        assertEquals(24, storedSpawnWeight("synavyr.json"));
    }

    @Test
    void legacyFileIsCopiedOnlyWhenNoNewFileExists() throws Exception {
        Files.writeString(configDir.resolve("beldelor.json"), "{\"dwellerSpawnWeight\": 7}");
        BeldeLorConfig migrated = BeldeLorConfig.load();
        assertEquals(7, migrated.dwellerSpawnWeight);
        // Keys missing from the file keep their defaults.
        assertEquals(6, migrated.guestCapPerWorld);
        assertEquals(7, storedSpawnWeight("synavyr.json"));
        assertTrue(Files.exists(configDir.resolve("beldelor.json")));

        // A synavyr.json now exists, so the legacy file's 7 is ignored and the new file's 9 is
        // read.
        Files.writeString(configDir.resolve("synavyr.json"), "{\"dwellerSpawnWeight\": 9}");
        assertEquals(9, BeldeLorConfig.load().dwellerSpawnWeight);
    }

    @Test
    void unreadableOrEmptyFileGivesDefaultsAndIsLeftInPlace() throws Exception {
        Path file = configDir.resolve("synavyr.json");
        Files.writeString(file, "{ not json");
        assertEquals(24, BeldeLorConfig.load().dwellerSpawnWeight);
        assertEquals("{ not json", Files.readString(file));
        Files.writeString(file, "");
        assertEquals(24, BeldeLorConfig.load().dwellerSpawnWeight);
        assertEquals("", Files.readString(file));
    }

    @Test
    void aBrokenLegacyFileIsNotHiddenByWrittenDefaults() throws Exception {
        Files.writeString(configDir.resolve("beldelor.json"), "{ not json");
        assertEquals(24, BeldeLorConfig.load().dwellerSpawnWeight);
        assertTrue(Files.notExists(configDir.resolve("synavyr.json")));
        // Once the user mends the legacy file, its settings are taken.
        Files.writeString(configDir.resolve("beldelor.json"), "{\"dwellerSpawnWeight\": 7}");
        assertEquals(7, BeldeLorConfig.load().dwellerSpawnWeight);
    }
}
