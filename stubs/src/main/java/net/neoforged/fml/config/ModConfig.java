// Stand-in for FML's ModConfig: a spec registered by a mod for one config type, loaded from <dir>/<modid>-<type>.toml.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.common.ModConfigSpec;

public final class ModConfig {
    public enum Type {
        SERVER
    }

    private final Type type;
    private final ModConfigSpec spec;
    private final ModContainer container;

    public ModConfig(Type type, ModConfigSpec spec, ModContainer container) {
        this.type = type;
        this.spec = spec;
        this.container = container;
    }

    public Type getType() {
        return type;
    }

    public String getFileName() {
        return container.getModId() + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml";
    }

    /** Reads the file (created when missing), corrects it against the spec and writes the complete result back. */
    public void load(Path dir) {
        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        CommentedFileConfig file = CommentedFileConfig.builder(dir.resolve(getFileName()), TomlFormat.instance())
                .sync().preserveInsertionOrder().build();
        try {
            file.load();
            spec.acceptConfig(file);
            file.save();
        } finally {
            file.close();
        }
    }

    public void unload() {
        spec.unload();
    }
}
