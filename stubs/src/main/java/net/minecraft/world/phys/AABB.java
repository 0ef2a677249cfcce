// Stand-in for Minecraft's AABB: an axis-aligned box given by its two corners.
package net.minecraft.world.phys;

public class AABB {
    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
    }
}
