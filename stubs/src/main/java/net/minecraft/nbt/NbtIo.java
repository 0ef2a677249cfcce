// Stand-in for Minecraft's NbtIo: the binary NBT form of a compound (type byte, then payload), in a stream or a file.
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public final class NbtIo {
    private NbtIo() {
    }

    public static void write(CompoundTag tag, DataOutput out) throws IOException {
        // The game writes an empty root name between the type byte and the payload; it is left out
        // here, so these bytes differ from the game's files.
        out.writeByte(Tag.TAG_COMPOUND);
        tag.write(out);
    }

    // An empty compound when the stream holds no compound.
    public static CompoundTag read(DataInput in) throws IOException {
        byte type = in.readByte();
        // The game throws an IOException for a root that is not a compound instead.
        return type == Tag.TAG_COMPOUND ? (CompoundTag) readTag(type, in) : new CompoundTag();
    }

    public static void write(CompoundTag tag, Path file) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(Files.newOutputStream(file)))) {
            write(tag, out);
        }
    }

    public static CompoundTag read(Path file) throws IOException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(Files.newInputStream(file)))) {
            return read(in);
        }
    }

    private static Tag readTag(byte type, DataInput in) throws IOException {
        return switch (type) {
            case Tag.TAG_BYTE -> new NumericTag(type, in.readByte());
            case Tag.TAG_SHORT -> new NumericTag(type, in.readShort());
            case Tag.TAG_INT -> new NumericTag(type, in.readInt());
            case Tag.TAG_LONG -> new NumericTag(type, in.readLong());
            case Tag.TAG_FLOAT -> new NumericTag(type, in.readFloat());
            case Tag.TAG_DOUBLE -> new NumericTag(type, in.readDouble());
            case Tag.TAG_STRING -> StringTag.valueOf(in.readUTF());
            case Tag.TAG_LIST -> {
                byte elementType = in.readByte();
                ListTag list = new ListTag();
                for (int i = in.readInt(); i > 0; i--) list.add(readTag(elementType, in));
                yield list;
            }
            case Tag.TAG_COMPOUND -> {
                CompoundTag tag = new CompoundTag();
                for (byte t = in.readByte(); t != Tag.TAG_END; t = in.readByte()) tag.put(in.readUTF(), readTag(t, in));
                yield tag;
            }
            case Tag.TAG_INT_ARRAY -> {
                int[] values = new int[in.readInt()];
                for (int i = 0; i < values.length; i++) values[i] = in.readInt();
                yield new IntArrayTag(values);
            }
            case Tag.TAG_LONG_ARRAY -> {
                long[] values = new long[in.readInt()];
                for (int i = 0; i < values.length; i++) values[i] = in.readLong();
                yield new LongArrayTag(values);
            }
            // Byte arrays land here, though the game reads them.
            default -> throw new IOException("Unknown tag type " + type);
        };
    }
}
