// Stand-in for Minecraft's Inventory: 36 main slots (0-8 the hotbar), 4 armour (36-39) and the offhand (40), with
// merging add and the per-tick inventoryTick of each held stack.
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public final NonNullList<ItemStack> items = NonNullList.withSize(36, ItemStack.EMPTY);
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.EMPTY);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    private final List<NonNullList<ItemStack>> compartments = List.of(items, armor, offhand);
    public final Player player;
    public int selected;

    public Inventory(Player player) {
        this.player = player;
    }

    public ItemStack getSelected() {
        return items.get(selected);
    }

    private NonNullList<ItemStack> compartment(int[] slot) {
        for (NonNullList<ItemStack> list : compartments) {
            if (slot[0] < list.size()) return list;
            slot[0] -= list.size();
        }
        return null;
    }

    @Override
    public int getContainerSize() {
        return 41;
    }

    @Override
    public ItemStack getItem(int slot) {
        int[] at = {slot};
        NonNullList<ItemStack> list = compartment(at);
        return list == null ? ItemStack.EMPTY : list.get(at[0]);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        int[] at = {slot};
        NonNullList<ItemStack> list = compartment(at);
        if (list != null) list.set(at[0], stack);
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        int[] at = {slot};
        NonNullList<ItemStack> list = compartment(at);
        return list == null ? ItemStack.EMPTY : ContainerHelper.removeItem(list, at[0], amount);
    }

    // Merges into main-inventory stacks of the same item (selected slot and offhand first), then fills empty
    // slots; the stack shrinks by what went in. True when all of it fitted.
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        mergeInto(getSelected(), stack);
        mergeInto(offhand.get(0), stack);
        for (ItemStack existing : items) mergeInto(existing, stack);
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            if (items.get(i).isEmpty()) {
                items.set(i, stack.split(Math.min(stack.getCount(), stack.getMaxStackSize())));
            }
        }
        return stack.isEmpty();
    }

    private static void mergeInto(ItemStack existing, ItemStack stack) {
        if (stack.isEmpty() || existing.isEmpty() || !ItemStack.isSameItemSameComponents(existing, stack)) return;
        int moved = Math.min(stack.getCount(), existing.getMaxStackSize() - existing.getCount());
        if (moved > 0) {
            existing.grow(moved);
            stack.shrink(moved);
        }
    }

    // Whatever does not fit is dropped at the player.
    public void placeItemBackInInventory(ItemStack stack) {
        if (!add(stack) && !stack.isEmpty()) player.drop(stack, false);
    }

    // Host: runs Item.inventoryTick for every held stack (slot index within its compartment, as the game does).
    public void tick() {
        for (NonNullList<ItemStack> list : compartments) {
            for (int i = 0; i < list.size(); i++) {
                ItemStack stack = list.get(i);
                if (!stack.isEmpty()) {
                    stack.getItem().inventoryTick(stack, player.level(), player, i, list == items && i == selected);
                }
            }
        }
    }

    @Override
    public void setChanged() {
    }
}
