// Stand-in for FML's ConfigTracker: every registered config, loaded and unloaded by type (the server does SERVER ones).
package net.neoforged.fml.config;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public final class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();
    private final List<ModConfig> configs = new ArrayList<>();

    public void trackConfig(ModConfig config) {
        configs.add(config);
    }

    /** The server calls this with {@code <world>/serverconfig} for {@link ModConfig.Type#SERVER}. */
    public void loadConfigs(ModConfig.Type type, Path dir) {
        for (ModConfig config : configs) {
            if (config.getType() == type) config.load(dir);
        }
    }

    public void unloadConfigs(ModConfig.Type type) {
        for (ModConfig config : configs) {
            if (config.getType() == type) config.unload();
        }
    }
}
