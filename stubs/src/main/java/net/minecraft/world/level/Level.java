// Stand-in for Minecraft's Level: keeps block states and block entities by position and runs the block update
// rules (onRemove/onPlace, block entity creation and removal, neighbour and shape updates), host redstone signals,
// day time and weather, sky access, capability lookups, and the entities (item drops) added to it.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.capabilities.BlockCapabilityCache;
import org.jetbrains.annotations.Nullable;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION,
            ResourceLocation.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION,
            ResourceLocation.withDefaultNamespace("the_nether"));
    private static final int MAX_UPDATE_DEPTH = 512;

    public final boolean isClientSide;
    private final ResourceKey<Level> dimension;
    private final DimensionType dimensionType;
    protected final Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Map<BlockPos, Integer> signals = new HashMap<>();
    // Host records: entities added (item drops) and positions sent to clients with sendBlockUpdated.
    public final List<Entity> entities = new ArrayList<>();
    public final Set<BlockPos> blockUpdates = new LinkedHashSet<>();
    protected long gameTime;
    protected long dayTime;
    private boolean raining;
    private boolean thundering;

    protected Level(ResourceKey<Level> dimension, DimensionType dimensionType, boolean isClientSide) {
        this.dimension = dimension;
        this.dimensionType = dimensionType;
        this.isClientSide = isClientSide;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public DimensionType dimensionType() {
        return dimensionType;
    }

    public boolean isClientSide() {
        return isClientSide;
    }

    public @Nullable MinecraftServer getServer() {
        return null;
    }

    // ---- blocks ----

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    @Override
    public @Nullable BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    // Host: every position holding a block or a block entity (what a client copy of this level loads).
    public Set<BlockPos> blockPositions() {
        Set<BlockPos> positions = new LinkedHashSet<>(blocks.keySet());
        positions.addAll(blockEntities.keySet());
        return positions;
    }

    public boolean isLoaded(BlockPos pos) {
        return true;
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        return setBlock(pos, state, flags, MAX_UPDATE_DEPTH);
    }

    // Flag 1 notifies the six neighbours (neighborChanged), flag 2 sends the change to clients, flag 16 skips the
    // shape updates (the neighbours' updateShape toward this block; the block set keeps the state it was given).
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int depth) {
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        if (state.isAir()) blocks.remove(pos);
        else blocks.put(pos, state);
        boolean sameBlock = old.getBlock() == state.getBlock();
        if (!isClientSide) old.onRemove(this, pos, state, false);
        if (!sameBlock || !state.hasBlockEntity()) removeBlockEntity(pos);
        if (state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntity existing = blockEntities.get(pos);
            if (existing != null) existing.setBlockState(state);
            else {
                BlockEntity created = entityBlock.newBlockEntity(pos, state);
                if (created != null) setBlockEntity(created);
            }
        }
        if (!isClientSide) state.onPlace(this, pos, old, false);
        if (!sameBlock) invalidateCapabilities(pos);
        if ((flags & Block.UPDATE_CLIENTS) != 0) sendBlockUpdated(pos, old, state, flags);
        if ((flags & Block.UPDATE_NEIGHBORS) != 0) updateNeighborsAt(pos, state.getBlock());
        if ((flags & Block.UPDATE_KNOWN_SHAPE) == 0 && depth > 0) {
            int shapeFlags = flags & ~(Block.UPDATE_NEIGHBORS | 32);
            for (Direction direction : Direction.values()) {
                BlockPos other = pos.relative(direction);
                BlockState neighbour = getBlockState(other);
                BlockState updated = neighbour.updateShape(direction.getOpposite(), state, this, other, pos);
                if (updated != neighbour) setBlock(other, updated, shapeFlags, depth - 1);
            }
        }
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean movedByPiston) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    public void dropResources(BlockState state, BlockPos pos, @Nullable BlockEntity blockEntity) {
        MinecraftServer server = getServer();
        if (server == null) return;
        for (ItemStack stack : server.getLootDrops(state, blockEntity)) {
            addFreshEntity(new ItemEntity(this, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack));
        }
    }

    // Adds (or replaces) the block entity at its position, in this level, and lets it load.
    public void setBlockEntity(BlockEntity blockEntity) {
        BlockPos pos = blockEntity.getBlockPos();
        BlockEntity previous = blockEntities.put(pos, blockEntity);
        if (previous != null && previous != blockEntity) previous.setRemoved();
        blockEntity.setLevel(this);
        blockEntity.clearRemoved();
        blockEntity.onLoad();
        invalidateCapabilities(pos);
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity removed = blockEntities.remove(pos);
        if (removed != null) {
            removed.setRemoved();
            invalidateCapabilities(pos);
        }
    }

    public void updateNeighborsAt(BlockPos pos, Block block) {
        for (Direction direction : Direction.values()) {
            BlockPos other = pos.relative(direction);
            if (isLoaded(other)) getBlockState(other).handleNeighborChanged(this, other, block, pos, false);
        }
    }

    // No comparator blocks exist in the host, so there is nobody to tell.
    public void updateNeighbourForOutputSignal(BlockPos pos, Block block) {
    }

    // Records the position; the stand-in client mirrors recorded blocks and block entities (update tags).
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        if (!isClientSide) blockUpdates.add(pos);
    }

    public void blockEntityChanged(BlockPos pos) {
    }

    // ---- redstone: the host gives a signal to a position, as a redstone block there would ----

    public void setSignal(BlockPos pos, int power) {
        if (power > 0) signals.put(pos, Math.min(15, power));
        else signals.remove(pos);
        updateNeighborsAt(pos, getBlockState(pos).getBlock());
    }

    public int getDirectSignal(BlockPos pos, Direction direction) {
        return Math.max(signals.getOrDefault(pos, 0), getBlockState(pos).getSignal(this, pos, direction));
    }

    public int getSignal(BlockPos pos, Direction direction) {
        return getDirectSignal(pos, direction);
    }

    public int getBestNeighborSignal(BlockPos pos) {
        int best = 0;
        for (Direction direction : Direction.values()) {
            best = Math.max(best, getSignal(pos.relative(direction), direction));
        }
        return best;
    }

    public boolean hasNeighborSignal(BlockPos pos) {
        return getBestNeighborSignal(pos) > 0;
    }

    // ---- time, weather, sky ----

    public long getGameTime() {
        return gameTime;
    }

    public long getDayTime() {
        return dayTime;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    public boolean isRaining() {
        return raining;
    }

    public boolean isThundering() {
        return raining && thundering;
    }

    public void setRaining(boolean raining) {
        this.raining = raining;
    }

    public void setThundering(boolean thundering) {
        this.thundering = thundering;
    }

    // Nothing but air at this height and above in the column (and the dimension has a sky).
    public boolean canSeeSky(BlockPos pos) {
        if (dimensionType.hasCeiling()) return false;
        for (BlockPos at : blocks.keySet()) {
            if (at.getX() == pos.getX() && at.getZ() == pos.getZ() && at.getY() >= pos.getY()) return false;
        }
        return true;
    }

    public boolean isRainingAt(BlockPos pos) {
        return isRaining() && canSeeSky(pos);
    }

    // ---- entities, sound ----

    public boolean addFreshEntity(Entity entity) {
        entities.add(entity);
        return true;
    }

    // Host: the stacks of the item entities lying in this level.
    public List<ItemStack> droppedItems() {
        return entities.stream().filter(e -> e instanceof ItemEntity).map(e -> ((ItemEntity) e).getItem()).toList();
    }

    public void playSound(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume,
            float pitch) {
    }

    // ---- capabilities ----

    public <T, C> @Nullable T getCapability(BlockCapability<T, C> capability, BlockPos pos, C context) {
        return capability.getCapability(this, pos, null, null, context);
    }

    public void invalidateCapabilities(BlockPos pos) {
        BlockCapabilityCache.invalidate(this, pos);
    }
}
