// Stand-in for Minecraft's HolderLookup: read access to a registry's holders; Provider gives one per registry key.
package net.minecraft.core;

import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;

public interface HolderLookup<T> {
    Stream<Holder.Reference<T>> listElements();

    Optional<Holder.Reference<T>> get(ResourceKey<T> key);

    interface RegistryLookup<T> extends HolderLookup<T> {
    }

    interface Provider {
        <T> Optional<RegistryLookup<T>> lookup(ResourceKey<? extends Registry<? extends T>> key);
    }
}
