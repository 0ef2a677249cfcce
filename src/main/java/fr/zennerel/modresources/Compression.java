/*
 * Works out how an input stack is compressed, returning a Plan of units needed, working time and
 * output stack, or null when the stack cannot be compressed. find weighs three sources in turn:
 * matching compression recipes from the level, the plan from SingularityDefinitions, and an
 * automatic plan built from config values. result builds the output item for the automatic path.
 * CompressorEntity calls find both to start batches and to answer slot and display queries.
 */
package fr.zennerel.modresources;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.registries.DeferredItem;

/** Resolves automatic and registered recipe-based compression plans. */
public final class Compression {

    private Compression() {
    }

    /**
     * Items in this set never get an automatic plan, but a recipe or a configured plan can still
     * cover them.
     */
    private static final Set<String> BUILTIN_INPUTS = Set.of(
            "minecraft:iron_ingot", "minecraft:gold_ingot", "minecraft:copper_ingot",
            "minecraft:coal", "minecraft:redstone", "minecraft:lapis_lazuli",
            "minecraft:diamond", "minecraft:emerald", "minecraft:dirt",
            "minecraft:cobblestone", "minecraft:sand", "minecraft:gravel",
            "minecraft:quartz", "minecraft:amethyst_shard", "minecraft:clay_ball",
            "minecraft:oak_log");

    public record Plan(int count, int duration, ItemStack output) {
    }

    public static Plan find(ItemStack input, Level level) {
        if (input.isEmpty() || level == null)
            return null;
        // Matching recipes are ordered by priority, highest first, with ties broken by recipe id
        // text, so the same recipe is picked whatever order they load in.
        Optional<RecipeHolder<CompressionRecipe>> recipe = level.getRecipeManager()
                .getAllRecipesFor(ModResources.COMPRESSION_TYPE.get()).stream()
                .filter(holder -> holder.value().ingredient().test(input))
                .sorted(Comparator.<RecipeHolder<CompressionRecipe>>comparingInt(
                        holder -> holder.value().priority()).reversed()
                        .thenComparing(holder -> holder.id().toString()))
                .findFirst();
        Plan configured = SingularityDefinitions.find(input);
        // A configured plan wins unless the best matching recipe has priority 100 or more; recipes
        // default to 100, so an ordinary recipe overrides the configured plan while one with
        // priority 99 does not.
        if (configured != null && (recipe.isEmpty() || recipe.get().value().priority() < 100))
            return configured;
        if (recipe.isPresent()) {
            CompressionRecipe value = recipe.get().value();
            // The result is copied so the caller can keep or change the stack without touching the
            // recipe.
            return new Plan(value.resolvedCount(), value.resolvedDuration(), value.result().copy());
        }
        String id = BuiltInRegistries.ITEM.getKey(input.getItem()).toString();
        if (!ModResources.AUTOMATIC_COMPRESSION.get() || BUILTIN_INPUTS.contains(id))
            return null;
        ItemStack output = result(input);
        if (output.isEmpty())
            return null;
        int count = ModResources.COMPRESSION_COST.get();
        // Duration is the cost times 20 divided by the rate, rounded up and at least 1: cost 1000
        // and rate 50 give 400.
        return new Plan(count, Math.max(1, (int) Math.ceil(count * 20.0
                / ModResources.COMPRESSION_RATE.get())), output);
    }

    public static ItemStack result(ItemStack input) {
        // Only stacks whose components equal those of a fresh stack of the same item qualify, so
        // renamed or otherwise changed items yield nothing.
        if (input.isEmpty() || !ItemStack.isSameItemSameComponents(input, new ItemStack(input.getItem())))
            return ItemStack.EMPTY;
        // A registered singularity whose output is this item takes precedence over the generic
        // custom singularity.
        for (DeferredItem<SingularityItem> singularity : ModResources.SINGULARITIES.values())
            if (singularity.get().output() == input.getItem())
                return new ItemStack(singularity.get());
        String id = BuiltInRegistries.ITEM.getKey(input.getItem()).toString();
        if (!ModResources.ALLOWED_RESOURCES.get().contains(id))
            return ItemStack.EMPTY;
        // Other allowed resources share one custom singularity item, which records the source item
        // id under "resource" in its custom data.
        ItemStack result = new ItemStack(ModResources.CUSTOM_SINGULARITY.get());
        CompoundTag data = new CompoundTag();
        data.putString("resource", id);
        result.set(DataComponents.CUSTOM_DATA, CustomData.of(data));
        return result;
    }
}
