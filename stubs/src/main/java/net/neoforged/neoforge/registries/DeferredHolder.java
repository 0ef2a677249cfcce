// Stand-in for NeoForge's DeferredHolder: a holder for a registry entry that exists once the registry event ran;
// it looks its value up in the built-in registry named by its key.
package net.neoforged.neoforge.registries;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    private final ResourceKey<R> key;
    private T value;

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<? extends Registry<R>> registryKey, ResourceLocation id) {
        return new DeferredHolder<>(ResourceKey.create(registryKey, id));
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get() {
        if (value == null) {
            Registry<R> registry = (Registry<R>) BuiltInRegistries.REGISTRY.get(key.registry());
            if (registry != null && registry.containsKey(key.location())) value = (T) registry.get(key.location());
            if (value == null) throw new NullPointerException("Trying to access unbound value: " + key);
        }
        return value;
    }

    @Override
    public R value() {
        return get();
    }

    public ResourceLocation getId() {
        return key.location();
    }

    @Override
    public Optional<ResourceKey<R>> unwrapKey() {
        return Optional.of(key);
    }
}
