// Stand-in for Minecraft's numeric tags (ByteTag, ShortTag, IntTag, LongTag, FloatTag, DoubleTag) in one type:
// the type id says which of them it is and how it is written.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record NumericTag(byte id, Number value) implements Tag {
    @Override
    public byte getId() {
        return id;
    }

    public double getAsDouble() {
        return value.doubleValue();
    }

    @Override
    public Tag copy() {
        return this;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        switch (id) {
            case TAG_BYTE -> out.writeByte(value.byteValue());
            case TAG_SHORT -> out.writeShort(value.shortValue());
            case TAG_INT -> out.writeInt(value.intValue());
            case TAG_LONG -> out.writeLong(value.longValue());
            case TAG_FLOAT -> out.writeFloat(value.floatValue());
            default -> out.writeDouble(value.doubleValue());
        }
    }

    @Override
    public String toString() {
        return value + switch (id) {
            case TAG_BYTE -> "b";
            case TAG_SHORT -> "s";
            case TAG_LONG -> "L";
            case TAG_FLOAT -> "f";
            case TAG_DOUBLE -> "d";
            default -> "";
        };
    }
}
