/*
 * Block item for energy cells that shows the cell's charge as an item bar and as tooltip lines.
 * The capacity comes from the config for the cell's tier, and the stored amount comes from the
 * stack's energy component. Creative cells report Integer.MAX_VALUE for both values, hide the bar,
 * and show a single infinite line instead of numbers.
 */
package fr.zennerel.modresources.item;

import fr.zennerel.modresources.config.EntropyConfig;
import fr.zennerel.modresources.energy.EnergyCellBlock;
import fr.zennerel.modresources.registry.ModComponents;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/** Block item for energy cells; shows the stored FE from the energy component. */
public final class EnergyCellItem extends BlockItem {
    /**
     * Kept as EnergyCellBlock rather than Block so the creative flag and tier can be read without
     * a cast.
     */
    private final EnergyCellBlock cell;

    public EnergyCellItem(EnergyCellBlock block, Properties properties) {
        super(block, properties);
        this.cell = block;
    }

    private int capacity() {
        return cell.isCreative() ? Integer.MAX_VALUE : EntropyConfig.cellCapacity(cell.tier());
    }

    private int stored(ItemStack stack) {
        // A stack without the energy component counts as holding 0 FE.
        return cell.isCreative() ? Integer.MAX_VALUE : stack.getOrDefault(ModComponents.ENERGY.get(), 0);
    }

    @Override
    public boolean isBarVisible(ItemStack stack) {
        return !cell.isCreative();
    }

    @Override
    public int getBarWidth(ItemStack stack) {
        // Scales the fill ratio to the 13-pixel bar, so 2,500 stored of 10,000 gives 0.25 × 13 =
        // 3.25, which rounds to 3; the clamp holds an overfull stack at 13.
        return Math.round(13f * Mth.clamp((float) stored(stack) / capacity(), 0f, 1f));
    }

    @Override
    public int getBarColor(ItemStack stack) {
        return 0x46E27E;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> lines, TooltipFlag advanced) {
        if (cell.isCreative()) {
            lines.add(Component.translatable("gui.modresources.cell.infinite").withStyle(ChatFormatting.LIGHT_PURPLE));
            return;
        }
        // Locale.US fixes comma grouping, for example "1,250,000 / 2,000,000 FE", whatever the
        // client's locale.
        lines.add(Component.literal(String.format(Locale.US, "%,d / %,d FE", stored(stack), capacity()))
                .withStyle(ChatFormatting.GREEN));
        lines.add(Component.translatable("tooltip.modresources.cell.transfer",
                        String.format(Locale.US, "%,d", EntropyConfig.cellTransfer(cell.tier())))
                .withStyle(ChatFormatting.GRAY));
    }
}
