// Stand-in for JEI's IModPlugin: the phases a plugin may take part in, each given its registration object.
package mezz.jei.api;

import mezz.jei.api.registration.IExtraIngredientRegistration;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.registration.ISubtypeRegistration;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.resources.ResourceLocation;

/**
 * JEI's IModPlugin declares more default phases, such as registerIngredients and
 * onRuntimeUnavailable, which this stub leaves out.
 */
public interface IModPlugin {
    ResourceLocation getPluginUid();

    default void registerItemSubtypes(ISubtypeRegistration registration) {}

    default void registerExtraIngredients(IExtraIngredientRegistration registration) {}

    default void registerCategories(IRecipeCategoryRegistration registration) {}

    default void registerRecipes(IRecipeRegistration registration) {}

    default void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {}

    default void registerGuiHandlers(IGuiHandlerRegistration registration) {}

    default void onRuntimeAvailable(IJeiRuntime runtime) {}
}
