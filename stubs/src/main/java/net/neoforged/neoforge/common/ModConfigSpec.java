// Stand-in for NeoForge's ModConfigSpec: a tree of typed values with defaults and ranges, filled from a night-config
// (TOML) config; out-of-range numbers are clamped, wrong types and missing values take the default.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

public final class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;
    private boolean loaded;

    private ModConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = values;
        this.sectionComments = sectionComments;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Host side: reads every value from the config, writes the corrected value and the comments back into it. */
    public void acceptConfig(CommentedConfig config) {
        for (ConfigValue<?> value : values) {
            value.load(config);
        }
        sectionComments.forEach(config::setComment);
        loaded = true;
    }

    /** Host side: back to the defaults (server stopped). */
    public void unload() {
        for (ConfigValue<?> value : values) {
            value.value = null;
        }
        loaded = false;
    }

    /**
     * Only boolean, int and double values can be defined here; NeoForge's builder also defines
     * strings, longs, enums and lists.
     */
    public static final class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private String comment;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String name) {
            path.add(name);
            if (comment != null) sectionComments.put(List.copyOf(path), comment);
            comment = null;
            return this;
        }

        /**
         * Popping with an empty path throws NoSuchElementException from List.removeLast here,
         * while NeoForge checks the count first and throws IllegalArgumentException.
         */
        public Builder pop() {
            path.removeLast();
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(key(name), defaultValue, raw -> raw instanceof Boolean b ? b : defaultValue));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(key(name), defaultValue, raw -> isIntegral(raw)
                    ? (int) Math.clamp(((Number) raw).longValue(), min, max) : defaultValue));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(key(name), defaultValue, raw -> raw instanceof Number n && !Double.isNaN(n.doubleValue())
                    ? Math.clamp(n.doubleValue(), min, max) : defaultValue));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(List.copyOf(values), sectionComments);
        }

        private List<String> key(String name) {
            List<String> key = new ArrayList<>(path);
            key.add(name);
            return List.copyOf(key);
        }

        private <V extends ConfigValue<?>> V add(V value) {
            ((ConfigValue<?>) value).comment = comment;
            comment = null;
            values.add(value);
            return value;
        }

        private static boolean isIntegral(Object raw) {
            return raw instanceof Integer || raw instanceof Long || raw instanceof Short || raw instanceof Byte;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final T defaultValue;
        private final Function<Object, T> corrector;
        private String comment;
        private T value;

        ConfigValue(List<String> path, T defaultValue, Function<Object, T> corrector) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.corrector = corrector;
        }

        /** The loaded value, or the default while the spec is not loaded. */
        @Override
        public T get() {
            return value == null ? defaultValue : value;
        }

        public T getDefault() {
            return defaultValue;
        }

        private void load(CommentedConfig config) {
            value = corrector.apply(config.get(path));
            config.set(path, value);
            if (comment != null) config.setComment(path, comment);
        }
    }

    public static final class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, Integer defaultValue, Function<Object, Integer> corrector) {
            super(path, defaultValue, corrector);
        }
    }

    public static final class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, Double defaultValue, Function<Object, Double> corrector) {
            super(path, defaultValue, corrector);
        }
    }

    public static final class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, Boolean defaultValue, Function<Object, Boolean> corrector) {
            super(path, defaultValue, corrector);
        }
    }
}
