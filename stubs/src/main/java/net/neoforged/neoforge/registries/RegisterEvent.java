// Stand-in for NeoForge's RegisterEvent: fired on the mod bus once per registry; DeferredRegisters add their
// entries to that (built-in) registry when it is theirs.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;

public class RegisterEvent extends Event {
    private final ResourceKey<? extends Registry<?>> registryKey;
    private final Registry<?> registry;

    // Host: the loader (the example) builds one per registry key.
    public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey) {
        this.registryKey = registryKey;
        this.registry = BuiltInRegistries.REGISTRY.get(registryKey.location());
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() {
        return registryKey;
    }

    @SuppressWarnings("unchecked")
    public <T> void register(ResourceKey<? extends Registry<T>> key, ResourceLocation id, Supplier<T> value) {
        if (key == registryKey) Registry.register((Registry<T>) registry, id, value.get());
    }
}
