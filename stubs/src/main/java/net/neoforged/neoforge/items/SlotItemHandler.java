// Stand-in for NeoForge's SlotItemHandler: a menu slot that reads and writes one slot of an IItemHandler.
package net.neoforged.neoforge.items;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class SlotItemHandler extends Slot {
    private final IItemHandler itemHandler;
    private final int handlerIndex;

    public SlotItemHandler(IItemHandler itemHandler, int index, int x, int y) {
        super(new SimpleContainer(0), index, x, y);
        this.itemHandler = itemHandler;
        this.handlerIndex = index;
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        return !stack.isEmpty() && itemHandler.isItemValid(handlerIndex, stack);
    }

    @Override
    public ItemStack getItem() {
        return itemHandler.getStackInSlot(handlerIndex);
    }

    @Override
    public void set(ItemStack stack) {
        ((IItemHandlerModifiable) itemHandler).setStackInSlot(handlerIndex, stack);
        setChanged();
    }

    @Override
    public int getMaxStackSize() {
        return itemHandler.getSlotLimit(handlerIndex);
    }

    // How many of this stack the slot can hold, found by a simulated insert (the handler's own limits apply).
    @Override
    public int getMaxStackSize(ItemStack stack) {
        ItemStack current = getItem();
        if (!current.isEmpty() && !ItemStack.isSameItemSameComponents(current, stack)) {
            return Math.min(getMaxStackSize(), stack.getMaxStackSize());
        }
        // NeoForge offers a full stack of the item and, for a modifiable handler, empties the slot
        // during the simulated insert; this stub offers the slot limit on top of the current
        // contents.
        ItemStack offer = stack.copyWithCount(Math.max(1, getMaxStackSize()));
        return current.getCount() + offer.getCount() - itemHandler.insertItem(handlerIndex, offer, true).getCount();
    }

    @Override
    public boolean mayPickup(Player player) {
        return !itemHandler.extractItem(handlerIndex, 1, true).isEmpty();
    }

    @Override
    public ItemStack remove(int amount) {
        return itemHandler.extractItem(handlerIndex, amount, false);
    }
}
