// Stand-in for Minecraft's NonNullList: a fixed-size list filled with a default value.
package net.minecraft.core;

import java.util.AbstractList;
import java.util.Arrays;

/**
 * Only the fixed-size form; unlike Minecraft's withSize, a null fill is not rejected, though set
 * still rejects null.
 */
public final class NonNullList<E> extends AbstractList<E> {
    private final Object[] elements;

    private NonNullList(Object[] elements) {
        this.elements = elements;
    }

    public static <E> NonNullList<E> withSize(int size, E fill) {
        Object[] elements = new Object[size];
        Arrays.fill(elements, fill);
        return new NonNullList<>(elements);
    }

    @SuppressWarnings("unchecked")
    @Override
    public E get(int index) {
        return (E) elements[index];
    }

    @Override
    public E set(int index, E value) {
        E old = get(index);
        elements[index] = java.util.Objects.requireNonNull(value);
        return old;
    }

    @Override
    public int size() {
        return elements.length;
    }
}
