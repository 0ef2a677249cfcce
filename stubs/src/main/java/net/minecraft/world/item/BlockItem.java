// Stand-in for Minecraft's BlockItem: an item that places its block, handing the stack's components to the new block entity.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    /** The item of each block, filled as block items are built (read by Block.asItem). */
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();

    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
        // The game fills this map when a block item is registered, not in its constructor, so here
        // merely building a BlockItem already links the block to it.
        BY_BLOCK.put(block, this);
    }

    public Block getBlock() {
        return block;
    }

    @Override
    public String getDescriptionId() {
        return block.getDescriptionId();
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        return place(new BlockPlaceContext(context));
    }

    public InteractionResult place(BlockPlaceContext context) {
        if (!context.canPlace()) {
            return InteractionResult.FAIL;
        }
        BlockState state = block.getStateForPlacement(context);
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        if (state == null || !level.setBlock(pos, state, Block.UPDATE_ALL)) {
            return InteractionResult.FAIL;
        }
        // Unlike the game, a successful placement here plays no placement sound and sends no game
        // event.
        ItemStack stack = context.getItemInHand();
        Player player = context.getPlayer();
        BlockState placed = level.getBlockState(pos);
        if (placed.is(block)) {
            BlockEntity blockEntity = level.getBlockEntity(pos);
            if (blockEntity != null) {
                blockEntity.applyComponentsFromItemStack(stack);
                blockEntity.setChanged();
            }
            block.setPlacedBy(level, pos, placed, player, stack);
        }
        if (player == null || !player.getAbilities().instabuild) {
            stack.shrink(1);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
