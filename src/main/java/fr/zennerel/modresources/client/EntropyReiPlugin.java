/*
 * Registers compression recipes with Roughly Enough Items on the client. Each recipe from
 * BrowserRecipes becomes a CompressionDisplay in one category, with the compressor as its
 * workstation. The same recipes replace the item list's generic compressed and singularity entries
 * with their concrete result stacks. Category lays out each display as an input slot, an arrow, an
 * output slot and labels for count, time and minimum tier, and clicking the compressor screen's
 * progress arrow opens that category.
 */
package fr.zennerel.modresources.client;

import fr.zennerel.modresources.CompressionRecipe;
import fr.zennerel.modresources.ModResources;
import fr.zennerel.modresources.SingularityTiers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.shedaniel.math.Point;
import me.shedaniel.math.Rectangle;
import me.shedaniel.rei.api.client.gui.Renderer;
import me.shedaniel.rei.api.client.gui.widgets.Widget;
import me.shedaniel.rei.api.client.gui.widgets.Widgets;
import me.shedaniel.rei.api.client.plugins.REIClientPlugin;
import me.shedaniel.rei.api.client.registry.category.CategoryRegistry;
import me.shedaniel.rei.api.client.registry.display.DisplayCategory;
import me.shedaniel.rei.api.client.registry.display.DisplayRegistry;
import me.shedaniel.rei.api.client.registry.entry.EntryRegistry;
import me.shedaniel.rei.api.client.registry.screen.ScreenRegistry;
import me.shedaniel.rei.api.common.category.CategoryIdentifier;
import me.shedaniel.rei.api.common.display.basic.BasicDisplay;
import me.shedaniel.rei.api.common.entry.comparison.ItemComparatorRegistry;
import me.shedaniel.rei.api.common.util.EntryIngredients;
import me.shedaniel.rei.api.common.util.EntryStacks;
import me.shedaniel.rei.forge.REIPluginClient;

import net.minecraft.network.chat.Component;

/** Recipe browser integration for Roughly Enough Items. */
@REIPluginClient
public final class EntropyReiPlugin implements REIClientPlugin {
    /**
     * The category, every display, the workstation and the screen click area all refer to this one
     * identifier, so displays only appear under the category if these match.
     */
    public static final CategoryIdentifier<CompressionDisplay> TYPE = CategoryIdentifier.of("modresources", "compression");

    @Override
    public void registerItemComparators(ItemComparatorRegistry registry) {
        // Singularities share one item, so stacks are told apart by their components.
        registry.registerComponents(ModResources.CUSTOM_SINGULARITY.get());
    }

    @Override
    public void registerCategories(CategoryRegistry registry) {
        registry.add(new Category());
        registry.addWorkstations(TYPE, EntryStacks.of(ModResources.COMPRESSOR.get()));
        // Hides the recipe-transfer button for this category.
        registry.removePlusButton(TYPE);
    }

    @Override
    public void registerDisplays(DisplayRegistry registry) {
        // One display per recipe, in the order BrowserRecipes.recipes() returns them.
        for (CompressionRecipe recipe : BrowserRecipes.recipes()) {
            registry.add(new CompressionDisplay(recipe));
        }
    }

    @Override
    public void registerEntries(EntryRegistry registry) {
        // The default entries for every compressed item and the bare singularity are dropped
        // first, so the loop below leaves the list showing the recipe results with their
        // components instead.
        ModResources.COMPRESSED.values().forEach(item -> registry.removeEntry(EntryStacks.of(item.get())));
        registry.removeEntry(EntryStacks.of(ModResources.CUSTOM_SINGULARITY.get()));
        for (CompressionRecipe recipe : BrowserRecipes.recipes()) {
            // copy() keeps the registered entry from sharing the recipe's own stack object.
            registry.addEntry(EntryStacks.of(recipe.result().copy()));
        }
    }

    @Override
    public void registerScreens(ScreenRegistry registry) {
        // Clicking the compressor screen's progress arrow opens the compression category; the
        // rectangle is relative to the screen's left and top.
        registry.registerContainerClickArea(new Rectangle(CompressorScreen.BAR_X, CompressorScreen.BAR_Y,
                CompressorScreen.BAR_W, CompressorScreen.BAR_H), CompressorScreen.class, TYPE);
    }

    /**
     * Holds exactly one input ingredient and one output, plus the recipe itself so the category
     * can read its count, duration and result.
     */
    public static final class CompressionDisplay extends BasicDisplay {
        final CompressionRecipe recipe;

        CompressionDisplay(CompressionRecipe recipe) {
            // The ingredient becomes every stack it matches, shown as alternatives in a single
            // slot; the result becomes a single entry.
            super(List.of(EntryIngredients.ofIngredient(recipe.ingredient())), List.of(EntryIngredients.of(recipe.result())));
            this.recipe = recipe;
        }

        @Override
        public CategoryIdentifier<?> getCategoryIdentifier() {
            return TYPE;
        }
    }

    private static final class Category implements DisplayCategory<CompressionDisplay> {
        @Override public CategoryIdentifier<? extends CompressionDisplay> getCategoryIdentifier() { return TYPE; }
        @Override public Component getTitle() { return Component.translatable("block.modresources.singularity_compressor"); }
        @Override public Renderer getIcon() { return EntryStacks.of(ModResources.COMPRESSOR.get()); }
        /**
         * Fixed size for every display; the lowest label at y + 62 still fits inside the 86-pixel
         * height.
         */
        @Override public int getDisplayHeight() { return 86; }
        @Override public int getDisplayWidth(CompressionDisplay display) { return 172; }

        @Override
        public List<Widget> setupDisplay(CompressionDisplay display, Rectangle bounds) {
            CompressionRecipe recipe = display.recipe;
            int x = bounds.x, y = bounds.y;
            List<Widget> widgets = new ArrayList<>();
            widgets.add(Widgets.createRecipeBase(bounds));
            // Positions are offsets from the display bounds; getFirst() is valid because the
            // constructor always supplies exactly one input list and one output list.
            widgets.add(Widgets.createSlot(new Point(x + 16, y + 15)).entries(display.getInputEntries().getFirst()).markInput());
            widgets.add(Widgets.createSlot(new Point(x + 138, y + 15)).entries(display.getOutputEntries().getFirst()).markOutput());
            widgets.add(Widgets.createArrow(new Point(x + 74, y + 17)));
            // The two colours are REI's light-mode and dark-mode label colours.
            widgets.add(Widgets.createLabel(new Point(x + 86, y + 7), Component.translatable("jei.modresources.cost", recipe.resolvedCount())).color(0xFF333333, 0xFFEEEEEE).noShadow());
            // Duration is in ticks, and dividing by 20 gives seconds, so 130 ticks shows as "6.5";
            // Locale.ROOT keeps the decimal point a dot in every language.
            widgets.add(Widgets.createLabel(new Point(x + 86, y + 46), Component.translatable("jei.modresources.time", String.format(Locale.ROOT, "%.1f", recipe.resolvedDuration() / 20.0))).color(0xFF333333, 0xFFEEEEEE).noShadow());
            widgets.add(Widgets.createLabel(new Point(x + 86, y + 62), Component.translatable("tooltip.modresources.minimum_tier", SingularityTiers.required(recipe.result()))).color(0xFF333333, 0xFFEEEEEE).noShadow());
            return widgets;
        }
    }
}
