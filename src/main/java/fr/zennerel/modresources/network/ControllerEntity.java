/*
 * Serves as the network controller block: on the server it joins EntropyNetworks when loaded and
 * leaves when its chunk unloads or the block goes, forgetting its key and releasing its chunk
 * ticket only on a real removal. Its energy buffer is stored as a raw int but always read through
 * buffer(), which clamps it to the capacity taken from the config at call time. The buffer
 * persists in the block's NBT and rides along on the dropped item as an energy component. The
 * client side only receives the network colour and online flag through the update tag and data
 * packet.
 */
package fr.zennerel.modresources.network;

import fr.zennerel.modresources.config.EntropyConfig;
import fr.zennerel.modresources.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The network controller. It is itself a network device and stores a buffer of energy, whose
 * capacity comes from the config.
 */
public final class ControllerEntity extends BlockEntity implements NetworkDevice, NetworkColored {

    private final DeviceSettings settings = new DeviceSettings();
    /**
     * Raw value; it may exceed capacity after the config is lowered, so read it through buffer().
     */
    private int buffer;
    /** The chunk is being unloaded, not the block removed. */
    private boolean unloading;

    public ControllerEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CONTROLLER.get(), pos, state);
    }

    @Override
    public DeviceKind kind() {
        return DeviceKind.CONTROLLER;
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
        return buffer();
    }

    @Override
    public long bufferCapacity() {
        return capacity();
    }

    public int networkId() {
        return settings.networkId;
    }

    /** The configured capacity, read live so lowering it from the config clamps an over-full buffer too. */
    public int capacity() {
        return EntropyConfig.networkBuffer();
    }

    int buffer() {
        // With capacity 1000 and a raw buffer of 1500, this reports 1000.
        return Math.clamp(buffer, 0, capacity());
    }

    int space() {
        // Computed from the clamped buffer, so it is never negative.
        return Math.max(0, capacity() - buffer());
    }

    void addBuffer(int amount) {
        // The long sum avoids int overflow: 2,000,000,000 plus 500,000,000 would wrap, but in long
        // it clamps to capacity. A negative amount drains and stops at 0.
        buffer = Math.clamp((long) buffer() + amount, 0, capacity());
        setChanged();
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Only the server side joins; client copies never enter the network store.
        if (level != null && !level.isClientSide) EntropyNetworks.join(this);
    }

    @Override
    public void onChunkUnloaded() {
        super.onChunkUnloaded();
        // Must be set before setRemoved runs so the removal path keeps the stored device and its
        // ticket.
        unloading = true;
        EntropyNetworks.leave(this);
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        if (level != null && !level.isClientSide) {
            EntropyNetworks.leave(this);
            // A chunk unload flags removal too; only a real removal forgets the device and releases its ticket.
            if (!unloading && level.getServer() != null) {
                EntropyNetworks.get(level.getServer()).forget(EntropyNetworks.key(this));
                ChunkLoading.release(this);
            }
        }
    }

    @Override
    public int networkColor() {
        // Offline, the network colour is dimmed.
        return !settings.clientOnline && settings.clientRgb >= 0
                ? NetworkColored.dim(settings.clientRgb) : settings.clientRgb;
    }

    @Override
    public net.minecraft.nbt.CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return clientTag();
    }

    @Override
    public net.minecraft.network.protocol.Packet<net.minecraft.network.protocol.game.ClientGamePacketListener>
            getUpdatePacket() {
        return net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public void handleUpdateTag(net.minecraft.nbt.CompoundTag tag, HolderLookup.Provider registries) {
        NetworkColored.read(this, settings, tag);
    }

    @Override
    public void onDataPacket(net.minecraft.network.Connection connection,
                             net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket packet,
                             HolderLookup.Provider registries) {
        handleUpdateTag(packet.getTag(), registries);
    }

    @Override
    protected void saveAdditional(CompoundTag nbt, HolderLookup.Provider registries) {
        super.saveAdditional(nbt, registries);
        settings.save(nbt);
        // Writes the clamped value, so an over-full raw buffer is not persisted.
        nbt.putInt("Buffer", buffer());
    }

    @Override
    protected void loadAdditional(CompoundTag nbt, HolderLookup.Provider registries) {
        super.loadAdditional(nbt, registries);
        settings.load(nbt);
        // Only the lower bound is enforced here; the upper bound is applied on every read.
        buffer = Math.max(0, nbt.getInt("Buffer"));
    }

    @Override
    protected void collectImplicitComponents(net.minecraft.core.component.DataComponentMap.Builder components) {
        super.collectImplicitComponents(components);
        // An empty buffer sets no component, so an empty controller drops as a plain item.
        if (buffer() > 0) components.set(fr.zennerel.modresources.registry.ModComponents.ENERGY.get(), buffer());
    }

    @Override
    protected void applyImplicitComponents(net.minecraft.world.level.block.entity.BlockEntity.DataComponentInput in) {
        super.applyImplicitComponents(in);
        var energy = in.get(fr.zennerel.modresources.registry.ModComponents.ENERGY.get());
        // Placing an item with stored energy restores it; clamping to capacity again happens on
        // read.
        if (energy != null) buffer = Math.max(0, energy);
    }
}
