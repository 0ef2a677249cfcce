/*
 * Block item that adds one gray tooltip line supplied at construction time.
 */
package fr.zennerel.modresources.item;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Block;

public final class InfoBlockItem extends BlockItem {
    private final Supplier<Component> info;

    public InfoBlockItem(Block block, Properties properties, Supplier<Component> info) {
        super(block, properties);
        this.info = info;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> lines, TooltipFlag advanced) {
        // The supplier is called on every tooltip render, and the result is copied before styling
        // so the gray style is applied to a fresh component rather than the one the supplier
        // returned.
        lines.add(info.get().copy().withStyle(ChatFormatting.GRAY));
    }
}
