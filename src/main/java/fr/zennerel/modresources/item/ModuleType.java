/*
 * Three module kinds, each holding the item name, maximum level and tooltip colour that ModuleItem
 * reads.
 */
package fr.zennerel.modresources.item;

import net.minecraft.ChatFormatting;

public enum ModuleType {
    SPEED("speed_module", 4, ChatFormatting.AQUA),
    EFFICIENCY("efficiency_module", 4, ChatFormatting.GREEN),
    /**
     * Yield caps at level 2, while speed and efficiency go up to 4.
     */
    YIELD("yield_module", 2, ChatFormatting.GOLD);

    private final String itemName;
    private final int maxLevel;
    private final ChatFormatting color;

    ModuleType(String itemName, int maxLevel, ChatFormatting color) {
        this.itemName = itemName;
        this.maxLevel = maxLevel;
        this.color = color;
    }

    public String itemName() {
        return itemName;
    }

    public int maxLevel() {
        return maxLevel;
    }

    public ChatFormatting color() {
        return color;
    }
}
