/*
 * Connects an energy network to the storages around a block. The role comes from the LinkBlock
 * holding it and defaults to point. A plug exposes a receive-only handler that feeds
 * EntropyNetworks and pulls from its neighbours. A point exposes an extract-only handler backed by
 * the network and pushes into its neighbours. The entity joins its network when loaded on the
 * server and leaves it on unload or removal, and only a real removal also forgets its data and
 * releases chunk loading. Settings are saved to NBT and sent to clients as a client tag, which
 * sets the colour the block draws.
 */
package fr.zennerel.modresources.network;

import fr.zennerel.modresources.energy.EnergyHelper;
import fr.zennerel.modresources.registry.ModBlockEntities;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.energy.IEnergyStorage;

import org.jetbrains.annotations.Nullable;

/**
 * A link end. It has two roles picked by the block: a {@link LinkType#PLUG plug} pulls energy out of whatever
 * touches it and feeds the network, a {@link LinkType#POINT point} does the inverse.
 */
public final class LinkEntity extends BlockEntity implements NetworkDevice, NetworkColored {
    private final DeviceSettings settings = new DeviceSettings();
    /**
     * Set by onChunkUnloaded so that a later setRemoved can tell a chunk unload from a real
     * removal.
     */
    private boolean unloading;

    /** Seen from the outside only by a plug: feeds the network from whatever runs it. */
    private final IEnergyStorage plugHandler = new IEnergyStorage() {
        @Override
        public int receiveEnergy(int amount, boolean simulate) {
            // With no level, or on the client, nothing is accepted; on the server the amount and
            // simulate flag go to the network unchanged.
            if (level == null || level.isClientSide) return 0;
            return EntropyNetworks.acceptFromPlug(LinkEntity.this, amount, simulate);
        }
        @Override public int extractEnergy(int maxExtract, boolean simulate) { return 0; }
        @Override public int getEnergyStored() { return 0; }
        // Stored energy is always reported as 0 while capacity is the effective limit, so callers
        // see room up to that limit.
        @Override public int getMaxEnergyStored() { return settings.effectiveLimit(); }
        @Override public boolean canExtract() { return false; }
        @Override public boolean canReceive() { return true; }
    };

    /** Seen from the outside only by a point: lets neighbours draw energy from the network. */
    private final IEnergyStorage pointHandler = new IEnergyStorage() {
        @Override public int receiveEnergy(int maxReceive, boolean simulate) { return 0; }
        @Override public int extractEnergy(int maxExtract, boolean simulate) {
            if (level == null || level.isClientSide) return 0;
            return EntropyNetworks.giveToPoint(LinkEntity.this, maxExtract, simulate);
        }
        @Override public int getEnergyStored() {
            if (level == null || level.isClientSide) return 0;
            // The network total is a long, so it is capped to fit an int: 3,000,000,000 available
            // reads as 2,147,483,647.
            return (int) Math.min(Integer.MAX_VALUE, EntropyNetworks.available(settings.networkId));
        }
        @Override public int getMaxEnergyStored() { return settings.effectiveLimit(); }
        @Override public boolean canExtract() { return true; }
        @Override public boolean canReceive() { return false; }
    };

    public LinkEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.LINK.get(), pos, state);
    }

    public LinkType type() {
        // A block that is not a LinkBlock makes the entity act as a point.
        return getBlockState().getBlock() instanceof LinkBlock link ? link.type() : LinkType.POINT;
    }

    @Override
    public DeviceKind kind() {
        return type() == LinkType.PLUG ? DeviceKind.PLUG : DeviceKind.POINT;
    }

    @Override
    public DeviceSettings settings() {
        return settings;
    }

    @Override
    public BlockEntity entity() {
        return this;
    }

    public int networkId() {
        return settings.networkId;
    }

    /** The same handler on every side, chosen by the link's type. */
    public IEnergyStorage energyHandler(@Nullable Direction side) {
        // The side is ignored, so both roles expose one handler on all six faces.
        return type() == LinkType.PLUG ? plugHandler : pointHandler;
    }

    /**
     * Adjacent energy storages that can receive (or, if not {@code receivers}, extract), skipping other links
     * and controllers.
     */
    private List<IEnergyStorage> neighbours(boolean receivers) {
        List<IEnergyStorage> out = new ArrayList<>();
        if (level == null) return out;
        for (Direction side : Direction.values()) {
            BlockEntity other = level.getBlockEntity(worldPosition.relative(side));
            // Other links and controllers are skipped, so a plug never pulls from, and a point
            // never pushes into, another network device.
            if (other instanceof LinkEntity || other instanceof ControllerEntity) continue;
            IEnergyStorage storage = EnergyHelper.neighbour(level, worldPosition, side);
            if (storage == null) continue;
            // The flag picks the test: true keeps storages that can receive, for push; false keeps
            // those that can extract, for pull.
            if (receivers ? storage.canReceive() : storage.canExtract()) out.add(storage);
        }
        return out;
    }

    /** Only a plug pulls. */
    @Override
    public int pull(int amount) {
        if (kind() != DeviceKind.PLUG) return 0;
        int moved = 0;
        for (IEnergyStorage source : neighbours(false)) {
            if (moved >= amount) break;
            // Each source is asked only for the rest, and the extraction is real: with 100 asked,
            // a first source giving 60 leaves the next asked for 40.
            moved += source.extractEnergy(amount - moved, false);
        }
        return moved;
    }

    /** Only a point pushes. */
    @Override
    public int push(int amount) {
        if (kind() != DeviceKind.POINT) return 0;
        // Returns whatever EnergyHelper.distribute reports moving across the receiving neighbours.
        return EnergyHelper.distribute(neighbours(true), amount);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Only the server joins a network; client copies never register.
        if (level != null && !level.isClientSide) EntropyNetworks.join(this);
    }

    @Override
    public void onChunkUnloaded() {
        super.onChunkUnloaded();
        unloading = true;
        // Leaving here and again in setRemoved means an unloaded link stops taking part before the
        // removal check runs.
        EntropyNetworks.leave(this);
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        if (level == null || level.isClientSide) return;
        EntropyNetworks.leave(this);
        // Only an intentional removal kills the device; an unloading chunk merely parks it.
        if (!unloading && level.getServer() != null) {
            // Needs a server; drops the device's stored network record and its chunk-loading
            // claim.
            EntropyNetworks.get(level.getServer()).forget(EntropyNetworks.key(this));
            ChunkLoading.release(this);
        }
    }

    @Override
    public int networkColor() {
        // Dims only when offline with a non-negative colour: 0x64C8FF becomes 0x285066 (100→40,
        // 200→80, 255→102). A negative value passes through unchanged.
        return !settings.clientOnline && settings.clientRgb >= 0
                ? NetworkColored.dim(settings.clientRgb)
                : settings.clientRgb;
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Clients receive the client tag, with network info and online state, rather than the
        // saved NBT.
        return clientTag();
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider registries) {
        NetworkColored.read(this, settings, tag);
    }

    @Override
    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket packet,
                             HolderLookup.Provider registries) {
        // A data packet is handled the same way as an initial chunk update tag.
        handleUpdateTag(packet.getTag(), registries);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // Only the settings are persisted; the role is not saved but read from the block state.
        settings.save(tag);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        settings.load(tag);
    }
}
