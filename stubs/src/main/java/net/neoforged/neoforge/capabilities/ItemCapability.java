// Stand-in for NeoForge's ItemCapability: a named item capability that keeps its own providers per item.
package net.neoforged.neoforge.capabilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public final class ItemCapability<T, C> {
    final Map<Item, List<ICapabilityProvider<ItemStack, C, T>>> providers = new HashMap<>();

    /**
     * Name and type are ignored, so each call builds a new capability; NeoForge reuses the one
     * already registered under a name.
     */
    public static <T> ItemCapability<T, @Nullable Void> createVoid(ResourceLocation name, Class<T> type) {
        return new ItemCapability<>();
    }

    public @Nullable T getCapability(ItemStack stack, C context) {
        if (stack.isEmpty()) return null;
        for (ICapabilityProvider<ItemStack, C, T> provider : providers.getOrDefault(stack.getItem(), List.of())) {
            T found = provider.getCapability(stack, context);
            if (found != null) return found;
        }
        return null;
    }

    void addProvider(Item item, ICapabilityProvider<ItemStack, C, T> provider) {
        providers.computeIfAbsent(item, i -> new ArrayList<>()).add(provider);
    }
}
