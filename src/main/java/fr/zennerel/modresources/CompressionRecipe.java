/*
 * Data-driven compression recipe holding an ingredient, an optional count and duration, a priority
 * and a result stack. The map codec reads it from recipe JSON and the stream codec sends it to
 * clients. A count or duration of 0 means the config value, which is resolved each time
 * resolvedCount or resolvedDuration is called, so config changes also apply to existing recipes.
 * Compression.find uses priority both to rank matching recipes and to decide against a configured
 * plan.
 */
package fr.zennerel.modresources;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;

public record CompressionRecipe(Ingredient ingredient, int count, int duration,
        int priority, ItemStack result) implements Recipe<SingleRecipeInput> {

    @Override
    public boolean matches(SingleRecipeInput input, Level level) {
        // Only the ingredient is tested and stack size plays no part; the units a batch needs are
        // gathered by the compressor.
        return ingredient.test(input.item());
    }

    @Override
    public ItemStack assemble(SingleRecipeInput input, HolderLookup.Provider registries) {
        return result.copy();
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        return true;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return result.copy();
    }

    @Override
    public NonNullList<Ingredient> getIngredients() {
        // Exposes the single ingredient as a one-element list.
        return NonNullList.of(Ingredient.EMPTY, ingredient);
    }

    @Override
    public boolean isSpecial() {
        // Marked special, which in vanilla keeps the recipe out of the recipe book.
        return true;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return ModResources.COMPRESSION_SERIALIZER.get();
    }

    @Override
    public RecipeType<?> getType() {
        return ModResources.COMPRESSION_TYPE.get();
    }

    public int resolvedCount() {
        // A count of 0 falls back to the configured cost.
        return count == 0 ? ModResources.COMPRESSION_COST.get() : count;
    }

    public int resolvedDuration() {
        // A zero duration is derived from the resolved count, so a recipe with count 500 and no
        // duration at rate 50 takes ceil(500 * 20 / 50) = 200.
        return duration == 0
                ? Math.max(1, (int) Math.ceil(resolvedCount() * 20.0
                        / ModResources.COMPRESSION_RATE.get()))
                : duration;
    }

    public static final class Serializer implements RecipeSerializer<CompressionRecipe> {
        private static final MapCodec<CompressionRecipe> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                Ingredient.CODEC_NONEMPTY.fieldOf("ingredient").forGetter(CompressionRecipe::ingredient),
                Codec.intRange(0, 65536).optionalFieldOf("count", 0).forGetter(CompressionRecipe::count),
                Codec.intRange(0, 1310720).optionalFieldOf("duration", 0).forGetter(CompressionRecipe::duration),
                Codec.INT.optionalFieldOf("priority", 100).forGetter(CompressionRecipe::priority),
                ItemStack.STRICT_CODEC.fieldOf("result").forGetter(CompressionRecipe::result)
        ).apply(instance, CompressionRecipe::new));

        /**
         * The network form carries the raw count and duration, zeros included, leaving resolution
         * to whoever calls the resolved getters.
         */
        private static final StreamCodec<RegistryFriendlyByteBuf, CompressionRecipe> STREAM =
                StreamCodec.composite(
                        Ingredient.CONTENTS_STREAM_CODEC, CompressionRecipe::ingredient,
                        ByteBufCodecs.VAR_INT, CompressionRecipe::count,
                        ByteBufCodecs.VAR_INT, CompressionRecipe::duration,
                        ByteBufCodecs.INT, CompressionRecipe::priority,
                        ItemStack.STREAM_CODEC, CompressionRecipe::result,
                        CompressionRecipe::new);

        @Override
        public MapCodec<CompressionRecipe> codec() {
            return CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, CompressionRecipe> streamCodec() {
            return STREAM;
        }
    }
}
