/*
 * Stores which faces of a cable are sealed and links the cable to a network object shared by all
 * connected cables. The energy handler only accepts energy and hands it to that network, which
 * network() builds lazily on the server whenever it is missing or invalid. Loading, removal, chunk
 * unload and toggling a face all invalidate the network, so the next access rebuilds it from the
 * current layout. Toggling also refreshes the blockstates of this cable and of the neighbour on
 * that face. The seal mask is saved to disk and sent to clients.
 */
package fr.zennerel.modresources.energy;

import fr.zennerel.modresources.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.energy.IEnergyStorage;

import org.jetbrains.annotations.Nullable;

public final class CableEntity extends BlockEntity {
    /** One bit per face: a set bit is a side the player has sealed off. */
    private byte disabled;
    /**
     * Null until the first server-side network() call. It may still point at an invalidated
     * network, which build() reads to inherit its leftover buffer.
     */
    private @Nullable CableNetwork network;

    /**
     * One handler serves every open side. It takes energy into the network buffer and never gives
     * any out.
     */
    private final IEnergyStorage entry = new IEnergyStorage() {
        @Override
        public int receiveEnergy(int amount, boolean simulate) {
            CableNetwork net = network();
            // Returns 0 wherever network() returns null, which happens off the server.
            return net == null ? 0 : net.receive(amount, simulate);
        }

        @Override
        public int extractEnergy(int amount, boolean simulate) {
            return 0;
        }

        @Override
        public int getEnergyStored() {
            CableNetwork net = network();
            return net == null ? 0 : net.buffer();
        }

        @Override
        public int getMaxEnergyStored() {
            CableNetwork net = network();
            // Reports the network rate as capacity. That is the same ceiling receive applies to
            // the buffer.
            return net == null ? 0 : net.rate();
        }

        @Override
        public boolean canExtract() {
            return false;
        }

        @Override
        public boolean canReceive() {
            return true;
        }
    };

    public CableEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CABLE.get(), pos, state);
    }

    public int tier() {
        // Falls back to tier 1 when the block is not a CableBlock.
        return getBlockState().getBlock() instanceof CableBlock block ? block.tier() : 1;
    }

    public boolean isDisabled(Direction side) {
        // The bit index is the Direction ordinal: DOWN 0, UP 1, NORTH 2, SOUTH 3, WEST 4, EAST 5.
        // NORTH therefore tests 1 << 2 = 4.
        return (disabled & (1 << side.ordinal())) != 0;
    }

    public @Nullable IEnergyStorage energyHandler(@Nullable Direction side) {
        // No handler on the client or on a sealed side. A null side, meaning an unsided query,
        // still gets the handler.
        if (level == null || level.isClientSide) return null;
        if (side != null && isDisabled(side)) return null;
        return entry;
    }

    @Nullable CableNetwork currentNetwork() {
        return network;
    }

    void setNetwork(@Nullable CableNetwork network) {
        this.network = network;
    }

    /** Valid network for this cable, building it on demand; {@code null} outside the server. */
    public @Nullable CableNetwork network() {
        if (!(level instanceof ServerLevel)) return null;
        if (network == null || !network.isValid()) {
            // build() assigns the new network to every member it reaches, this cable included.
            network = CableNetwork.build(this);
        }
        return network;
    }

    public void invalidateNetwork() {
        if (network != null) {
            // The network object is shared, so this invalidates it for every member at once. The
            // link stays, so the next build can still inherit its buffer.
            network.invalidate();
        }
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Runs on the server only. Building is left to the next network() call.
        if (level != null && !level.isClientSide) {
            // Neighbouring cables drop their network so the rebuilt one takes this cable in.
            for (Direction direction : Direction.values()) {
                if (level.getBlockEntity(worldPosition.relative(direction)) instanceof CableEntity neighbour) {
                    neighbour.invalidateNetwork();
                }
            }
        }
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        // Removal and chunk unload both invalidate the shared network, so the cables that remain
        // rebuild without this one.
        invalidateNetwork();
    }

    @Override
    public void onChunkUnloaded() {
        super.onChunkUnloaded();
        invalidateNetwork();
    }

    /** The face nearest to where the click landed, or the clicked face when the click hit the core. */
    public Direction sideAt(Vec3 hit, Direction clickedFace) {
        // Slightly above 2/16, the core's half-width, so a hit inside the core cube falls through
        // to clickedFace.
        double radius = 0.126;
        // Offsets from the block centre, in blocks.
        double dx = hit.x - worldPosition.getX() - 0.5;
        double dy = hit.y - worldPosition.getY() - 0.5;
        double dz = hit.z - worldPosition.getZ() - 0.5;
        // The largest offset picks the axis, and ties go to x, then y, then z. A hit at dx 0.4, dy
        // 0.05, dz 0 returns EAST.
        if (Math.abs(dx) > radius && Math.abs(dx) >= Math.abs(dy) && Math.abs(dx) >= Math.abs(dz)) {
            return dx > 0 ? Direction.EAST : Direction.WEST;
        }
        if (Math.abs(dy) > radius && Math.abs(dy) >= Math.abs(dz)) {
            return dy > 0 ? Direction.UP : Direction.DOWN;
        }
        if (Math.abs(dz) > radius) {
            return dz > 0 ? Direction.SOUTH : Direction.NORTH;
        }
        return clickedFace;
    }

    /** Flips one face between open and sealed. */
    public void toggleSide(Direction side) {
        if (level == null) return;
        // XOR flips only this face's bit and leaves the other five untouched.
        disabled ^= 1 << side.ordinal();
        setChanged();
        invalidateNetwork();
        // Makes capability lookups at this position run again, since energyHandler now answers
        // differently for the toggled side.
        invalidateCapabilities();
        // Both ends read each other to settle a face, so the neighbour is refreshed too.
        refreshShape(worldPosition);
        BlockPos other = worldPosition.relative(side);
        if (level.getBlockEntity(other) instanceof CableEntity neighbour) {
            // The neighbour's network is invalidated too, because the link between the two cables
            // may have just opened or closed.
            neighbour.invalidateNetwork();
        }
        refreshShape(other);
        // Sends the block entity update packet so clients receive the new mask.
        level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
    }

    private void refreshShape(BlockPos pos) {
        // Relies on level being non-null, which toggleSide checks first.
        BlockState state = level.getBlockState(pos);
        if (state.getBlock() instanceof CableBlock block) {
            BlockState updated = block.withConnections(state, level, pos);
            if (updated != state) {
                level.setBlock(pos, updated, Block.UPDATE_ALL);
            }
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putByte("Disabled", disabled);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // getByte gives 0 for a missing key, so older data loads with every face open.
        disabled = tag.getByte("Disabled");
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The client copy only needs the seal mask.
        CompoundTag tag = new CompoundTag();
        tag.putByte("Disabled", disabled);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet carries the data from getUpdateTag.
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
