/*
 * Implements a special crafting recipe with no fixed shape. matches() and assemble() both run the
 * same scan, find(), over the grid, so any grid one accepts is the grid the other builds from. The
 * output is the generator item of the card's target tier, made by transmuting the input generator
 * so its data components carry over.
 */
package fr.zennerel.modresources.recipe;

import fr.zennerel.modresources.item.UpgradeCardItem;
import fr.zennerel.modresources.registry.ModItems;
import fr.zennerel.modresources.registry.ModRecipes;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

/**
 * An upgrade card with a generator item of the tier just below it gives the next tier's
 * generator item, keeping the generator's components (its saved machine data).
 */
public final class TierUpgradeRecipe extends CustomRecipe {
    public TierUpgradeRecipe(CraftingBookCategory category) {
        super(category);
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        return find(input) != null;
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        Match match = find(input);
        // For example, a card with target tier 3 beside a tier 2 generator gives one tier 3
        // generator carrying the tier 2 stack's components. The count is always 1.
        return match == null ? ItemStack.EMPTY
                : match.generator.transmuteCopy(ModItems.generator(match.card.targetTier()).get(), 1);
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        // Any grid of at least two slots can hold the card and the generator, so 2x1 and 1x2 grids
        // qualify too.
        return width * height >= 2;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return ModRecipes.TIER_UPGRADE.get();
    }

    private record Match(UpgradeCardItem card, ItemStack generator) { }

    /** Exactly one card and one generator of the tier below it, nothing else. */
    private static Match find(CraftingInput input) {
        UpgradeCardItem card = null;
        ItemStack generator = null;
        for (int i = 0; i < input.size(); i++) {
            ItemStack stack = input.getItem(i);
            if (stack.isEmpty()) {
                continue;
            }
            // Only the first card counts as the card. A second card falls to the next branch and
            // becomes the candidate generator, and the grid then fails unless isGeneratorOfTier
            // accepts it.
            if (stack.getItem() instanceof UpgradeCardItem item && card == null) {
                card = item;
            } else if (generator == null) {
                generator = stack;
            } else {
                // A third non-empty stack rejects the grid at once, wherever it sits.
                return null;
            }
        }
        // The card's target tier minus one is the generator tier required: a target tier of 1 asks
        // for tier 0.
        return card != null && generator != null && UpgradeCardItem.isGeneratorOfTier(generator, card.targetTier() - 1)
                ? new Match(card, generator) : null;
    }
}
