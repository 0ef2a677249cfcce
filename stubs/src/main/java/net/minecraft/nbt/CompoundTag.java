// Stand-in for Minecraft's CompoundTag: named tags. Getters give 0, "", false or an empty value
// when the key is absent or holds another type, as the game's do.
package net.minecraft.nbt;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

public class CompoundTag implements Tag {
    // Any format converts to NBT; anything but a compound is refused.
    public static final Codec<CompoundTag> CODEC = Codec.of(
            (ops, input) -> ops.convertTo(NbtOps.INSTANCE, input) instanceof CompoundTag tag ? DataResult.success(tag)
                    : DataResult.error(() -> "Not a compound tag: " + input),
            (ops, tag) -> DataResult.success(NbtOps.INSTANCE.convertTo(ops, tag)));

    /**
     * A LinkedHashMap keeps keys in insertion order for write and toString, where the game's
     * compound uses a HashMap with no fixed order.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public Tag put(String key, Tag tag) {
        return tags.put(key, tag);
    }

    public void putByte(String key, byte value) {
        put(key, new NumericTag(TAG_BYTE, value));
    }

    public void putInt(String key, int value) {
        put(key, new NumericTag(TAG_INT, value));
    }

    public void putLong(String key, long value) {
        put(key, new NumericTag(TAG_LONG, value));
    }

    public void putBoolean(String key, boolean value) {
        putByte(key, (byte) (value ? 1 : 0));
    }

    public void putString(String key, String value) {
        put(key, StringTag.valueOf(value));
    }

    public void putIntArray(String key, int[] value) {
        put(key, new IntArrayTag(value));
    }

    public void putLongArray(String key, long[] value) {
        put(key, new LongArrayTag(value));
    }

    public void putUUID(String key, UUID id) {
        long most = id.getMostSignificantBits(), least = id.getLeastSignificantBits();
        putIntArray(key, new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
    }

    public Tag get(String key) {
        return tags.get(key);
    }

    private Number number(String key) {
        return get(key) instanceof NumericTag tag ? tag.value() : 0;
    }

    public byte getByte(String key) {
        return number(key).byteValue();
    }

    public int getInt(String key) {
        return number(key).intValue();
    }

    public long getLong(String key) {
        return number(key).longValue();
    }

    public boolean getBoolean(String key) {
        return getByte(key) != 0;
    }

    public String getString(String key) {
        return get(key) instanceof StringTag tag ? tag.value() : "";
    }

    public int[] getIntArray(String key) {
        return get(key) instanceof IntArrayTag tag ? tag.getAsIntArray() : new int[0];
    }

    public long[] getLongArray(String key) {
        return get(key) instanceof LongArrayTag tag ? tag.getAsLongArray() : new long[0];
    }

    public CompoundTag getCompound(String key) {
        return get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    // The stored list when its elements are of the given type (or it is empty), else a new empty list.
    public ListTag getList(String key, int type) {
        return get(key) instanceof ListTag list && (list.isEmpty() || list.getElementType() == type) ? list : new ListTag();
    }

    public boolean hasUUID(String key) {
        return get(key) instanceof IntArrayTag tag && tag.getAsIntArray().length == 4;
    }

    public UUID getUUID(String key) {
        int[] v = getIntArray(key);
        return new UUID((long) v[0] << 32 | v[1] & 0xFFFFFFFFL, (long) v[2] << 32 | v[3] & 0xFFFFFFFFL);
    }

    public boolean contains(String key) {
        return tags.containsKey(key);
    }

    public Set<String> getAllKeys() {
        return tags.keySet();
    }

    public void remove(String key) {
        tags.remove(key);
    }

    public boolean isEmpty() {
        return tags.isEmpty();
    }

    @Override
    public byte getId() {
        return TAG_COMPOUND;
    }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((key, tag) -> copy.put(key, tag.copy()));
        return copy;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> entry : tags.entrySet()) {
            out.writeByte(entry.getValue().getId());
            out.writeUTF(entry.getKey());
            entry.getValue().write(out);
        }
        out.writeByte(TAG_END);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CompoundTag tag && tags.equals(tag.tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        return tags.entrySet().stream().map(e -> e.getKey() + ":" + e.getValue()).collect(Collectors.joining(",", "{", "}"));
    }
}
