/*
 * Shared base for machine blocks. A subclass names its block entity type through machineType() and
 * inherits the rest: facing on placement, the active flag in the block state, the server ticker,
 * menu opening and comparator output. Each lookup here fetches the block entity at the position.
 * When that entity is not an AbstractMachineEntity, the lookup does nothing or outputs 0.
 * Subclasses still supply the codec and the block entity itself.
 */
package fr.zennerel.modresources.machine;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * Common block of the machines: a horizontal facing, an active flag for the light, the server
 * ticker of the machine entity, its menu and its comparator signal. The contents leave with the
 * block item (loot table and machine_data), so removal drops nothing more.
 */
public abstract class MachineBlock extends BaseEntityBlock {
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    /**
     * This class only defaults ACTIVE to false; nothing in it changes the value.
     */
    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");

    protected MachineBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // By this point the Block constructor has already called createBlockStateDefinition, so
        // both properties exist. A new machine faces north and is inactive.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(ACTIVE, false));
    }

    /** The block entity type ticked for this block. */
    protected abstract BlockEntityType<? extends AbstractMachineEntity> machineType();

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, ACTIVE);
    }

    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
        // The front faces the player who places it.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    /**
     * createTickerHelper returns null when the requested type is not machineType(), so a subclass
     * that returns the wrong type leaves its machine unticked.
     */
    @Override
    public @Nullable <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state,
            BlockEntityType<T> type) {
        // Machines run on the server only.
        return level.isClientSide ? null : createTickerHelper(type, machineType(), AbstractMachineEntity::serverTick);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hit) {
        // The menu provider is the machine entity itself.
        if (!level.isClientSide && player instanceof ServerPlayer serverPlayer
                && level.getBlockEntity(pos) instanceof AbstractMachineEntity machine) {
            serverPlayer.openMenu(machine);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected boolean hasAnalogOutputSignal(BlockState state) {
        return true;
    }

    @Override
    protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos) {
        // Delegates to the machine's comparatorSignal(). A position without a machine entity
        // outputs 0.
        return level.getBlockEntity(pos) instanceof AbstractMachineEntity machine ? machine.comparatorSignal() : 0;
    }
}
