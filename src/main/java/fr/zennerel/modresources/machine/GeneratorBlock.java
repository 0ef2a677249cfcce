/*
 * Declares the block that places a GeneratorEntity and carries a tier from 1 to 5. The tier is
 * stored in the block and round-trips through a codec made of the block properties and a "tier"
 * field; values outside 1 to 5 fail decoding.
 */
package fr.zennerel.modresources.machine;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import fr.zennerel.modresources.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public final class GeneratorBlock extends MachineBlock {
  public static final MapCodec<GeneratorBlock> CODEC = RecordCodecBuilder.mapCodec(instance -> instance
      .group(propertiesCodec(), Codec.intRange(1, 5).fieldOf("tier").forGetter(GeneratorBlock::tier))
      .apply(instance, GeneratorBlock::new));

  private final int tier;

  public GeneratorBlock(BlockBehaviour.Properties properties, int tier) {
    super(properties);
    this.tier = tier;
  }

  /**
   * Exposed as the getter the codec uses to encode the tier field.
   */
  public int tier() { return tier; }

  @Override
  protected MapCodec<? extends BaseEntityBlock> codec() { return CODEC; }

  @Override
  protected BlockEntityType<? extends AbstractMachineEntity> machineType() {
    return ModBlockEntities.GENERATOR.get();
  }

  @Override
  public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
    return new GeneratorEntity(pos, state);
  }
}
