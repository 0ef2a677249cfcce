// Stand-in for NeoForge's TicketHelper: one controller's tickets in one level, by owner block (chunk key -> ticking).
package net.neoforged.neoforge.common.world.chunk;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;

public final class TicketHelper {
    /**
     * Each owner holds one flag per chunk, so adding with the other ticking flag replaces the
     * first; NeoForge keeps ticking and non-ticking tickets in separate sets.
     */
    private final Map<BlockPos, Map<Long, Boolean>> blockTickets = new HashMap<>();

    public Map<BlockPos, Map<Long, Boolean>> getBlockTickets() {
        return blockTickets;
    }

    public void removeAllTickets(BlockPos owner) {
        blockTickets.remove(owner);
    }

    boolean set(BlockPos owner, long chunk, boolean add, boolean ticking) {
        if (add) {
            return !Boolean.valueOf(ticking).equals(blockTickets.computeIfAbsent(owner, o -> new HashMap<>()).put(chunk, ticking));
        }
        Map<Long, Boolean> chunks = blockTickets.get(owner);
        if (chunks == null || chunks.remove(chunk) == null) return false;
        if (chunks.isEmpty()) blockTickets.remove(owner);
        return true;
    }

    boolean forces(long chunk) {
        for (Map<Long, Boolean> chunks : blockTickets.values()) {
            if (chunks.containsKey(chunk)) return true;
        }
        return false;
    }
}
