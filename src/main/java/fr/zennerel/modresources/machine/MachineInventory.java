package fr.zennerel.modresources.machine;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * Inventory of a machine. Validation and slot limits are delegated to the owning entity.
 */
public final class MachineInventory extends ItemStackHandler {

    private final AbstractMachineEntity owner;

    public MachineInventory(AbstractMachineEntity owner, int size) {
        super(size);
        this.owner = owner;
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        return owner.isItemValid(slot, stack);
    }

    @Override
    protected int getStackLimit(int slot, ItemStack stack) {
        // The effective limit is the smaller of the owner's limit and the item's max stack size.
        return Math.min(owner.slotLimit(slot, stack), stack.getMaxStackSize());
    }

    @Override
    protected void onContentsChanged(int slot) {
        owner.onInventoryChanged(slot);
    }

    /**
     * Loads saved contents. If the saved slot count differs from the current one, the current
     * size is restored and the stacks that fit are kept.
     */
    public void load(CompoundTag tag, HolderLookup.Provider registries) {
        int size = getSlots();
        deserializeNBT(registries, tag);
        // deserializeNBT adopts the saved slot count. Saved slots beyond the current size are
        // dropped, and missing ones are left empty.
        if (stacks.size() != size) {
            NonNullList<ItemStack> resized = NonNullList.withSize(size, ItemStack.EMPTY);
            for (int slot = 0; slot < Math.min(size, stacks.size()); slot++) {
                resized.set(slot, stacks.get(slot));
            }
            stacks = resized;
        }
    }

    public boolean isEmpty() {
        return stacks.stream().allMatch(ItemStack::isEmpty);
    }

    /** Bypasses validation and change events. */
    void setRaw(int slot, ItemStack stack) {
        // Without onContentsChanged the owner's caches are not reset, so callers must reset them.
        stacks.set(slot, stack);
    }
}
