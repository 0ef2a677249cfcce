/*
 * Upgrade module item, stacking to 16, whose tooltip comes from its ModuleType: a description key
 * built from the type's item name in the type's colour, followed by the type's maximum level.
 */
package fr.zennerel.modresources.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public final class ModuleItem extends Item {
    private final ModuleType type;

    public ModuleItem(ModuleType type) {
        super(new Properties().stacksTo(16));
        this.type = type;
    }

    /**
     * Lets other code tell which kind of module a stack holds.
     */
    public ModuleType type() {
        return type;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> lines, TooltipFlag advanced) {
        // For SPEED this builds "tooltip.modresources.speed_module" in aqua.
        lines.add(Component.translatable("tooltip.modresources." + type.itemName())
                .withStyle(type.color()));
        lines.add(Component.translatable("tooltip.modresources.module.max", type.maxLevel())
                .withStyle(ChatFormatting.GRAY));
    }
}
