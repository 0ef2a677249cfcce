// Stand-in for REI's loader and registries: loads @REIPluginClient classes phase by phase and records what they
// register. The entry list starts with one stack per registered item; entries match by item, and also by data
// components for the items registered with registerComponents (so removing a bare stack keeps its variants).
package me.shedaniel.rei.host;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.shedaniel.math.Rectangle;
import me.shedaniel.rei.api.client.gui.widgets.Widget;
import me.shedaniel.rei.api.client.plugins.REIClientPlugin;
import me.shedaniel.rei.api.client.registry.category.CategoryRegistry;
import me.shedaniel.rei.api.client.registry.display.DisplayCategory;
import me.shedaniel.rei.api.client.registry.display.DisplayRegistry;
import me.shedaniel.rei.api.client.registry.entry.EntryRegistry;
import me.shedaniel.rei.api.client.registry.screen.ScreenRegistry;
import me.shedaniel.rei.api.common.category.CategoryIdentifier;
import me.shedaniel.rei.api.common.display.Display;
import me.shedaniel.rei.api.common.entry.EntryStack;
import me.shedaniel.rei.api.common.entry.comparison.ItemComparatorRegistry;
import me.shedaniel.rei.api.common.util.EntryStacks;
import me.shedaniel.rei.forge.REIPluginClient;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class ReiHost implements ItemComparatorRegistry, EntryRegistry, CategoryRegistry, DisplayRegistry, ScreenRegistry {
    /** The area is relative to the screen's left and top. */
    public record ClickArea(Class<?> screenClass, Rectangle area, List<CategoryIdentifier<?>> categories) {}

    public final Set<Item> componentItems = new HashSet<>();
    public final List<EntryStack<?>> entries = new ArrayList<>();
    public final Map<CategoryIdentifier<?>, DisplayCategory<?>> categories = new LinkedHashMap<>();
    public final Map<CategoryIdentifier<?>, List<EntryStack<?>>> workstations = new LinkedHashMap<>();
    public final Map<CategoryIdentifier<?>, List<Display>> displays = new LinkedHashMap<>();
    public final List<ClickArea> clickAreas = new ArrayList<>();

    /**
     * REI finds annotated plugin classes by scanning on its own, but this stub loads only the
     * classes passed in and throws for any that lack the annotation.
     */
    public static ReiHost load(Class<?>... pluginClasses) throws ReflectiveOperationException {
        List<REIClientPlugin> plugins = new ArrayList<>();
        for (Class<?> pluginClass : pluginClasses) {
            if (!pluginClass.isAnnotationPresent(REIPluginClient.class)) {
                throw new IllegalArgumentException(pluginClass.getName() + " is not annotated @REIPluginClient");
            }
            plugins.add((REIClientPlugin) pluginClass.getDeclaredConstructor().newInstance());
        }
        ReiHost host = new ReiHost();
        // REI's loader runs further plugin phases too, such as exclusion zones and transfer
        // handlers, which this stub never calls; here only these five run, in this order.
        plugins.forEach(p -> p.registerItemComparators(host));
        BuiltInRegistries.ITEM.stream().map(item -> new ItemStack(item)).filter(s -> !s.isEmpty())
                .forEach(s -> host.entries.add(EntryStacks.of(s)));
        plugins.forEach(p -> p.registerEntries(host));
        plugins.forEach(p -> p.registerCategories(host));
        plugins.forEach(p -> p.registerDisplays(host));
        plugins.forEach(p -> p.registerScreens(host));
        return host;
    }

    public boolean sameEntry(EntryStack<?> a, EntryStack<?> b) {
        return a.getValue() instanceof ItemStack x && b.getValue() instanceof ItemStack y && x.getItem() == y.getItem()
                && (!componentItems.contains(x.getItem()) || ItemStack.isSameItemSameComponents(x, y));
    }

    /** Builds a display's widgets through its category, in bounds of the category's size at (0, 0). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public List<Widget> setupDisplay(Display display) {
        DisplayCategory category = categories.get(display.getCategoryIdentifier());
        return category.setupDisplay(display, new Rectangle(0, 0, category.getDisplayWidth(display), category.getDisplayHeight()));
    }

    /** The categories a click at (x, y), relative to the screen's left and top, opens. */
    public List<CategoryIdentifier<?>> clickAreaCategories(AbstractContainerScreen<?> screen, int x, int y) {
        return clickAreas.stream().filter(a -> a.screenClass().isInstance(screen) && a.area().contains(x, y))
                .flatMap(a -> a.categories().stream()).toList();
    }

    @Override
    public void registerComponents(Item... items) {
        componentItems.addAll(List.of(items));
    }

    @Override
    public void addEntry(EntryStack<?> stack) {
        entries.add(stack);
    }

    @Override
    public void removeEntry(EntryStack<?> stack) {
        entries.removeIf(e -> sameEntry(e, stack));
    }

    @Override
    public void add(DisplayCategory<?> category) {
        categories.put(category.getCategoryIdentifier(), category);
    }

    @Override
    public void addWorkstations(CategoryIdentifier<?> category, EntryStack<?>... stacks) {
        workstations.computeIfAbsent(category, c -> new ArrayList<>()).addAll(List.of(stacks));
    }

    @Override
    public void add(Display display) {
        displays.computeIfAbsent(display.getCategoryIdentifier(), c -> new ArrayList<>()).add(display);
    }

    @Override
    public void registerContainerClickArea(Rectangle area, Class<? extends AbstractContainerScreen<?>> screenClass, CategoryIdentifier<?>... categoryIds) {
        clickAreas.add(new ClickArea(screenClass, area, List.of(categoryIds)));
    }
}
