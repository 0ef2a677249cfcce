// Stand-in for REI's EntryIngredient: the alternatives one slot may hold.
package me.shedaniel.rei.api.common.entry;

import java.util.AbstractList;
import java.util.List;

/**
 * A class with a public constructor here, whereas in REI it is an interface whose instances come
 * from EntryIngredient.of.
 */
public final class EntryIngredient extends AbstractList<EntryStack<?>> {
    private final List<EntryStack<?>> stacks;

    public EntryIngredient(List<EntryStack<?>> stacks) {
        this.stacks = stacks;
    }

    @Override
    public EntryStack<?> get(int index) {
        return stacks.get(index);
    }

    @Override
    public int size() {
        return stacks.size();
    }
}
