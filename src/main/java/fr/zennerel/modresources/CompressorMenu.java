/*
 * Screen handler for the compressor. It lays out the machine's input and output, the player's
 * inventory and a display-only preview slot, and exposes the machine's 17 data values to the
 * screen. On the server it wraps a CompressorEntity; the client constructor uses a plain two-slot
 * container and data slots filled by menu sync. Button ids from the screen either cancel a batch
 * or cycle a face mode, and shift-clicks move stacks between the machine and the inventory.
 */
package fr.zennerel.modresources;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public final class CompressorMenu extends AbstractContainerMenu {
    private final Container machine;
    /**
     * When true, every slot is hidden so the face configuration can use the space.
     */
    public boolean configurationOpen;
    private final ContainerData data;
    private final Container preview;

    public CompressorMenu(int id, Inventory inventory) {
        this(id, inventory, new SimpleContainer(2), new SimpleContainerData(17));
    }

    public CompressorMenu(int id, Inventory inventory, Container machine, ContainerData data) {
        super(ModResources.COMPRESSOR_MENU.get(), id);
        checkContainerSize(machine, 2);
        checkContainerDataCount(data, 17);
        this.machine = machine;
        this.data = data;
        // On the server the preview slot reads the compressor's planned or prospective output on
        // each access; the client gets a plain container whose contents arrive through slot sync.
        this.preview = machine instanceof CompressorEntity compressor
                ? new SimpleContainer(1) {
                    @Override
                    public ItemStack getItem(int slot) {
                        return compressor.preview();
                    }
                }
                : new SimpleContainer(1);
        machine.startOpen(inventory.player);
        addSlot(new Slot(machine, 0, 32, 58) {
            @Override
            public boolean isActive() {
                return !configurationOpen;
            }

            @Override
            public boolean mayPlace(ItemStack stack) {
                // The client accepts any non-empty stack here and leaves the real check to the
                // machine on the server.
                return inventory.player.level().isClientSide
                        ? !stack.isEmpty()
                        : machine.canPlaceItem(0, stack);
            }
        });
        // The output slot cannot take items and is shown only while it holds one.
        addSlot(new Slot(machine, 1, 200, 58) {
            @Override
            public boolean isActive() {
                return !configurationOpen && hasItem();
            }

            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }
        });
        // Slots 2 to 28 are the main inventory rows, starting at inventory index 9; slots 29 to 37
        // are the hotbar.
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                addSlot(visibleSlot(inventory, col + row * 9 + 9, 43 + col * 18, 144 + row * 18));
        for (int col = 0; col < 9; col++)
            addSlot(visibleSlot(inventory, col, 43 + col * 18, 202));
        // Slot 38 shares the output's position and shows only while the output is empty, so the
        // player sees what the batch will make.
        addSlot(new Slot(preview, 0, 200, 58) {
            @Override
            public boolean isActive() {
                return !configurationOpen && machine.getItem(1).isEmpty();
            }

            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }

            @Override
            public boolean mayPickup(Player player) {
                return false;
            }

            @Override
            public ItemStack remove(int amount) {
                return ItemStack.EMPTY;
            }
        });
        addDataSlots(data);
    }

    public ItemStack preview() {
        return preview.getItem(0);
    }

    @Override
    public void clicked(int slot, int button, ClickType type, Player player) {
        // Clicks on the preview slot are ignored, so nothing can be taken from it or put into it.
        if (slot == 38)
            return;
        super.clicked(slot, button, type, player);
    }

    private int combined(int index) {
        // Joins the low and high 16-bit halves sent by the machine: low 4464 and high 1 give
        // 70000.
        return data.get(index) & 0xFFFF | (data.get(index + 1) & 0xFFFF) << 16;
    }

    public int stored() {
        return combined(0);
    }

    public int required() {
        // At least 1, even when the machine reports 0.
        return Math.max(1, combined(2));
    }

    public int materialId() {
        return combined(4);
    }

    public int work() {
        return combined(13);
    }

    public int duration() {
        return Math.max(1, combined(15));
    }

    public int status() {
        return data.get(6);
    }

    public int sideMode(int side) {
        return data.get(7 + side);
    }

    private Slot visibleSlot(Container inventory, int index, int x, int y) {
        return new Slot(inventory, index, x, y) {
            @Override
            public boolean isActive() {
                return !configurationOpen;
            }
        };
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        if (!stillValid(player))
            return false;
        // Button 10 cancels the batch and returns the input and stored units to the player.
        if (id == 10 && machine instanceof CompressorEntity compressor) {
            compressor.cancel(player);
            broadcastChanges();
            return true;
        }
        // Ids 0 to 5 pick which of the six faces has its mode cycled.
        if (id < 0 || id >= 6)
            return false;
        if (machine instanceof GeneratorEntity generator)
            generator.sides.cycle(id, generator);
        else if (machine instanceof CompressorEntity compressor)
            compressor.sides.cycle(id, compressor);
        else
            return false;
        broadcastChanges();
        return true;
    }

    @Override
    public boolean stillValid(Player player) {
        return machine.stillValid(player);
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        machine.stopOpen(player);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // The preview slot, 38, and anything beyond it are never shift-moved.
        if (index < 0 || index >= 38)
            return ItemStack.EMPTY;
        Slot slot = slots.get(index);
        if (!slot.hasItem())
            return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        if (index < 2) {
            // Machine slots empty into the player inventory, trying the hotbar end first.
            if (!moveItemStackTo(stack, 2, 38, true))
                return ItemStack.EMPTY;
        } else if (slots.get(0).mayPlace(stack)) {
            if (!moveItemStackTo(stack, 0, 1, false))
                return ItemStack.EMPTY;
        } else if (index < 29) {
            if (!moveItemStackTo(stack, 29, 38, false))
                return ItemStack.EMPTY;
        } else if (!moveItemStackTo(stack, 2, 29, false)) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty())
            slot.setByPlayer(ItemStack.EMPTY);
        else
            slot.setChanged();
        // Returning empty when nothing moved ends the caller's repeated shift-click loop.
        if (stack.getCount() == original.getCount())
            return ItemStack.EMPTY;
        slot.onTake(player, stack);
        return original;
    }
}
