/*
 * Checks the shapeless upgrade recipe, in which an upgrade card and a generator of the tier below
 * craft the next tier's generator with its saved machine data carried over. Each case builds a 3×3
 * grid and asks the server's recipe manager for a match. A failed match shows up as an empty
 * result stack.
 */
package fr.zennerel.modresources.recipe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zennerel.modresources.TestWorld;
import fr.zennerel.modresources.registry.ModComponents;
import fr.zennerel.modresources.registry.ModItems;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeType;

import org.junit.jupiter.api.Test;

/** M11: a card and the generator item of the tier below craft the next tier's generator, components kept. */
class TierUpgradeRecipeTest {
    @Test
    void cardAndGeneratorCraftTheNextTier() {
        try (TestWorld world = new TestWorld()) {
            CompoundTag saved = new CompoundTag();
            saved.putInt("Energy", 1234);
            ItemStack generator = new ItemStack(ModItems.generator(1).get());
            // The tier-1 generator carries saved machine data with Energy 1234, which the result
            // must keep unchanged.
            generator.set(ModComponents.MACHINE_DATA.get(), CustomData.of(saved));
            // The card at index 0 is the tier-2 card, as the first craft shows.
            ItemStack tier2 = new ItemStack(ModItems.UPGRADE_CARDS.get(0).get());

            // The empty first slot shifts the items along the grid, so the match does not depend
            // on where the items sit.
            ItemStack result = craft(world, ItemStack.EMPTY, tier2, generator);
            assertTrue(result.is(ModItems.generator(2).get()));
            assertEquals(1, result.getCount());
            assertEquals(CustomData.of(saved), result.get(ModComponents.MACHINE_DATA.get()));

            // Index 1 is the tier-3 card, which only accepts a tier-2 generator, so a tier-1
            // generator gives nothing.
            assertTrue(craft(world, new ItemStack(ModItems.UPGRADE_CARDS.get(1).get()), generator).isEmpty(), "tier 3 needs tier 2");
            assertTrue(craft(world, tier2, generator, new ItemStack(Items.IRON_INGOT)).isEmpty(), "nothing else in the grid");
            // Two cards and no generator do not match either.
            assertTrue(craft(world, tier2, tier2).isEmpty());
        }
    }

    private static ItemStack craft(TestWorld world, ItemStack... stacks) {
        // Stacks fill the grid in row-major order and the unfilled slots stay empty; more than
        // nine stacks would throw on set.
        List<ItemStack> grid = new ArrayList<>(Collections.nCopies(9, ItemStack.EMPTY));
        for (int i = 0; i < stacks.length; i++) {
            grid.set(i, stacks[i]);
        }
        CraftingInput input = CraftingInput.of(3, 3, grid);
        // A matching recipe is assembled with the server's registries; when nothing matches, the
        // helper returns EMPTY.
        return world.server.getRecipeManager().getRecipeFor(RecipeType.CRAFTING, input, world.level)
                .map(holder -> holder.value().assemble(input, world.server.registryAccess())).orElse(ItemStack.EMPTY);
    }
}
