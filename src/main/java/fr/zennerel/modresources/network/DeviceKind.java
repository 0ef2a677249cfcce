package fr.zennerel.modresources.network;

public enum DeviceKind {
    PLUG,
    POINT,
    /** The network's controller, which stores energy. */
    CONTROLLER,
    STORAGE;

    public static DeviceKind byId(int id) {
        var all = values();
        // The ordinal is the wire id, so reordering the constants changes what stored ids mean.
        // Out-of-range ids clamp rather than throw: 9 gives STORAGE.
        return all[Math.clamp(id, 0, all.length - 1)];
    }
}
