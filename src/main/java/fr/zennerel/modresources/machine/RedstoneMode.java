package fr.zennerel.modresources.machine;

/** When the machine may run, relative to the redstone signal it receives. */
public enum RedstoneMode {
    IGNORED,
    HIGH,
    LOW;

    /**
     * Ordinals are sent to the menu, so reordering changes their meaning.
     */
    public static final RedstoneMode[] VALUES = values();

    public boolean allows(boolean powered) {
        return switch (this) {
            case IGNORED -> true;
            case HIGH -> powered;
            case LOW -> !powered;
        };
    }

    public RedstoneMode next() {
        return VALUES[(ordinal() + 1) % VALUES.length];
    }

    public static RedstoneMode byId(int id) {
        // Out-of-range ids are clamped: -1 gives IGNORED, 7 gives LOW.
        return VALUES[Math.clamp(id, 0, VALUES.length - 1)];
    }
}
