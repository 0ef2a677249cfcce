/*
 * Gives a tiered cable block a blockstate that tracks what each of its six faces touches, and a
 * hit shape to match. Placement, single-face updates and neighbour changes all go through
 * connection(), which checks the sealed faces stored in the cable entities on both sides and then
 * asks for an energy capability. getShape builds one VoxelShape per distinct state and caches it.
 * When the cable is replaced by a different block, removal goes through the cable entity to
 * invalidate the network it shares with the cables around it.
 */
package fr.zennerel.modresources.energy;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.capabilities.Capabilities;

import org.jetbrains.annotations.Nullable;

/**
 * A tiered, omnidirectional energy cable. Its model shows a central core plus an
 * arm toward each face that does not refuse connection (a neighbouring cable, or
 * another block exposing an energy capability). The orientation itself is never
 * stored: the blockstate is rebuilt from the surroundings on placement and on
 * every neighbour change.
 */
public final class CableBlock extends BaseEntityBlock {
    /**
     * Encodes the block properties plus a tier field, and decoding fails for a tier outside 1 to
     * 4.
     */
    public static final MapCodec<CableBlock> CODEC = RecordCodecBuilder.mapCodec(instance -> instance
            .group(
                    propertiesCodec(),
                    Codec.intRange(1, 4).fieldOf("tier").forGetter(CableBlock::tier))
            .apply(instance, CableBlock::new));

    public static final double ARM_RADIUS = 1;

    /**
     * Box coordinates are in sixteenths of a block, so the core is a 4-pixel cube centred in the
     * block.
     */
    private static final VoxelShape CORE = box(6, 6, 6, 10, 10, 10);

    private final int tier;
    /**
     * Cache keyed by the full state: three values on each of six faces allow at most 3^6 = 729
     * entries per block. ConcurrentHashMap lets computeIfAbsent fill it without outside locking.
     */
    private final Map<BlockState, VoxelShape> shapes = new ConcurrentHashMap<>();

    /**
     * The tier is read back by the entity and the network to pick the transfer rate.
     */
    public CableBlock(BlockBehaviour.Properties properties, int tier) {
        super(properties);
        this.tier = tier;
        // Starts from all faces NONE, so the default state shows only the core until
        // withConnections fills in real values.
        BlockState state = stateDefinition.any();
        for (Direction direction : Direction.values()) {
            state = state.setValue(CableConnection.PROPERTIES.get(direction), CableConnection.NONE);
        }
        registerDefaultState(state);
    }

    public int tier() {
        return tier;
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Registers exactly the six properties that the constructor and connection() look up
        // through CableConnection.PROPERTIES, so every lookup finds a registered property.
        CableConnection.PROPERTIES.values().forEach(builder::add);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new CableEntity(pos, state);
    }

    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
        // If no cable entity exists at the clicked position yet, connection() skips the own-side
        // check and only the neighbours decide.
        return withConnections(defaultBlockState(), context.getLevel(), context.getClickedPos());
    }

    @Override
    protected BlockState updateShape(
            BlockState state,
            Direction direction,
            BlockState neighbour,
            LevelAccessor level,
            BlockPos pos,
            BlockPos neighbourPos) {
        // Only the face toward the changed neighbour is recomputed here. The level is a
        // LevelAccessor, so the capability branch in connection() runs only when it is also a
        // Level.
        return state.setValue(CableConnection.PROPERTIES.get(direction), connection(level, pos, direction));
    }

    @Override
    protected void neighborChanged(
            BlockState state, Level level, BlockPos pos, Block neighbour, BlockPos neighbourPos, boolean moving) {
        // Recomputes all six faces. updateShape only handles the face toward the neighbour that
        // changed.
        super.neighborChanged(state, level, pos, neighbour, neighbourPos, moving);
        BlockState updated = withConnections(state, level, pos);
        // setValue returns the same instance when a value is unchanged, so this identity check
        // skips a setBlock, and the block updates it would send, when nothing moved.
        if (updated != state) {
            level.setBlock(pos, updated, Block.UPDATE_ALL);
        }
    }

    /** Recomputes the connection of every face from the blocks around this position. */
    public BlockState withConnections(BlockState state, BlockGetter level, BlockPos pos) {
        for (Direction direction : Direction.values()) {
            state = state.setValue(CableConnection.PROPERTIES.get(direction), connection(level, pos, direction));
        }
        return state;
    }

    /**
     * What this face of the cable at {@code pos} connects to, reading both ends so a
     * face is only linked when the two agree: a cable serving its neighbour first
     * checks that it is not sealed off itself.
     */
    private static CableConnection connection(BlockGetter level, BlockPos pos, Direction direction) {
        // A face sealed on this cable's own entity wins before anything on the other side is read.
        if (level.getBlockEntity(pos) instanceof CableEntity cable && cable.isDisabled(direction)) {
            return CableConnection.NONE;
        }
        BlockPos other = pos.relative(direction);
        // A neighbouring cable is settled here, before the capability check, so a cable face is
        // always CABLE or NONE and never BLOCK.
        if (level.getBlockEntity(other) instanceof CableEntity neighbour) {
            return neighbour.isDisabled(direction.getOpposite()) ? CableConnection.NONE : CableConnection.CABLE;
        }
        // Asks the neighbour for energy on its face that points back at this cable, which is the
        // opposite direction.
        if (level instanceof Level world
                && world.getCapability(Capabilities.EnergyStorage.BLOCK, other, direction.getOpposite()) != null) {
            return CableConnection.BLOCK;
        }
        return CableConnection.NONE;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Each state's shape is built once and reused for every later query of that state.
        return shapes.computeIfAbsent(state, CableBlock::buildShape);
    }

    private static VoxelShape buildShape(BlockState state) {
        VoxelShape shape = CORE;
        for (Direction direction : Direction.values()) {
            CableConnection connection = state.getValue(CableConnection.PROPERTIES.get(direction));
            if (connection == CableConnection.NONE) {
                continue;
            }
            // A 2-pixel-wide arm from the face to depth 6, where it meets the core. For DOWN this
            // is box(7, 0, 7, 9, 6, 9).
            shape = Shapes.or(shape, part(direction, 7, 9, 0, 6));
            if (connection == CableConnection.BLOCK) {
                // A face touching an energy block also gets an 11-pixel-wide, 1-pixel-thick plate
                // flat against that face.
                shape = Shapes.or(shape, part(direction, 2.5, 13.5, 0, 1));
            }
        }
        return shape;
    }

    /** An axis-aligned slab pressed against the given face of the block. */
    private static VoxelShape part(Direction direction, double lo, double hi, double near, double far) {
        // near and far are depths measured inward from the face, and positive faces mirror them
        // with 16 minus the depth. UP with near 0 and far 6 gives y from 10 to 16.
        return switch (direction) {
            case DOWN -> box(lo, near, lo, hi, far, hi);
            case UP -> box(lo, 16 - far, lo, hi, 16 - near, hi);
            case NORTH -> box(lo, lo, near, hi, hi, far);
            case SOUTH -> box(lo, lo, 16 - far, hi, hi, 16 - near);
            case WEST -> box(near, lo, lo, far, hi, hi);
            case EAST -> box(16 - far, lo, lo, 16 - near, hi, hi);
        };
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        // Only a change to a different block counts. Connection changes on the same cable keep the
        // network. The entity is read before super.onRemove, while it is still present.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof CableEntity cable) {
            cable.invalidateNetwork();
        }
        super.onRemove(state, level, pos, newState, moving);
    }
}
