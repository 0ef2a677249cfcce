// Stand-in for Minecraft's DataComponentMap: an immutable set of typed component values.
package net.minecraft.core.component;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public interface DataComponentMap {
    <T> T get(DataComponentType<? extends T> type);

    Set<DataComponentType<?>> keySet();

    static Builder builder() {
        return new Builder();
    }

    final class Builder {
        private final Map<DataComponentType<?>, Object> values = new LinkedHashMap<>();

        // A null value removes the component.
        public <T> Builder set(DataComponentType<T> type, T value) {
            if (value == null) values.remove(type);
            else values.put(type, value);
            return this;
        }

        public Builder addAll(DataComponentMap map) {
            map.keySet().forEach(type -> values.put(type, map.get(type)));
            return this;
        }

        public DataComponentMap build() {
            return new Simple(Map.copyOf(values));
        }
    }

    record Simple(Map<DataComponentType<?>, Object> values) implements DataComponentMap {
        @SuppressWarnings("unchecked")
        @Override
        public <T> T get(DataComponentType<? extends T> type) {
            return (T) values.get(type);
        }

        @Override
        public Set<DataComponentType<?>> keySet() {
            return values.keySet();
        }
    }
}
