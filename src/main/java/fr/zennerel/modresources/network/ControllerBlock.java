/*
 * Makes the controller block. It creates a ControllerEntity and, when used, opens the network menu
 * for that entity on the server. It defines no block state and no ticker.
 */
package fr.zennerel.modresources.network;

import com.mojang.serialization.MapCodec;

import fr.zennerel.modresources.menu.NetworkMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** The controller of a wireless network; EntropyNetworks ticks the networks, so it has no ticker. */
public final class ControllerBlock extends BaseEntityBlock {
    /**
     * simpleCodec fits because the block carries nothing beyond its properties.
     */
    public static final MapCodec<ControllerBlock> CODEC = simpleCodec(ControllerBlock::new);

    public ControllerBlock(BlockBehaviour.Properties properties) {
        super(properties);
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
        return new ControllerEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hit) {
        // Opens the network menu of the controller, on the server only.
        if (!level.isClientSide && player instanceof ServerPlayer serverPlayer
                && level.getBlockEntity(pos) instanceof ControllerEntity controller) {
            NetworkMenu.open(serverPlayer, controller);
        }
        // Both sides report success. Only the server branch above opens anything, and only when
        // the entity at this position is a controller.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
