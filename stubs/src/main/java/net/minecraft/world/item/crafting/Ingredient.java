// Stand-in for Minecraft's Ingredient: the items a recipe slot accepts. JSON: {"item": "ns:id"} or a list of those.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class Ingredient implements Predicate<ItemStack> {
    /**
     * Only the "item" key is read here, unlike Minecraft's Ingredient, whose entries may also name
     * an item tag as {"tag": ...}.
     */
    private static final Codec<Item> VALUE = BuiltInRegistries.ITEM.byNameCodec().fieldOf("item").codec();
    private static final Codec<List<Item>> VALUES = Codec.of(
            (ops, in) -> ops.getList(in).isSuccess() ? VALUE.listOf().read(ops, in) : VALUE.read(ops, in).map(List::of),
            (ops, items) -> items.size() == 1 ? VALUE.write(ops, items.get(0)) : VALUE.listOf().write(ops, items));
    public static final Codec<Ingredient> CODEC_NONEMPTY = VALUES.flatXmap(
            items -> items.isEmpty() ? DataResult.error(() -> "Item array cannot be empty, at least one item must be defined")
                    : DataResult.success(new Ingredient(items)),
            ingredient -> DataResult.success(ingredient.items));

    private final List<Item> items;

    private Ingredient(List<Item> items) {
        this.items = List.copyOf(items);
    }

    // An empty ingredient only accepts the empty stack.
    @Override
    public boolean test(ItemStack stack) {
        return items.isEmpty() ? stack.isEmpty() : !stack.isEmpty() && items.contains(stack.getItem());
    }

    public ItemStack[] getItems() {
        return items.stream().map(ItemStack::new).toArray(ItemStack[]::new);
    }
}
