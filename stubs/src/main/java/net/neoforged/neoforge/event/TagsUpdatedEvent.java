// Stand-in for NeoForge's TagsUpdatedEvent: posted on the game bus after the server (re)loads its data and tags.
package net.neoforged.neoforge.event;

import net.neoforged.bus.api.Event;

public class TagsUpdatedEvent extends Event {
}
