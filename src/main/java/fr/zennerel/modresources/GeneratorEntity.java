/*
 * Runs a generator block: slot 0 holds a singularity and slots 1–8 collect its product. Each tick
 * resolves the product through ConfigurableSingularityItem.output and stops on a missing product,
 * a low block tier, a redstone signal or too little output room. Otherwise it pays energyPerTick
 * for each tick of progress and, once interval() is reached, deposits ModResources.AMOUNT items.
 * status() repeats the same checks to give GeneratorMenu a code through menuData. Energy arrives
 * only through energyHandler, and MachineSides decides which faces insert or extract.
 */
package fr.zennerel.modresources;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.energy.IEnergyStorage;

public final class GeneratorEntity extends RandomizableContainerBlockEntity implements WorldlyContainer {
	private static final int[] INPUT = {0}, OUTPUT = {1,2,3,4,5,6,7,8};
	private NonNullList<ItemStack> items = NonNullList.withSize(9, ItemStack.EMPTY);
	/**
	 * progress counts paid ticks toward interval(). energy can hold a value outside the current
	 * capacity, so reads go through energyStored().
	 */
	public boolean upgrading; private int progress, energy;
	/**
	 * Clamping makes a stored value above a lowered configured capacity read as the capacity.
	 */
	public int energyStored() {return Math.clamp(energy, 0, energyCapacity());}
	public int energyCapacity() {return ModResources.ENERGY_CAPACITY.get();}
	public int energyPerTick() {return ModResources.TIER_ENERGY.get(tier() - 1).get();}
	/**
	 * The block state must be a GeneratorBlock. Tier 1 maps to index 0 of the per-tier config
	 * lists.
	 */
	public int tier() {return ((GeneratorBlock) getBlockState().getBlock()).tier();}
	public int interval() {return ModResources.TIER_TICKS.get(tier() - 1).get();}
	// 0 empty, 1 running, 2 redstone stop, 3 output full, 4 invalid singularity, 5 no energy, 6 tier too low
	public int status() {if (getItem(0).isEmpty()) return 0;var output = ConfigurableSingularityItem.output(getItem(0), level); if (output == Items.AIR) return 4;
		if (tier() < SingularityTiers.required(getItem(0))) return 6; if (level != null && level.hasNeighborSignal(worldPosition)) return 2;var product = new ItemStack(output);
		// An empty slot adds a full stack of the product, a matching slot adds its free space, and
		// any other item adds nothing. For example, two empty slots plus one holding 60 of a
		// 64-stack item give 64+64+4=132.
		int space = 0; for (var slot : OUTPUT) {var stack = getItem(slot); if (stack.isEmpty()) space += product.getMaxStackSize(); else if (ItemStack.isSameItemSameComponents(stack, product)) space += stack.getMaxStackSize() - stack.getCount();}
		return space < ModResources.AMOUNT.get() ? 3 : energyStored() < energyPerTick() ? 5 : 1;}
	public final MachineSides sides = new MachineSides(false);
	// Values above 16 bits are sent as low/high halves in consecutive indices
	private final ContainerData menuData = new ContainerData() {
		// Indices 7–12 carry the six side modes. Wide values are split, so progress 70000 is sent
		// as 4464 and 1.
		@Override public int get(int index) {if (index >= 7 && index < 13) return sides.mode(index - 7); return switch (index) {
			case 0 -> progress & 65535;
			case 1 -> progress >>> 16;
			case 2 -> interval() & 65535;
			case 3 -> interval() >>> 16;
			case 4 -> tier();
			case 5 -> status();
			case 6 -> ModResources.AMOUNT.get();
			case 13 -> energyStored() & 65535;
			case 14 -> energyStored() >>> 16;
			case 15 -> energyCapacity() & 65535;
			case 16 -> energyCapacity() >>> 16;
			case 17 -> energyPerTick() & 65535;
			case 18 -> energyPerTick() >>> 16;
			default -> 0;
		};}
		// Writes from the client are ignored, because the menu only reads these values.
		@Override public void set(int index, int value) {}
		@Override public int getCount() {return 19;}
	};
	public final IEnergyStorage energyHandler = new IEnergyStorage() {
		@Override public int receiveEnergy(int maxReceive, boolean simulate) {if (maxReceive <= 0) return 0;
			// The amount is limited by the request, the per-call receive limit and the free space.
			// For example, a request of 1000 with a limit of 200 and 150 free inserts 150.
			int inserted = Math.min(Math.min(maxReceive, ModResources.ENERGY_RECEIVE.get()), energyCapacity() - energyStored());
			// Starting from energyStored() discards any out-of-range stored value before the
			// addition.
			if (!simulate && inserted > 0) {energy = energyStored() + inserted; setChanged();} return inserted;}
		@Override public int extractEnergy(int maxExtract, boolean simulate) {return 0;}
		@Override public int getEnergyStored() {return energyStored();} @Override public int getMaxEnergyStored() {return energyCapacity();}
		@Override public boolean canExtract() {return false;} @Override public boolean canReceive() {return true;}
	};
	public GeneratorEntity(BlockPos pos, BlockState state) {super(ModResources.GENERATOR_ENTITY.get(), pos, state);}
	@Override public int getContainerSize() {return 9;}
	@Override protected NonNullList<ItemStack> getItems() {return items;}
	@Override protected void setItems(NonNullList<ItemStack> items) {this.items = items;}
	@Override protected Component getDefaultName() {return Component.translatable("container.modresources.generator");}
	@Override protected AbstractContainerMenu createMenu(int id, Inventory inventory) {return new GeneratorMenu(id, inventory, this, menuData);}
	@Override public boolean canPlaceItem(int slot, ItemStack stack) {
		// Only slot 0 accepts items, and only singularities, so automation never inserts into the
		// output slots.
		return slot == 0 && (stack.getItem() instanceof SingularityItem || stack.getItem() instanceof ConfigurableSingularityItem); }
	@Override public int[] getSlotsForFace(Direction side) {return sides.slots(side, getContainerSize());}
	@Override public boolean canPlaceItemThroughFace(int slot, ItemStack stack, Direction side) {return sides.input(side) && canPlaceItem(slot, stack);}
	/**
	 * Slot 0 is never extractable, even through a face whose mode allows output.
	 */
	@Override public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {return slot > 0 && sides.output(side);}
	@Override protected void saveAdditional(CompoundTag output, HolderLookup.Provider registries) {super.saveAdditional(output, registries);
		ContainerHelper.saveAllItems(output, items, registries); output.putInt("Progress", progress); output.putInt("Energy", energyStored()); sides.save(output);}
	@Override protected void loadAdditional(CompoundTag input, HolderLookup.Provider registries) {super.loadAdditional(input, registries);
		items = NonNullList.withSize(9, ItemStack.EMPTY); ContainerHelper.loadAllItems(input, items, registries);
		// Negative saved values load as zero.
		progress = Math.max(0, input.getInt("Progress")); energy = Math.max(0, input.getInt("Energy")); sides.load(input);}
	/**
	 * Changing the singularity restarts progress. Putting back an equal stack keeps it.
	 */
	@Override public void setItem(int slot, ItemStack stack) {if (slot == 0 && !ItemStack.isSameItemSameComponents(getItem(0), stack)) progress = 0;
		super.setItem(slot, stack);}
	public static void tick(Level level, BlockPos pos, BlockState state, GeneratorEntity entity) {
		var output = ConfigurableSingularityItem.output(entity.getItem(0), level);
		// Progress resets only once, so idle ticks don't mark the block dirty every time.
		if (output == Items.AIR) {if (entity.progress != 0) {entity.progress = 0; entity.setChanged();} return;}
		// A low tier or a redstone signal pauses the generator but keeps its progress.
		if (entity.tier() < SingularityTiers.required(entity.getItem(0))) return; if (level.hasNeighborSignal(pos)) return;
		var product = new ItemStack(output); int amount = ModResources.AMOUNT.get(), capacity = 0;
		for (var slot : OUTPUT) {var stack = entity.getItem(slot); if (stack.isEmpty()) capacity += product.getMaxStackSize();
			else if (ItemStack.isSameItemSameComponents(stack, product)) capacity += stack.getMaxStackSize() - stack.getCount();}
		// The whole batch must fit before any energy is spent.
		if (capacity < amount) return;
		// Energy is charged only while progress is below interval. When energy is short, progress
		// is kept and the tick ends.
		if (entity.progress < entity.interval()) {int cost = entity.energyPerTick(); if (entity.energyStored() < cost) return;
			entity.energy = entity.energyStored() - cost; entity.progress++; entity.setChanged();}
		// With an interval of 20, the 20th paid tick raises progress to 20 and produces in the
		// same tick.
		if (entity.progress < entity.interval()) return;
		for (var slot : OUTPUT) {
			var stack = entity.getItem(slot);
			// An empty slot takes at most one stack. For example, AMOUNT 100 of a 64-stack item
			// puts 64 in one slot and 36 in the next. The capacity check guarantees amount reaches
			// zero.
			if (stack.isEmpty()) {int inserted = Math.min(amount, product.getMaxStackSize());
				entity.setItem(slot, product.copyWithCount(inserted)); amount -= inserted;}
			else if (ItemStack.isSameItemSameComponents(stack, product)) {int inserted = Math.min(amount, stack.getMaxStackSize() - stack.getCount());
				stack.grow(inserted); amount -= inserted;}
			if (amount == 0) break;}
		entity.progress = 0; entity.setChanged();
	}
}
