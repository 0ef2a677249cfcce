// Stand-in for JEI's IExtraIngredientRegistration: plugins list stacks beyond one per item.
package mezz.jei.api.registration;

import java.util.Collection;

import net.minecraft.world.item.ItemStack;

public interface IExtraIngredientRegistration {
    void addExtraItemStacks(Collection<ItemStack> stacks);
}
