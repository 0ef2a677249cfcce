// Stand-in for NeoForge's ItemHandlerHelper: moving stacks into item handlers and player inventories.
package net.neoforged.neoforge.items;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class ItemHandlerHelper {
    private ItemHandlerHelper() {}

    // Offers the stack to each slot in order; returns what no slot took.
    public static ItemStack insertItem(IItemHandler handler, ItemStack stack, boolean simulate) {
        for (int slot = 0; slot < handler.getSlots() && !stack.isEmpty(); slot++) {
            stack = handler.insertItem(slot, stack, simulate);
        }
        return stack;
    }

    // Like insertItem, but tops up slots already holding the same item before using empty ones.
    public static ItemStack insertItemStacked(IItemHandler handler, ItemStack stack, boolean simulate) {
        for (int slot = 0; slot < handler.getSlots() && !stack.isEmpty(); slot++) {
            if (canItemStacksStack(handler.getStackInSlot(slot), stack)) stack = handler.insertItem(slot, stack, simulate);
        }
        for (int slot = 0; slot < handler.getSlots() && !stack.isEmpty(); slot++) {
            if (handler.getStackInSlot(slot).isEmpty()) stack = handler.insertItem(slot, stack, simulate);
        }
        return stack;
    }

    public static boolean canItemStacksStack(ItemStack a, ItemStack b) {
        return !a.isEmpty() && a.getMaxStackSize() > 1 && ItemStack.isSameItemSameComponents(a, b);
    }

    public static ItemStack copyStackWithSize(ItemStack stack, int size) {
        return size == 0 ? ItemStack.EMPTY : stack.copyWithCount(size);
    }

    // What the inventory cannot hold is dropped at the player.
    public static void giveItemToPlayer(Player player, ItemStack stack) {
        if (stack.isEmpty()) return;
        if (!player.getInventory().add(stack) && !stack.isEmpty()) player.drop(stack, false);
    }
}
