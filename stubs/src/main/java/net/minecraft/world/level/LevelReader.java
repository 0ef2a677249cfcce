// Stand-in for Minecraft's LevelReader: a readable level with its dimension type, registries and loaded chunks.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.dimension.DimensionType;

public interface LevelReader extends BlockAndTintGetter {
    boolean isClientSide();

    DimensionType dimensionType();

    RegistryAccess registryAccess();

    boolean hasChunkAt(BlockPos pos);
}
