/*
 * Block entity of the compressor. Slot 0 takes input and slot 1 holds the finished output, while a
 * batch gathers input units a few at a time until its cost is met. Each server tick runs advance:
 * it fixes a plan from Compression.find when no batch is open, pulls units from slot 0 in step
 * with the work counter, and moves the planned output into slot 1 once both stored units and work
 * reach their targets. The batch fields are saved with the block and reset together by clearBatch,
 * and cancel and refundStored give stored units back. Progress reaches the menu through a
 * ContainerData that splits larger values into 16-bit halves.
 */
package fr.zennerel.modresources;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.Containers;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class CompressorEntity extends RandomizableContainerBlockEntity
        implements WorldlyContainer {
    /**
     * Slot 0 is input, slot 1 output.
     */
    private NonNullList<ItemStack> items = NonNullList.withSize(2, ItemStack.EMPTY);
    /**
     * One-count copy of the item being gathered; an open batch only accepts stacks with the same
     * item and components.
     */
    private ItemStack material = ItemStack.EMPTY;
    private ItemStack plannedOutput = ItemStack.EMPTY;
    /**
     * Units already consumed into the open batch.
     */
    private int stored;
    /**
     * Units the batch needs; 0 means no batch is open.
     */
    private int batchCost;
    /**
     * Ticks of progress, at most batchDuration; it decides how many units may have been consumed
     * so far.
     */
    private int work;
    private int batchDuration;
    public final MachineSides sides = new MachineSides(true);

    public CompressorEntity(BlockPos pos, BlockState state) {
        super(ModResources.COMPRESSOR_ENTITY.get(), pos, state);
    }

    public int stored() {
        return stored;
    }

    public int required() {
        // During a batch the locked cost is reported; otherwise it is the cost the current input
        // would get, falling back to the config cost when the input has no plan.
        Compression.Plan plan = Compression.find(getItem(0), level);
        return batchCost > 0 ? batchCost
                : plan != null ? plan.count() : ModResources.COMPRESSION_COST.get();
    }

    public ItemStack preview() {
        if (!plannedOutput.isEmpty())
            return plannedOutput.copy();
        Compression.Plan plan = Compression.find(getItem(0), level);
        return plan == null ? ItemStack.EMPTY : plan.output().copy();
    }

    public void cancel(Player player) {
        if (level == null || level.isClientSide)
            return;
        ItemStack input = removeItemNoUpdate(0);
        if (!input.isEmpty()) {
            // Inventory.add shrinks the stack by whatever fits, so any remainder is dropped at the
            // player.
            player.getInventory().add(input);
            if (!input.isEmpty())
                player.drop(input, false);
        }
        // Stored units come back as stacks of the material's max size, so 150 units of a 64-stack
        // item return as 64, 64 and 22.
        while (stored > 0 && !material.isEmpty()) {
            int amount = Math.min(stored, material.getMaxStackSize());
            ItemStack refund = material.copyWithCount(amount);
            stored -= amount;
            player.getInventory().add(refund);
            if (!refund.isEmpty())
                player.drop(refund, false);
        }
        clearBatch();
        setChanged();
    }

    public int duration() {
        Compression.Plan plan = Compression.find(getItem(0), level);
        // Uses the same fallback order as required; the last case derives the time from required()
        // and the config rate.
        return batchDuration > 0 ? batchDuration : plan != null ? plan.duration()
                : Math.max(1, (int) Math.ceil(required() * 20.0
                        / ModResources.COMPRESSION_RATE.get()));
    }

    public ItemStack material() {
        return material;
    }

    /**
     * Status codes for the screen: 2 means the output slot is occupied, 0 means nothing at all, 1
     * means units are stored but the input is empty, 4 means the input can be processed, and 3
     * means it cannot, because it differs from the batch material or has no plan.
     */
    public int status() {
        if (!getItem(1).isEmpty())
            return 2;
        if (getItem(0).isEmpty())
            return stored > 0 ? 1 : 0;
        if (batchCost > 0)
            return ItemStack.isSameItemSameComponents(material, getItem(0)) ? 4 : 3;
        return Compression.find(getItem(0), level) != null ? 4 : 3;
    }

    private final ContainerData data = new ContainerData() {
        @Override
        public int get(int index) {
            // Indices 7 to 12 carry the six face modes.
            if (index >= 7 && index < 13)
                return sides.mode(index - 7);
            int materialId = material.isEmpty() ? 0
                    : BuiltInRegistries.ITEM.getId(material.getItem());
            return switch (index) {
                // Wider values are split into low and high 16-bit halves because menu data slots
                // sync as shorts; CompressorMenu.combined joins them again.
                case 0 -> stored & 65535;
                case 1 -> stored >>> 16;
                case 2 -> required() & 65535;
                case 3 -> required() >>> 16;
                case 4 -> materialId & 65535;
                case 5 -> materialId >>> 16;
                case 6 -> status();
                case 13 -> work & 65535;
                case 14 -> work >>> 16;
                case 15 -> duration() & 65535;
                case 16 -> duration() >>> 16;
                default -> 0;
            };
        }

        @Override
        public void set(int index, int value) {
        }

        @Override
        public int getCount() {
            return 17;
        }
    };

    @Override
    public int getContainerSize() {
        return 2;
    }

    @Override
    protected NonNullList<ItemStack> getItems() {
        return items;
    }

    @Override
    protected void setItems(NonNullList<ItemStack> value) {
        items = value;
    }

    @Override
    protected Component getDefaultName() {
        return Component.translatable("block.modresources.singularity_compressor");
    }

    @Override
    protected AbstractContainerMenu createMenu(int id, Inventory inventory) {
        return new CompressorMenu(id, inventory, this, data);
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        // Only slot 0 accepts items: during a batch just stacks matching the material, otherwise
        // any stack that has a plan.
        return slot == 0 && (batchCost > 0
                ? ItemStack.isSameItemSameComponents(material, stack)
                : Compression.find(stack, level) != null);
    }

    @Override
    public int[] getSlotsForFace(Direction side) {
        return sides.slots(side, 2);
    }

    @Override
    public boolean canPlaceItemThroughFace(int slot, ItemStack stack, Direction side) {
        return sides.input(side) && canPlaceItem(slot, stack);
    }

    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
        // Automation may extract only from the output slot, and only on faces set to output.
        return slot == 1 && sides.output(side);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        ContainerHelper.saveAllItems(tag, items, registries);
        sides.save(tag);
        tag.putInt("Stored", stored);
        tag.putInt("BatchCost", batchCost);
        tag.putInt("CompressionWork", work);
        tag.putInt("BatchDuration", batchDuration);
        if (!material.isEmpty())
            tag.put("Material", material.save(registries));
        if (!plannedOutput.isEmpty())
            tag.put("PlannedOutput", plannedOutput.save(registries));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        sides.load(tag);
        // The list is recreated first so that slots missing from the tag load as empty instead of
        // keeping old stacks.
        items = NonNullList.withSize(2, ItemStack.EMPTY);
        ContainerHelper.loadAllItems(tag, items, registries);
        material = ItemStack.parseOptional(registries, tag.getCompound("Material"));
        plannedOutput = ItemStack.parseOptional(registries, tag.getCompound("PlannedOutput"));
        // Negative saved values are clamped to 0, so a bad tag cannot leave a negative cost or
        // counter.
        stored = Math.max(0, tag.getInt("Stored"));
        batchCost = Math.max(0, tag.getInt("BatchCost"));
        work = Math.max(0, tag.getInt("CompressionWork"));
        batchDuration = Math.max(0, tag.getInt("BatchDuration"));
    }

    private void clearBatch() {
        material = ItemStack.EMPTY;
        plannedOutput = ItemStack.EMPTY;
        stored = 0;
        batchCost = 0;
        work = 0;
        batchDuration = 0;
    }

    public void refundStored() {
        if (level == null || level.isClientSide)
            return;
        // Uses the same chunking as cancel, but the stacks drop at the block's centre.
        while (stored > 0 && !material.isEmpty()) {
            int count = Math.min(stored, material.getMaxStackSize());
            Containers.dropItemStack(level, worldPosition.getX() + 0.5d,
                    worldPosition.getY() + 0.5d, worldPosition.getZ() + 0.5d,
                    material.copyWithCount(count));
            stored -= count;
        }
        clearBatch();
        setChanged();
    }

    public static void tick(Level level, BlockPos pos, BlockState state, CompressorEntity entity) {
        if (!level.isClientSide)
            entity.advance();
    }

    void advance() {
        // A full output slot pauses the machine until it is emptied.
        if (!getItem(1).isEmpty())
            return;
        ItemStack input = getItem(0);
        // An open batch with nothing stored is dropped when a different item sits in the input, so
        // the new item can start its own batch.
        if (batchCost > 0 && stored == 0 && !input.isEmpty()
                && !ItemStack.isSameItemSameComponents(material, input))
            clearBatch();
        if (batchCost == 0) {
            Compression.Plan planned = Compression.find(input, level);
            if (planned == null)
                return;
            // The plan is locked into the batch fields, so later config or recipe changes do not
            // alter a batch in progress.
            material = input.copyWithCount(1);
            batchCost = planned.count();
            batchDuration = planned.duration();
            plannedOutput = planned.output().copy();
            work = 0;
        }
        // A batch without an output or duration, for example one loaded from a tag lacking those
        // entries, is planned again from the material, and work is rebuilt from the share already
        // stored: 250 of 1000 units over 400 ticks gives 100.
        if (plannedOutput.isEmpty() || batchDuration == 0) {
            Compression.Plan planned = Compression.find(material, level);
            if (planned == null)
                return;
            plannedOutput = planned.output().copy();
            batchDuration = planned.duration();
            work = (int) ((long) stored * batchDuration / Math.max(1, batchCost));
        }
        // A batch that already holds enough units finishes at once.
        if (stored >= batchCost) {
            setItem(1, plannedOutput.copy());
            clearBatch();
            setChanged();
            return;
        }
        if (input.isEmpty() || !ItemStack.isSameItemSameComponents(material, input))
            return;
        work = Math.min(work + 1, batchDuration);
        // due is how many more units the current work entitles the batch to. With cost 1000 and
        // duration 400, work 1 allows 2 units in total and work 2 allows 5, so the second tick
        // consumes 3. The long cast keeps the product from overflowing int.
        int due = (int) ((long) work * batchCost / batchDuration) - stored;
        int consumed = Math.min(input.getCount(), Math.max(0, due));
        input.shrink(consumed);
        stored += consumed;
        // When the input ran short, work is pulled back to what the stored units justify, so
        // progress never runs ahead of consumption: 1 stored unit of 1000 over 400 ticks sets work
        // to 0.
        if (consumed < due)
            work = (int) ((long) stored * batchDuration / batchCost);
        // Both targets must be met. At work equal to duration, due covers every missing unit, so
        // with enough input both are reached on the same tick.
        if (stored >= batchCost && work >= batchDuration) {
            setItem(1, plannedOutput.copy());
            clearBatch();
        }
        setChanged();
    }
}
