/*
 * Tooltip for machine block items. Generators show their tier's cycle interval in seconds and the
 * energy per cycle, and any other block shows a fixed compressor line. When the stack carries
 * saved machine data, the tooltip adds a saved marker, the name of the summary item and the stored
 * energy.
 */
package fr.zennerel.modresources.item;

import fr.zennerel.modresources.config.EntropyConfig;
import fr.zennerel.modresources.machine.GeneratorBlock;
import fr.zennerel.modresources.registry.ModComponents;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Block;

public final class MachineBlockItem extends BlockItem {
    public MachineBlockItem(Block block, Properties properties) {
        super(block, properties);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> lines, TooltipFlag advanced) {
        if (getBlock() instanceof GeneratorBlock generator) {
            int tier = generator.tier();
            lines.add(Component.translatable("tooltip.modresources.generator.stats",
                    String.format(Locale.ROOT, "%.2f", EntropyConfig.tierInterval(tier) / 20.0D),
                    EntropyConfig.tierEnergy(tier)).withStyle(ChatFormatting.GRAY));
        } else {
            lines.add(Component.translatable("tooltip.modresources.compressor.info")
                    .withStyle(ChatFormatting.GRAY));
        }
        // Returns null when the stack has no saved data, which skips all the saved-state lines.
        var data = stack.get(ModComponents.MACHINE_DATA.get());
        if (data != null) {
            var tag = data.copyTag();
            lines.add(Component.translatable("tooltip.modresources.machine.saved")
                    .withStyle(ChatFormatting.DARK_AQUA));
            // The summary line appears only when "Summary" parses as an id that is registered as
            // an item.
            ResourceLocation summary = ResourceLocation.tryParse(tag.getString("Summary"));
            if (summary != null && BuiltInRegistries.ITEM.containsKey(summary)) {
                lines.add(Component.literal("  ")
                        .append(BuiltInRegistries.ITEM.get(summary).getDescription())
                        .withStyle(ChatFormatting.GRAY));
            }
            // A missing "Energy" key reads as 0, so the energy line is shown only for a positive
            // amount.
            int energy = tag.getInt("Energy");
            if (energy > 0) {
                lines.add(Component.literal(String.format(Locale.US, "  %,d FE", energy))
                        .withStyle(ChatFormatting.GRAY));
            }
        }
    }
}
