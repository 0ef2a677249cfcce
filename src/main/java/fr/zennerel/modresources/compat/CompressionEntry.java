package fr.zennerel.modresources.compat;

import fr.zennerel.modresources.singularity.Singularities;
import fr.zennerel.modresources.singularity.SingularityDefinition;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

/**
 * Vue informative d'une singularité, agnostique à l'UI. Partagée par les deux plugins
 * JEI/REI.
 */
public record CompressionEntry(
        ResourceLocation id,
        Ingredient input,
        ItemStack output,
        ItemStack product,
        int cost,
        int time,
        int minimumTier
) {
    /**
     * Builds the view from a registered definition: `output` is the singularity stack for this
     * holder, while `product` is the definition's output item scaled by `outputCount`.
     */
    public static CompressionEntry of(Holder.Reference<SingularityDefinition> holder) {
        SingularityDefinition def = holder.value();
        return new CompressionEntry(
                holder.key().location(),
                def.input(),
                Singularities.createStack(holder),
                new ItemStack(def.output(), def.outputCount()),
                def.cost(),
                def.resolvedCompressionTime(),
                def.minimumTier());
    }

    /**
     * Definitions are read from the current client level's registries, so this returns an empty
     * list while no level is loaded and callers then show no recipes.
     */
    public static List<CompressionEntry> all() {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) return List.of();
        return Singularities.all(level.registryAccess()).stream().map(CompressionEntry::of).toList();
    }

    /**
     * Filtre commun à REI (entry hiding) et JEI (getAllItemStacks) : les items du mod
     * à masquer côté joueur.
     *
     * Motifs, par préfixe/suffixe de l'id :
     * - `compressed_*` ;
     * - `custom_singularity` ;
     * - tout `*_singularity` sauf le générique `singularity`.
     */
    public static boolean isHidden(Item item) {
        ResourceLocation key = BuiltInRegistries.ITEM.getKey(item);
        // Only this mod's namespace is filtered, so items of other mods are never hidden.
        if (!key.getNamespace().equals("modresources")) {
            return false;
        }
        String path = key.getPath();
        // Examples: `compressed_x` and `iron_singularity` are hidden, the generic `singularity` is
        // kept.
        return path.startsWith("compressed_")
                || path.equals("custom_singularity")
                || (path.endsWith("_singularity") && !path.equals("singularity"));
    }
}
