// Stand-in for Minecraft's DimensionDataStorage: named SavedData kept in memory, read from and written to
// <dir>/<name>.dat (binary NBT, {"data": ...}).
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Path dataFolder;
    private final HolderLookup.Provider registries;

    public DimensionDataStorage(Path dataFolder, HolderLookup.Provider registries) {
        this.dataFolder = dataFolder;
        this.registries = registries;
    }

    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        T data = get(factory, name);
        if (data == null) {
            data = factory.constructor().get();
            set(name, data);
        }
        return data;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T get(SavedData.Factory<T> factory, String name) {
        SavedData data = cache.get(name);
        if (data == null && Files.exists(file(name))) {
            try {
                // The factory's data fix type is ignored, so old saves are never upgraded as the
                // game would.
                data = factory.deserializer().apply(NbtIo.read(file(name)).getCompound("data"), registries);
            } catch (IOException e) {
                // The game logs a failed read and treats the data as absent, so computeIfAbsent
                // makes a fresh one; here the error is thrown.
                throw new UncheckedIOException(e);
            }
            cache.put(name, data);
        }
        return (T) data;
    }

    public void set(String name, SavedData data) {
        cache.put(name, data);
    }

    // Writes every dirty entry and clears its dirty mark.
    public void save() {
        try {
            Files.createDirectories(dataFolder);
            for (Map.Entry<String, SavedData> entry : cache.entrySet()) {
                if (!entry.getValue().isDirty()) continue;
                CompoundTag root = new CompoundTag();
                root.put("data", entry.getValue().save(new CompoundTag(), registries));
                NbtIo.write(root, file(entry.getKey()));
                entry.getValue().setDirty(false);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Path file(String name) {
        return dataFolder.resolve(name + ".dat");
    }
}
