/*
 * Works out the minimum tier, from 1 to 5, that a singularity stack needs. A value in the stack's
 * custom data wins; otherwise the bound resource decides, and it falls back to 1.
 */
package fr.zennerel.modresources;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/** Resolves the minimum tier a singularity requires. */
public final class SingularityTiers {
    public static int required(ItemStack stack) {
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        // An explicit value is clamped, so a stored 9 yields 5 and a stored 0 yields 1.
        if (tag.contains("minimum_tier")) return Math.clamp(tag.getInt("minimum_tier"), 1, 5);
        String resource = stack.getItem() instanceof SingularityItem singularity
                ? BuiltInRegistries.ITEM.getKey(singularity.output()).toString()
                : ConfigurableSingularityItem.resource(stack);
        // Until the config is loaded, fixed defaults of 4 for diamond and 5 for netherite are
        // used.
        if (resource.equals("minecraft:diamond"))
            return ModResources.CONFIG.isLoaded() ? ModResources.DIAMOND_TIER.get() : 4;
        if (resource.equals("minecraft:netherite_ingot"))
            return ModResources.CONFIG.isLoaded() ? ModResources.NETHERITE_TIER.get() : 5;
        return 1;
    }
}
