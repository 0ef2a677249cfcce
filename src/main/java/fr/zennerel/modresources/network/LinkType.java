package fr.zennerel.modresources.network;

/**
 * Which role a link plays on the network.
 */
public enum LinkType {
    /**
     * Pulls energy out of whatever touches it and feeds it to the network.
     */
    PLUG,
    /**
     * Delivers network energy to whatever touches it.
     */
    POINT
}
