// Stand-in for NeoForge's DataPackRegistryEvent: NewRegistry records the data-driven registries (key and codec),
// which the server loads from data/<ns>/<registry namespace>/<registry path>/*.json.
package net.neoforged.neoforge.registries;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.Event;

public abstract class DataPackRegistryEvent extends Event {
    // Host: every registry declared so far, read by the server's data loading.
    public static final List<Entry<?>> REGISTRIES = new ArrayList<>();

    public record Entry<T>(ResourceKey<Registry<T>> key, Codec<T> codec) {
    }

    public static final class NewRegistry extends DataPackRegistryEvent {
        // A network codec makes the registry synced to clients (here they share the server's registries).
        public <T> void dataPackRegistry(ResourceKey<Registry<T>> key, Codec<T> codec, Codec<T> networkCodec) {
            REGISTRIES.removeIf(entry -> entry.key().location().equals(key.location()));
            REGISTRIES.add(new Entry<>(key, codec));
        }
    }
}
