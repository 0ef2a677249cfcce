// Stand-in for NeoForge's ItemHandlerHelper: moving stacks into item handlers and player inventories.
package net.neoforged.neoforge.items;

import net.minecraft.world.item.ItemStack;

public final class ItemHandlerHelper {
    // Offers the stack to each slot in order; returns what no slot took.
    public static ItemStack insertItem(IItemHandler handler, ItemStack stack, boolean simulate) {
        for (int slot = 0; slot < handler.getSlots() && !stack.isEmpty(); slot++) {
            stack = handler.insertItem(slot, stack, simulate);
        }
        return stack;
    }
}
