/*
 * Boots a fresh world through the example loader and checks that the mod's registrations exist in
 * the expected numbers. It then places a tier 1 generator and checks its block and capabilities.
 * The counts are exact, so adding or removing a block, item, data component or singularity
 * definition means updating them here.
 */
package fr.zennerel.modresources;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zennerel.modresources.registry.ModBlockEntities;
import fr.zennerel.modresources.registry.ModBlocks;
import fr.zennerel.modresources.registry.ModItems;
import fr.zennerel.modresources.registry.ModMenus;
import fr.zennerel.modresources.singularity.Singularities;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.capabilities.Capabilities;

import org.junit.jupiter.api.Test;

/** S1: the example loads the mod as NeoForge would. */
class ModResourcesTest {
    @Test
    void modLoadsAndItsPartsRun() {
        try (TestWorld world = new TestWorld()) {
            // Counts ids in the mod's namespace only, the same way the example's count() does.
            assertEquals(27, BuiltInRegistries.BLOCK.keySet().stream().filter(id -> id.getNamespace().equals(ModResources.ID)).count());
            assertEquals(55, BuiltInRegistries.ITEM.keySet().stream().filter(id -> id.getNamespace().equals(ModResources.ID)).count());
            assertNotNull(BuiltInRegistries.ITEM.get(ModResources.id("iron_singularity")));
            List.of(ModBlockEntities.GENERATOR, ModBlockEntities.COMPRESSOR, ModBlockEntities.ENERGY_CELL,
                    ModBlockEntities.SOLAR_PANEL, ModBlockEntities.CABLE, ModBlockEntities.CONTROLLER,
                    ModBlockEntities.LINK).forEach(type -> assertNotNull(type.get()));
            List.of(ModMenus.GENERATOR, ModMenus.COMPRESSOR, ModMenus.ENERGY_CELL, ModMenus.SOLAR_PANEL,
                    ModMenus.NETWORK).forEach(type -> assertNotNull(type.get()));
            assertEquals(4, BuiltInRegistries.DATA_COMPONENT_TYPE.keySet().stream().filter(id -> id.getNamespace().equals(ModResources.ID)).count());
            assertNotNull(BuiltInRegistries.RECIPE_SERIALIZER.get(ModResources.id("tier_upgrade")));
            assertNotNull(BuiltInRegistries.CREATIVE_MODE_TAB.get(ModResources.id("resources")));
            // Singularity definitions come from the server's registry access rather than a
            // built-in registry, so they are counted through the running server.
            assertEquals(8, Singularities.all(world.server.registryAccess()).size());

            BlockPos generator = new BlockPos(0, 1, 0);
            // Placement goes through the player's use of the block item.
            world.place(new ItemStack(ModItems.generator(1).get()), generator);
            assertTrue(world.level.getBlockState(generator).is(ModBlocks.generator(1).get()));
            // Both the item handler and the energy storage are queried on the generator's top
            // face. Null here would mean that capability is not exposed on that face.
            assertNotNull(world.level.getCapability(Capabilities.ItemHandler.BLOCK, generator, Direction.UP));
            assertNotNull(world.level.getCapability(Capabilities.EnergyStorage.BLOCK, generator, Direction.UP));
        }
    }
}
