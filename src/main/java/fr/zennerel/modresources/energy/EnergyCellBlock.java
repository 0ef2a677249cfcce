/*
 * Defines the block form of an energy cell. It stores a tier, keeps a horizontal facing in its
 * block state, creates the cell's block entity and hands that entity's server tick to the game. On
 * use it opens the entity's menu, and it reports the entity's comparator signal. The codec and the
 * constructor carry the same two values, the block properties and the tier, so a decoded block
 * matches one built in code.
 */
package fr.zennerel.modresources.energy;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import fr.zennerel.modresources.registry.ModBlockEntities;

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
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/** An energy cell of one tier (0 = creative); its faces are configured relative to FACING. */
public final class EnergyCellBlock extends BaseEntityBlock {
    /**
     * Decoding accepts tiers 0 to 4 only and fails on anything outside that range. The constructor
     * itself takes any int, so blocks built in code should keep to the same range if they are to
     * round-trip through the codec.
     */
    public static final MapCodec<EnergyCellBlock> CODEC = RecordCodecBuilder.mapCodec(instance -> instance
            .group(propertiesCodec(), Codec.intRange(0, 4).fieldOf("tier").forGetter(EnergyCellBlock::tier))
            .apply(instance, EnergyCellBlock::new));

    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    private final int tier;

    public EnergyCellBlock(BlockBehaviour.Properties properties, int tier) {
        super(properties);
        this.tier = tier;
        // A cell faces north until placement picks a direction.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    public int tier() {
        return tier;
    }

    public boolean isCreative() {
        return tier == 0;
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
        // The cell's front is turned toward the player: a player looking east places a cell whose
        // FACING is west.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new EnergyCellEntity(pos, state);
    }

    @Override
    public @Nullable <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state,
            BlockEntityType<T> type) {
        // Only the server ticks cells. createTickerHelper also returns null unless the requested
        // type is the energy cell type, so any other block entity type gets no ticker from this
        // block.
        return level.isClientSide ? null
                : createTickerHelper(type, ModBlockEntities.ENERGY_CELL.get(), EnergyCellEntity::serverTick);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hit) {
        // The menu opens on the server only, and only when the block entity at this position is a
        // cell. The client side just reports success.
        if (!level.isClientSide && player instanceof ServerPlayer serverPlayer
                && level.getBlockEntity(pos) instanceof EnergyCellEntity cell) {
            serverPlayer.openMenu(cell);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected boolean hasAnalogOutputSignal(BlockState state) {
        return true;
    }

    @Override
    protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos) {
        // The signal comes from the cell entity. With no cell at the position, the block outputs
        // 0.
        return level.getBlockEntity(pos) instanceof EnergyCellEntity cell ? cell.comparatorSignal() : 0;
    }
}
