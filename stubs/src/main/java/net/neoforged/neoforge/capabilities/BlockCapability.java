// Stand-in for NeoForge's BlockCapability: a named block capability that keeps its own providers
// (filled by RegisterCapabilitiesEvent) and answers queries for a position.
package net.neoforged.neoforge.capabilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

public final class BlockCapability<T, C> {
    final Map<BlockEntityType<?>, List<ICapabilityProvider<BlockEntity, C, T>>> entityProviders = new HashMap<>();

    /**
     * Name and type are ignored, so each call builds a new capability; NeoForge returns the
     * existing capability when one is already registered under that name.
     */
    public static <T> BlockCapability<T, @Nullable Direction> createSided(ResourceLocation name, Class<T> type) {
        return new BlockCapability<>();
    }

    // The providers of the block entity's type; the first non-null answer wins.
    public @Nullable T getCapability(Level level, BlockPos pos, @Nullable BlockState state,
            @Nullable BlockEntity blockEntity, C context) {
        // The state argument is never read and only block-entity providers exist here; NeoForge
        // also keeps providers registered per block.
        if (blockEntity == null) blockEntity = level.getBlockEntity(pos);
        if (blockEntity == null) return null;
        for (ICapabilityProvider<BlockEntity, C, T> provider : entityProviders.getOrDefault(blockEntity.getType(), List.of())) {
            T found = provider.getCapability(blockEntity, context);
            if (found != null) return found;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    <BE extends BlockEntity> void addEntityProvider(BlockEntityType<BE> type, ICapabilityProvider<? super BE, C, T> provider) {
        entityProviders.computeIfAbsent(type, t -> new ArrayList<>()).add((ICapabilityProvider<BlockEntity, C, T>) provider);
    }
}
