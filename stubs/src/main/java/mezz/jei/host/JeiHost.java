// Stand-in for JEI's loader and runtime: loads @JeiPlugin classes in JEI's phase order and records what they
// register. The ingredient list holds one stack per registered item plus the extra stacks, told apart (and
// removed at runtime) by item and the subtype data of the item's interpreter, as JEI's ingredient uids are.
package mezz.jei.host;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.handlers.IGuiContainerHandler;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.ingredients.subtypes.ISubtypeInterpreter;
import mezz.jei.api.ingredients.subtypes.UidContext;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IExtraIngredientRegistration;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.registration.ISubtypeRegistration;
import mezz.jei.api.runtime.IIngredientManager;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;

public final class JeiHost implements ISubtypeRegistration, IExtraIngredientRegistration, IRecipeCategoryRegistration,
        IRecipeRegistration, IRecipeCatalystRegistration, IGuiHandlerRegistration, IJeiHelpers, IGuiHelper, IJeiRuntime,
        IIngredientManager {
    public record GuiHandler(Class<?> screenClass, IGuiContainerHandler<?> handler) {}

    /** x, y, width and height are relative to the screen's left and top. */
    public record ClickArea(Class<?> screenClass, int x, int y, int width, int height, List<RecipeType<?>> recipeTypes) {}

    private record Uid(Item item, Object subtype) {}

    public final Map<Item, ISubtypeInterpreter<ItemStack>> subtypeInterpreters = new LinkedHashMap<>();
    public final List<ItemStack> extraItemStacks = new ArrayList<>();
    public final Map<RecipeType<?>, IRecipeCategory<?>> categories = new LinkedHashMap<>();
    public final Map<RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();
    public final Map<RecipeType<?>, List<ItemStack>> catalysts = new LinkedHashMap<>();
    public final List<GuiHandler> guiHandlers = new ArrayList<>();
    public final List<ClickArea> clickAreas = new ArrayList<>();
    public final List<ItemStack> itemStacks = new ArrayList<>();
    public final List<ItemStack> removedAtRuntime = new ArrayList<>();

    public static JeiHost load(Class<?>... pluginClasses) throws ReflectiveOperationException {
        List<IModPlugin> plugins = new ArrayList<>();
        for (Class<?> pluginClass : pluginClasses) {
            if (!pluginClass.isAnnotationPresent(JeiPlugin.class)) {
                throw new IllegalArgumentException(pluginClass.getName() + " is not annotated @JeiPlugin");
            }
            plugins.add((IModPlugin) pluginClass.getDeclaredConstructor().newInstance());
        }
        JeiHost host = new JeiHost();
        plugins.forEach(p -> p.registerItemSubtypes(host));
        plugins.forEach(p -> p.registerExtraIngredients(host));
        plugins.forEach(p -> p.registerCategories(host));
        plugins.forEach(p -> p.registerRecipes(host));
        plugins.forEach(p -> p.registerRecipeCatalysts(host));
        plugins.forEach(p -> p.registerGuiHandlers(host));
        BuiltInRegistries.ITEM.stream().map(item -> new ItemStack(item)).filter(s -> !s.isEmpty()).forEach(host::addIngredient);
        host.extraItemStacks.forEach(host::addIngredient);
        plugins.forEach(p -> p.onRuntimeAvailable(host));
        return host;
    }

    private Uid uid(ItemStack stack) {
        ISubtypeInterpreter<ItemStack> interpreter = subtypeInterpreters.get(stack.getItem());
        return new Uid(stack.getItem(), interpreter == null ? null : interpreter.getSubtypeData(stack, UidContext.Ingredient));
    }

    private void addIngredient(ItemStack stack) {
        Uid uid = uid(stack);
        if (itemStacks.stream().noneMatch(s -> uid(s).equals(uid))) itemStacks.add(stack);
    }

    @SuppressWarnings("unchecked")
    public List<RecipeLayout<?>> layouts(RecipeType<?> type) {
        IRecipeCategory<Object> category = (IRecipeCategory<Object>) categories.get(type);
        return recipes.getOrDefault(type, List.of()).stream().<RecipeLayout<?>>map(r -> new RecipeLayout<>(category, r)).toList();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public List<Rect2i> guiExtraAreas(AbstractContainerScreen<?> screen) {
        List<Rect2i> areas = new ArrayList<>();
        for (GuiHandler h : guiHandlers) {
            if (h.screenClass().isInstance(screen)) areas.addAll(((IGuiContainerHandler) h.handler()).getGuiExtraAreas(screen));
        }
        return areas;
    }

    /** The recipe types a click at (x, y), relative to the screen's left and top, opens. */
    public List<RecipeType<?>> clickAreaTypes(AbstractContainerScreen<?> screen, int x, int y) {
        return clickAreas.stream()
                .filter(a -> a.screenClass().isInstance(screen) && x >= a.x() && x < a.x() + a.width() && y >= a.y() && y < a.y() + a.height())
                .flatMap(a -> a.recipeTypes().stream()).toList();
    }

    @Override
    public void registerSubtypeInterpreter(Item item, ISubtypeInterpreter<ItemStack> interpreter) {
        subtypeInterpreters.put(item, interpreter);
    }

    @Override
    public void addExtraItemStacks(Collection<ItemStack> stacks) {
        extraItemStacks.addAll(stacks);
    }

    @Override
    public void addRecipeCategories(IRecipeCategory<?>... added) {
        for (IRecipeCategory<?> category : added) categories.put(category.getRecipeType(), category);
    }

    @Override
    public IJeiHelpers getJeiHelpers() {
        return this;
    }

    @Override
    public IGuiHelper getGuiHelper() {
        return this;
    }

    /**
     * Gives a blank drawable and ignores the item, unlike JEI, whose drawable renders that item as
     * an icon.
     */
    @Override
    public IDrawable createDrawableItemLike(ItemLike item) {
        return new IDrawable() { };
    }

    /**
     * Gives a blank drawable, unlike JEI, which gives the standard slot background.
     */
    @Override
    public IDrawable getSlotDrawable() {
        return new IDrawable() { };
    }

    @Override
    public <T> void addRecipes(RecipeType<T> recipeType, List<T> added) {
        recipes.computeIfAbsent(recipeType, t -> new ArrayList<>()).addAll(added);
    }

    @Override
    public void addRecipeCatalyst(ItemStack catalyst, RecipeType<?>... recipeTypes) {
        for (RecipeType<?> type : recipeTypes) catalysts.computeIfAbsent(type, t -> new ArrayList<>()).add(catalyst);
    }

    @Override
    public <T extends AbstractContainerScreen<?>> void addGenericGuiContainerHandler(Class<? extends T> guiClass, IGuiContainerHandler<?> handler) {
        guiHandlers.add(new GuiHandler(guiClass, handler));
    }

    @Override
    public void addRecipeClickArea(Class<? extends AbstractContainerScreen<?>> guiClass, int x, int y, int width, int height, RecipeType<?>... recipeTypes) {
        clickAreas.add(new ClickArea(guiClass, x, y, width, height, List.of(recipeTypes)));
    }

    @Override
    public IIngredientManager getIngredientManager() {
        return this;
    }

    @Override
    public List<ItemStack> getAllItemStacks() {
        return List.copyOf(itemStacks);
    }

    /**
     * The ingredient type is not used: each ingredient is cast to ItemStack, whereas JEI handles
     * the ingredients by the type it is given.
     */
    @Override
    public <V> void removeIngredientsAtRuntime(IIngredientType<V> ingredientType, Collection<V> ingredients) {
        for (V ingredient : ingredients) {
            Uid uid = uid((ItemStack) ingredient);
            itemStacks.removeIf(s -> uid(s).equals(uid));
            removedAtRuntime.add((ItemStack) ingredient);
        }
    }
}
