// Stand-in for Minecraft's RecipeManager: the recipes the server loaded from data, found by type and input.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.world.level.Level;

public class RecipeManager {
    private final List<RecipeHolder<?>> recipes = new ArrayList<>();

    public void replaceRecipes(Iterable<RecipeHolder<?>> loaded) {
        recipes.clear();
        loaded.forEach(recipes::add);
    }

    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> List<RecipeHolder<T>> getAllRecipesFor(RecipeType<T> type) {
        return recipes.stream().filter(holder -> holder.value().getType() == type)
                .map(holder -> (RecipeHolder<T>) holder).toList();
    }

    // The first recipe of that type matching the input.
    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input,
            Level level) {
        return this.<I, T>getAllRecipesFor(type).stream().filter(holder -> holder.value().matches(input, level)).findFirst();
    }
}
