// Stand-in for NeoForge's RegisterPayloadHandlersEvent: mod-bus event giving registrars for payload types.
package net.neoforged.neoforge.network.event;

import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class RegisterPayloadHandlersEvent extends Event {
    /** Both sides run in one JVM with the same registrations, so the version always matches. */
    public PayloadRegistrar registrar(String version) {
        return new PayloadRegistrar();
    }
}
