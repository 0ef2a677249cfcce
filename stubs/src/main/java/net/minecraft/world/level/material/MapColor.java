// Stand-in for Minecraft's MapColor: the map colours blocks are given (only named; maps are not drawn).
package net.minecraft.world.level.material;

public final class MapColor {
    public static final MapColor METAL = new MapColor();
    public static final MapColor COLOR_PURPLE = new MapColor();
    public static final MapColor COLOR_BLACK = new MapColor();

    private MapColor() {
    }
}
