// Stand-in for Minecraft's AbstractContainerMenu: slots and synced data slots of an open menu, the shift-click
// merge rules (moveItemStackTo), pickup/place and quick-move clicks, and button clicks.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    private final List<DataSlot> dataSlots = new ArrayList<>();
    private final @Nullable MenuType<?> menuType;
    public final int containerId;
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    protected DataSlot addDataSlot(DataSlot slot) {
        dataSlots.add(slot);
        return slot;
    }

    protected void addDataSlots(ContainerData data) {
        for (int i = 0; i < data.getCount(); i++) addDataSlot(DataSlot.forContainer(data, i));
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    public void setData(int index, int value) {
        dataSlots.get(index).set(value);
    }

    // Host: the current value of each data slot, which the stand-in client copies (as 16-bit values) each tick.
    public int[] dataValues() {
        return dataSlots.stream().mapToInt(DataSlot::get).toArray();
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    public boolean clickMenuButton(Player player, int id) {
        return false;
    }

    // Nothing to send: the stand-in client reads slots and data values directly.
    public void broadcastChanges() {
    }

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        carried = stack;
    }

    public void removed(Player player) {
        if (!carried.isEmpty()) {
            player.getInventory().placeItemBackInInventory(carried);
            carried = ItemStack.EMPTY;
        }
    }

    // PICKUP: button 0 takes or places the whole stack, button 1 half / one; QUICK_MOVE repeats quickMoveStack while
    // the same item keeps moving. Other click types do nothing here.
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        if (slotId < 0 || slotId >= slots.size()) return;
        Slot slot = slots.get(slotId);
        if (clickType == ClickType.QUICK_MOVE) {
            if (!slot.mayPickup(player)) return;
            ItemStack moved = quickMoveStack(player, slotId);
            while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) {
                moved = quickMoveStack(player, slotId);
            }
        } else if (clickType == ClickType.PICKUP) {
            ItemStack inSlot = slot.getItem();
            if (carried.isEmpty()) {
                if (inSlot.isEmpty() || !slot.mayPickup(player)) return;
                int amount = button == 0 ? inSlot.getCount() : (inSlot.getCount() + 1) / 2;
                carried = slot.remove(amount);
                slot.onTake(player, carried);
            } else if (slot.mayPlace(carried)) {
                if (inSlot.isEmpty() || ItemStack.isSameItemSameComponents(inSlot, carried)) {
                    int room = slot.getMaxStackSize(carried) - inSlot.getCount();
                    int amount = Math.min(room, button == 0 ? carried.getCount() : 1);
                    if (amount <= 0) return;
                    ItemStack placed = carried.split(amount);
                    if (inSlot.isEmpty()) slot.setByPlayer(placed);
                    else {
                        inSlot.grow(amount);
                        slot.setChanged();
                    }
                } else if (slot.mayPickup(player) && carried.getCount() <= slot.getMaxStackSize(carried)) {
                    ItemStack taken = slot.remove(inSlot.getCount());
                    slot.setByPlayer(carried);
                    carried = taken;
                }
            }
        }
    }

    // Merges into stacks of the same item first, then fills the first empty slot that accepts it; slots end
    // exclusive, walked backwards when reverse is set. True when anything moved.
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.isStackable()) {
            for (int k = 0; k < end - start && !stack.isEmpty(); k++) {
                Slot slot = slots.get(reverse ? end - 1 - k : start + k);
                ItemStack existing = slot.getItem();
                if (existing.isEmpty() || !ItemStack.isSameItemSameComponents(stack, existing)) continue;
                int max = slot.getMaxStackSize(existing);
                int total = existing.getCount() + stack.getCount();
                if (total <= max) {
                    stack.setCount(0);
                    existing.setCount(total);
                    slot.setChanged();
                    moved = true;
                } else if (existing.getCount() < max) {
                    stack.shrink(max - existing.getCount());
                    existing.setCount(max);
                    slot.setChanged();
                    moved = true;
                }
            }
        }
        for (int k = 0; k < end - start && !stack.isEmpty(); k++) {
            Slot slot = slots.get(reverse ? end - 1 - k : start + k);
            if (slot.hasItem() || !slot.mayPlace(stack)) continue;
            int max = slot.getMaxStackSize(stack);
            slot.setByPlayer(stack.split(Math.min(max, stack.getCount())));
            slot.setChanged();
            moved = true;
            break;
        }
        return moved;
    }
}
