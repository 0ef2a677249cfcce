/*
 * Defines a glowing, single-stack singularity item bound to one output item. Its tooltip shows the
 * minimum tier resolved by SingularityTiers and names that output.
 */
package fr.zennerel.modresources;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/** Singularity bound to a fixed output item. */
public final class SingularityItem extends Item {
    /**
     * The item this singularity stands for; SingularityTiers reads its registry id to choose a
     * tier.
     */
    private final Item output;

    public SingularityItem(Item output) {
        super(new Properties().stacksTo(1));
        this.output = output;
    }

    public Item output() { return output; }

    @Override
    public boolean isFoil(ItemStack stack) { return true; }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, java.util.List<net.minecraft.network.chat.Component> lines, net.minecraft.world.item.TooltipFlag flag) {
        lines.add(Component.translatable("tooltip.modresources.minimum_tier", SingularityTiers.required(stack)));
        lines.add(Component.translatable("tooltip.modresources.singularity", output.getDescription()));
    }
}
