/*
 * Hooks the compressor's recipes into JEI. The plugin registers one recipe category, fills it from
 * BrowserRecipes.recipes() and adds each recipe's result as an extra ingredient. It also links the
 * compressor block and the compressor screen's progress bar to that category. When the runtime
 * becomes available it is kept in a static field, and compressed items plus custom singularities
 * without a resource are hidden; the field is cleared when the runtime goes away.
 */
package fr.zennerel.modresources.client;

import fr.zennerel.modresources.CompressionRecipe;
import fr.zennerel.modresources.ConfigurableSingularityItem;
import fr.zennerel.modresources.ModResources;
import fr.zennerel.modresources.SingularityTiers;

import java.util.List;
import java.util.Locale;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.ingredients.subtypes.ISubtypeInterpreter;
import mezz.jei.api.ingredients.subtypes.UidContext;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IExtraIngredientRegistration;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.registration.ISubtypeRegistration;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

@JeiPlugin
public final class EntropyJeiPlugin implements IModPlugin {
    /**
     * Shared category key used by the recipes, the catalyst, the click area and the category
     * itself.
     */
    public static final RecipeType<CompressionRecipe> TYPE =
            RecipeType.create("modresources", "compression", CompressionRecipe.class);
    /**
     * Set in onRuntimeAvailable and reset to null in onRuntimeUnavailable, so readers must handle
     * null.
     */
    public static IJeiRuntime runtime;

    @Override
    public ResourceLocation getPluginUid() {
        return ResourceLocation.fromNamespaceAndPath("modresources", "jei");
    }

    @Override
    public void registerItemSubtypes(ISubtypeRegistration registration) {
        // All custom singularities share one item, so their custom data serves as the subtype and
        // gives each configured resource its own entry. Stacks without data all fall under the
        // empty value.
        registration.registerSubtypeInterpreter(ModResources.CUSTOM_SINGULARITY.get(),
                new ISubtypeInterpreter<>() {
                    @Override public Object getSubtypeData(ItemStack stack, UidContext context) {
                        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
                    }
                    @Override public String getLegacyStringSubtypeInfo(ItemStack stack, UidContext context) {
                        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().toString();
                    }
                });
        }

    @Override public void registerCategories(IRecipeCategoryRegistration registration) {
        registration.addRecipeCategories(new Category(registration.getJeiHelpers().getGuiHelper()));
    }

    @Override public void registerRecipes(IRecipeRegistration registration) {
        registration.addRecipes(TYPE, BrowserRecipes.recipes());
    }

    @Override public void registerExtraIngredients(IExtraIngredientRegistration registration) {
        // Result copies put generated outputs, such as data-carrying singularities, into the
        // ingredient list; BrowserRecipes is queried again here.
        registration.addExtraItemStacks(BrowserRecipes.recipes().stream().map(r -> r.result().copy()).toList());
    }

    @Override public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        registration.addRecipeCatalyst(new ItemStack(ModResources.COMPRESSOR.get()), TYPE);
    }

    @Override public void registerGuiHandlers(IGuiHandlerRegistration registration) {
        // Clicking the compressor screen's progress bar area opens this category.
        registration.addRecipeClickArea(CompressorScreen.class, CompressorScreen.BAR_X, CompressorScreen.BAR_Y,
                CompressorScreen.BAR_W, CompressorScreen.BAR_H, TYPE);
    }

    @Override public void onRuntimeAvailable(IJeiRuntime value) {
        runtime = value;
        List<ItemStack> hidden = value.getIngredientManager().getAllItemStacks().stream()
                .filter(stack -> ModResources.COMPRESSED.values().stream().anyMatch(item -> stack.is(item.get()))
                        || stack.is(ModResources.CUSTOM_SINGULARITY.get()) && ConfigurableSingularityItem.resource(stack).isEmpty())
                .toList();
        if (!hidden.isEmpty())
            value.getIngredientManager().removeIngredientsAtRuntime(VanillaTypes.ITEM_STACK, hidden);
    }

    @Override public void onRuntimeUnavailable() { runtime = null; }

    private static final class Category implements IRecipeCategory<CompressionRecipe> {
        private final IDrawable icon;
        private final IDrawable slot;

        Category(IGuiHelper gui) {
            icon = gui.createDrawableItemLike(ModResources.COMPRESSOR.get());
            slot = gui.getSlotDrawable();
        }

        @Override public RecipeType<CompressionRecipe> getRecipeType() { return TYPE; }
        @Override public Component getTitle() { return Component.translatable("block.modresources.singularity_compressor"); }
        @Override public IDrawable getIcon() { return icon; }
        /**
         * The 160 by 76 area holds both slots on the top row and three text lines centred at x 80.
         */
        @Override public int getWidth() { return 160; }
        @Override public int getHeight() { return 76; }

        @Override
        public void setRecipe(IRecipeLayoutBuilder builder, CompressionRecipe recipe, IFocusGroup focuses) {
            // The -1 offset lets the 18-pixel slot frame surround the 16-pixel item.
            builder.addSlot(RecipeIngredientRole.INPUT, 14, 12).setBackground(slot, -1, -1)
                    .addIngredients(recipe.ingredient());
            builder.addSlot(RecipeIngredientRole.OUTPUT, 128, 12).setBackground(slot, -1, -1)
                    .addItemStack(recipe.result());
        }

        @Override
        public void draw(CompressionRecipe recipe, IRecipeSlotsView slots, GuiGraphics g, double mouseX, double mouseY) {
            var font = Minecraft.getInstance().font;
            g.drawCenteredString(font, Component.translatable("jei.modresources.cost", recipe.resolvedCount()), 80, 3, 0xFFE7EDF5);
            // The two fills draw an arrow between the slots: a shaft from x 43 to 115 and a taller
            // bar at its right end as the head.
            g.fill(43, 20, 115, 23, 0xFF77D4CE);
            g.fill(111, 17, 115, 26, 0xFF77D4CE);
            g.drawCenteredString(font, Component.translatable("jei.modresources.time",
                    String.format(Locale.ROOT, "%.1f", recipe.resolvedDuration() / 20.0)), 80, 39, 0xFFABB8C9);
            g.drawCenteredString(font, Component.translatable("tooltip.modresources.minimum_tier",
                    SingularityTiers.required(recipe.result())), 80, 55, 0xFFABB8C9);
        }
    }
}
