/*
 * Builds the mod's creative tab against a world's server registries and checks its order: the
 * current items first, each once, then one singularity stack per loaded definition. Before the
 * world starts, the test writes a world data pack with an extra definition into a temporary
 * folder, so that definition loads with the others. contents() rebuilds the tab for any registry
 * provider, which lets the last check run against a registry access holding nothing.
 */
package fr.zennerel.modresources.item;

import static org.junit.jupiter.api.Assertions.assertEquals;

import fr.zennerel.modresources.ModResources;
import fr.zennerel.modresources.TestWorld;
import fr.zennerel.modresources.registry.ModItems;
import fr.zennerel.modresources.registry.ModTabs;
import fr.zennerel.modresources.singularity.Singularities;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.flag.FeatureFlags;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** I4: the creative tab lists every current item, then one singularity per definition. */
class ModTabsTest {
    /**
     * Builds the tab with the default feature flags and no operator items, then takes a copy of
     * the display list.
     */
    private static List<ItemStack> contents(HolderLookup.Provider registries) {
        CreativeModeTab tab = ModTabs.MAIN.get();
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(FeatureFlags.DEFAULT_FLAGS, false, registries));
        return List.copyOf(tab.getDisplayItems());
    }

    @Test
    void tabListsItemsThenSingularities(@TempDir Path folder) throws Exception {
        // A common definition from a world data pack: listed first though its id sorts last.
        Path pack = folder.resolve("datapacks/extra/data/zzz/modresources/singularity");
        Files.createDirectories(pack);
        Files.writeString(pack.resolve("coal.json"), """
                {"input": {"item": "minecraft:coal"}, "output": "minecraft:coal", "rarity": "common"}""");
        try (TestWorld world = new TestWorld(folder)) {
            // Every item of the mod but the singularity and the legacy ones (kept for old worlds only).
            List<ResourceLocation> current = BuiltInRegistries.ITEM.keySet().stream()
                    .filter(id -> id.getNamespace().equals(ModResources.ID))
                    .filter(id -> !id.getPath().endsWith("singularity") && !id.getPath().startsWith("compressed_"))
                    .toList();
            // current counts the mod's items minus ids ending in singularity or starting with
            // compressed_, and the first current.size() entries must be exactly those items, with
            // no repeats, which the set comparison plus the equal set size check.
            List<ItemStack> listed = contents(world.server.registryAccess());
            List<ResourceLocation> items = listed.subList(0, current.size()).stream()
                    .map(stack -> BuiltInRegistries.ITEM.getKey(stack.getItem())).toList();
            assertEquals(new HashSet<>(current), new HashSet<>(items));
            assertEquals(current.size(), new HashSet<>(items).size());
            // Within the items, the list starts with the compressor and ends with the point block.
            assertEquals(ModItems.COMPRESSOR.get(), listed.get(0).getItem());
            assertEquals(ModItems.POINT.get(), listed.get(current.size() - 1).getItem());

            // Every entry after the items must be a singularity stack.
            List<ResourceLocation> singularities = listed.subList(current.size(), listed.size()).stream()
                    .map(stack -> Singularities.data(stack).id()).toList();
            // There are nine stacks, in the order Singularities.all gives, and the common zzz:coal
            // comes first.
            assertEquals(9, singularities.size());
            assertEquals(Singularities.all(world.server.registryAccess()).stream()
                    .map(holder -> holder.key().location()).toList(), singularities);
            assertEquals("zzz:coal", singularities.get(0).toString());

            // Without the singularity registry the tab still lists the items.
            assertEquals(current.size(), contents(RegistryAccess.of(List.of())).size());
        }
    }
}
