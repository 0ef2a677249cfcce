// Stand-in for Minecraft's SimpleCraftingRecipeSerializer: a serializer whose recipes carry only a category
// ({"type": ..., "category": "misc"}, category optional).
package net.minecraft.world.item.crafting;

import com.mojang.serialization.MapCodec;

public final class SimpleCraftingRecipeSerializer<T extends CraftingRecipe> implements RecipeSerializer<T> {
    private final MapCodec<T> codec;

    public SimpleCraftingRecipeSerializer(Factory<T> factory) {
        this.codec = CraftingBookCategory.CODEC.optionalFieldOf("category", CraftingBookCategory.MISC).xmap(factory::create, CraftingRecipe::category);
    }

    @Override
    public MapCodec<T> codec() {
        return codec;
    }

    @FunctionalInterface
    public interface Factory<T extends CraftingRecipe> {
        T create(CraftingBookCategory category);
    }
}
