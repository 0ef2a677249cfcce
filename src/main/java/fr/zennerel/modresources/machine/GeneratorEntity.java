/*
 * Runs a block entity that turns the singularity in slot 0 into its output item. Each time
 * tickMachine runs, it converts a legacy item, takes a status from computeStatus, and pays energy
 * for each tick of progress. Once progress reaches the interval from currentStats, it fills the
 * eight output slots through insertOutput. The singularity's registry definition is resolved
 * lazily and cached in definition, which is cleared whenever slot 0 changes or data loads. The
 * block's tier and the installed modules feed currentStats, and the menu reads progress, energy,
 * stats, status, redstone and side modes through the ContainerData; only slot 0 is sent to
 * clients, for display.
 */
package fr.zennerel.modresources.machine;

import fr.zennerel.modresources.config.EntropyConfig;
import fr.zennerel.modresources.item.ModuleItem;
import fr.zennerel.modresources.item.ModuleType;
import fr.zennerel.modresources.menu.GeneratorMenu;
import fr.zennerel.modresources.registry.ModBlockEntities;
import fr.zennerel.modresources.singularity.Singularities;
import fr.zennerel.modresources.singularity.SingularityData;
import fr.zennerel.modresources.singularity.SingularityDefinition;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * The singularity generator.
 *
 * <h3>Slot layout</h3>
 * <pre>
 *   0       singularity
 *   1-8     product output (shared pool)
 *   9-12    automation modules
 * </pre>
 */
public final class GeneratorEntity extends AbstractMachineEntity {

    /**
     * Output slots 1 to 8 and module slots 9 to 12 are addressed as a first index plus a count, so
     * SLOTS must stay equal to FIRST_MODULE + MODULES (9 + 4 = 13).
     */
    public static final int SLOT_SINGULARITY = 0;
    public static final int FIRST_OUTPUT = 1;
    public static final int OUTPUTS = 8;
    public static final int FIRST_MODULE = 9;
    public static final int MODULES = 4;
    public static final int SLOTS = 13;

    /**
     * Status codes reach the menu through data index 12; tickMachine goes on past its status check
     * only for RUNNING and NO_ENERGY.
     */
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_REDSTONE = 2;
    public static final int STATUS_OUTPUT_FULL = 3;
    public static final int STATUS_UNKNOWN = 4;
    public static final int STATUS_NO_ENERGY = 5;
    public static final int STATUS_TIER_TOO_LOW = 6;

    /**
     * Fourteen fixed entries plus one per machine face (six) give indices 0 to 19.
     */
    public static final int DATA_COUNT = 20;

    /**
     * Only slot 0 is offered to sided insertion and only slots 1 to 8 to sided extraction, so
     * module slots are not reachable through SidedItemHandler.
     */
    private static final int[] INPUT_SLOTS = {SLOT_SINGULARITY};
    private static final int[] OUTPUT_SLOTS = {1, 2, 3, 4, 5, 6, 7, 8};

    /**
     * Counts paid ticks toward stats.interval(); it restarts after each cycle and whenever slot 0
     * changes.
     */
    private int progress;
    private int status;
    /**
     * Has three states: null means not yet resolved, empty means slot 0 holds no known
     * singularity, and present holds the registry entry. Read it through definition() so the null
     * state gets resolved.
     */
    @Nullable private Optional<Holder.Reference<SingularityDefinition>> definition;
    /**
     * Set only by readClientData from the Display tag.
     */
    private ItemStack displayed = ItemStack.EMPTY;

    public GeneratorEntity(BlockPos pos, BlockState state) {
        // By default every face outputs except the top, which takes input. Capacity and receive
        // rate are passed as suppliers rather than fixed values.
        super(ModBlockEntities.GENERATOR.get(), pos, state, SLOTS,
                EntropyConfig::generatorCapacity, EntropyConfig::generatorReceive,
                new SideConfig(SideConfig.Mode.OUTPUT, SideConfig.Mode.OUTPUT, SideConfig.Mode.OUTPUT,
                        SideConfig.Mode.OUTPUT, SideConfig.Mode.INPUT, SideConfig.Mode.OUTPUT));
    }

    public int tier() {
        // The tier comes from the generator block; any other block counts as tier 1.
        return getBlockState().getBlock() instanceof GeneratorBlock generator ? generator.tier() : 1;
    }

    public ItemStack displayedSingularity() {
        return displayed;
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        if (slot == SLOT_SINGULARITY) {
            return Singularities.isSingularity(stack);
        }
        // Module slots accept a ModuleItem only when no other module slot holds the same type.
        // Output slots 1 to 8 fall through to false, so insertItem cannot fill them.
        if (slot >= FIRST_MODULE && slot < FIRST_MODULE + MODULES
                && stack.getItem() instanceof ModuleItem module) {
            // each module type may be installed in only one slot.
            for (int other = FIRST_MODULE; other < FIRST_MODULE + MODULES; other++) {
                // The slot being checked is skipped, so adding more of a module type to the slot
                // that already holds it still passes.
                if (other != slot && inventory.getStackInSlot(other).getItem() instanceof ModuleItem
                        && ((ModuleItem) inventory.getStackInSlot(other).getItem()).type() == module.type()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public int slotLimit(int slot, ItemStack stack) {
        if (slot == SLOT_SINGULARITY) {
            return 1;
        }
        // a module stack holds at most its type's maximum level.
        if (slot >= FIRST_MODULE && stack.getItem() instanceof ModuleItem module) {
            return module.type().maxLevel();
        }
        return 64;
    }

    @Override
    public int[] inputSlots() {
        return INPUT_SLOTS;
    }

    @Override
    public int[] outputSlots() {
        return OUTPUT_SLOTS;
    }

    @Override
    protected void onInventoryChanged(int slot) {
        super.onInventoryChanged(slot);
        // Swapping the singularity drops the cached definition so the next read resolves the new
        // item. It also restarts progress so a partial cycle does not carry over to another
        // product, and it pushes the new display item to clients.
        if (slot == SLOT_SINGULARITY) {
            definition = null;
            progress = 0;
            syncToClient();
        }
    }

    /**
     * Installed level of a module type: the stack count, capped at {@link ModuleType#maxLevel()}.
     */
    public int moduleLevel(ModuleType type) {
        // Returns the capped count of the first module slot holding this type; isItemValid keeps
        // each type in a single slot. Example: three modules of a type with maxLevel 2 give level
        // 2.
        for (int slot = FIRST_MODULE; slot < FIRST_MODULE + MODULES; slot++) {
            ItemStack stack = inventory.getStackInSlot(slot);
            if (stack.getItem() instanceof ModuleItem module && module.type() == type) {
                return Math.min(stack.getCount(), type.maxLevel());
            }
        }
        return 0;
    }

    private Optional<Holder.Reference<SingularityDefinition>> definition() {
        // Resolved at most once until slot 0 changes or data loads, both of which set the cache
        // back to null.
        if (definition == null) {
            SingularityData data = Singularities.data(inventory.getStackInSlot(SLOT_SINGULARITY));
            definition = data == null || level == null
                    ? Optional.empty()
                    : Singularities.get(level.registryAccess(), data.id());
        }
        return definition;
    }

    /** Effective stats of the current setup. */
    public Stats currentStats() {
        int tier = tier();
        int speed = moduleLevel(ModuleType.SPEED);
        int efficiency = moduleLevel(ModuleType.EFFICIENCY);
        int yield = moduleLevel(ModuleType.YIELD);

        Optional<Holder.Reference<SingularityDefinition>> found = definition();
        // With no definition, the energy multiplier and the output count both fall back to 1.
        double energyMul = found.map(reference -> reference.value().energyMultiplier()).orElse(1.0);
        int outputs = found.map(reference -> reference.value().outputCount()).orElse(1);

        // Each speed level multiplies the tier interval by speedIntervalFactor; the result is
        // rounded and kept at least 1 tick. Example: an interval of 100, a factor of 0.8 and speed
        // 2 give round(64.0) = 64.
        int interval = Math.max(1, (int) Math.round(
                EntropyConfig.tierInterval(tier) * Math.pow(EntropyConfig.speedIntervalFactor(), speed)));

        // Energy scales with the singularity multiplier and grows linearly with speed. It shrinks
        // with efficiency but never below 10% of the rest, and is multiplied by yieldEnergyFactor
        // once per yield level. Example: base 20, speed bonus 0.25 at speed 2, reduction 0.2 at
        // efficiency 1 and no yield give 20 × 1.5 × 0.8 = 24.
        double energyPerTick = EntropyConfig.tierEnergy(tier) * energyMul
                * (1.0 + EntropyConfig.speedEnergyBonus() * speed)
                * Math.max(0.1, 1.0 - EntropyConfig.efficiencyEnergyReduction() * efficiency)
                * Math.pow(EntropyConfig.yieldEnergyFactor(), yield);

        // Fractional costs round up, so 24.2 becomes 25. A zero or negative cost makes ticks free,
        // and huge values saturate at Integer.MAX_VALUE.
        int costPerTick = energyPerTick <= 0 ? 0 : (int) Math.min(Integer.MAX_VALUE, Math.ceil(energyPerTick));
        // Items per cycle are the tier amount times the definition's output count, plus one per
        // yield level, capped at 512. Example: 2 × 3 + 1 = 7.
        int perCycle = Math.min(512,
                EntropyConfig.tierItems(tier) * outputs + yield);
        return new Stats(interval, costPerTick, perCycle);
    }

    @Override
    protected boolean tickMachine(Level level, boolean anyReceivingRedstone) {
        // Conversion runs before the status check, so a legacy item is replaced and, through
        // onInventoryChanged, resets the cache and progress within the same tick.
        convertLegacySingularity(level);
        status = computeStatus(level, anyReceivingRedstone);
        // NO_ENERGY still proceeds, so the consume below retries every tick; if energy is still
        // short it fails again and the status stays.
        if (status != STATUS_RUNNING && status != STATUS_NO_ENERGY) {
            return false;
        }

        Stats stats = currentStats();
        // A tick pays energyPerTick before advancing. When energy is short, progress stays put and
        // nothing is spent, because consume is all-or-nothing.
        if (progress < stats.interval()) {
            if (!energy.consume(stats.energyPerTick())) {
                status = STATUS_NO_ENERGY;
                return false;
            }
            progress++;
            setChanged();
        }
        // When progress reaches the interval, one cycle of items is inserted and progress
        // restarts. Example: with interval 1, a tick pays and completes a cycle at once.
        if (progress >= stats.interval()) {
            // computeStatus has already checked in this tick that the pool has room for
            // itemsPerCycle of this product.
            definition().ifPresent(found -> insertOutput(new ItemStack(found.value().output()), stats.itemsPerCycle()));
            progress = 0;
            setChanged();
        }
        status = STATUS_RUNNING;
        return true;
    }

    /**
     * Checks run in a fixed priority: empty slot, unknown definition, tier below the definition's
     * minimum, redstone, output space, then energy. The first condition that fails is the status
     * the menu shows.
     */
    private int computeStatus(Level level, boolean anyReceivingRedstone) {
        ItemStack singularity = inventory.getStackInSlot(SLOT_SINGULARITY);
        if (singularity.isEmpty()) {
            return STATUS_IDLE;
        }
        Optional<Holder.Reference<SingularityDefinition>> found = definition();
        if (found.isEmpty()) {
            return STATUS_UNKNOWN;
        }
        if (tier() < found.get().value().minimumTier()) {
            return STATUS_TIER_TOO_LOW;
        }
        if (!redstone.allows(anyReceivingRedstone)) {
            return STATUS_REDSTONE;
        }
        Stats stats = currentStats();
        // The pool must fit a whole cycle; too little room stops the machine rather than producing
        // a partial batch.
        if (freeSpace(new ItemStack(found.get().value().output())) < stats.itemsPerCycle()) {
            return STATUS_OUTPUT_FULL;
        }
        return energy.getEnergyStored() < stats.energyPerTick() ? STATUS_NO_ENERGY : STATUS_RUNNING;
    }

    /** Replaces a legacy singularity item in the singularity slot with its converted form. */
    private void convertLegacySingularity(Level level) {
        ItemStack stack = inventory.getStackInSlot(SLOT_SINGULARITY);
        // The converted stack is trimmed to one item to match slot 0's limit. An empty conversion
        // leaves the legacy item in place.
        if (stack.getItem() instanceof Singularities.LegacySingularity legacy) {
            ItemStack converted = legacy.convert(stack, level.registryAccess());
            if (!converted.isEmpty()) {
                inventory.setStackInSlot(SLOT_SINGULARITY, converted.copyWithCount(1));
            }
        }
    }

    /**
     * Counts room for the product across the output slots. An empty slot adds a full stack, a
     * matching stack adds its remaining room, and other items add nothing. Example: two empty
     * slots plus one holding 60 of a 64-stack product give 64 + 64 + 4 = 132.
     */
    private int freeSpace(ItemStack product) {
        int space = 0;
        for (int slot : OUTPUT_SLOTS) {
            ItemStack stored = inventory.getStackInSlot(slot);
            if (stored.isEmpty()) {
                space += product.getMaxStackSize();
            } else if (ItemStack.isSameItemSameComponents(stored, product)) {
                space += stored.getMaxStackSize() - stored.getCount();
            }
        }
        return space;
    }

    /**
     * Fills output slots in order, starting a stack in an empty slot or topping up a matching one,
     * until amount is spent; anything left after slot 8 is not stored. It uses setStackInSlot
     * because isItemValid rejects output slots.
     */
    private void insertOutput(ItemStack product, int amount) {
        for (int slot : OUTPUT_SLOTS) {
            if (amount <= 0) {
                return;
            }
            ItemStack stored = inventory.getStackInSlot(slot);
            if (stored.isEmpty()) {
                int moved = Math.min(amount, product.getMaxStackSize());
                inventory.setStackInSlot(slot, product.copyWithCount(moved));
                amount -= moved;
            } else if (ItemStack.isSameItemSameComponents(stored, product)) {
                int moved = Math.min(amount, stored.getMaxStackSize() - stored.getCount());
                if (moved > 0) {
                    inventory.setStackInSlot(slot, stored.copyWithCount(stored.getCount() + moved));
                    amount -= moved;
                }
            }
        }
    }

    @Override
    protected void saveExtra(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putInt("Progress", progress);
    }

    @Override
    protected void loadExtra(CompoundTag tag, HolderLookup.Provider registries) {
        // Negative saved progress is clamped to 0, and the cached definition is cleared so it
        // resolves against the loaded slot 0.
        progress = Math.max(0, tag.getInt("Progress"));
        definition = null;
    }

    @Override
    protected void loadLegacy(CompoundTag tag, HolderLookup.Provider registries) {
        // The nine old slots load into slots 0 to 8, the singularity and outputs, through setRaw,
        // so there is no validation or change event; module slots are left as they were.
        NonNullList<ItemStack> old = NonNullList.withSize(9, ItemStack.EMPTY);
        ContainerHelper.loadAllItems(tag, old, registries);
        for (int i = 0; i < old.size(); i++) {
            inventory.setRaw(i, old.get(i));
        }
        progress = Math.max(0, tag.getInt("Progress"));
        // energy.set skips the change callback. Side modes are read from the absolute-direction
        // format, and redstone is forced to LOW.
        energy.set(tag.getInt("Energy"));
        sides.loadLegacy(tag.getIntArray("SideModes"));
        redstone = RedstoneMode.LOW;
        definition = null;
    }

    @Override
    protected String summary() {
        SingularityData data = Singularities.data(inventory.getStackInSlot(SLOT_SINGULARITY));
        // Returns an empty string when slot 0 holds no readable singularity, and otherwise the
        // output item's registry id.
        return data == null ? "" : BuiltInRegistries.ITEM.getKey(data.output()).toString();
    }

    @Override
    protected void writeClientData(CompoundTag tag, HolderLookup.Provider registries) {
        // only the singularity is sent, for display.
        ItemStack singularity = inventory.getStackInSlot(SLOT_SINGULARITY);
        if (!singularity.isEmpty()) {
            // With no Display tag, readClientData clears the displayed item, so an emptied slot 0
            // reaches clients as no display.
            tag.put("Display", singularity.save(registries));
        }
    }

    @Override
    protected void readClientData(CompoundTag tag, HolderLookup.Provider registries) {
        displayed = tag.contains("Display") ? ItemStack.parseOptional(registries, tag.getCompound("Display")) : ItemStack.EMPTY;
    }

    @Override
    public Component getDisplayName() {
        return getBlockState().getBlock().getName();
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory playerInventory, Player player) {
        return new GeneratorMenu(id, playerInventory, this, data);
    }

    /** Effective per-cycle figures; a read-out of the current setup. */
    public record Stats(int interval, int energyPerTick, int itemsPerCycle) {
    }

    private final ContainerData data = new ContainerData() {
        @Override
        public int get(int index) {
            // Every get recomputes currentStats, so each index read costs a full stats
            // computation.
            Stats stats = currentStats();
            return switch (index) {
                // Values that may exceed one entry are split by low and high into two consecutive
                // entries, low first, for the menu to join.
                case 0 -> AbstractMachineEntity.low(progress);
                case 1 -> AbstractMachineEntity.high(progress);
                case 2 -> AbstractMachineEntity.low(stats.interval());
                case 3 -> AbstractMachineEntity.high(stats.interval());
                case 4 -> AbstractMachineEntity.low(energy.getEnergyStored());
                case 5 -> AbstractMachineEntity.high(energy.getEnergyStored());
                case 6 -> AbstractMachineEntity.low(energy.getMaxEnergyStored());
                case 7 -> AbstractMachineEntity.high(energy.getMaxEnergyStored());
                case 8 -> AbstractMachineEntity.low(stats.energyPerTick());
                case 9 -> AbstractMachineEntity.high(stats.energyPerTick());
                case 10 -> stats.itemsPerCycle();
                case 11 -> tier();
                case 12 -> status;
                case 13 -> redstone.ordinal();
                // Indices 14 to 19 carry each face's mode ordinal in Face order; any other index
                // reads 0.
                default -> index >= 14 && index < 14 + SideConfig.Face.VALUES.length
                        ? sides.get(SideConfig.Face.VALUES[index - 14]).ordinal() : 0;
            };
        }

        @Override
        public void set(int index, int value) {
            // read-only on the client; the server owns every value.
        }

        @Override
        public int getCount() {
            return DATA_COUNT;
        }
    };
}
