/*
 * Defines the block form of a solar panel: a block with a tier and no extra block state. It
 * creates the panel entity, gives that entity a server-side ticker, and opens the entity's menu
 * when the block is used without an item taking over.
 */
package fr.zennerel.modresources.energy;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import fr.zennerel.modresources.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/** A solar panel of one tier (1 to 8); see {@link SolarPanelEntity} for the production. */
public final class SolarPanelBlock extends BaseEntityBlock {
    /**
     * Decoding accepts tiers 1 to 8 and fails on any other value. The constructor accepts any int,
     * so panels built directly in code must keep to that range to round-trip through the codec.
     */
    public static final MapCodec<SolarPanelBlock> CODEC = RecordCodecBuilder.mapCodec(instance -> instance
            .group(propertiesCodec(), Codec.intRange(1, 8).fieldOf("tier").forGetter(SolarPanelBlock::tier))
            .apply(instance, SolarPanelBlock::new));

    private final int tier;

    public SolarPanelBlock(BlockBehaviour.Properties properties, int tier) {
        super(properties);
        this.tier = tier;
    }

    public int tier() {
        return tier;
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new SolarPanelEntity(pos, state);
    }

    @Override
    public @Nullable <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state,
            BlockEntityType<T> type) {
        // Returns null on the client and for any type other than the solar panel type, so only the
        // server-side panel entity runs serverTick.
        return level.isClientSide ? null
                : createTickerHelper(type, ModBlockEntities.SOLAR_PANEL.get(), SolarPanelEntity::serverTick);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hit) {
        // The panel menu opens from the server only when the entity at this position is a panel.
        // Both sides still return success.
        if (!level.isClientSide && player instanceof ServerPlayer serverPlayer
                && level.getBlockEntity(pos) instanceof SolarPanelEntity panel) {
            serverPlayer.openMenu(panel);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
