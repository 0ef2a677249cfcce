/*
 * Registers the single "tier_upgrade" recipe serializer, a SimpleCraftingRecipeSerializer that
 * builds TierUpgradeRecipe from only its crafting book category, so such recipes carry no
 * ingredient data and TierUpgradeRecipe decides what they match.
 */
package fr.zennerel.modresources.registry;

import fr.zennerel.modresources.recipe.TierUpgradeRecipe;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModRecipes {
    private ModRecipes() { }

    public static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS = DeferredRegister.create(Registries.RECIPE_SERIALIZER, "modresources");

    public static final DeferredHolder<RecipeSerializer<?>, SimpleCraftingRecipeSerializer<TierUpgradeRecipe>> TIER_UPGRADE = SERIALIZERS.register("tier_upgrade",
            () -> new SimpleCraftingRecipeSerializer<>(TierUpgradeRecipe::new));
}
