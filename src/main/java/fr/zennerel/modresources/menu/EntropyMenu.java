/*
 * Base for the mod's container menus. A subclass adds its machine slots through machineSlot()
 * first, then calls addPlayerInventory() once, which records where the 36 player slots begin.
 * quickMoveStack relies on that index to tell machine slots from player slots; slots added
 * afterwards lie past the player range. The screen flips configurationOpen to hide the machine
 * slots. Subclasses read their synced numbers from data, joining two slots through combined() when
 * a value needs more than 16 bits.
 */
package fr.zennerel.modresources.menu;

import java.util.function.Predicate;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

import org.jetbrains.annotations.Nullable;

/**
 * Common menu of the mod's screens: the block entity it belongs to, its synced data, the machine
 * slots (hidden while the configuration panel is open) and the player inventory. Slots added
 * before {@link #addPlayerInventory} are the machine slots.
 */
public abstract class EntropyMenu extends AbstractContainerMenu {
    /**
     * 27 main-inventory slots plus 9 hotbar slots.
     */
    private static final int PLAYER_SLOTS = 36;

    protected final ContainerData data;
    /**
     * Null for menus that belong to no block; stillValid never closes those.
     */
    private final @Nullable BlockEntity owner;
    /** Set by the screen; machine slots hide while it is true. */
    public boolean configurationOpen;
    /**
     * Stays -1 until addPlayerInventory runs, and quickMoveStack moves nothing while it is
     * negative.
     */
    private int playerStart = -1;

    protected EntropyMenu(MenuType<?> type, int id, @Nullable BlockEntity owner, ContainerData data) {
        super(type, id);
        this.owner = owner;
        this.data = data;
    }

    public @Nullable BlockEntity owner() {
        return owner;
    }

    /** A 32-bit value kept in two data slots, since data slots travel as 16-bit values. */
    protected int combined(int index) {
        // The low half comes from index and the high half from index + 1. For example, 70000 is
        // kept as 4464 and 1, and 4464 | 1 << 16 gives back 70000. Masking turns a half that reads
        // back as a negative short into its unsigned 16 bits, so a stored 0xFFFF reads as 65535
        // instead of -1.
        return (data.get(index) & 0xFFFF) | (data.get(index + 1) & 0xFFFF) << 16;
    }

    protected Slot machineSlot(IItemHandler handler, int index, int x, int y, Predicate<ItemStack> filter) {
        return addSlot(new SlotItemHandler(handler, index, x, y) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                // Both the caller's filter and the handler's own check must accept the stack.
                return filter.test(stack) && super.mayPlace(stack);
            }

            @Override
            public boolean isActive() {
                // Inactive slots are neither drawn nor clickable while the configuration panel
                // covers them.
                return !configurationOpen;
            }
        });
    }

    protected void addPlayerInventory(Inventory inventory) {
        // Machine slots added before this call occupy indices 0 to playerStart - 1. With three
        // machine slots, playerStart is 3, the hotbar starts at 30 and the player range ends at
        // 39.
        playerStart = slots.size();
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                // Inventory indices 9 to 35 are the three main rows, 18 pixels apart starting at
                // (8, 102). The hotbar, indices 0 to 8, sits below them at y 160.
                addSlot(new Slot(inventory, 9 + row * 9 + column, 8 + 18 * column, 102 + 18 * row));
            }
        }
        for (int column = 0; column < 9; column++) {
            addSlot(new Slot(inventory, column, 8 + 18 * column, 160));
        }
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        return handleButton(player, id);
    }

    protected abstract boolean handleButton(Player player, int id);

    public abstract int energyStored();

    public abstract int energyCapacity();

    @Override
    public boolean stillValid(Player player) {
        if (owner == null) {
            return true;
        }
        // The menu stays open only while this very entity is still the one at its position and the
        // player is within 8 blocks of the block centre (64 is 8 squared).
        return owner.getLevel() != null && owner.getLevel().getBlockEntity(owner.getBlockPos()) == owner
                && player.distanceToSqr(owner.getBlockPos().getCenter()) <= 64.0;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        int playerEnd = playerStart + PLAYER_SLOTS;
        Slot slot = slots.get(index);
        // Slots past the player inventory (previews) never move.
        if (playerStart < 0 || index >= playerEnd || !slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        // The copy is what gets returned, because the moves shrink stack itself.
        ItemStack original = stack.copy();
        int hotbar = playerStart + 27;
        // A machine slot sends its stack into the player range, filling from the end first. A
        // player slot tries the machine slots first; if none takes anything, the stack moves
        // between the main rows and the hotbar instead.
        if (index < playerStart) {
            if (!moveItemStackTo(stack, playerStart, playerEnd, true)) {
                return ItemStack.EMPTY;
            }
        } else if (!moveItemStackTo(stack, 0, playerStart, false)
                && !(index < hotbar ? moveItemStackTo(stack, hotbar, playerEnd, false)
                        : moveItemStackTo(stack, playerStart, hotbar, false))) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) {
            slot.set(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        // An unchanged count means nothing moved, and returning EMPTY tells the caller so.
        if (stack.getCount() == original.getCount()) {
            return ItemStack.EMPTY;
        }
        slot.onTake(player, stack);
        return original;
    }
}
