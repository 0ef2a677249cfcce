/*
 * Ties the compressor to the shared machine block: a codec built from the block properties, the
 * compressor entity type returned by machineType, and a new CompressorEntity for each placed
 * block.
 */
package fr.zennerel.modresources.machine;

import com.mojang.serialization.MapCodec;

import fr.zennerel.modresources.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** Block of the compressor. See {@link CompressorEntity} for the logic. */
public final class CompressorBlock extends MachineBlock {

    /**
     * simpleCodec rebuilds the block from its properties alone, so the constructor may take no
     * other state.
     */
    public static final MapCodec<CompressorBlock> CODEC = simpleCodec(CompressorBlock::new);

    public CompressorBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected BlockEntityType<? extends AbstractMachineEntity> machineType() {
        return ModBlockEntities.COMPRESSOR.get();
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Each placed compressor gets its own entity instance.
        return new CompressorEntity(pos, state);
    }
}
