/*
 * Serves both sides of the generator screen: machine slots 0–8, player inventory at menu indices
 * 9–35 and hotbar at 36–44. On the server it wraps the block entity and its 19-value
 * ContainerData. The client constructor builds a local 9-slot container and data array that sync
 * fills. Accessors rebuild 32-bit values from their low and high halves, buttons 0–5 cycle side
 * modes, and configurationOpen hides every slot while the side panel is shown.
 */
package fr.zennerel.modresources;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public final class GeneratorMenu extends AbstractContainerMenu {
	/**
	 * Every slot's isActive reads configurationOpen, so setting it hides all 45 slots.
	 */
	private final Container machine; private final ContainerData data; public boolean configurationOpen;
	public GeneratorMenu(int id, Inventory inventory) {this(id, inventory, new SimpleContainer(9), new SimpleContainerData(19));}
	/**
	 * A machine smaller than 9 slots or data shorter than 19 values fails here at construction.
	 */
	public GeneratorMenu(int id, Inventory inventory, Container machine, ContainerData data) {super(ModResources.GENERATOR_MENU.get(), id); checkContainerSize(machine, 9); checkContainerDataCount(data, 19); this.machine = machine; this.data = data; machine.startOpen(inventory.player);
		addSlot(new Slot(machine, 0, 28, 62) {@Override public boolean isActive() {return !configurationOpen;} @Override public boolean mayPlace(ItemStack stack) {return stack.getItem() instanceof SingularityItem || stack.getItem() instanceof ConfigurableSingularityItem;} @Override public int getMaxStackSize() {return 1;}});
		for (int y = 0; y < 2; y++) for (int x = 0; x < 4; x++) addSlot(new Slot(machine, 1+y*4+x, 152+x*18, 51+y*18) {@Override public boolean isActive() {return !configurationOpen;} @Override public boolean mayPlace(ItemStack stack) {return false;}});
		for (int y = 0; y < 3; y++) for (int x = 0; x < 9; x++) addSlot(visibleSlot(inventory, x+y*9+9, 43+x*18, 144+y*18));
		for (int x = 0; x < 9; x++) addSlot(visibleSlot(inventory, x, 43+x*18, 202));
		addDataSlots(data);
	}
	/**
	 * Masking both halves before shifting discards sign bits. For example, halves 4464 and 1 give
	 * 70000.
	 */
	public int progress() {return (data.get(0) & 65535) | ((data.get(1) & 65535) << 16);}
	/**
	 * The value is at least 1, so a progress ratio never divides by zero before data arrives.
	 */
	public int interval() {return Math.max(1, (data.get(2) & 65535) | ((data.get(3) & 65535) << 16));}
	private int combined(int index) {return (data.get(index) & 65535)|((data.get(index+1) & 65535)<<16);}
	public int energyStored() {return combined(13);} public int energyCapacity() {return Math.max(1, combined(15));} public int energyPerTick() {return combined(17);}
	/**
	 * Tier is clamped to 1–5, the range the per-tier config lists are indexed by.
	 */
	public int tier() {return Math.clamp(data.get(4), 1, 5);}
	public int status() {return data.get(5);} public int amount() {return Math.max(1, data.get(6));}
	public int sideMode(int side) {return data.get(7+side);}
	private Slot visibleSlot(Container inventory, int index, int x, int y) {
		return new Slot(inventory, index, x, y) {@Override public boolean isActive() {return !configurationOpen;}}; }
	/**
	 * Ids outside 0–5, or a player who may no longer use the machine, are refused. The same menu
	 * also cycles a CompressorEntity's sides.
	 */
	@Override public boolean clickMenuButton(Player player, int id) {if (id < 0 || id >= 6 || !stillValid(player)) return false; if (machine instanceof GeneratorEntity generator) generator.sides.cycle(id, generator); else if (machine instanceof CompressorEntity compressor) compressor.sides.cycle(id, compressor); else return false; broadcastChanges(); return true;}
	@Override public boolean stillValid(Player player) {return machine.stillValid(player);}
	@Override public void removed(Player player) {super.removed(player); machine.stopOpen(player);}
	@Override public ItemStack quickMoveStack(Player player, int index) {var entry = slots.get(index); if (!entry.hasItem()) return ItemStack.EMPTY;
		var stack = entry.getItem(); var copy = stack.copy();
		// Machine items go to the player inventory, filling from the hotbar end first. Player
		// items that fit the singularity slot go there. Anything else moves between the main
		// inventory and the hotbar.
		if (index < 9) {if (!moveItemStackTo(stack, 9, 45, true)) return ItemStack.EMPTY;}
		else if (slots.get(0).mayPlace(stack)) {if (!moveItemStackTo(stack, 0, 1, false)) return ItemStack.EMPTY;}
		else if (index < 36) {if (!moveItemStackTo(stack, 36, 45, false)) return ItemStack.EMPTY;}
		else if (!moveItemStackTo(stack, 9, 36, false)) return ItemStack.EMPTY;
		// Returning EMPTY when nothing moved stops the shift-click loop from repeating.
		if (stack.isEmpty()) entry.setByPlayer(ItemStack.EMPTY); else entry.setChanged(); if (stack.getCount() == copy.getCount()) return ItemStack.EMPTY;
		entry.onTake(player, stack); return copy;
	}
}
