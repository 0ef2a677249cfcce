/*
 * Upgrade card that raises a placed generator exactly one tier in place. useOn requires a sneaking
 * player clicking a GeneratorEntity whose tier is one below the card's target. If the tier is
 * wrong, the player gets an action-bar message. If it is right, the server swaps the block through
 * upgrade, plays a sound and uses up one card unless the player is in creative mode. upgrade saves
 * the old entity's data, sets the next tier's state with the same facing and loads the data into
 * the new entity.
 */
package fr.zennerel.modresources.item;

import fr.zennerel.modresources.machine.GeneratorBlock;
import fr.zennerel.modresources.machine.GeneratorEntity;
import fr.zennerel.modresources.machine.MachineBlock;
import fr.zennerel.modresources.registry.ModBlocks;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class UpgradeCardItem extends Item {
    /**
     * The card upgrades from targetTier - 1 to targetTier.
     */
    private final int targetTier;

    public UpgradeCardItem(int targetTier) {
        super(new Properties().stacksTo(16));
        this.targetTier = targetTier;
    }

    public int targetTier() {
        return targetTier;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        Level level = context.getLevel();
        BlockPos position = context.getClickedPos();
        // Returning PASS when the player is not sneaking or the target is not a generator leaves
        // the normal block interaction to run.
        if (player == null || !player.isShiftKeyDown()
                || !(level.getBlockEntity(position) instanceof GeneratorEntity current)) {
            return InteractionResult.PASS;
        }
        // A card with targetTier 3 accepts only a tier 2 generator; tier 1 or tier 3 is rejected.
        if (current.tier() != targetTier - 1) {
            // Sent only from the server so the message is not shown twice; true puts it on the
            // action bar.
            if (!level.isClientSide()) {
                player.displayClientMessage(Component.translatable("tooltip.modresources.upgrade.wrong_tier",
                                targetTier - 1).withStyle(ChatFormatting.RED), true);
            }
            // Reported as handled even when rejected, so the click does not fall through to other
            // interactions.
            return InteractionResult.sidedSuccess(level.isClientSide());
        }
        // The sound and card use happen only when upgrade returns true.
        if (!level.isClientSide() && upgrade(level, position, current)) {
            level.playSound(null, position, SoundEvents.SMITHING_TABLE_USE, SoundSource.BLOCKS, 1f, 1f);
            if (!player.getAbilities().instabuild) {
                context.getItemInHand().shrink(1);
            }
        }
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    /**
     * Replaces the generator with the next tier, keeping its facing and carrying its saved machine data over.
     */
    private boolean upgrade(Level level, BlockPos position, GeneratorEntity current) {
        BlockState oldState = current.getBlockState();
        // Saved before setBlock, because replacing the block takes the old entity away.
        var data = current.saveMachineData(level.registryAccess());
        // Flagged while the old entity is still in the level, before the replacement.
        current.markReplaced();
        // Takes the next tier's default state and copies only FACING from the old state.
        var nextState = ModBlocks.generator(targetTier).get().defaultBlockState()
                .setValue(MachineBlock.FACING, oldState.getValue(MachineBlock.FACING));
        // If the block cannot be set, nothing is loaded and the card is not used up.
        if (!level.setBlock(position, nextState, Block.UPDATE_ALL)) {
            return false;
        }
        // Also fails when the new block does not create a GeneratorEntity at that position.
        if (!(level.getBlockEntity(position) instanceof GeneratorEntity upgraded)) {
            return false;
        }
        upgraded.loadMachineData(data, level.registryAccess());
        upgraded.setChanged();
        // Cached capability lookups at this position are invalidated so they resolve against the
        // new entity.
        level.invalidateCapabilities(position);
        // Pushes the new block and its loaded data to clients.
        level.sendBlockUpdated(position, nextState, nextState, Block.UPDATE_ALL);
        return true;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> lines, TooltipFlag advanced) {
        // For targetTier 3 this passes 2 and 3 as the from and to tiers.
        lines.add(Component.translatable("tooltip.modresources.upgrade", targetTier - 1, targetTier)
                .withStyle(ChatFormatting.GRAY));
        lines.add(Component.translatable("tooltip.modresources.upgrade.preserve")
                .withStyle(ChatFormatting.DARK_GRAY));
    }

    /**
     * True only for a block item whose block is a GeneratorBlock of exactly the given tier; any
     * other item gives false.
     */
    public static boolean isGeneratorOfTier(ItemStack stack, int tier) {
        return stack.getItem() instanceof BlockItem blockItem
                && blockItem.getBlock() instanceof GeneratorBlock generator
                && generator.tier() == tier;
    }
}
