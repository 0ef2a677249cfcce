/*
 * Block for network link devices of plug or point type, carrying the six directional connection
 * booleans borrowed from PipeBlock. Connections are computed on placement, one side at a time in
 * updateShape, and on all six sides on neighbour changes. The outline for each state is a centre
 * core plus an arm per connected side, built once and cached. Using the block server-side opens
 * the network menu for its link entity.
 */
package fr.zennerel.modresources.network;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import fr.zennerel.modresources.energy.CableEntity;
import fr.zennerel.modresources.menu.NetworkMenu;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.PipeBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.capabilities.Capabilities;

import org.jetbrains.annotations.Nullable;

public final class LinkBlock extends BaseEntityBlock {
    /**
     * The type is written as "plug" or "point" through TypeName; any LinkType other than PLUG is
     * written and read back as POINT.
     */
    public static final MapCodec<LinkBlock> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            propertiesCodec(),
            StringRepresentable.fromEnum(() -> new TypeName[] {TypeName.PLUG, TypeName.POINT})
                    .fieldOf("type").forGetter(b -> b.type == fr.zennerel.modresources.network.LinkType.PLUG ? TypeName.PLUG : TypeName.POINT))
            .apply(i, (p, t) -> new LinkBlock(p, t == TypeName.PLUG ? fr.zennerel.modresources.network.LinkType.PLUG : fr.zennerel.modresources.network.LinkType.POINT)));

    /**
     * Exists only to give the codec lowercase names for the two link types.
     */
    private enum TypeName implements StringRepresentable {
        PLUG, POINT;
        @Override public String getSerializedName() { return name().toLowerCase(Locale.ROOT); }
    }

    /**
     * A 4x4x4-pixel cube at the block's centre, present in every state.
     */
    private static final VoxelShape CORE = box(6.0, 6.0, 6.0, 10.0, 10.0, 10.0);
    private final LinkType type;
    /**
     * Filled lazily by getShape; only the six booleans make up the state, so it holds at most 64
     * entries.
     */
    private final Map<BlockState, VoxelShape> shapes = new ConcurrentHashMap<>();

    public LinkBlock(Properties properties, LinkType type) {
        super(properties);
        this.type = type;
        BlockState state = this.stateDefinition.any();
        // The default state starts with no side connected.
        for (var property : PipeBlock.PROPERTY_BY_DIRECTION.values()) state = state.setValue(property, false);
        registerDefaultState(state);
    }

    public LinkType type() { return type; }
    @Override protected MapCodec<? extends BaseEntityBlock> codec() { return CODEC; }

    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        PipeBlock.PROPERTY_BY_DIRECTION.values().forEach(builder::add);
    }

    @Override public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
        return withConnections(defaultBlockState(), context.getLevel(), context.getClickedPos());
    }

    @Override protected BlockState updateShape(BlockState state, Direction direction, BlockState neighbor,
                                               LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Only the side facing the changed neighbour is recomputed.
        return state.setValue(PipeBlock.PROPERTY_BY_DIRECTION.get(direction), connects(level, pos, direction));
    }

    @Override protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block block,
                                             BlockPos fromPos, boolean moving) {
        super.neighborChanged(state, level, pos, block, fromPos, moving);
        BlockState updated = withConnections(state, level, pos);
        // All six sides are rechecked to catch changes updateShape does not see; BlockState
        // instances are shared, so the identity check skips the update when nothing changed.
        if (updated != state) level.setBlock(pos, updated, Block.UPDATE_ALL);
    }

    private BlockState withConnections(BlockState state, BlockGetter level, BlockPos pos) {
        for (Direction direction : Direction.values()) {
            state = state.setValue(PipeBlock.PROPERTY_BY_DIRECTION.get(direction), connects(level, pos, direction));
        }
        return state;
    }

    /** S'accroche aux câbles non désactivés et aux blocs exposant de l'énergie, jamais aux liens ni au contrôleur. */
    private static boolean connects(BlockGetter level, BlockPos pos, Direction direction) {
        BlockPos other = pos.relative(direction);
        BlockEntity neighbour = level.getBlockEntity(other);
        if (neighbour instanceof fr.zennerel.modresources.network.LinkEntity
                || neighbour instanceof ControllerEntity) return false;
        // The cable is asked about its own face pointing back at this block, e.g. for a link east
        // of a cable, the cable's WEST face.
        if (neighbour instanceof CableEntity cable) return !cable.isDisabled(direction.getOpposite());
        // Energy capabilities can only be queried on a full Level, so any other BlockGetter yields
        // no connection.
        return level instanceof Level world
                && world.getCapability(Capabilities.EnergyStorage.BLOCK, other, direction.getOpposite()) != null;
    }

    @Override protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos,
                                            CollisionContext context) {
        return shapes.computeIfAbsent(state, LinkBlock::buildShape);
    }

    private static VoxelShape buildShape(BlockState state) {
        VoxelShape shape = CORE;
        for (Direction direction : Direction.values()) {
            if (!state.getValue(PipeBlock.PROPERTY_BY_DIRECTION.get(direction))) continue;
            // Each connected side adds a 2x2 rod reaching 1 to 6 pixels from that face and a 6x6
            // flange over the outer pixel.
            shape = Shapes.or(shape,
                    connector(direction, 7, 9, 1, 6),
                    connector(direction, 5, 11, 0, 1));
        }
        return shape;
    }

    /**
     * from and to give the square cross-section in pixels; near and far are distances in from the
     * face on that side, e.g. NORTH with near 0, far 1 spans z 0 to 1.
     */
    private static VoxelShape connector(Direction direction, double from, double to, double near, double far) {
        return switch (direction) {
            case DOWN -> box(from, near, from, to, far, to);
            case UP -> box(from, 16.0 - far, from, to, 16.0 - near, to);
            case NORTH -> box(from, from, near, to, to, far);
            case SOUTH -> box(from, from, 16.0 - far, to, to, 16.0 - near);
            case WEST -> box(near, from, from, far, to, to);
            case EAST -> box(16.0 - far, from, from, 16.0 - near, to, to);
        };
    }

    @Override protected RenderShape getRenderShape(BlockState state) { return RenderShape.MODEL; }

    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new fr.zennerel.modresources.network.LinkEntity(pos, state);
    }

    @Override protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                                         Player player, BlockHitResult hit) {
        // Ouvre le menu réseau du lien, côté serveur uniquement.
        if (!level.isClientSide && player instanceof ServerPlayer serverPlayer
                && level.getBlockEntity(pos) instanceof fr.zennerel.modresources.network.LinkEntity link) {
            NetworkMenu.open(serverPlayer, link);
        }
        // sidedSuccess reports SUCCESS on the client and CONSUME on the server.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
