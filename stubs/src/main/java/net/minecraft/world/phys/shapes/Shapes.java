// Stand-in for Minecraft's Shapes: builds block-local shapes (coordinates in block units, 0..1).
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.AABB;

public final class Shapes {
    private static final VoxelShape EMPTY = new VoxelShape(List.of());
    private static final VoxelShape BLOCK = new VoxelShape(List.of(new AABB(0, 0, 0, 1, 1, 1)));

    public static VoxelShape block() {
        return BLOCK;
    }

    /** A box with no volume is the empty shape. */
    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        if (x1 >= x2 || y1 >= y2 || z1 >= z2) {
            return EMPTY;
        }
        return new VoxelShape(List.of(new AABB(x1, y1, z1, x2, y2, z2)));
    }

    public static VoxelShape or(VoxelShape first, VoxelShape... others) {
        List<AABB> boxes = new ArrayList<>(first.toAabbs());
        for (VoxelShape other : others) {
            boxes.addAll(other.toAabbs());
        }
        return new VoxelShape(boxes);
    }
}
