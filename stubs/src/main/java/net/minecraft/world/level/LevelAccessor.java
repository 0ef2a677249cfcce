// Stand-in for Minecraft's LevelAccessor: a level that can also be written (what updateShape receives).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

public interface LevelAccessor extends LevelReader {
    boolean setBlock(BlockPos pos, BlockState state, int flags);

    long getGameTime();

    @Nullable
    MinecraftServer getServer();
}
