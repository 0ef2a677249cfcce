// Stand-in for Minecraft's Direction: the six faces (DOWN, UP, NORTH, SOUTH, WEST, EAST in 3D data order).
package net.minecraft.core;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.util.StringRepresentable;

public enum Direction implements StringRepresentable {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private static final Direction[] VALUES = values();
    private final int stepX;
    private final int stepY;
    private final int stepZ;

    Direction(int stepX, int stepY, int stepZ) {
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
    }

    public int getStepX() {
        return stepX;
    }

    public int getStepY() {
        return stepY;
    }

    public int getStepZ() {
        return stepZ;
    }

    public Axis getAxis() {
        return stepX != 0 ? Axis.X : stepY != 0 ? Axis.Y : Axis.Z;
    }

    public Direction getOpposite() {
        return VALUES[ordinal() ^ 1];
    }

    // Turns around the vertical axis, seen from above: NORTH -> EAST -> SOUTH -> WEST.
    public Direction getClockWise() {
        return switch (this) {
            case NORTH -> EAST;
            case EAST -> SOUTH;
            case SOUTH -> WEST;
            case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }

    public Direction getCounterClockWise() {
        return getClockWise().getOpposite();
    }

    public int get3DDataValue() {
        return ordinal();
    }

    public static Direction from3DDataValue(int value) {
        return VALUES[Math.abs(value % VALUES.length)];
    }

    // The horizontal direction a yaw (degrees, 0 = south, 90 = west) looks toward.
    public static Direction fromYRot(double yaw) {
        return switch (Math.floorMod((int) Math.floor(yaw / 90.0 + 0.5), 4)) {
            case 0 -> SOUTH;
            case 1 -> WEST;
            case 2 -> NORTH;
            default -> EAST;
        };
    }

    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }

    public static Direction byName(String name) {
        return Arrays.stream(VALUES).filter(d -> d.getName().equals(name)).findFirst().orElse(null);
    }

    @Override
    public String getSerializedName() {
        return getName();
    }

    public enum Axis {
        X, Y, Z;

        public boolean isHorizontal() {
            return this != Y;
        }
    }

    public enum Plane implements Iterable<Direction>, Predicate<Direction> {
        HORIZONTAL(NORTH, EAST, SOUTH, WEST), VERTICAL(UP, DOWN);

        private final Direction[] faces;

        Plane(Direction... faces) {
            this.faces = faces;
        }

        @Override
        public Iterator<Direction> iterator() {
            return Arrays.asList(faces).iterator();
        }

        public Stream<Direction> stream() {
            return Arrays.stream(faces);
        }

        @Override
        public boolean test(Direction direction) {
            return direction != null && Arrays.asList(faces).contains(direction);
        }
    }
}
