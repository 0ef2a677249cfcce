/*
 * Registers the same compression data with REI on the client. Each CompressionEntry from the
 * loaded level becomes a CompressionDisplay in one category, with the compressor as workstation
 * and the compressor screen's progress bar as a click area. Singularities are compared by their
 * data components. Hidden items and the bare singularity are removed from the entry list, and each
 * defined singularity variant is added in their place. The category lays out input, output and
 * product slots with cost, time and minimum tier labels.
 */
package fr.zennerel.modresources.compat.rei;

import fr.zennerel.modresources.client.CompressorScreen;
import fr.zennerel.modresources.compat.CompressionEntry;
import fr.zennerel.modresources.registry.ModItems;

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

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;

@REIPluginClient
public final class EntropyReiPlugin implements REIClientPlugin {
    /**
     * Ties together the category, every display and the screen click area.
     */
    public static final CategoryIdentifier<CompressionDisplay> COMPRESSION =
            CategoryIdentifier.of("modresources", "compression");

    @Override
    public void registerItemComparators(ItemComparatorRegistry registry) {
        // Les singularités sont distinguées par leurs data components.
        registry.registerComponents(ModItems.SINGULARITY.get());
    }

    @Override
    public void registerCategories(CategoryRegistry registry) {
        registry.add(new Category());
        // Lists the compressor as the workstation for this category's displays.
        registry.addWorkstations(COMPRESSION, EntryStacks.of(ModItems.COMPRESSOR.get()));
    }

    @Override
    public void registerDisplays(DisplayRegistry registry) {
        // This list is empty when no client level is loaded, leaving the category with no
        // displays.
        CompressionEntry.all().forEach(e -> registry.add(new CompressionDisplay(e)));
    }

    @Override
    public void registerEntries(EntryRegistry registry) {
        // Scans every registered item and drops the ones matched by the shared isHidden filter, so
        // REI hides the same set of items as JEI.
        BuiltInRegistries.ITEM.stream().filter(CompressionEntry::isHidden)
                .forEach(item -> registry.removeEntry(EntryStacks.of(item)));
        // La singularité nue, sans data component, est retirée au profit des variantes définies.
        registry.removeEntry(EntryStacks.of(ModItems.SINGULARITY.get()));
        // Variants are added after the bare singularity is removed. Each output is copied so the
        // entry list does not share stacks with the displays.
        CompressionEntry.all().forEach(e -> registry.addEntry(EntryStacks.of(e.output().copy())));
    }

    @Override
    public void registerScreens(ScreenRegistry registry) {
        // Uses the same progress bar rectangle as the JEI click area, so clicking it opens this
        // category.
        registry.registerContainerClickArea(new Rectangle(CompressorScreen.BAR_X, CompressorScreen.BAR_Y,
                CompressorScreen.BAR_W, CompressorScreen.BAR_H), CompressorScreen.class, COMPRESSION);
    }

    /**
     * Uses a fixed 172 by 86 size for every display.
     */
    private static final class Category implements DisplayCategory<CompressionDisplay> {
        @Override
        public CategoryIdentifier<? extends CompressionDisplay> getCategoryIdentifier() {
            return COMPRESSION;
        }

        @Override
        public Component getTitle() {
            return Component.translatable("block.modresources.singularity_compressor");
        }

        @Override
        public Renderer getIcon() {
            return EntryStacks.of(ModItems.COMPRESSOR.get());
        }

        @Override
        public int getDisplayHeight() {
            return 86;
        }

        @Override
        public int getDisplayWidth(CompressionDisplay display) {
            return 172;
        }

        @Override
        public List<Widget> setupDisplay(CompressionDisplay display, Rectangle bounds) {
            var entry = display.entry;
            int x = bounds.x;
            int y = bounds.y;
            var widgets = new ArrayList<Widget>();
            widgets.add(Widgets.createRecipeBase(bounds));
            // getFirst is safe on both lists because the CompressionDisplay constructor always
            // builds one-element input and output lists.
            widgets.add(Widgets.createSlot(new Point(x + 16, y + 15)).entries(display.getInputEntries().getFirst()).markInput());
            widgets.add(Widgets.createSlot(new Point(x + 138, y + 15)).entries(display.getOutputEntries().getFirst()).markOutput());
            // The product comes straight from the entry, since it is not in the display's output
            // list.
            widgets.add(Widgets.createSlot(new Point(x + 138, y + 55)).entries(EntryIngredients.of(entry.product())).markOutput());
            widgets.add(Widgets.createArrow(new Point(x + 74, y + 17)));

            // The first colour is used on REI's light theme and the second on its dark theme;
            // shadows are turned off to match the flat recipe background.
            widgets.add(Widgets.createLabel(new Point(x + 86, y + 7), Component.translatable("jei.modresources.cost", entry.cost()))
                    .color(0xFF333333, 0xFFEEEEEE).noShadow());
            // Ticks are divided by 20 and shown with one decimal and a dot separator, so 150 ticks
            // reads 7.5.
            widgets.add(Widgets.createLabel(new Point(x + 86, y + 40), Component.translatable("jei.modresources.time", String.format(Locale.ROOT, "%.1f", entry.time() / 20.0D)))
                    .color(0xFF333333, 0xFFEEEEEE).noShadow());

            widgets.add(Widgets.createLabel(new Point(x + 60, y + 62), Component.translatable("tooltip.modresources.minimum_tier", entry.minimumTier()))
                    .color(0xFF333333, 0xFFEEEEEE).noShadow());
            return widgets;
        }
    }

    /**
     * Only the input and the singularity output are passed to BasicDisplay as entry lists. The
     * category reads the cost, time, tier and product from the kept entry.
     */
    public static final class CompressionDisplay extends BasicDisplay {
        /**
         * Package-private so the Category can read the entry's cost, time, tier and product.
         */
        final CompressionEntry entry;

        CompressionDisplay(CompressionEntry entry) {
            super(List.of(EntryIngredients.ofIngredient(entry.input())), List.of(EntryIngredients.of(entry.output())));
            this.entry = entry;
        }

        @Override
        public CategoryIdentifier<?> getCategoryIdentifier() {
            return COMPRESSION;
        }
    }
}
