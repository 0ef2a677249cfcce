/*
 * Connects the mod's compression data to JEI. Each singularity definition known to the client
 * level becomes a CompressionEntry recipe in one category, with the compressor as catalyst and the
 * compressor screen's progress bar as a click target. All singularity stacks share one item, so a
 * subtype interpreter keyed on the singularity component's id lets JEI tell the variants apart.
 * Each defined variant is also added as an extra ingredient. Once the runtime is up, the bare
 * singularity and items matched by CompressionEntry.isHidden are removed from the ingredient list.
 * Both the recipes and the extra stacks come from CompressionEntry.all(), which gives an empty
 * list when no client level is loaded.
 */
package fr.zennerel.modresources.compat.jei;

import fr.zennerel.modresources.ModResources;
import fr.zennerel.modresources.client.CompressorScreen;
import fr.zennerel.modresources.client.EntropyScreen;
import fr.zennerel.modresources.compat.CompressionEntry;
import fr.zennerel.modresources.registry.ModComponents;
import fr.zennerel.modresources.registry.ModItems;
import fr.zennerel.modresources.singularity.SingularityData;

import java.util.List;
import java.util.Locale;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.handlers.IGuiContainerHandler;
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
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

@JeiPlugin
public final class EntropyJeiPlugin implements IModPlugin {
    /**
     * Shared key for the category, the recipe list, the catalyst and the click area; the
     * category's getRecipeType must return this same object for them to line up.
     */
    public static final RecipeType<CompressionEntry> COMPRESSION =
            RecipeType.create("modresources", "compression", CompressionEntry.class);

    @Override
    public ResourceLocation getPluginUid() {
        // Namespaced id that JEI uses to tell this plugin apart from others.
        return ModResources.id("jei");
    }

    @Override
    public void registerItemSubtypes(ISubtypeRegistration registry) {
        // Without this interpreter, JEI would treat every singularity as one ingredient, since
        // they differ only by component. Returning the definition id makes each variant a distinct
        // entry, and returning null for a stack without the component gives it no subtype data.
        registry.registerSubtypeInterpreter(ModItems.SINGULARITY.get(), new ISubtypeInterpreter<ItemStack>() {
            @Override
            public @Nullable Object getSubtypeData(ItemStack ingredient, UidContext context) {
                SingularityData data = ingredient.get(ModComponents.SINGULARITY.get());
                return data == null ? null : data.id();
            }

            @Override
            public String getLegacyStringSubtypeInfo(ItemStack ingredient, UidContext context) {
                SingularityData data = ingredient.get(ModComponents.SINGULARITY.get());
                // Older string form of the same key; a missing component maps to an empty string
                // instead of null.
                return data == null ? "" : data.id().toString();
            }
        });
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registry) {
        registry.addRecipeCategories(new Category(registry.getJeiHelpers().getGuiHelper()));
    }

    @Override
    public void registerRecipes(IRecipeRegistration registry) {
        // Entries are built from the client level's registry at registration time; with no level
        // loaded the list is empty and the category gets no recipes.
        registry.addRecipes(COMPRESSION, CompressionEntry.all());
    }

    @Override
    public void registerExtraIngredients(IExtraIngredientRegistration registry) {
        // The copies give JEI stacks that are separate from the ones held by the recipe entries.
        registry.addExtraItemStacks(CompressionEntry.all().stream().map(e -> e.output().copy()).toList());
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registry) {
        registry.addRecipeCatalyst(new ItemStack(ModItems.COMPRESSOR.get()), COMPRESSION);
    }

    @Override
    public void registerGuiHandlers(IGuiHandlerRegistration registry) {
        // Areas reported by the screen are kept clear of JEI's overlay, for parts drawn outside
        // the container's main rectangle.
        registry.addGenericGuiContainerHandler(EntropyScreen.class, new IGuiContainerHandler<EntropyScreen<?>>() {
            @Override
            public List<Rect2i> getGuiExtraAreas(EntropyScreen<?> screen) {
                return screen.extraAreas();
            }
        });
        // Clicking the compressor's progress bar rectangle opens this category.
        registry.addRecipeClickArea(CompressorScreen.class, CompressorScreen.BAR_X, CompressorScreen.BAR_Y,
                CompressorScreen.BAR_W, CompressorScreen.BAR_H, COMPRESSION);
    }

    /**
     * A singularity stack is removed here only when it lacks the component, so the variants added
     * as extra ingredients stay unless isHidden matches their item.
     */
    @Override
    public void onRuntimeAvailable(IJeiRuntime runtime) {
        // On supprime ce qui ne doit pas apparaître du côté joueur, y compris la singularité
        // sans data component.
        List<ItemStack> toRemove = runtime.getIngredientManager().getAllItemStacks().stream()
                .filter(stack -> CompressionEntry.isHidden(stack.getItem())
                        || stack.is(ModItems.SINGULARITY.get()) && !stack.has(ModComponents.SINGULARITY.get()))
                .toList();
        if (!toRemove.isEmpty()) runtime.getIngredientManager().removeIngredientsAtRuntime(VanillaTypes.ITEM_STACK, toRemove);
    }

    /**
     * Draws each entry in a fixed 160 by 76 area: input on the left, singularity output at the top
     * right, product below it, and cost, time and minimum tier as text.
     */
    private static final class Category implements IRecipeCategory<CompressionEntry> {
        private final IDrawable icon;
        private final IDrawable slot;

        Category(IGuiHelper gui) {
            this.icon = gui.createDrawableItemLike(ModItems.COMPRESSOR.get());
            this.slot = gui.getSlotDrawable();
        }

        @Override
        public RecipeType<CompressionEntry> getRecipeType() {
            return COMPRESSION;
        }

        @Override
        public Component getTitle() {
            return Component.translatable("block.modresources.singularity_compressor");
        }

        @Override
        public IDrawable getIcon() {
            return icon;
        }

        @Override
        public int getWidth() {
            return 160;
        }

        @Override
        public int getHeight() {
            return 76;
        }

        @Override
        public void setRecipe(IRecipeLayoutBuilder builder, CompressionEntry entry, IFocusGroup focuses) {
            // Slot backgrounds are offset by -1 on both axes so the 18-pixel frame surrounds the
            // 16-pixel item; for example, the input frame spans x 13 to 31.
            builder.addSlot(RecipeIngredientRole.INPUT, 14, 12).setBackground(slot, -1, -1)
                    .addIngredients(entry.input());
            // The singularity output sits at the top right, and the product goes in a second
            // output slot 40 pixels below it.
            builder.addSlot(RecipeIngredientRole.OUTPUT, 128, 12).setBackground(slot, -1, -1)
                    .addItemStack(entry.output());
            builder.addSlot(RecipeIngredientRole.OUTPUT, 128, 52).setBackground(slot, -1, -1)
                    .addItemStack(entry.product());
        }

        @Override
        public void draw(CompressionEntry entry, IRecipeSlotsView slots, GuiGraphics g, double mouseX,
                         double mouseY) {
            Font font = Minecraft.getInstance().font;
            // The cost text is centred on x 72: a label 40 pixels wide starts at 72 - 20 = 52.
            g.drawString(font, Component.translatable("jei.modresources.cost", entry.cost()),
                    72 - font.width(Component.translatable("jei.modresources.cost", entry.cost())) / 2, 2,
                    0xFF404040, false);
            // These two fills form an arrow: a 3-pixel-tall shaft from x 36 to 116, and a
            // 9-pixel-tall bar across its right end between x 112 and 116.
            g.fill(36, 19, 116, 22, 0xFF8A5CF6);
            g.fill(112, 16, 116, 25, 0xFF8A5CF6);
            // Time is in ticks, converted at the game's 20 ticks per second, so 150 ticks shows as
            // 7.5. Locale.ROOT keeps the decimal point a dot whatever the player's locale.
            Component time = Component.translatable("jei.modresources.time", String.format(Locale.ROOT, "%.1f", entry.time() / 20.0D));
            g.drawString(font, time, 72 - font.width(time) / 2, 30, 0xFF606060, false);
            // The minimum tier is drawn left-aligned at y 56, level with the product slot.
            g.drawString(font, Component.translatable("tooltip.modresources.minimum_tier", entry.minimumTier()), 4, 56,
                    0xFF606060, false);
        }
    }
}
