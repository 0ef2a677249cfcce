// Stand-in for DataFixerUpper's JsonOps: the JSON format of the codecs, on Gson's JsonElement.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    private JsonOps() {
    }

    @Override
    public JsonElement empty() {
        return JsonNull.INSTANCE;
    }

    @Override
    public JsonElement createString(String value) {
        return new JsonPrimitive(value);
    }

    @Override
    public JsonElement createBoolean(boolean value) {
        return new JsonPrimitive(value);
    }

    @Override
    public JsonElement createInt(int value) {
        return new JsonPrimitive(value);
    }

    @Override
    public JsonElement createLong(long value) {
        return new JsonPrimitive(value);
    }

    @Override
    public JsonElement createFloat(float value) {
        return new JsonPrimitive(value);
    }

    @Override
    public JsonElement createDouble(double value) {
        return new JsonPrimitive(value);
    }

    @Override
    public JsonElement createList(List<JsonElement> values) {
        JsonArray array = new JsonArray();
        values.forEach(array::add);
        return array;
    }

    @Override
    public JsonElement createMap(Map<String, JsonElement> values) {
        JsonObject object = new JsonObject();
        values.forEach(object::add);
        return object;
    }

    @Override
    public DataResult<String> getStringValue(JsonElement input) {
        return input instanceof JsonPrimitive p && p.isString() ? DataResult.success(p.getAsString())
                : DataResult.error(() -> "Not a string: " + input);
    }

    // Parsed numbers come back as Integer or Long when whole and in range, else Double.
    @Override
    public DataResult<Number> getNumberValue(JsonElement input) {
        // Unlike DFU's JsonOps, which returns Gson's own number and reads a boolean as 1 or 0,
        // this refuses booleans.
        if (!(input instanceof JsonPrimitive p && p.isNumber())) return DataResult.error(() -> "Not a number: " + input);
        BigDecimal value = p.getAsBigDecimal();
        try {
            long whole = value.longValueExact();
            return DataResult.success(whole == (int) whole ? (Number) (int) whole : (Number) whole);
        } catch (ArithmeticException notWhole) {
            return DataResult.success(value.doubleValue());
        }
    }

    @Override
    public DataResult<Boolean> getBooleanValue(JsonElement input) {
        if (input instanceof JsonPrimitive p && p.isBoolean()) return DataResult.success(p.getAsBoolean());
        return getNumberValue(input).map(n -> n.intValue() != 0).mapError(e -> "Not a boolean: " + input);
    }

    @Override
    public DataResult<List<JsonElement>> getList(JsonElement input) {
        return input instanceof JsonArray array ? DataResult.success(array.asList())
                : DataResult.error(() -> "Not a json array: " + input);
    }

    @Override
    public DataResult<Map<String, JsonElement>> getMap(JsonElement input) {
        return input instanceof JsonObject object ? DataResult.success(new LinkedHashMap<>(object.asMap()))
                : DataResult.error(() -> "Not a json object: " + input);
    }
}
