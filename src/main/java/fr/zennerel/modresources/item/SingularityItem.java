/*
 * Item whose name and tooltip come from the singularity data read off the stack by
 * Singularities.data. Further details come from the definition looked up by that data's id in the
 * tooltip context's registries. A stack without data gets an "empty" name and adds no tooltip
 * lines.
 */
package fr.zennerel.modresources.item;

import fr.zennerel.modresources.singularity.Singularities;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/** Single singularity item; its output and stats come from the stack's singularity data. */
public final class SingularityItem extends Item {
    public SingularityItem() {
        super(new Properties().stacksTo(16));
    }

    @Override
    public Component getName(ItemStack stack) {
        var data = Singularities.data(stack);
        if (data == null) {
            return Component.translatable("item.modresources.singularity.empty");
        }
        // The output item's description is inserted into the name, so a singularity producing iron
        // ingots is named after "Iron Ingot".
        return Component.translatable("item.modresources.singularity.named", data.output().getDescription());
    }

    @Override
    public boolean isFoil(ItemStack stack) {
        // Always shows the enchantment glint, whatever the stack's data.
        return true;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> lines, TooltipFlag advanced) {
        var data = Singularities.data(stack);
        if (data == null) return;
        lines.add(Component.translatable("tooltip.modresources.singularity.produces",
                data.output().getDescription()).withStyle(ChatFormatting.GRAY));
        // When the id has no definition, one red "unknown" line replaces the rarity, tier and
        // energy lines; the produces line is still shown.
        Singularities.get(context.registries(), data.id()).ifPresentOrElse(definition -> {
            lines.add(Component.translatable(definition.rarity().translationKey())
                    .withStyle(definition.rarity().color()));
            lines.add(Component.translatable("tooltip.modresources.minimum_tier", definition.minimumTier())
                    .withStyle(ChatFormatting.GRAY));
            // Only a non-default multiplier is shown, for example 1.5 as "1.50".
            if (definition.energyMultiplier() != 1.0D) {
                lines.add(Component.translatable("tooltip.modresources.singularity.energy",
                        String.format(Locale.ROOT, "%.2f", definition.energyMultiplier()))
                        .withStyle(ChatFormatting.DARK_GRAY));
            }
        }, () -> lines.add(Component.translatable("tooltip.modresources.singularity.unknown")
                .withStyle(ChatFormatting.RED)));
        // Advanced tooltips add the raw singularity id.
        if (advanced.isAdvanced()) {
            lines.add(Component.literal(data.id().toString()).withStyle(ChatFormatting.DARK_GRAY));
        }
    }
}
