// Stand-in for Minecraft's CreativeModeTab: a tab whose item list is built by its display generator (title and
// icon are not kept: nothing reads them).
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.chat.Component;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.level.ItemLike;

public final class CreativeModeTab {
    private final DisplayItemsGenerator displayItemsGenerator;
    private final List<ItemStack> displayItems = new ArrayList<>();

    private CreativeModeTab(Builder builder) {
        this.displayItemsGenerator = builder.displayItemsGenerator;
    }

    public static Builder builder() {
        return new Builder();
    }

    // Host: rebuilds the list from the generator, as the game does when the creative screen opens.
    public void buildContents(ItemDisplayParameters parameters) {
        displayItems.clear();
        // Every stack is taken as given here, whereas the game rejects stacks whose count is not 1
        // and duplicates, and leaves out items of disabled features.
        displayItemsGenerator.accept(parameters, displayItems::add);
    }

    public List<ItemStack> getDisplayItems() {
        return displayItems;
    }

    public record ItemDisplayParameters(FeatureFlagSet enabledFeatures, boolean hasPermissions, HolderLookup.Provider holders) {
    }

    @FunctionalInterface
    public interface Output {
        void accept(ItemStack stack);

        default void accept(ItemLike item) {
            accept(new ItemStack(item));
        }
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parameters, Output output);
    }

    public static final class Builder {
        private DisplayItemsGenerator displayItemsGenerator = (parameters, output) -> { };

        public Builder title(Component title) {
            return this;
        }

        public Builder icon(Supplier<ItemStack> icon) {
            return this;
        }

        public Builder displayItems(DisplayItemsGenerator generator) {
            this.displayItemsGenerator = generator;
            return this;
        }

        public CreativeModeTab build() {
            return new CreativeModeTab(this);
        }
    }
}
