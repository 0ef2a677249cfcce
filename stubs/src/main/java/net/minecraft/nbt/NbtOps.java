// Stand-in for Minecraft's NbtOps: the NBT format of the codecs (booleans are bytes, maps are compounds).
package net.minecraft.nbt;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    private NbtOps() {
    }

    @Override
    public Tag empty() {
        return EndTag.INSTANCE;
    }

    @Override
    public Tag createString(String value) {
        return StringTag.valueOf(value);
    }

    @Override
    public Tag createBoolean(boolean value) {
        return new NumericTag(Tag.TAG_BYTE, (byte) (value ? 1 : 0));
    }

    @Override
    public Tag createInt(int value) {
        return new NumericTag(Tag.TAG_INT, value);
    }

    @Override
    public Tag createLong(long value) {
        return new NumericTag(Tag.TAG_LONG, value);
    }

    @Override
    public Tag createFloat(float value) {
        return new NumericTag(Tag.TAG_FLOAT, value);
    }

    @Override
    public Tag createDouble(double value) {
        return new NumericTag(Tag.TAG_DOUBLE, value);
    }

    @Override
    public Tag createList(List<Tag> values) {
        // Mixed numbers (JSON [1.5, 2]) become doubles: a list holds one tag type.
        List<Tag> tags = values.stream().filter(tag -> tag != EndTag.INSTANCE).toList();
        boolean mixed = tags.stream().map(Tag::getId).distinct().count() > 1;
        ListTag list = new ListTag();
        // The game does not turn mixed numbers into doubles; this does, and a list that mixes a
        // number with a non-number still throws in ListTag.add.
        tags.forEach(tag -> list.add(mixed && tag instanceof NumericTag n ? createDouble(n.getAsDouble()) : tag));
        return list;
    }

    @Override
    public Tag createMap(Map<String, Tag> values) {
        CompoundTag tag = new CompoundTag();
        values.forEach((key, value) -> {
            if (value != EndTag.INSTANCE) tag.put(key, value);
        });
        return tag;
    }

    @Override
    public DataResult<String> getStringValue(Tag input) {
        return input instanceof StringTag tag ? DataResult.success(tag.value()) : DataResult.error(() -> "Not a string: " + input);
    }

    @Override
    public DataResult<Number> getNumberValue(Tag input) {
        return input instanceof NumericTag tag ? DataResult.success(tag.value()) : DataResult.error(() -> "Not a number: " + input);
    }

    @Override
    public DataResult<Boolean> getBooleanValue(Tag input) {
        return getNumberValue(input).map(n -> n.intValue() != 0);
    }

    @Override
    public DataResult<List<Tag>> getList(Tag input) {
        return switch (input) {
            case ListTag list -> DataResult.success(new ArrayList<>(list));
            case IntArrayTag array -> DataResult.success(Arrays.stream(array.getAsIntArray()).mapToObj(this::createInt).toList());
            case LongArrayTag array -> DataResult.success(Arrays.stream(array.getAsLongArray()).mapToObj(this::createLong).toList());
            default -> DataResult.error(() -> "Not a list: " + input);
        };
    }

    @Override
    public DataResult<Map<String, Tag>> getMap(Tag input) {
        if (!(input instanceof CompoundTag tag)) return DataResult.error(() -> "Not a map: " + input);
        Map<String, Tag> map = new LinkedHashMap<>();
        tag.getAllKeys().forEach(key -> map.put(key, tag.get(key)));
        return DataResult.success(map);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <U> U convertTo(DynamicOps<U> out, Tag input) {
        return out == this ? (U) input : DynamicOps.super.convertTo(out, input);
    }
}
