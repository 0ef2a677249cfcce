// Stand-in for JEI's IIngredientManager: the viewer's ingredient list, which plugins may trim at runtime.
package mezz.jei.api.runtime;

import java.util.Collection;
import java.util.List;

import mezz.jei.api.ingredients.IIngredientType;

import net.minecraft.world.item.ItemStack;

public interface IIngredientManager {
    List<ItemStack> getAllItemStacks();

    <V> void removeIngredientsAtRuntime(IIngredientType<V> ingredientType, Collection<V> ingredients);
}
