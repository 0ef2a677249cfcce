package fr.zennerel.modresources.energy;

/**
 * What an Energy-carrying block does with a given face: {@code INPUT} only
 * receives, {@code OUTPUT} only extracts, and {@code DISABLED} closes the face
 * to the Energy API entirely.
 */
public enum EnergyMode {
    DISABLED,
    INPUT,
    OUTPUT;

    public static final EnergyMode[] VALUES = values();

    public EnergyMode next() {
        // The cycle is DISABLED, INPUT, OUTPUT, then back to DISABLED.
        return VALUES[(ordinal() + 1) % VALUES.length];
    }

    public static EnergyMode byId(int id) {
        // Out-of-range ids clamp, so -1 gives DISABLED and 7 gives OUTPUT.
        return VALUES[Math.clamp(id, 0, VALUES.length - 1)];
    }
}
