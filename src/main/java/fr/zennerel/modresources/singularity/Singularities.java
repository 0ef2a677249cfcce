/*
 * Resolves singularity definitions from the datapack registry and converts between definitions and
 * singularity item stacks. Lookups by id, by input stack and by output item all go through
 * registry(), which yields nothing when no RegistryAccess is available. Input lookups are memoised
 * per registry instance and per item, so clearCache has to be called whenever definitions can
 * change without a new registry object. Stacks made by createStack carry a SingularityData
 * component that data() reads back.
 */
package fr.zennerel.modresources.singularity;

import fr.zennerel.modresources.ModResources;
import fr.zennerel.modresources.registry.ModComponents;
import fr.zennerel.modresources.registry.ModItems;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Lookup helpers for the data-driven singularity registry and the singularity item stacks.
 */
public final class Singularities {
    /**
     * Key of the datapack registry that holds the singularity definitions, named "singularity"
     * under the mod's id.
     */
    public static final ResourceKey<Registry<SingularityDefinition>> REGISTRY =
            ResourceKey.createRegistryKey(ModResources.id("singularity"));

    /**
     * Outer map is weak on the registry object, so a registry that is no longer referenced drops
     * its cache. Inner map is per Item and also stores Optional.empty(), so items with no match
     * are not scanned again. Every access holds this map's lock.
     */
    private static final Map<Registry<SingularityDefinition>, Map<Item, Optional<Holder.Reference<SingularityDefinition>>>> INPUT_CACHE = new WeakHashMap<>();

    private Singularities() { }

    /**
     * A null RegistryAccess yields an empty result instead of failing, which lets all the lookups
     * below accept null.
     */
    public static Optional<Registry<SingularityDefinition>> registry(@Nullable RegistryAccess registries) {
        return registries == null ? Optional.empty() : registries.registry(REGISTRY);
    }

    public static ResourceKey<SingularityDefinition> key(ResourceLocation id) {
        return ResourceKey.create(REGISTRY, id);
    }

    public static Optional<Holder.Reference<SingularityDefinition>> get(@Nullable RegistryAccess registries, ResourceLocation id) {
        return registry(registries).flatMap(registry -> registry.getHolder(key(id)));
    }

    /**
     * The HolderLookup.Provider variant returns only the definition value, not the holder with its
     * key.
     */
    public static Optional<SingularityDefinition> get(@Nullable HolderLookup.Provider registries, ResourceLocation id) {
        if (registries == null) return Optional.empty();
        return registries.lookup(REGISTRY).flatMap(lookup -> lookup.get(key(id))).map(Holder::value);
    }

    /**
     * Returns the definitions sorted by rarity ordinal, then by id string; the list is empty when
     * there is no registry.
     */
    public static List<Holder.Reference<SingularityDefinition>> all(@Nullable RegistryAccess registries) {
        return registry(registries)
                .map(registry -> registry.holders()
                        .sorted(Comparator.comparingInt((Holder.Reference<SingularityDefinition> holder) -> holder.value().rarity().ordinal())
                                .thenComparing(holder -> holder.key().location().toString()))
                        .toList())
                .orElse(List.of());
    }

    public static Optional<Holder.Reference<SingularityDefinition>> forInput(@Nullable RegistryAccess registries, ItemStack stack) {
        // Empty stacks, stacks with any component changes and singularities themselves never count
        // as input. Because only unmodified stacks get through, the result can be cached by Item
        // alone.
        if (stack.isEmpty() || !stack.getComponentsPatch().isEmpty() || isSingularity(stack)) {
            return Optional.empty();
        }
        Optional<Registry<SingularityDefinition>> registryOptional = registry(registries);
        if (registryOptional.isEmpty()) return Optional.empty();
        // The lock makes the check-and-fill on both maps atomic, since neither WeakHashMap nor
        // HashMap is safe for concurrent updates.
        synchronized (INPUT_CACHE) {
            Map<Item, Optional<Holder.Reference<SingularityDefinition>>> cache =
                    INPUT_CACHE.computeIfAbsent(registryOptional.get(), ignored -> new HashMap<>());
            return cache.computeIfAbsent(stack.getItem(), ignored -> registryOptional.get().holders()
                    .filter(holder -> holder.value().input().test(stack))
                    // When several definitions match, the lowest registry id wins so the choice is deterministic.
                    .min(Comparator.comparing(holder -> holder.key().location().toString())));
        }
    }

    /**
     * The preferred id wins only if it exists and produces the same Item. Otherwise the lowest id
     * among the definitions with that output is used; for example, a preferred id whose output is
     * a different item falls back to that lowest-id match. Items are compared by identity.
     */
    public static Optional<Holder.Reference<SingularityDefinition>> forOutput(@Nullable RegistryAccess registries,
                                                                              Item output,
                                                                              @Nullable ResourceLocation preferred) {
        return registry(registries).flatMap(registry -> {
            if (preferred != null) {
                Optional<Holder.Reference<SingularityDefinition>> exact = registry.getHolder(key(preferred));
                if (exact.isPresent() && exact.get().value().output() == output) return exact;
            }
            return registry.holders()
                    .filter(holder -> holder.value().output() == output)
                    .min(Comparator.comparing(holder -> holder.key().location().toString()));
        });
    }

    /**
     * Drops every cached input lookup. Without this, a registry object that lives on keeps
     * answering with the matches it found before its definitions changed.
     */
    public static void clearCache() {
        synchronized (INPUT_CACHE) {
            INPUT_CACHE.clear();
        }
    }

    public static ItemStack createStack(Holder.Reference<SingularityDefinition> definition) {
        return createStack(definition.key().location(), definition.value());
    }

    /**
     * Only the id, output item and colour are copied onto the stack. Cost, time, tier and the
     * other fields have to be looked up again through the id.
     */
    public static ItemStack createStack(ResourceLocation id, SingularityDefinition definition) {
        ItemStack result = new ItemStack(ModItems.SINGULARITY.get());
        result.set(ModComponents.SINGULARITY.get(),
                new SingularityData(id, definition.output(), definition.color()));
        return result;
    }

    @Nullable
    public static SingularityData data(ItemStack stack) {
        // Returns null for any other item, including LegacySingularity items, and for a
        // singularity stack that has no component.
        return stack.is(ModItems.SINGULARITY.get()) ? stack.get(ModComponents.SINGULARITY.get()) : null;
    }

    public static boolean isSingularity(ItemStack stack) {
        // Items whose class implements LegacySingularity also count, so forInput rejects them even
        // though data() returns null for them.
        return stack.is(ModItems.SINGULARITY.get()) || stack.getItem() instanceof LegacySingularity;
    }

    /**
     * Item types that isSingularity accepts besides ModItems.SINGULARITY. convert maps such a
     * stack to another stack and must handle registries being null.
     */
    public interface LegacySingularity {
        ItemStack convert(ItemStack stack, @Nullable RegistryAccess registries);
    }
}
