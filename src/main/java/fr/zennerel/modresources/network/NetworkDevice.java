package fr.zennerel.modresources.network;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * A block that belongs to a network: the controller, plugs and points.
 */
public interface NetworkDevice {

    DeviceKind kind();

    DeviceSettings settings();

    BlockEntity entity();

    // ---- Energy -------------------------------------------------------------------------------

    /** Energy actually stored in the buffer, not the nominal capacity. */
    default long buffered() {
        // Devices without a buffer report zero for both values.
        return 0;
    }

    default long bufferCapacity() {
        return 0;
    }

    /** Only a plug pulls energy: it takes from its neighbours. */
    default int pull(int amount) {
        return 0;
    }

    /** Only a point pushes energy: it distributes it over its neighbours. */
    default int push(int amount) {
        return 0;
    }

    default int networkInsert(int amount) {
        return 0;
    }

    default int networkExtract(int amount) {
        return 0;
    }

    // ---- Shared -------------------------------------------------------------------------------

    /**
     * A setting of the device has changed: mark it dirty, update its chunk loading, remember it in the network
     * data and resynchronise the client.
     */
    default void onSettingsChanged() {
        BlockEntity entity = entity();
        entity.setChanged();
        ChunkLoading.update(this);
        // Network data is only touched where a server exists. On a client, only the dirty mark and
        // chunk loading run, and syncClient does nothing.
        if (entity.getLevel() != null && entity.getLevel().getServer() != null) {
            EntropyNetworks.get(entity.getLevel().getServer()).remember(this);
        }
        syncClient();
    }

    /** Sends a block update to clients. */
    default void syncClient() {
        BlockEntity entity = entity();
        // Only the server sends block updates.
        if (entity.getLevel() != null && !entity.getLevel().isClientSide) {
            entity.getLevel().sendBlockUpdated(entity.getBlockPos(), entity.getBlockState(),
                    entity.getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    /** The tag sent to clients: the device settings with its network info and online state. */
    default CompoundTag clientTag() {
        CompoundTag tag = new CompoundTag();
        BlockEntity entity = entity();
        // An id of zero or below means no network, so no info is looked up and the device is
        // reported offline.
        NetworkInfo network = entity.getLevel() != null && entity.getLevel().getServer() != null
                && settings().networkId > 0
                ? EntropyNetworks.get(entity.getLevel().getServer()).info(settings().networkId) : null;
        boolean online = network != null && EntropyNetworks.isOnline(this);
        settings().writeClient(tag, network, online);
        return tag;
    }

    default GlobalPos globalPos() {
        // The entity must be in a level.
        return GlobalPos.of(entity().getLevel().dimension(), entity().getBlockPos());
    }

    default BlockPos pos() {
        return entity().getBlockPos();
    }

    /** The registry id of the block. */
    default String blockId() {
        return BuiltInRegistries.BLOCK.getKey(entity().getBlockState().getBlock()).toString();
    }

    default String displayName() {
        String custom = settings().customName;
        // An empty custom name falls back to the block's own name.
        return custom.isEmpty() ? entity().getBlockState().getBlock().getName().getString() : custom;
    }

    default Component defaultName() {
        return entity().getBlockState().getBlock().getName();
    }
}
