package fr.zennerel.modresources.machine;

import fr.zennerel.modresources.config.EntropyConfig;
import fr.zennerel.modresources.registry.ModComponents;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.IntSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;

import org.jetbrains.annotations.Nullable;

/**
 * Shared base of every machine block entity: FE storage, the item inventory,
 * side configuration, redstone mode and the standard server tick (busy /
 * active sync, auto-output push). Concrete machines only describe their slot
 * layout and behaviour; everything else travels here.
 */
public abstract class AbstractMachineEntity extends BlockEntity implements MenuProvider {

    public static final String TAG_INVENTORY = "Inventory";
    public static final String TAG_ENERGY = "Energy";
    public static final String TAG_REDSTONE = "Redstone";
    public static final String TAG_SUMMARY = "Summary";

    /** Ticks the machine keeps reporting "active" after its work stalls. */
    private static final int ACTIVE_GRACE_TICKS = 20;

    protected final MachineInventory inventory;
    protected final MachineEnergy energy;
    protected final SideConfig sides;
    protected RedstoneMode redstone = RedstoneMode.LOW;

    private final Map<SideConfig.Mode, IItemHandler> views = new EnumMap<>(SideConfig.Mode.class);
    private int pushCooldown;
    private int idleTicks;
    private boolean replaced;
    /** Machine data received before the level was set; applied in onLoad. */
    @Nullable
    private CompoundTag pendingData;

    protected AbstractMachineEntity(BlockEntityType<?> type, BlockPos pos, BlockState state,
            int slots, IntSupplier capacity, IntSupplier receive, SideConfig defaults) {
        super(type, pos, state);
        this.inventory = new MachineInventory(this, slots);
        // Energy changes mark the block entity dirty so the stored amount gets saved.
        this.energy = new MachineEnergy(capacity, receive, this::setChanged);
        this.sides = defaults;
    }

    /* ==================== machine contract ==================== */

    /** Whether an item may be inserted into the given slot (from any side or face). */
    public abstract boolean isItemValid(int slot, ItemStack stack);

    /** Per-slot quantity ceiling. */
    public abstract int slotLimit(int slot, ItemStack stack);

    /** Slots automation may insert into. */
    public abstract int[] inputSlots();

    /** Slots automation may draw products from. */
    public abstract int[] outputSlots();

    /**
     * One server tick of machine work.
     *
     * @param externallyPowered whether the block receives a redstone signal
     * @return whether the machine did observable work (feeds the busy/active sync)
     */
    protected abstract boolean tickMachine(Level level, boolean externallyPowered);

    protected abstract void saveExtra(CompoundTag tag, HolderLookup.Provider registries);

    protected abstract void loadExtra(CompoundTag tag, HolderLookup.Provider registries);

    /**
     * Restores state from the older save layout. Only consulted when the tag
     * has no inventory entry of its own but holds legacy items.
     */
    protected abstract void loadLegacy(CompoundTag tag, HolderLookup.Provider registries);

    /** Tooltip line describing the machine's stored content; empty for none. */
    protected abstract String summary();

    /** Notify comparators on content changes. */
    protected void onInventoryChanged(int slot) {
        setChanged();
        // Comparator neighbours are only updated on the server.
        if (level != null && !level.isClientSide) {
            level.updateNeighbourForOutputSignal(worldPosition, getBlockState().getBlock());
        }
    }

    /* ==================== accessors ==================== */

    public MachineInventory inventory() {
        return inventory;
    }

    public MachineEnergy energy() {
        return energy;
    }

    public SideConfig sides() {
        return sides;
    }

    public RedstoneMode redstoneMode() {
        return redstone;
    }

    public Direction facing() {
        BlockState state = getBlockState();
        // Falls back to NORTH when the state has no FACING property.
        return state.hasProperty(MachineBlock.FACING)
                ? state.getValue(MachineBlock.FACING) : Direction.NORTH;
    }

    public void cycleSide(SideConfig.Face face) {
        sides.cycle(face);
        setChanged();
        // Capabilities are invalidated so that cached lookups see the new side mode.
        invalidateCapabilities();
    }

    public void cycleRedstone() {
        redstone = redstone.next();
        setChanged();
    }

    /** Marks the machine as replaced by another block. */
    public void markReplaced() {
        replaced = true;
    }

    public boolean isReplaced() {
        return replaced;
    }

    /* ==================== capability faces ==================== */

    /**
     * The item face exposed on a given side: a restricted view per the side
     * mode, or none when disabled. {@code side == null} gives the full
     * input/output view.
     */
    @Nullable
    public IItemHandler itemHandler(@Nullable Direction side) {
        SideConfig.Mode mode = side == null
                ? SideConfig.Mode.INPUT_OUTPUT
                : sides.get(side, facing());
        if (mode == SideConfig.Mode.DISABLED) {
            return null;
        }
        // One view is cached per mode and shared by every side with that mode. A null side uses
        // the INPUT_OUTPUT view.
        return views.computeIfAbsent(mode, m -> new SidedItemHandler(this, m));
    }

    /** Energy is shared across faces. */
    public IEnergyStorage energyHandler(@Nullable Direction side) {
        return energy;
    }

    /* ==================== comparator ==================== */

    /**
     * Signal from output-slot fullness: 0 = empty, 15 = full.
     */
    public int comparatorSignal() {
        int[] outputs = outputSlots();
        if (outputs.length == 0) {
            return 0;
        }
        float fullness = 0;
        for (int slot : outputs) {
            ItemStack stack = inventory.getStackInSlot(slot);
            if (!stack.isEmpty()) {
                // Each slot is measured against the smaller of the slot limit and the item's own
                // stack size.
                fullness += stack.getCount() / (float) Math.min(slotLimit(slot, stack),
                        stack.getMaxStackSize());
            }
        }
        fullness /= outputs.length;
        // Any non-zero fullness gives at least 1, and completely full gives 1 + 14 = 15. For
        // example, two output slots holding 64/64 and 0/64 give 0.5, which maps to 1 + 7 = 8. A
        // single item out of 64 maps to 1.
        return fullness <= 0 ? 0 : 1 + (int) (fullness * 14);
    }

    /* ==================== tick ==================== */

    public static void serverTick(Level level, BlockPos pos, BlockState state,
            AbstractMachineEntity machine) {
        boolean busy = machine.tickMachine(level, level.hasNeighborSignal(pos));

        // Busy ticks reset the idle count. Active stays on only while it was already on and fewer
        // than 20 idle ticks have passed. Once it is off, only a busy tick turns it back on.
        machine.idleTicks = busy ? 0 : machine.idleTicks + 1;
        boolean active = busy || state.getValue(MachineBlock.ACTIVE)
                && machine.idleTicks < ACTIVE_GRACE_TICKS;
        // The block state is written only when the flag actually flips, so steady ticks cause no
        // block updates. UPDATE_ALL notifies neighbours and sends the change to clients.
        if (state.getValue(MachineBlock.ACTIVE) != active) {
            level.setBlock(pos, state.setValue(MachineBlock.ACTIVE, active), Block.UPDATE_ALL);
        }

        // The cooldown counts down only while some side is AUTO_OUTPUT. It starts at 0, so the
        // first push happens on the first such tick.
        if (machine.sides.anyAutoOutput() && --machine.pushCooldown <= 0) {
            machine.pushCooldown = EntropyConfig.pushInterval();
            machine.pushOutputs(level, pos);
        }
    }

    /** Moves output-slot contents into adjacent inventories of AUTO_OUTPUT sides. */
    private void pushOutputs(Level level, BlockPos pos) {
        Direction facing = facing();
        for (Direction direction : Direction.values()) {
            if (sides.get(direction, facing) != SideConfig.Mode.AUTO_OUTPUT) {
                continue;
            }
            // The neighbour is queried on its face that points back at this machine.
            IItemHandler target = level.getCapability(Capabilities.ItemHandler.BLOCK,
                    pos.relative(direction), direction.getOpposite());
            if (target == null) {
                continue;
            }
            for (int slot : outputSlots()) {
                // Up to 64 items per output slot per side per push. The extraction and insertion
                // are simulated first, so the real extraction takes only what the target reports
                // it will accept.
                ItemStack offer = inventory.extractItem(slot, 64, true);
                if (offer.isEmpty()) {
                    continue;
                }
                int accepted = offer.getCount() - ItemHandlerHelper
                        .insertItem(target, offer, true).getCount();
                if (accepted > 0) {
                    ItemHandlerHelper.insertItem(target, inventory.extractItem(slot, accepted, false), false);
                }
            }
        }
    }

    /* ==================== serialization ==================== */

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put(TAG_INVENTORY, inventory.serializeNBT(registries));
        tag.putInt(TAG_ENERGY, energy.getEnergyStored());
        tag.putInt(TAG_REDSTONE, redstone.ordinal());
        sides.save(tag);
        saveExtra(tag, registries);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // An older save is detected by having "Items" but no "Inventory" entry. The early return
        // means energy, redstone mode, sides and extra data are not read from such a tag and keep
        // their current values.
        if (!tag.contains(TAG_INVENTORY) && tag.contains("Items")) {
            // Older save layout: items stored directly under "Items".
            loadLegacy(tag, registries);
            return;
        }
        inventory.load(tag.getCompound(TAG_INVENTORY), registries);
        energy.set(tag.getInt(TAG_ENERGY));
        // The redstone mode is stored by ordinal, so reordering RedstoneMode constants changes
        // what existing saves load as.
        redstone = RedstoneMode.byId(tag.getInt(TAG_REDSTONE));
        sides.load(tag);
        loadExtra(tag, registries);
    }

    /* ==================== item round-trip ==================== */

    public CompoundTag saveMachineData(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        // Item data reuses the block entity save layout. The summary is added only for the tooltip
        // and is stripped again in removeComponentsFromTag.
        saveAdditional(tag, registries);
        String summary = summary();
        if (!summary.isEmpty()) {
            tag.putString(TAG_SUMMARY, summary);
        }
        return tag;
    }

    public void loadMachineData(CompoundTag tag, HolderLookup.Provider registries) {
        loadAdditional(tag, registries);
        setChanged();
    }

    private boolean hasContent() {
        return !inventory.isEmpty() || energy.getEnergyStored() > 0 || hasExtraContent();
    }

    protected boolean hasExtraContent() {
        return false;
    }

    /* ==================== data components ==================== */

    @Override
    protected void collectImplicitComponents(DataComponentMap.Builder components) {
        super.collectImplicitComponents(components);
        // Machine data is only attached when there is content, so an empty machine yields an item
        // without this component.
        if (level != null && hasContent()) {
            components.set(ModComponents.MACHINE_DATA.get(), CustomData.of(saveMachineData(level.registryAccess())));
        }
    }

    @Override
    protected void applyImplicitComponents(BlockEntity.DataComponentInput input) {
        super.applyImplicitComponents(input);
        CustomData data = input.get(ModComponents.MACHINE_DATA.get());
        if (data != null) {
            if (level != null) {
                loadMachineData(data.copyTag(), level.registryAccess());
            } else {
                // No level yet: keep the data until onLoad provides a
                // registry access to decode against.
                pendingData = data.copyTag();
            }
        }
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // The pending data is applied once and then cleared, so a later onLoad does not reapply
        // it.
        if (pendingData != null && level != null) {
            loadMachineData(pendingData, level.registryAccess());
            pendingData = null;
        }
    }

    /**
     * The summary line only serves the item tooltip and is not kept in the
     * block entity tag.
     */
    @Override
    public void removeComponentsFromTag(CompoundTag tag) {
        super.removeComponentsFromTag(tag);
        tag.remove(TAG_SUMMARY);
    }

    /* ==================== client sync ==================== */

    /** Subclasses append their renderer-facing fields here. */
    protected void writeClientData(CompoundTag tag, HolderLookup.Provider registries) {
    }

    protected void readClientData(CompoundTag tag, HolderLookup.Provider registries) {
    }

    /** Pushes the renderer-facing fields to tracking clients now. */
    protected void syncToClient() {
        if (level != null && !level.isClientSide) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Only renderer-facing fields go to clients; the inventory and energy are not part of the
        // update tag.
        CompoundTag tag = new CompoundTag();
        writeClientData(tag, registries);
        return tag;
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet carries the tag from getUpdateTag.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider registries) {
        readClientData(tag, registries);
    }

    @Override
    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket packet,
            HolderLookup.Provider registries) {
        readClientData(packet.getTag(), registries);
    }

    /* ==================== helpers ==================== */

    /** Low / high 16 bits of a 32-bit value. */
    protected static int low(int value) {
        // For example, 70000 = 65536 + 4464 gives low 4464 and high 1.
        return value & 0xFFFF;
    }

    protected static int high(int value) {
        // The unsigned shift keeps the result in 0..65535 even for negative values.
        return value >>> 16;
    }
}
