// Stand-in for NeoForge's LoadingValidationCallback: checks a level's tickets of one controller when the level loads.
package net.neoforged.neoforge.common.world.chunk;

import net.minecraft.server.level.ServerLevel;

@FunctionalInterface
public interface LoadingValidationCallback {
    void validateTickets(ServerLevel level, TicketHelper helper);
}
