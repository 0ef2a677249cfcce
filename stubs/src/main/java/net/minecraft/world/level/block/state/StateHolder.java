// Stand-in for Minecraft's StateHolder: one combination of property values; each combination is one shared instance.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.block.state.properties.Property;

public abstract class StateHolder<O, S> {
    protected final O owner;
    private final Map<Property<?>, Comparable<?>> values;
    /** Every state of the owner's definition, by its values; set once the definition is built. */
    private Map<Map<Property<?>, Comparable<?>>, S> table;

    protected StateHolder(O owner, Map<Property<?>, Comparable<?>> values) {
        this.owner = owner;
        this.values = Map.copyOf(values);
    }

    void setTable(Map<Map<Property<?>, Comparable<?>>, S> table) {
        this.table = table;
    }

    public Map<Property<?>, Comparable<?>> getValues() {
        return values;
    }

    public boolean hasProperty(Property<?> property) {
        return values.containsKey(property);
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + property.getName() + " as it does not exist in " + owner);
        }
        return (T) value;
    }

    /** The shared state that differs from this one only by the given value. */
    public <T extends Comparable<T>, V extends T> S setValue(Property<T> property, V value) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property.getName() + " as it does not exist in " + owner);
        }
        if (!property.getPossibleValues().contains(value)) {
            throw new IllegalArgumentException("Cannot set property " + property.getName() + " to " + value + ", it is not an allowed value");
        }
        Map<Property<?>, Comparable<?>> key = new HashMap<>(values);
        key.put(property, value);
        return table.get(key);
    }
}
