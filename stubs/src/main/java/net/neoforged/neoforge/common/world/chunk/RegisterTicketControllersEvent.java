// Stand-in for NeoForge's RegisterTicketControllersEvent: mod-bus event that makes ticket controllers usable.
package net.neoforged.neoforge.common.world.chunk;

import net.neoforged.bus.api.Event;

public class RegisterTicketControllersEvent extends Event {
    public void register(TicketController controller) {
        controller.register();
    }
}
