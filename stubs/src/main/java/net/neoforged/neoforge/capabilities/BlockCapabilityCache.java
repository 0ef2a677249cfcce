// Stand-in for NeoForge's BlockCapabilityCache: remembers a capability lookup at one position and asks again
// after Level.invalidateCapabilities(pos) (which calls invalidate below) or when the block or block entity there changed.
package net.neoforged.neoforge.capabilities;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

public final class BlockCapabilityCache<T, C> {
    // Caches are held weakly: one dropped by its owner stops listening.
    private static final Map<Level, Map<BlockPos, Set<BlockCapabilityCache<?, ?>>>> LISTENERS = new WeakHashMap<>();

    private final BlockCapability<T, C> capability;
    private final ServerLevel level;
    private final BlockPos pos;
    private final C context;
    private boolean cacheValid;
    private @Nullable T cached;
    private @Nullable BlockEntity cachedEntity;
    private @Nullable Block cachedBlock;

    private BlockCapabilityCache(BlockCapability<T, C> capability, ServerLevel level, BlockPos pos, C context) {
        this.capability = capability;
        this.level = level;
        this.pos = pos;
        this.context = context;
    }

    /**
     * Only this four-argument form exists here; NeoForge also offers forms that take a validity
     * check and an invalidation listener.
     */
    public static <T, C> BlockCapabilityCache<T, C> create(BlockCapability<T, C> capability, ServerLevel level,
            BlockPos pos, C context) {
        BlockCapabilityCache<T, C> cache = new BlockCapabilityCache<>(capability, level, pos, context);
        LISTENERS.computeIfAbsent(level, l -> new HashMap<>())
                .computeIfAbsent(pos, p -> Collections.newSetFromMap(new WeakHashMap<>())).add(cache);
        return cache;
    }

    // Host hook for Level.invalidateCapabilities(pos): marks the caches at pos stale.
    public static void invalidate(Level level, BlockPos pos) {
        Map<BlockPos, Set<BlockCapabilityCache<?, ?>>> byPos = LISTENERS.get(level);
        Set<BlockCapabilityCache<?, ?>> caches = byPos == null ? null : byPos.get(pos);
        if (caches == null) return;
        for (BlockCapabilityCache<?, ?> cache : caches) cache.cacheValid = false;
        if (caches.isEmpty()) byPos.remove(pos);
    }

    public @Nullable T getCapability() {
        if (!level.isLoaded(pos)) {
            cacheValid = false;
            return null;
        }
        BlockState state = level.getBlockState(pos);
        BlockEntity entity = level.getBlockEntity(pos);
        if (!cacheValid || entity != cachedEntity || state.getBlock() != cachedBlock) {
            cached = capability.getCapability(level, pos, state, entity, context);
            cachedEntity = entity;
            cachedBlock = state.getBlock();
            cacheValid = true;
        }
        return cached;
    }
}
