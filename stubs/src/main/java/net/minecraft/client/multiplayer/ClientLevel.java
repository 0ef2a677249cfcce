// Stand-in for Minecraft's ClientLevel: the client's copy of the level the player is in (isClientSide). The host
// mirrors the server level into it: everything when it is created (block entities loaded from getUpdateTag through
// handleUpdateTag, as when a chunk arrives), then each tick the positions the server sent with sendBlockUpdated
// (block state, then the block entity's getUpdatePacket through onDataPacket), plus time and weather.
package net.minecraft.client.multiplayer;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    // Client block changes: no neighbour updates (flag 1 off) and no shape updates (16).
    private static final int MIRROR_FLAGS = Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE;
    private final RegistryAccess registryAccess;
    private final Connection connection = new Connection();

    public ClientLevel(Level server) {
        super(server.dimension(), server.dimensionType(), true);
        this.registryAccess = server.registryAccess();
        server.blockUpdates.clear();
        mirror(server, new HashSet<>(server.blockPositions()), true);
    }

    @Override
    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    // Host: takes in what the server sent since the last call.
    public void mirrorUpdates(Level server) {
        Set<BlockPos> sent = new HashSet<>(server.blockUpdates);
        server.blockUpdates.clear();
        mirror(server, sent, false);
    }

    private void mirror(Level server, Set<BlockPos> positions, boolean fullLoad) {
        gameTime = server.getGameTime();
        setDayTime(server.getDayTime());
        setRaining(server.isRaining());
        setThundering(server.isThundering());
        for (BlockPos pos : positions) {
            BlockState state = server.getBlockState(pos);
            if (getBlockState(pos) != state) setBlock(pos, state, MIRROR_FLAGS);
        }
        for (BlockPos pos : positions) {
            BlockEntity theirs = server.getBlockEntity(pos);
            BlockEntity mine = getBlockEntity(pos);
            if (theirs == null) {
                if (mine != null) removeBlockEntity(pos);
                continue;
            }
            if (mine == null || mine.getType() != theirs.getType()) {
                mine = theirs.getType().create(pos, getBlockState(pos));
                setBlockEntity(mine);
            }
            if (fullLoad) {
                mine.handleUpdateTag(theirs.getUpdateTag(registryAccess), registryAccess);
            } else if (theirs.getUpdatePacket() instanceof ClientboundBlockEntityDataPacket packet) {
                mine.onDataPacket(connection, packet, registryAccess);
            }
        }
    }
}
