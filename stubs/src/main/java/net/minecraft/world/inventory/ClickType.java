// Stand-in for Minecraft's ClickType: the kinds of slot clicks a menu receives.
package net.minecraft.world.inventory;

public enum ClickType {
    PICKUP, QUICK_MOVE
}
