// Stand-in for JEI's recipe layout: runs a category's setRecipe on one recipe, records the slots it builds
// (role, position, stacks); drawing renders the slots' first stacks and runs the category's draw.
package mezz.jei.host;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

public final class RecipeLayout<T> implements IRecipeLayoutBuilder, IRecipeSlotsView {
    private static final IFocusGroup NO_FOCUS = new IFocusGroup() {};

    public final IRecipeCategory<T> category;
    public final T recipe;
    public final List<Slot> slots = new ArrayList<>();

    public RecipeLayout(IRecipeCategory<T> category, T recipe) {
        this.category = category;
        this.recipe = recipe;
        category.setRecipe(this, recipe, NO_FOCUS);
    }

    /** Draws each slot's first stack at its position, then the category's own drawing. */
    public void draw(GuiGraphics graphics, double mouseX, double mouseY) {
        for (Slot slot : slots) {
            if (!slot.stacks.isEmpty()) graphics.renderItem(slot.stacks.getFirst(), slot.x, slot.y);
        }
        category.draw(recipe, this, graphics, mouseX, mouseY);
    }

    @Override
    public Slot addSlot(RecipeIngredientRole role, int x, int y) {
        Slot slot = new Slot(role, x, y);
        slots.add(slot);
        return slot;
    }

    public static final class Slot implements IRecipeSlotBuilder {
        public final RecipeIngredientRole role;
        public final int x;
        public final int y;
        public final List<ItemStack> stacks = new ArrayList<>();

        Slot(RecipeIngredientRole role, int x, int y) {
            this.role = role;
            this.x = x;
            this.y = y;
        }

        /**
         * Ignores the background and its offsets, unlike JEI, which draws that background under
         * the slot.
         */
        @Override
        public Slot setBackground(IDrawable background, int xOffset, int yOffset) {
            return this;
        }

        @Override
        public Slot addIngredients(Ingredient ingredient) {
            stacks.addAll(Arrays.asList(ingredient.getItems()));
            return this;
        }

        @Override
        public Slot addItemStack(ItemStack stack) {
            stacks.add(stack);
            return this;
        }
    }
}
