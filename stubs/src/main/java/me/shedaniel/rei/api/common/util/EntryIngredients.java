// Stand-in for REI's EntryIngredients: slot contents from one stack or from every stack an Ingredient accepts.
package me.shedaniel.rei.api.common.util;

import java.util.Arrays;
import java.util.List;

import me.shedaniel.rei.api.common.entry.EntryIngredient;
import me.shedaniel.rei.api.common.entry.EntryStack;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

public final class EntryIngredients {
    public static EntryIngredient of(ItemStack stack) {
        return new EntryIngredient(List.of(EntryStacks.of(stack)));
    }

    public static EntryIngredient ofIngredient(Ingredient ingredient) {
        return new EntryIngredient(Arrays.stream(ingredient.getItems()).<EntryStack<?>>map(EntryStacks::of).toList());
    }
}
