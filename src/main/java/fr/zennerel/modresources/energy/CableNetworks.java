/*
 * Keeps a list of networks for each server level. After every level tick it drops invalidated
 * networks and ticks the rest. Looping over a copy means a network registered during ticking
 * cannot disturb the loop. Clearing the map when the server stops keeps no level references past
 * shutdown.
 */
package fr.zennerel.modresources.energy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

public final class CableNetworks {
    private static final Map<ServerLevel, List<CableNetwork>> NETWORKS = new HashMap<>();

    private CableNetworks() {}

    static void register(ServerLevel level, CableNetwork network) {
        NETWORKS.computeIfAbsent(level, l -> new ArrayList<>()).add(network);
    }

    public static void onLevelTick(LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        List<CableNetwork> networks = NETWORKS.get(level);
        if (networks == null) return;
        networks.removeIf(n -> !n.isValid());
        for (CableNetwork network : List.copyOf(networks)) {
            network.tick();
        }
    }

    public static void onServerStopped(ServerStoppedEvent event) {
        NETWORKS.clear();
    }
}
