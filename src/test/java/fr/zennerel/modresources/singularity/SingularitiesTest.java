/*
 * Tests the singularity definitions the server loads from data, the lookups that pick a definition
 * from an input stack or a wanted output item, and how these change after a world data pack is
 * added and the server reloads. Both helpers turn the found registry holders into id strings, so
 * the assertions can compare plain text. After the reload the registry access is fetched again,
 * and every later lookup uses the new one. The broken definition must appear among the server's
 * load errors, not among the definitions.
 */
package fr.zennerel.modresources.singularity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zennerel.modresources.ModResources;
import fr.zennerel.modresources.TestWorld;
import fr.zennerel.modresources.registry.ModItems;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;

import org.junit.jupiter.api.Test;

/** I1: the definitions the server loads, the lookups over them, and a data reload. */
class SingularitiesTest {
    private static List<String> ids(RegistryAccess registries) {
        // Ids are kept in the order all returns them, which the assertions below rely on.
        return Singularities.all(registries).stream().map(holder -> holder.key().location().toString()).toList();
    }

    private static Optional<String> id(Optional<Holder.Reference<SingularityDefinition>> found) {
        return found.map(holder -> holder.key().location().toString());
    }

    @Test
    void lookupsFollowTheLoadedDefinitions() throws Exception {
        try (TestWorld world = new TestWorld()) {
            RegistryAccess registries = world.server.registryAccess();
            // The eight built-in definitions come back sorted by name.
            assertEquals(List.of("coal", "copper", "diamond", "emerald", "gold", "iron", "lapis", "redstone").stream()
                    .map(name -> "modresources:" + name).toList(), ids(registries));

            ItemStack ingot = new ItemStack(Items.IRON_INGOT);
            assertEquals(Optional.of("modresources:iron"), id(Singularities.forInput(registries, ingot)));
            // Giving the ingot the epic rarity component stops it from matching any definition.
            ingot.set(DataComponents.RARITY, Rarity.EPIC);
            assertEquals(Optional.empty(), id(Singularities.forInput(registries, ingot)));
            // A stack made from the iron definition is not an input for any definition.
            ItemStack singularity = Singularities.createStack(Singularities.get(registries, ModResources.id("iron")).orElseThrow());
            assertEquals(Optional.empty(), id(Singularities.forInput(registries, singularity)));
            ItemStack entropy = new ItemStack(ModItems.ENTROPY_INGOT.get());
            assertEquals(Optional.empty(), id(Singularities.forInput(registries, entropy)));
            // Asking for gold ingots while preferring iron gives gold, because the iron definition
            // does not output gold ingots.
            assertEquals(Optional.of("modresources:gold"),
                    id(Singularities.forOutput(registries, Items.GOLD_INGOT, ModResources.id("iron"))));

            // A world data pack adds a mythic definition (listed last though its id sorts first) and a bad one.
            Path folder = world.folder.resolve("datapacks/extra/data/extra/modresources/singularity");
            Files.createDirectories(folder);
            Files.writeString(folder.resolve("from_entropy.json"), """
                    {"input": [{"item": "modresources:entropy_ingot"}, {"item": "modresources:iron_singularity"}],
                     "output": "minecraft:iron_ingot", "rarity": "mythic"}""");
            // A minimum_tier of 9 makes this definition fail to load.
            Files.writeString(folder.resolve("broken.json"), """
                    {"input": {"item": "minecraft:coal"}, "output": "minecraft:coal", "minimum_tier": 9}""");
            world.server.reloadResources();
            // The registry access is read again so that the lookups below see the reloaded
            // definitions.
            registries = world.server.registryAccess();

            List<String> all = ids(registries);
            // Eight built-in definitions plus the mythic one make nine; the broken one is left
            // out.
            assertEquals(9, all.size());
            // It sits at index 8, the end, although "extra" sorts before "modresources".
            assertEquals("extra:from_entropy", all.get(8));
            assertTrue(world.server.getLoadErrors().stream().anyMatch(e -> e.contains("extra:broken") && e.contains("9")),
                    world.server.getLoadErrors().toString());
            // The entropy ingot had no match before and now matches the new definition, which
            // lists it as an input.
            assertEquals(Optional.of("extra:from_entropy"), id(Singularities.forInput(registries, entropy)));
            ItemStack legacy = new ItemStack(BuiltInRegistries.ITEM.get(ModResources.id("iron_singularity")));
            // The registered iron_singularity item, looked up by id, does not match as an input.
            assertEquals(Optional.empty(), id(Singularities.forInput(registries, legacy)), "a legacy singularity is no input");
            // Two definitions give iron ingots: the preferred one while it still does, else the lowest id.
            assertEquals(Optional.of("modresources:iron"),
                    id(Singularities.forOutput(registries, Items.IRON_INGOT, ModResources.id("iron"))));
            // Gold is preferred but does not give iron ingots, so the lowest id wins, and
            // "extra:from_entropy" sorts before "modresources:iron".
            assertEquals(Optional.of("extra:from_entropy"),
                    id(Singularities.forOutput(registries, Items.IRON_INGOT, ModResources.id("gold"))));
            // No definition outputs entropy ingots, and a null preference is accepted.
            assertEquals(Optional.empty(), id(Singularities.forOutput(registries, ModItems.ENTROPY_INGOT.get(), null)));
        }
    }
}
