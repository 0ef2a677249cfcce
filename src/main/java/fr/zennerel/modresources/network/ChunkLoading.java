package fr.zennerel.modresources.network;

import fr.zennerel.modresources.ModResources;
import fr.zennerel.modresources.config.EntropyConfig;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.neoforged.neoforge.common.world.chunk.RegisterTicketControllersEvent;
import net.neoforged.neoforge.common.world.chunk.TicketController;

/** Keeps networked machines alive across chunk unloads via forced tickets. */
public final class ChunkLoading {

    private static final TicketController CONTROLLER = new TicketController(
            ModResources.id("network_devices"),
            (level, helper) -> {
                // With chunk loading disabled in the config, no saved ticket is kept.
                if (!EntropyConfig.networkChunkLoading()) {
                    // Copy the owners first, so removing tickets does not change the key set being
                    // iterated.
                    for (var owner : List.copyOf(helper.getBlockTickets().keySet()))
                        helper.removeAllTickets(owner);
                }
            });

    private ChunkLoading() {
    }

    public static void register(RegisterTicketControllersEvent event) {
        event.register(CONTROLLER);
    }

    /** Re-asserts the device's ticket as its state dictates. */
    public static void update(NetworkDevice device) {
        if (!(device.entity().getLevel() instanceof ServerLevel level)) return;
        var settings = device.settings();
        // A removed entity never wants a ticket, even with chunk loading on in both the device and
        // the config.
        var want = settings.chunkLoading && EntropyConfig.networkChunkLoading() && !device.entity().isRemoved();
        // The ticket is re-added on every update while wanted. It is released only when one is
        // recorded as held, so a device that never held one makes no removal call.
        if (want) {
            set(level, device.entity().getBlockPos(), true);
            settings.ticketHeld = true;
        } else if (settings.ticketHeld) {
            set(level, device.entity().getBlockPos(), false);
            settings.ticketHeld = false;
        }
    }

    /** Releases the ticket of a device that has chunk loading enabled. */
    public static void release(NetworkDevice device) {
        // Only devices with chunk loading enabled are touched. ticketHeld is cleared whether or
        // not a ticket was actually held.
        if (device.entity().getLevel() instanceof ServerLevel level && device.settings().chunkLoading) {
            set(level, device.entity().getBlockPos(), false);
            device.settings().ticketHeld = false;
        }
    }

    private static void set(ServerLevel level, BlockPos pos, boolean add) {
        var chunk = new ChunkPos(pos);
        // A ticking ticket, so the device keeps running in the forced chunk.
        CONTROLLER.forceChunk(level, pos, chunk.x, chunk.z, add, true);
    }
}
