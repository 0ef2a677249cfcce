// Stand-in for JEI's IGuiHandlerRegistration: screen handlers and the screen spots that open categories.
package mezz.jei.api.registration;

import mezz.jei.api.gui.handlers.IGuiContainerHandler;
import mezz.jei.api.recipe.RecipeType;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

public interface IGuiHandlerRegistration {
    <T extends AbstractContainerScreen<?>> void addGenericGuiContainerHandler(Class<? extends T> guiClass, IGuiContainerHandler<?> handler);

    void addRecipeClickArea(Class<? extends AbstractContainerScreen<?>> guiClass, int x, int y, int width, int height, RecipeType<?>... recipeTypes);
}
