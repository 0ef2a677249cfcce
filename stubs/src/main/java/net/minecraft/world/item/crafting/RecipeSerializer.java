// Stand-in for Minecraft's RecipeSerializer: reads a recipe from its data file (map codec).
package net.minecraft.world.item.crafting;

import com.mojang.serialization.MapCodec;

public interface RecipeSerializer<T extends Recipe<?>> {
    MapCodec<T> codec();
}
