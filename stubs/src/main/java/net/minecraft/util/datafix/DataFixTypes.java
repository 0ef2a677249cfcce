// Stand-in for Minecraft's DataFixTypes: the kinds of saved data the game can upgrade; the host upgrades nothing.
package net.minecraft.util.datafix;

public enum DataFixTypes {
}
