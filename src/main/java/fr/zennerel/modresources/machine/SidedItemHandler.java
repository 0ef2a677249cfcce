/*
 * Maps one face's view onto a machine's inventory. The handler's indices list the allowed input
 * slots and then the output slots, and each call translates an index into a real inventory slot.
 * Indices below inputs accept only insertion, and the rest allow only extraction.
 */
package fr.zennerel.modresources.machine;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

/**
 * Item handler exposed on one machine face: the input slots first, then the output slots,
 * each part present only if the face's mode allows it.
 */
final class SidedItemHandler implements IItemHandler {

    private final MachineInventory inventory;
    private final int[] slots;
    private final boolean canInsert;
    private final boolean canExtract;
    private final int inputs;

    SidedItemHandler(AbstractMachineEntity machine, SideConfig.Mode mode) {
        this.inventory = machine.inventory();
        this.canInsert = mode.input();
        this.canExtract = mode.output();
        int[] input = mode.input() ? machine.inputSlots() : new int[0];
        int[] output = mode.output() ? machine.outputSlots() : new int[0];
        // Example: a generator face in INPUT_OUTPUT mode maps index 0 to slot 0 and indices 1 to 8
        // to slots 1 to 8, with inputs = 1.
        this.slots = new int[input.length + output.length];
        System.arraycopy(input, 0, slots, 0, input.length);
        System.arraycopy(output, 0, slots, input.length, output.length);
        this.inputs = input.length;
    }

    @Override
    public int getSlots() {
        return slots.length;
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return valid(slot) ? inventory.getStackInSlot(slots[slot]) : ItemStack.EMPTY;
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (!canInsert || !valid(slot) || slot >= inputs) {
            return stack;
        }
        // The inventory's own insertItem still applies isItemValid and the slot limit.
        return inventory.insertItem(slots[slot], stack, simulate);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        if (!canExtract || !valid(slot) || slot < inputs) {
            return ItemStack.EMPTY;
        }
        return inventory.extractItem(slots[slot], amount, simulate);
    }

    @Override
    public int getSlotLimit(int slot) {
        return valid(slot) ? inventory.getSlotLimit(slots[slot]) : 0;
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        return canInsert && valid(slot) && slot < inputs && inventory.isItemValid(slots[slot], stack);
    }

    private boolean valid(int slot) {
        // Out-of-range indices read as empty, refuse insertion and extraction, and report a limit
        // of 0.
        return slot >= 0 && slot < slots.length;
    }
}
