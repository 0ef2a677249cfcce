// Stand-in for Minecraft's Registry: ids <-> values of one kind, in registration order with numeric ids.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();

    // Null when the value is not registered here.
    ResourceLocation getKey(T value);

    int getId(T value);

    T byId(int id);

    // A missing id gives null, or the default value of a defaulted registry (air for items and blocks).
    T get(ResourceLocation id);

    Optional<Holder.Reference<T>> getHolder(ResourceKey<T> key);

    Stream<Holder.Reference<T>> holders();

    Set<ResourceLocation> keySet();

    default Optional<T> getOptional(ResourceLocation id) {
        return containsKey(id) ? Optional.of(get(id)) : Optional.empty();
    }

    default boolean containsKey(ResourceLocation id) {
        return keySet().contains(id);
    }

    default Stream<T> stream() {
        return StreamSupport.stream(spliterator(), false);
    }

    // Reads and writes a value by its id; an unknown id is an error.
    default Codec<T> byNameCodec() {
        return ResourceLocation.CODEC.flatXmap(
                id -> containsKey(id) ? DataResult.success(get(id)) : DataResult.error(() -> "Unknown registry key in " + key().location() + ": " + id),
                value -> getKey(value) != null ? DataResult.success(getKey(value)) : DataResult.error(() -> "Unknown registry element in " + key().location() + ": " + value));
    }

    default HolderLookup.RegistryLookup<T> asLookup() {
        Registry<T> registry = this;
        return new HolderLookup.RegistryLookup<>() {
            @Override
            public Stream<Holder.Reference<T>> listElements() {
                return registry.holders();
            }

            @Override
            public Optional<Holder.Reference<T>> get(ResourceKey<T> key) {
                return registry.getHolder(key);
            }
        };
    }

    @SuppressWarnings("unchecked")
    static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        ((MappedRegistry<V>) registry).register(ResourceKey.create(registry.key(), id), value);
        return value;
    }
}
