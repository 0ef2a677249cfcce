// Stand-in for Minecraft's ItemColor: the ARGB tint of an item stack's layer.
package net.minecraft.client.color.item;

import net.minecraft.world.item.ItemStack;

@FunctionalInterface
public interface ItemColor {
    int getColor(ItemStack stack, int tintIndex);
}
