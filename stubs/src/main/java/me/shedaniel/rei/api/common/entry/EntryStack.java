// Stand-in for REI's EntryStack: one entry of the list (here an item stack), usable as an icon.
package me.shedaniel.rei.api.common.entry;

import me.shedaniel.rei.api.client.gui.Renderer;

public final class EntryStack<T> implements Renderer {
    private final T value;

    public EntryStack(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }
}
