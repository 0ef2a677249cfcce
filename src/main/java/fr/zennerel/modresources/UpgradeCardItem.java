/*
 * Moves a generator block up exactly one tier while keeping its saved data. A sneaking player's
 * click on a generator one tier below the card's target calls upgrade. upgrade swaps in the next
 * tier's block and reloads the saved data into the new block entity with its progress rescaled. If
 * the swap yields no generator, it rolls back to the old block.
 */
package fr.zennerel.modresources;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class UpgradeCardItem extends Item {
    private final int targetTier;

    public UpgradeCardItem(int target) {
        super(new Properties());
        this.targetTier = target;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        if (player == null || !player.isShiftKeyDown()
                || !(level.getBlockEntity(pos) instanceof GeneratorEntity machine))
            return InteractionResult.PASS;
        // A wrong tier still reports success, so the click is consumed, and the server shows the
        // expected tier above the hotbar.
        if (machine.tier() != targetTier - 1) {
            if (!level.isClientSide)
                player.displayClientMessage(Component.translatable("tooltip.modresources.upgrade.wrong_tier", targetTier - 1), true);
            return InteractionResult.sidedSuccess(level.isClientSide);
        }
        // The card is used up only on the server, only when the upgrade worked, and not in
        // creative mode.
        if (!level.isClientSide && upgrade(level, pos, targetTier)
                && !player.getAbilities().instabuild)
            context.getItemInHand().shrink(1);
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    static boolean upgrade(Level level, BlockPos pos, int target) {
        // Targets outside 2 to 5 are rejected; GENERATORS is indexed by target - 1, so target 2
        // uses index 1.
        if (level.isClientSide || target < 2 || target > 5
                || !(level.getBlockEntity(pos) instanceof GeneratorEntity old)
                || old.tier() != target - 1) return false;
        BlockState previous = old.getBlockState();
        CompoundTag saved = old.saveWithoutMetadata(level.registryAccess());
        int interval = old.interval();
        // The flag is raised on the outgoing block entity only for the replacement and is cleared
        // again if setBlock refuses.
        old.upgrading = true;
        if (!level.setBlock(pos, ModResources.GENERATORS.get(target - 1).get().defaultBlockState(), 3)) {
            old.upgrading = false;
            return false;
        }
        // If the new block carries no generator, the previous state and its saved data are put
        // back, and the upgrade reports failure.
        if (!(level.getBlockEntity(pos) instanceof GeneratorEntity next)) {
            level.setBlock(pos, previous, 3);
            if (level.getBlockEntity(pos) instanceof GeneratorEntity restored) {
                restored.loadWithComponents(saved, level.registryAccess());
                restored.setChanged();
            }
            return false;
        }
        // Rescale the saved progress to the new tier's interval
        saved.putInt("Progress", (int) Math.min(next.interval() - 1,
                (long) saved.getInt("Progress") * next.interval() / interval));
        next.loadWithComponents(saved, level.registryAccess());
        next.setChanged();
        level.invalidateCapabilities(pos);
        level.sendBlockUpdated(pos, previous, next.getBlockState(), 3);
        return true;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context,
            java.util.List<Component> lines, net.minecraft.world.item.TooltipFlag flag) {
        lines.add(Component.translatable("tooltip.modresources.upgrade", targetTier - 1, targetTier));
        lines.add(Component.translatable("tooltip.modresources.upgrade.preserve"));
    }
}
