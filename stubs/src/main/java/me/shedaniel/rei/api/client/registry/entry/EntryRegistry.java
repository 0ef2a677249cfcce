// Stand-in for REI's EntryRegistry: the entry list plugins add to and remove from.
package me.shedaniel.rei.api.client.registry.entry;

import me.shedaniel.rei.api.common.entry.EntryStack;

public interface EntryRegistry {
    void addEntry(EntryStack<?> stack);

    void removeEntry(EntryStack<?> stack);
}
