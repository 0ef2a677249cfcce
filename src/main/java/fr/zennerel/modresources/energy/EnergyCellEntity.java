package fr.zennerel.modresources.energy;

import fr.zennerel.modresources.config.EntropyConfig;
import fr.zennerel.modresources.machine.SideConfig;
import fr.zennerel.modresources.menu.CellMenu;
import fr.zennerel.modresources.network.ChunkLoading;
import fr.zennerel.modresources.network.DeviceKind;
import fr.zennerel.modresources.network.DeviceSettings;
import fr.zennerel.modresources.network.EntropyNetworks;
import fr.zennerel.modresources.network.NetworkDevice;
import fr.zennerel.modresources.registry.ModBlockEntities;
import fr.zennerel.modresources.registry.ModComponents;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.energy.IEnergyStorage;

import org.jetbrains.annotations.Nullable;

/**
 * Energy cell block entity: a tiered energy buffer whose faces are each
 * configured through {@link SideConfig} as disabled, input or output.
 *
 * <p>Input faces only receive, output faces only extract and push to their
 * neighbours every tick. Received power is rate-limited per tick against the
 * tier's transfer cap (shared across all faces), and moved power is tallied
 * over a one second window so the menu can show average throughput. The
 * stored energy round-trips through the item when the cell is broken and
 * placed again.</p>
 */
public final class EnergyCellEntity extends BlockEntity implements MenuProvider, NetworkDevice {
    /**
     * Length of the throughput window in ticks. The displayed rates are the window total divided
     * by this, so they read per tick. For example, 2000 received over the window shows as 100.
     */
    private static final int AVERAGE_TICKS = 20;
    private int energy;
    /**
     * Indexed by SideConfig.Face ordinal, so entries follow the block's facing rather than world
     * directions.
     */
    private final EnergyMode[] faces = new EnergyMode[SideConfig.Face.VALUES.length];
    /**
     * Views are cached by mode. The DISABLED slot holds the null-side view that both receives and
     * extracts, since a disabled face never gets a view of its own.
     */
    private final Map<EnergyMode, IEnergyStorage> views = new EnumMap<>(EnergyMode.class);

    // Per-second throughput tally, shown in the menu. The raw counters are
    // folded into the averaged values once per second, then reset.
    private long receivedWindow;
    private long sentWindow;
    private int averageIn;
    private int averageOut;
    private int windowTicks;
    private int receivedThisTick;

    /** Network membership settings of this device. */
    private final DeviceSettings settings = new DeviceSettings();

    // Set on chunk unload, so removal can tell a real break (forget the
    // device, release its chunk loading) from a transient unload.
    private boolean unloading;

    /** Menu values: stored energy, capacity, the two rates, then one mode per
     *  face, then the tier. */
    public static final int DATA_COUNT = 15;

    private final ContainerData data = new ContainerData() {
        @Override
        public int get(int index) {
            return switch (index) {
                // Menu data slots carry 16 bits each, so every int goes as a low half and a high
                // half. For example, 100000 is sent as 34464 and 1.
                case 0 -> stored() & 0xFFFF;
                case 1 -> stored() >>> 16;
                case 2 -> capacity() & 0xFFFF;
                case 3 -> capacity() >>> 16;
                case 4 -> averageIn & 0xFFFF;
                case 5 -> averageIn >>> 16;
                case 6 -> averageOut & 0xFFFF;
                case 7 -> averageOut >>> 16;
                case 14 -> tier();
                // Slots 8 to 13 hold face modes by ordinal. Any other index reads 0.
                default -> index >= 8 && index < 14 ? faces[index - 8].ordinal() : 0;
            };
        }

        @Override
        public void set(int index, int value) {
            // Read-only.
        }

        @Override
        public int getCount() {
            return DATA_COUNT;
        }
    };

    public EnergyCellEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.ENERGY_CELL.get(), pos, state);
        // Every face accepts by default; the front outputs.
        Arrays.fill(faces, EnergyMode.INPUT);
        faces[SideConfig.Face.FRONT.ordinal()] = EnergyMode.OUTPUT;
    }

    public int tier() {
        // Falls back to tier 1 when the state's block is not an EnergyCellBlock.
        return getBlockState().getBlock() instanceof EnergyCellBlock block ? block.tier() : 1;
    }

    public boolean isCreative() {
        // Tier 0 marks the creative cell.
        return tier() == 0;
    }

    /** Ceiling of the buffer, straight from the tier config. Infinite for the
     *  creative cell so it can never run dry or fill up. */
    public int capacity() {
        return isCreative() ? Integer.MAX_VALUE : EntropyConfig.cellCapacity(tier());
    }

    /** Per-tick transfer cap shared by every face — the dial for how fast
     *  power moves through the block. Unbounded for the creative cell. */
    public int transfer() {
        return isCreative() ? Integer.MAX_VALUE : EntropyConfig.cellTransfer(tier());
    }

    public int stored() {
        // The clamp keeps reads within 0..capacity even if the raw value is out of range, for
        // example after the configured capacity shrinks. The creative cell always reports a full
        // buffer.
        return isCreative() ? Integer.MAX_VALUE : Math.clamp(energy, 0, capacity());
    }

    private Direction facing() {
        BlockState state = getBlockState();
        // Falls back to NORTH when the state has no FACING property.
        return state.hasProperty(EnergyCellBlock.FACING)
                ? state.getValue(EnergyCellBlock.FACING)
                : Direction.NORTH;
    }

    public EnergyMode mode(SideConfig.Face face) {
        return faces[face.ordinal()];
    }

    /** Advances one face to its next mode. */
    public void cycleFace(SideConfig.Face face) {
        faces[face.ordinal()] = faces[face.ordinal()].next();
        setChanged();
        // The exposed handler for this face changes, and may become null, so neighbours must look
        // it up again.
        invalidateCapabilities();
    }

    /** Analog comparator level: empty reads 0, full reads 15, and anything
     *  non-empty reads at least 1 so a low buffer is never mistaken for none. */
    public int comparatorSignal() {
        double fraction = (double) stored() / capacity();
        // Worked values: half full gives 1 + 7 = 8, full gives 15, and a single stored unit gives
        // 1. The creative cell always reads 15.
        return fraction <= 0 ? 0 : 1 + (int) (fraction * 14);
    }

    /** The IEnergyStorage view for a side, or {@code null} where that face is
     *  disabled. A {@code null} side gets a view that both receives and
     *  extracts. */
    @Nullable
    public IEnergyStorage energyHandler(@Nullable Direction side) {
        if (side == null) {
            return views.computeIfAbsent(EnergyMode.DISABLED, m -> new View(true, true));
        }
        // Maps the world side to a face relative to the block's facing.
        EnergyMode mode = faces[SideConfig.Face.of(side, facing()).ordinal()];
        return switch (mode) {
            case DISABLED -> null;
            case INPUT -> views.computeIfAbsent(mode, m -> new View(true, false));
            case OUTPUT -> views.computeIfAbsent(mode, m -> new View(false, true));
        };
    }

    /** A view onto the shared buffer and transfer budget. Receive and extract
     *  are enabled independently, each metered against the tier transfer. */
    private final class View implements IEnergyStorage {
        private final boolean receive;
        private final boolean extract;

        View(boolean receive, boolean extract) {
            this.receive = receive;
            this.extract = extract;
        }

        @Override
        public int receiveEnergy(int amount, boolean simulate) {
            if (!receive || amount <= 0) return 0;
            // The receive budget is shared by every view and reset each server tick. With a
            // transfer of 1000 and 700 already taken this tick, at most 300 more is accepted.
            int accepted = Math.min(amount, Math.max(0, transfer() - receivedThisTick));
            // The creative cell accepts up to the budget and discards it, touching neither the
            // buffer nor the counters.
            if (isCreative()) return accepted;
            accepted = Math.min(accepted, capacity() - stored());
            if (!simulate && accepted > 0) {
                // Building on stored() rather than energy re-clamps the buffer before adding.
                energy = stored() + accepted;
                receivedThisTick += accepted;
                receivedWindow += accepted;
                setChanged();
            }
            return Math.max(0, accepted);
        }

        @Override
        public int extractEnergy(int amount, boolean simulate) {
            if (!extract || amount <= 0) return 0;
            // Extraction is capped per call by the transfer value and is not counted against the
            // per-tick receive budget.
            int given = Math.min(Math.min(amount, transfer()), stored());
            if (!simulate && given > 0 && !isCreative()) {
                energy = stored() - given;
                sentWindow += given;
                setChanged();
            }
            return given;
        }

        @Override
        public int getEnergyStored() {
            return stored();
        }

        @Override
        public int getMaxEnergyStored() {
            return capacity();
        }

        @Override
        public boolean canExtract() {
            return extract;
        }

        @Override
        public boolean canReceive() {
            return receive;
        }
    }

    // ---- ticking ----

    public static void serverTick(Level level, BlockPos pos, BlockState state, EnergyCellEntity cell) {
        // Resetting first gives each tick a fresh receive budget.
        cell.receivedThisTick = 0;

        List<Direction> outputs = new ArrayList<>();
        Direction facing = cell.facing();
        for (SideConfig.Face face : SideConfig.Face.VALUES) {
            if (cell.faces[face.ordinal()] == EnergyMode.OUTPUT) {
                outputs.add(face.toDirection(facing));
            }
        }
        if (!outputs.isEmpty() && cell.stored() > 0) {
            // Offers at most one tick's transfer, and never more than is stored.
            int sent = EnergyHelper.pushToSides(level, pos, outputs,
                    Math.min(cell.transfer(), cell.stored()));
            if (sent > 0) {
                // The creative buffer is never drained, but the amount sent is still tallied.
                if (!cell.isCreative()) cell.energy = cell.stored() - sent;
                cell.sentWindow += sent;
                cell.setChanged();
            }
        }

        // Fold the per-tick tally into a per-second average for the display.
        if (++cell.windowTicks >= AVERAGE_TICKS) {
            // The result is capped to int range because the long window total can exceed what an
            // int holds.
            cell.averageIn = (int) Math.min(Integer.MAX_VALUE, cell.receivedWindow / AVERAGE_TICKS);
            cell.averageOut = (int) Math.min(Integer.MAX_VALUE, cell.sentWindow / AVERAGE_TICKS);
            cell.receivedWindow = 0;
            cell.sentWindow = 0;
            cell.windowTicks = 0;
            // Comparators are refreshed once per window, not every tick.
            level.updateNeighbourForOutputSignal(pos, state.getBlock());
        }
    }

    // ---- network device ----

    @Override
    public DeviceKind kind() {
        return DeviceKind.STORAGE;
    }

    @Override
    public DeviceSettings settings() {
        return settings;
    }

    @Override
    public BlockEntity entity() {
        return this;
    }

    @Override
    public long buffered() {
        return stored();
    }

    @Override
    public long bufferCapacity() {
        return capacity();
    }

    @Override
    public int networkInsert(int max) {
        // The creative cell refuses network inserts, and a non-positive max returns 0.
        if (isCreative() || max <= 0) return 0;
        // Network inserts are capped per call and by free room. They do not use the per-tick
        // receive budget.
        int accepted = Math.min(Math.min(max, transfer()), capacity() - stored());
        if (accepted > 0) {
            energy = stored() + accepted;
            receivedWindow += accepted;
            setChanged();
        }
        return Math.max(0, accepted);
    }

    @Override
    public int networkExtract(int max) {
        // A negative max gives a negative value here, which the return clamps to 0.
        int given = Math.min(Math.min(max, transfer()), stored());
        if (given > 0) {
            if (!isCreative()) {
                energy = stored() - given;
                setChanged();
            }
            sentWindow += given;
        }
        return Math.max(0, given);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Only server-side devices with a positive network id join a network.
        if (level != null && !level.isClientSide && settings.networkId > 0) {
            EntropyNetworks.join(this);
        }
    }

    @Override
    public void onChunkUnloaded() {
        super.onChunkUnloaded();
        // The flag must be set before setRemoved runs so that removal sees this as an unload.
        unloading = true;
        EntropyNetworks.leave(this);
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        if (level == null || level.isClientSide) return;
        EntropyNetworks.leave(this);
        // Only a real break drops the saved device and releases its chunk loading. An unload keeps
        // both.
        if (!unloading && level.getServer() != null) {
            EntropyNetworks.get(level.getServer()).forget(EntropyNetworks.key(this));
            ChunkLoading.release(this);
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return clientTag();
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider registries) {
        // The client applies only the network settings from the update tag.
        settings.readClient(tag);
    }

    @Override
    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket packet,
                             HolderLookup.Provider registries) {
        handleUpdateTag(packet.getTag(), registries);
    }

    // ---- persistence ----

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // The creative cell's buffer is not persisted.
        tag.putInt("Energy", isCreative() ? 0 : stored());
        // Faces are saved as mode ordinals in Face order.
        tag.putIntArray("Faces", Arrays.stream(faces).mapToInt(Enum::ordinal).toArray());
        CompoundTag networkTag = new CompoundTag();
        settings.save(networkTag);
        tag.put("NetworkDevice", networkTag);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Negative saved values load as 0.
        energy = Math.max(0, tag.getInt("Energy"));
        settings.load(tag.getCompound("NetworkDevice"));
        int[] saved = tag.getIntArray("Faces");
        // A missing array or one of the wrong length is ignored, and the construction defaults
        // stay.
        if (saved.length == faces.length) {
            // byId clamps out-of-range ordinals instead of failing.
            for (int i = 0; i < faces.length; i++) faces[i] = EnergyMode.byId(saved[i]);
        }
    }

    // ---- item round trip ----

    @Override
    protected void collectImplicitComponents(DataComponentMap.Builder components) {
        super.collectImplicitComponents(components);
        // Empty and creative cells write no energy component onto the item.
        if (!isCreative() && stored() > 0) components.set(ModComponents.ENERGY.get(), stored());
    }

    @Override
    protected void applyImplicitComponents(BlockEntity.DataComponentInput input) {
        super.applyImplicitComponents(input);
        Integer stored = input.get(ModComponents.ENERGY.get());
        // When the item carries no component, the energy already set stays as it is.
        if (stored != null) energy = Math.max(0, stored);
    }

    // ---- menu ----

    @Override
    public Component getDisplayName() {
        return getBlockState().getBlock().getName();
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        return new CellMenu(id, inventory, this, data);
    }
}
