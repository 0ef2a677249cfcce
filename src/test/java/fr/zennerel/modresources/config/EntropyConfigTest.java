/*
 * Checks that EntropyConfig's static getters read a SERVER ModConfig loaded from a
 * modresources-server.toml in a given directory. The getters return defaults before loading and
 * after unloading, and file values once loaded. Missing keys are filled in and written back, and
 * out-of-range or mistyped values are corrected and rewritten. Unloading after each test returns
 * the getters to their defaults for the next one.
 */
package fr.zennerel.modresources.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** S2: the world's serverconfig/modresources-server.toml feeds the EntropyConfig getters. */
class EntropyConfigTest {
    /**
     * JUnit builds a new instance per test by default, so each test gets its own ModConfig.
     */
    private final ModConfig config = new ModConfig(ModConfig.Type.SERVER, EntropyConfig.SPEC, new ModContainer("modresources"));

    @AfterEach
    void unload() {
        config.unload();
    }

    @Test
    void valuesComeFromTheServerConfigFile(@TempDir Path world) throws Exception {
        // Before any load, the getters report their defaults.
        assertEquals(100, EntropyConfig.tierInterval(1));
        assertTrue(EntropyConfig.networkCrossDimension());

        Path dir = world.resolve("serverconfig");
        Files.createDirectories(dir);
        Files.writeString(dir.resolve("modresources-server.toml"), """
                [generator.tier1]
                ticksPerCycle = 40
                [network]
                crossDimension = false
                """);
        // Reads modresources-server.toml from dir and points the getters at its values.
        config.load(dir);

        assertEquals(40, EntropyConfig.tierInterval(1));
        assertFalse(EntropyConfig.networkCrossDimension());
        // Tier 2 is absent from the file, so it keeps its default of 50.
        assertEquals(50, EntropyConfig.tierInterval(2), "a missing value keeps its default");
        String written = Files.readString(dir.resolve("modresources-server.toml"));
        assertTrue(written.contains("itemsPerCycle"), "the file is completed with the missing values");

        config.unload();
        assertEquals(100, EntropyConfig.tierInterval(1), "back to the default once unloaded");
    }

    @Test
    void outOfRangeValuesAreCorrectedToTheRange(@TempDir Path dir) throws Exception {
        Files.writeString(dir.resolve("modresources-server.toml"), """
                [modules]
                speedIntervalFactor = 5.0
                [automation]
                pushInterval = 0
                [compressor]
                itemsPerSecond = "fast"
                """);
        config.load(dir);

        // 5.0 is above the allowed range and is clamped to 1.0; pushInterval 0 is raised to 1; the
        // string "fast" is replaced by the default 16.
        assertEquals(1.0, EntropyConfig.speedIntervalFactor());
        assertEquals(1, EntropyConfig.pushInterval());
        assertEquals(16, EntropyConfig.compressionRate(), "a wrong type falls back to the default");
        // The corrected value is written back into the file.
        assertTrue(Files.readString(dir.resolve("modresources-server.toml")).contains("pushInterval = 1"));
    }
}
