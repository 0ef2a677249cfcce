// Stand-in for Minecraft's BlockState: one state of a block; forwards the host's calls to the block's behaviour.
package net.minecraft.world.level.block.state;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Minecraft's BlockState extends BlockBehaviour.BlockStateBase, which caches per-state data; this
 * one extends StateHolder directly and asks the block on each call.
 */
public class BlockState extends StateHolder<Block, BlockState> {

    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) {
        super(owner, values);
    }

    public Block getBlock() {
        return owner;
    }

    public boolean is(Block block) {
        return owner == block;
    }

    public boolean isAir() {
        return owner.properties().isAir;
    }

    public boolean canBeReplaced() {
        return owner.properties().replaceable;
    }

    public boolean hasBlockEntity() {
        return owner instanceof EntityBlock;
    }

    public BlockState updateShape(Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos,
            BlockPos neighborPos) {
        return owner.updateShape(this, direction, neighborState, level, pos, neighborPos);
    }

    public void handleNeighborChanged(Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos,
            boolean movedByPiston) {
        owner.neighborChanged(this, level, pos, neighborBlock, neighborPos, movedByPiston);
    }

    public void onPlace(Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        owner.onPlace(this, level, pos, oldState, movedByPiston);
    }

    public void onRemove(Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        owner.onRemove(this, level, pos, newState, movedByPiston);
    }

    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hitResult) {
        return owner.useWithoutItem(this, level, hitResult.getBlockPos(), player, hitResult);
    }

    public ItemInteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand,
            BlockHitResult hitResult) {
        return owner.useItemOn(stack, this, level, hitResult.getBlockPos(), player, hand, hitResult);
    }

    public int getAnalogOutputSignal(Level level, BlockPos pos) {
        return owner.getAnalogOutputSignal(this, level, pos);
    }

    public int getSignal(BlockGetter level, BlockPos pos, Direction direction) {
        return owner.getSignal(this, level, pos, direction);
    }
}
