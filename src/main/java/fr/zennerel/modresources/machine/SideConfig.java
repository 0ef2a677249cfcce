/*
 * Keeps one Mode per machine face and converts between faces and world directions for a given
 * facing. Face maps relative sides to directions and back, while Mode says whether a face accepts
 * input, gives output or both. The array is saved as mode ordinals in Face order.
 */
package fr.zennerel.modresources.machine;

import java.util.Arrays;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;

/**
 * One mode per <em>face</em> of the machine, relative to its facing, and not per absolute direction.
 */
public final class SideConfig {

    private static final String TAG = "Sides";

    public enum Face {
        FRONT, BACK, LEFT, RIGHT, TOP, BOTTOM;

        public static final Face[] VALUES = values();

        /** The direction this face addresses while the machine faces {@code facing}. */
        public Direction toDirection(Direction facing) {
            return switch (this) {
                case FRONT -> facing;
                case BACK -> facing.getOpposite();
                // Left is the facing's clockwise neighbour, so a machine facing north has its left
                // on the east and its right on the west.
                case LEFT -> facing.getClockWise();
                case RIGHT -> facing.getCounterClockWise();
                case TOP -> Direction.UP;
                case BOTTOM -> Direction.DOWN;
            };
        }

        /** The face a direction falls on while the machine faces {@code facing}. */
        public static Face of(Direction direction, Direction facing) {
            if (direction == Direction.UP) return TOP;
            if (direction == Direction.DOWN) return BOTTOM;
            // Acts as the inverse of toDirection; any horizontal direction not matched as front,
            // back or right falls to LEFT.
            return direction == facing ? FRONT
                    : direction == facing.getOpposite() ? BACK
                    : direction == facing.getCounterClockWise() ? RIGHT
                    : LEFT;
        }
    }

    public enum Mode {
        DISABLED(false, false),
        INPUT(true, false),
        OUTPUT(false, true),
        INPUT_OUTPUT(true, true),
        /**
         * AUTO_OUTPUT carries the same flags as OUTPUT; only anyAutoOutput tells them apart.
         */
        AUTO_OUTPUT(false, true);

        public static final Mode[] VALUES = values();

        private final boolean input;
        private final boolean output;

        Mode(boolean input, boolean output) {
            this.input = input;
            this.output = output;
        }

        public boolean input() {
            return input;
        }

        public boolean output() {
            return output;
        }

        /**
         * Wraps from AUTO_OUTPUT back to DISABLED.
         */
        public Mode next() {
            return VALUES[(ordinal() + 1) % VALUES.length];
        }
    }

    private final Mode[] modes = new Mode[Face.VALUES.length];

    public SideConfig(Mode front, Mode back, Mode left, Mode right, Mode top, Mode bottom) {
        modes[Face.FRONT.ordinal()] = front;
        modes[Face.BACK.ordinal()] = back;
        modes[Face.LEFT.ordinal()] = left;
        modes[Face.RIGHT.ordinal()] = right;
        modes[Face.TOP.ordinal()] = top;
        modes[Face.BOTTOM.ordinal()] = bottom;
    }

    public Mode get(Face face) {
        return modes[face.ordinal()];
    }

    public Mode get(Direction direction, Direction facing) {
        return get(Face.of(direction, facing));
    }

    public void cycle(Face face) {
        modes[face.ordinal()] = modes[face.ordinal()].next();
    }

    /** Whether any face is set to auto-output. */
    public boolean anyAutoOutput() {
        return Arrays.stream(modes).anyMatch(mode -> mode == Mode.AUTO_OUTPUT);
    }

    public void save(CompoundTag tag) {
        // Modes are stored by ordinal, so reordering Face or Mode changes how existing saves read.
        tag.putIntArray(TAG, Arrays.stream(modes).mapToInt(Mode::ordinal).toArray());
    }

    public void load(CompoundTag tag) {
        int[] saved = tag.getIntArray(TAG);
        // A missing or wrong-length array leaves the current modes, such as the constructor's
        // defaults, untouched. Out-of-range ordinals are clamped.
        if (saved.length != modes.length) {
            return;
        }
        for (int i = 0; i < modes.length; i++) {
            modes[i] = Mode.VALUES[Math.clamp(saved[i], 0, Mode.VALUES.length - 1)];
        }
    }

    /**
     * Reads the legacy format: one mode per <em>absolute</em> direction, mapped onto faces as if
     * the machine faced north. Only the first four modes are accepted.
     */
    public void loadLegacy(int[] absolute) {
        if (absolute.length != 6) {
            return;
        }
        for (Direction direction : Direction.values()) {
            // Example: north becomes FRONT, south BACK, west RIGHT and east LEFT, while up and
            // down go to TOP and BOTTOM.
            Face face = Face.of(direction, Direction.NORTH);
            // The array is indexed by Direction ordinal, so it must follow that enum's order.
            modes[face.ordinal()] = Mode.VALUES[Math.clamp(absolute[direction.ordinal()], 0, 3)];
        }
    }
}
