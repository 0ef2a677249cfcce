// Stand-in for Minecraft's RegistryAccess: the registries of a running game (datapack ones, then the built-in ones).
package net.minecraft.core;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public interface RegistryAccess extends HolderLookup.Provider {
    <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key);

    default <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        return this.<E>registry(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key.location()));
    }

    @Override
    default <T> Optional<HolderLookup.RegistryLookup<T>> lookup(ResourceKey<? extends Registry<? extends T>> key) {
        return this.<T>registry(key).map(Registry::asLookup);
    }

    interface Frozen extends RegistryAccess {
    }

    // The given registries (e.g. those loaded from data packs) and, for other keys, the built-in registries.
    @SuppressWarnings("unchecked")
    static Frozen of(List<? extends Registry<?>> registries) {
        return new Frozen() {
            @Override
            public <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key) {
                Optional<? extends Registry<?>> found = registries.stream().filter(r -> r.key() == key).findFirst();
                if (found.isEmpty()) found = Optional.ofNullable(BuiltInRegistries.REGISTRY.get(key.location()));
                return found.map(r -> (Registry<E>) r);
            }
        };
    }
}
