// Stand-in for DataFixerUpper's DynamicOps: how codecs read and build one data format (JSON, NBT).
// A compact form: maps are keyed by plain strings, numbers keep their Java type.
package com.mojang.serialization;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface DynamicOps<T> {
    T empty();

    T createString(String value);

    T createBoolean(boolean value);

    T createInt(int value);

    T createLong(long value);

    T createFloat(float value);

    T createDouble(double value);

    T createList(List<T> values);

    T createMap(Map<String, T> values);

    DataResult<String> getStringValue(T input);

    DataResult<Number> getNumberValue(T input);

    DataResult<Boolean> getBooleanValue(T input);

    DataResult<List<T>> getList(T input);

    DataResult<Map<String, T>> getMap(T input);

    default T createNumeric(Number number) {
        return switch (number) {
            case Integer i -> createInt(i);
            case Long l -> createLong(l);
            case Float f -> createFloat(f);
            case Double d -> createDouble(d);
            default -> createInt(number.intValue());
        };
    }

    // Rebuilds a value of this format in another one, keeping maps, lists, strings, numbers and booleans.
    default <U> U convertTo(DynamicOps<U> out, T input) {
        if (getMap(input).result().orElse(null) instanceof Map<String, T> map) {
            Map<String, U> converted = new LinkedHashMap<>();
            map.forEach((key, value) -> converted.put(key, convertTo(out, value)));
            return out.createMap(converted);
        }
        if (getList(input).result().orElse(null) instanceof List<T> list) {
            return out.createList(list.stream().map(value -> convertTo(out, value)).toList());
        }
        if (getStringValue(input).result().orElse(null) instanceof String string) return out.createString(string);
        if (getNumberValue(input).result().orElse(null) instanceof Number number) return out.createNumeric(number);
        if (getBooleanValue(input).result().orElse(null) instanceof Boolean bool) return out.createBoolean(bool);
        return out.empty();
    }
}
