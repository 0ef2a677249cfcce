/*
 * Builds the list of compression recipes shown in the recipe browser on the client. A registered
 * recipe is kept only when Compression.find, for at least one of its ingredient items, yields the
 * same output item and components, count and duration. Each allowed resource that has no kept
 * recipe then gets a recipe generated from its own plan. Without a loaded client level the list is
 * empty.
 */
package fr.zennerel.modresources.client;

import fr.zennerel.modresources.Compression;
import fr.zennerel.modresources.CompressionRecipe;
import fr.zennerel.modresources.ModResources;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.ItemLike;

/** Active compression recipes plus generated ones for allowed resources without a recipe. */
public final class BrowserRecipes {
    public static List<CompressionRecipe> recipes() {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) return List.of();
        ArrayList<CompressionRecipe> result = new ArrayList<>();
        for (RecipeHolder<CompressionRecipe> holder : level.getRecipeManager()
                .getAllRecipesFor(ModResources.COMPRESSION_TYPE.get())) {
            CompressionRecipe recipe = holder.value();
            boolean active = Arrays.stream(recipe.ingredient().getItems()).anyMatch(candidate -> {
                Compression.Plan candidatePlan = Compression.find(candidate, level);
                return candidatePlan != null && ItemStack.isSameItemSameComponents(candidatePlan.output(), recipe.result())
                        && candidatePlan.count() == recipe.resolvedCount() && candidatePlan.duration() == recipe.resolvedDuration();
            });
            if (active) result.add(recipe);
        }
        for (String name : ModResources.ALLOWED_RESOURCES.get()) {
            ResourceLocation id = ResourceLocation.tryParse(name);
            if (id == null) continue;
            // An unknown id resolves to air, giving an empty stack that is skipped below.
            ItemStack input = new ItemStack(BuiltInRegistries.ITEM.get(id));
            // Resources already matched by a kept recipe are not generated a second time.
            if (input.isEmpty() || result.stream().anyMatch(r -> r.ingredient().test(input))) continue;
            Compression.Plan plan = Compression.find(input, level);
            // Resources with no compression plan get no generated recipe.
            if (plan != null) result.add(new CompressionRecipe(Ingredient.of(input), plan.count(), plan.duration(),
                    0, plan.output()));
        }
        // The returned list is unmodifiable.
        return List.copyOf(result);
    }
}
