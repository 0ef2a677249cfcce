// Stand-in for NeoForge's TicketController: forces chunks for block owners, tracked per level; it works only once
// registered through RegisterTicketControllersEvent. Tickets live with the level object and are not saved, so the
// load-time validation callback (which checks saved tickets in the game) is kept but has nothing to check.
package net.neoforged.neoforge.common.world.chunk;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;

public final class TicketController {
    private static final Map<ResourceLocation, TicketController> REGISTERED = new HashMap<>();
    private final ResourceLocation id;
    private final Map<ServerLevel, TicketHelper> levels = new WeakHashMap<>();

    public TicketController(ResourceLocation id, LoadingValidationCallback callback) {
        this.id = id;
    }

    void register() {
        REGISTERED.put(id, this);
    }

    /** Adds or removes the owner's ticket on a chunk; true when something changed. */
    public boolean forceChunk(ServerLevel level, BlockPos owner, int chunkX, int chunkZ, boolean add, boolean ticking) {
        if (REGISTERED.get(id) != this) throw new IllegalStateException("Ticket controller " + id + " is not registered");
        return levels.computeIfAbsent(level, l -> new TicketHelper()).set(owner, chunkKey(chunkX, chunkZ), add, ticking);
    }

    /** Whether any registered controller holds a ticket on this chunk of the level (it then stays loaded). */
    public static boolean isForcedByAny(ServerLevel level, int chunkX, int chunkZ) {
        for (TicketController controller : REGISTERED.values()) {
            TicketHelper helper = controller.levels.get(level);
            if (helper != null && helper.forces(chunkKey(chunkX, chunkZ))) return true;
        }
        return false;
    }

    private static long chunkKey(int chunkX, int chunkZ) {
        return (chunkX & 0xFFFFFFFFL) | (chunkZ & 0xFFFFFFFFL) << 32;
    }
}
