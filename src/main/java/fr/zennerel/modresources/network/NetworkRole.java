package fr.zennerel.modresources.network;

/** Rôle d'un membre dans un réseau (l'ordinal compte : plus petit = plus de droits). */
public enum NetworkRole {
	OWNER, ADMIN, USER, NONE;

	/** {@code true} si ce rôle est au moins aussi puissant que {@code other}. */
	public boolean atLeast(NetworkRole other) {
		// A lower ordinal means more rights, so reordering the constants changes every permission
		// check.
		return this.ordinal() <= other.ordinal();
	}

	public static NetworkRole byId(int id) {
		NetworkRole[] values = values();
		return values[Math.clamp(id, 0, values.length - 1)];
	}
}
