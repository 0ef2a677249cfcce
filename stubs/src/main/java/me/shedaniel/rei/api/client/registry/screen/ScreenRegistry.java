// Stand-in for REI's ScreenRegistry: screen spots that open categories.
package me.shedaniel.rei.api.client.registry.screen;

import me.shedaniel.math.Rectangle;
import me.shedaniel.rei.api.common.category.CategoryIdentifier;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

public interface ScreenRegistry {
    void registerContainerClickArea(Rectangle area, Class<? extends AbstractContainerScreen<?>> screenClass, CategoryIdentifier<?>... categories);
}
