// Stand-in for Minecraft's VoxelShape: a block-local shape kept as the union of its boxes (0..1 units).
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.world.phys.AABB;

public class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    public boolean isEmpty() {
        return boxes.isEmpty();
    }

    public List<AABB> toAabbs() {
        return boxes;
    }

    public AABB bounds() {
        if (boxes.isEmpty()) {
            throw new UnsupportedOperationException("No bounds for empty shape.");
        }
        double x1 = 1, y1 = 1, z1 = 1, x2 = 0, y2 = 0, z2 = 0;
        for (AABB box : boxes) {
            x1 = Math.min(x1, box.minX);
            y1 = Math.min(y1, box.minY);
            z1 = Math.min(z1, box.minZ);
            x2 = Math.max(x2, box.maxX);
            y2 = Math.max(y2, box.maxY);
            z2 = Math.max(z2, box.maxZ);
        }
        return new AABB(x1, y1, z1, x2, y2, z2);
    }
}
