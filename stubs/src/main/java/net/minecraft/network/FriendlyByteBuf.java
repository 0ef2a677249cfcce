// Stand-in for Minecraft's FriendlyByteBuf: a netty ByteBuf wrapper (every ByteBuf call goes to the wrapped
// buffer, so writes land in it) with the game's extra readers and writers.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufAllocator;
import io.netty.util.ByteProcessor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.channels.GatheringByteChannel;
import java.nio.channels.ScatteringByteChannel;
import java.nio.charset.Charset;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;

public class FriendlyByteBuf extends ByteBuf {
    private final ByteBuf buf;

    public FriendlyByteBuf(ByteBuf source) {
        this.buf = source;
    }

    public FriendlyByteBuf writeVarInt(int value) {
        ByteBufCodecs.VAR_INT.encode(this, value);
        return this;
    }

    public int readVarInt() {
        return ByteBufCodecs.VAR_INT.decode(this);
    }

    /**
     * Writes three separate ints (12 bytes, in x, y, z order), unlike the game, which packs the
     * position into one long of 8 bytes, so only this stub's readBlockPos can read these bytes
     * back.
     */
    public FriendlyByteBuf writeBlockPos(BlockPos pos) {
        buf.writeInt(pos.getX()).writeInt(pos.getY()).writeInt(pos.getZ());
        return this;
    }

    /**
     * Reads the three ints that writeBlockPos wrote, not the game's single packed long.
     */
    public BlockPos readBlockPos() {
        return new BlockPos(buf.readInt(), buf.readInt(), buf.readInt());
    }

    private ByteBuf self(ByteBuf result) {
        return result == buf ? this : result;
    }

    // ByteBuf, delegated.
    @Override public int refCnt() { return buf.refCnt(); }
    @Override public boolean release() { return buf.release(); }
    @Override public boolean release(int a0) { return buf.release(a0); }
    @Override public int capacity() { return buf.capacity(); }
    @Override public ByteBuf capacity(int a0) { return self(buf.capacity(a0)); }
    @Override public int maxCapacity() { return buf.maxCapacity(); }
    @Override public ByteBufAllocator alloc() { return buf.alloc(); }
    @Override public ByteOrder order() { return buf.order(); }
    @Override public ByteBuf order(ByteOrder a0) { return self(buf.order(a0)); }
    @Override public ByteBuf unwrap() { return self(buf.unwrap()); }
    @Override public boolean isDirect() { return buf.isDirect(); }
    @Override public boolean isReadOnly() { return buf.isReadOnly(); }
    @Override public ByteBuf asReadOnly() { return self(buf.asReadOnly()); }
    @Override public int readerIndex() { return buf.readerIndex(); }
    @Override public ByteBuf readerIndex(int a0) { return self(buf.readerIndex(a0)); }
    @Override public int writerIndex() { return buf.writerIndex(); }
    @Override public ByteBuf writerIndex(int a0) { return self(buf.writerIndex(a0)); }
    @Override public ByteBuf setIndex(int a0, int a1) { return self(buf.setIndex(a0, a1)); }
    @Override public int readableBytes() { return buf.readableBytes(); }
    @Override public int writableBytes() { return buf.writableBytes(); }
    @Override public int maxWritableBytes() { return buf.maxWritableBytes(); }
    @Override public boolean isReadable() { return buf.isReadable(); }
    @Override public boolean isReadable(int a0) { return buf.isReadable(a0); }
    @Override public boolean isWritable() { return buf.isWritable(); }
    @Override public boolean isWritable(int a0) { return buf.isWritable(a0); }
    @Override public ByteBuf clear() { return self(buf.clear()); }
    @Override public ByteBuf markReaderIndex() { return self(buf.markReaderIndex()); }
    @Override public ByteBuf resetReaderIndex() { return self(buf.resetReaderIndex()); }
    @Override public ByteBuf markWriterIndex() { return self(buf.markWriterIndex()); }
    @Override public ByteBuf resetWriterIndex() { return self(buf.resetWriterIndex()); }
    @Override public ByteBuf discardReadBytes() { return self(buf.discardReadBytes()); }
    @Override public ByteBuf discardSomeReadBytes() { return self(buf.discardSomeReadBytes()); }
    @Override public ByteBuf ensureWritable(int a0) { return self(buf.ensureWritable(a0)); }
    @Override public int ensureWritable(int a0, boolean a1) { return buf.ensureWritable(a0, a1); }
    @Override public boolean getBoolean(int a0) { return buf.getBoolean(a0); }
    @Override public byte getByte(int a0) { return buf.getByte(a0); }
    @Override public short getUnsignedByte(int a0) { return buf.getUnsignedByte(a0); }
    @Override public short getShort(int a0) { return buf.getShort(a0); }
    @Override public short getShortLE(int a0) { return buf.getShortLE(a0); }
    @Override public int getUnsignedShort(int a0) { return buf.getUnsignedShort(a0); }
    @Override public int getUnsignedShortLE(int a0) { return buf.getUnsignedShortLE(a0); }
    @Override public int getMedium(int a0) { return buf.getMedium(a0); }
    @Override public int getMediumLE(int a0) { return buf.getMediumLE(a0); }
    @Override public int getUnsignedMedium(int a0) { return buf.getUnsignedMedium(a0); }
    @Override public int getUnsignedMediumLE(int a0) { return buf.getUnsignedMediumLE(a0); }
    @Override public int getInt(int a0) { return buf.getInt(a0); }
    @Override public int getIntLE(int a0) { return buf.getIntLE(a0); }
    @Override public long getUnsignedInt(int a0) { return buf.getUnsignedInt(a0); }
    @Override public long getUnsignedIntLE(int a0) { return buf.getUnsignedIntLE(a0); }
    @Override public long getLong(int a0) { return buf.getLong(a0); }
    @Override public long getLongLE(int a0) { return buf.getLongLE(a0); }
    @Override public char getChar(int a0) { return buf.getChar(a0); }
    @Override public float getFloat(int a0) { return buf.getFloat(a0); }
    @Override public double getDouble(int a0) { return buf.getDouble(a0); }
    @Override public ByteBuf getBytes(int a0, ByteBuf a1) { return self(buf.getBytes(a0, a1)); }
    @Override public ByteBuf getBytes(int a0, ByteBuf a1, int a2) { return self(buf.getBytes(a0, a1, a2)); }
    @Override public ByteBuf getBytes(int a0, ByteBuf a1, int a2, int a3) { return self(buf.getBytes(a0, a1, a2, a3)); }
    @Override public ByteBuf getBytes(int a0, byte[] a1) { return self(buf.getBytes(a0, a1)); }
    @Override public ByteBuf getBytes(int a0, byte[] a1, int a2, int a3) { return self(buf.getBytes(a0, a1, a2, a3)); }
    @Override public ByteBuf getBytes(int a0, ByteBuffer a1) { return self(buf.getBytes(a0, a1)); }
    @Override public ByteBuf getBytes(int a0, OutputStream a1, int a2) throws IOException { return self(buf.getBytes(a0, a1, a2)); }
    @Override public int getBytes(int a0, GatheringByteChannel a1, int a2) throws IOException { return buf.getBytes(a0, a1, a2); }
    @Override public int getBytes(int a0, FileChannel a1, long a2, int a3) throws IOException { return buf.getBytes(a0, a1, a2, a3); }
    @Override public CharSequence getCharSequence(int a0, int a1, Charset a2) { return buf.getCharSequence(a0, a1, a2); }
    @Override public ByteBuf setBoolean(int a0, boolean a1) { return self(buf.setBoolean(a0, a1)); }
    @Override public ByteBuf setByte(int a0, int a1) { return self(buf.setByte(a0, a1)); }
    @Override public ByteBuf setShort(int a0, int a1) { return self(buf.setShort(a0, a1)); }
    @Override public ByteBuf setShortLE(int a0, int a1) { return self(buf.setShortLE(a0, a1)); }
    @Override public ByteBuf setMedium(int a0, int a1) { return self(buf.setMedium(a0, a1)); }
    @Override public ByteBuf setMediumLE(int a0, int a1) { return self(buf.setMediumLE(a0, a1)); }
    @Override public ByteBuf setInt(int a0, int a1) { return self(buf.setInt(a0, a1)); }
    @Override public ByteBuf setIntLE(int a0, int a1) { return self(buf.setIntLE(a0, a1)); }
    @Override public ByteBuf setLong(int a0, long a1) { return self(buf.setLong(a0, a1)); }
    @Override public ByteBuf setLongLE(int a0, long a1) { return self(buf.setLongLE(a0, a1)); }
    @Override public ByteBuf setChar(int a0, int a1) { return self(buf.setChar(a0, a1)); }
    @Override public ByteBuf setFloat(int a0, float a1) { return self(buf.setFloat(a0, a1)); }
    @Override public ByteBuf setDouble(int a0, double a1) { return self(buf.setDouble(a0, a1)); }
    @Override public ByteBuf setBytes(int a0, ByteBuf a1) { return self(buf.setBytes(a0, a1)); }
    @Override public ByteBuf setBytes(int a0, ByteBuf a1, int a2) { return self(buf.setBytes(a0, a1, a2)); }
    @Override public ByteBuf setBytes(int a0, ByteBuf a1, int a2, int a3) { return self(buf.setBytes(a0, a1, a2, a3)); }
    @Override public ByteBuf setBytes(int a0, byte[] a1) { return self(buf.setBytes(a0, a1)); }
    @Override public ByteBuf setBytes(int a0, byte[] a1, int a2, int a3) { return self(buf.setBytes(a0, a1, a2, a3)); }
    @Override public ByteBuf setBytes(int a0, ByteBuffer a1) { return self(buf.setBytes(a0, a1)); }
    @Override public int setBytes(int a0, InputStream a1, int a2) throws IOException { return buf.setBytes(a0, a1, a2); }
    @Override public int setBytes(int a0, ScatteringByteChannel a1, int a2) throws IOException { return buf.setBytes(a0, a1, a2); }
    @Override public int setBytes(int a0, FileChannel a1, long a2, int a3) throws IOException { return buf.setBytes(a0, a1, a2, a3); }
    @Override public ByteBuf setZero(int a0, int a1) { return self(buf.setZero(a0, a1)); }
    @Override public int setCharSequence(int a0, CharSequence a1, Charset a2) { return buf.setCharSequence(a0, a1, a2); }
    @Override public boolean readBoolean() { return buf.readBoolean(); }
    @Override public byte readByte() { return buf.readByte(); }
    @Override public short readUnsignedByte() { return buf.readUnsignedByte(); }
    @Override public short readShort() { return buf.readShort(); }
    @Override public short readShortLE() { return buf.readShortLE(); }
    @Override public int readUnsignedShort() { return buf.readUnsignedShort(); }
    @Override public int readUnsignedShortLE() { return buf.readUnsignedShortLE(); }
    @Override public int readMedium() { return buf.readMedium(); }
    @Override public int readMediumLE() { return buf.readMediumLE(); }
    @Override public int readUnsignedMedium() { return buf.readUnsignedMedium(); }
    @Override public int readUnsignedMediumLE() { return buf.readUnsignedMediumLE(); }
    @Override public int readInt() { return buf.readInt(); }
    @Override public int readIntLE() { return buf.readIntLE(); }
    @Override public long readUnsignedInt() { return buf.readUnsignedInt(); }
    @Override public long readUnsignedIntLE() { return buf.readUnsignedIntLE(); }
    @Override public long readLong() { return buf.readLong(); }
    @Override public long readLongLE() { return buf.readLongLE(); }
    @Override public char readChar() { return buf.readChar(); }
    @Override public float readFloat() { return buf.readFloat(); }
    @Override public double readDouble() { return buf.readDouble(); }
    @Override public ByteBuf readBytes(int a0) { return self(buf.readBytes(a0)); }
    @Override public ByteBuf readSlice(int a0) { return self(buf.readSlice(a0)); }
    @Override public ByteBuf readRetainedSlice(int a0) { return self(buf.readRetainedSlice(a0)); }
    @Override public ByteBuf readBytes(ByteBuf a0) { return self(buf.readBytes(a0)); }
    @Override public ByteBuf readBytes(ByteBuf a0, int a1) { return self(buf.readBytes(a0, a1)); }
    @Override public ByteBuf readBytes(ByteBuf a0, int a1, int a2) { return self(buf.readBytes(a0, a1, a2)); }
    @Override public ByteBuf readBytes(byte[] a0) { return self(buf.readBytes(a0)); }
    @Override public ByteBuf readBytes(byte[] a0, int a1, int a2) { return self(buf.readBytes(a0, a1, a2)); }
    @Override public ByteBuf readBytes(ByteBuffer a0) { return self(buf.readBytes(a0)); }
    @Override public ByteBuf readBytes(OutputStream a0, int a1) throws IOException { return self(buf.readBytes(a0, a1)); }
    @Override public int readBytes(GatheringByteChannel a0, int a1) throws IOException { return buf.readBytes(a0, a1); }
    @Override public CharSequence readCharSequence(int a0, Charset a1) { return buf.readCharSequence(a0, a1); }
    @Override public int readBytes(FileChannel a0, long a1, int a2) throws IOException { return buf.readBytes(a0, a1, a2); }
    @Override public ByteBuf skipBytes(int a0) { return self(buf.skipBytes(a0)); }
    @Override public ByteBuf writeBoolean(boolean a0) { return self(buf.writeBoolean(a0)); }
    @Override public ByteBuf writeByte(int a0) { return self(buf.writeByte(a0)); }
    @Override public ByteBuf writeShort(int a0) { return self(buf.writeShort(a0)); }
    @Override public ByteBuf writeShortLE(int a0) { return self(buf.writeShortLE(a0)); }
    @Override public ByteBuf writeMedium(int a0) { return self(buf.writeMedium(a0)); }
    @Override public ByteBuf writeMediumLE(int a0) { return self(buf.writeMediumLE(a0)); }
    @Override public ByteBuf writeInt(int a0) { return self(buf.writeInt(a0)); }
    @Override public ByteBuf writeIntLE(int a0) { return self(buf.writeIntLE(a0)); }
    @Override public ByteBuf writeLong(long a0) { return self(buf.writeLong(a0)); }
    @Override public ByteBuf writeLongLE(long a0) { return self(buf.writeLongLE(a0)); }
    @Override public ByteBuf writeChar(int a0) { return self(buf.writeChar(a0)); }
    @Override public ByteBuf writeFloat(float a0) { return self(buf.writeFloat(a0)); }
    @Override public ByteBuf writeDouble(double a0) { return self(buf.writeDouble(a0)); }
    @Override public ByteBuf writeBytes(ByteBuf a0) { return self(buf.writeBytes(a0)); }
    @Override public ByteBuf writeBytes(ByteBuf a0, int a1) { return self(buf.writeBytes(a0, a1)); }
    @Override public ByteBuf writeBytes(ByteBuf a0, int a1, int a2) { return self(buf.writeBytes(a0, a1, a2)); }
    @Override public ByteBuf writeBytes(byte[] a0) { return self(buf.writeBytes(a0)); }
    @Override public ByteBuf writeBytes(byte[] a0, int a1, int a2) { return self(buf.writeBytes(a0, a1, a2)); }
    @Override public ByteBuf writeBytes(ByteBuffer a0) { return self(buf.writeBytes(a0)); }
    @Override public int writeBytes(InputStream a0, int a1) throws IOException { return buf.writeBytes(a0, a1); }
    @Override public int writeBytes(ScatteringByteChannel a0, int a1) throws IOException { return buf.writeBytes(a0, a1); }
    @Override public int writeBytes(FileChannel a0, long a1, int a2) throws IOException { return buf.writeBytes(a0, a1, a2); }
    @Override public ByteBuf writeZero(int a0) { return self(buf.writeZero(a0)); }
    @Override public int writeCharSequence(CharSequence a0, Charset a1) { return buf.writeCharSequence(a0, a1); }
    @Override public int indexOf(int a0, int a1, byte a2) { return buf.indexOf(a0, a1, a2); }
    @Override public int bytesBefore(byte a0) { return buf.bytesBefore(a0); }
    @Override public int bytesBefore(int a0, byte a1) { return buf.bytesBefore(a0, a1); }
    @Override public int bytesBefore(int a0, int a1, byte a2) { return buf.bytesBefore(a0, a1, a2); }
    @Override public int forEachByte(ByteProcessor a0) { return buf.forEachByte(a0); }
    @Override public int forEachByte(int a0, int a1, ByteProcessor a2) { return buf.forEachByte(a0, a1, a2); }
    @Override public int forEachByteDesc(ByteProcessor a0) { return buf.forEachByteDesc(a0); }
    @Override public int forEachByteDesc(int a0, int a1, ByteProcessor a2) { return buf.forEachByteDesc(a0, a1, a2); }
    @Override public ByteBuf copy() { return self(buf.copy()); }
    @Override public ByteBuf copy(int a0, int a1) { return self(buf.copy(a0, a1)); }
    @Override public ByteBuf slice() { return self(buf.slice()); }
    @Override public ByteBuf retainedSlice() { return self(buf.retainedSlice()); }
    @Override public ByteBuf slice(int a0, int a1) { return self(buf.slice(a0, a1)); }
    @Override public ByteBuf retainedSlice(int a0, int a1) { return self(buf.retainedSlice(a0, a1)); }
    @Override public ByteBuf duplicate() { return self(buf.duplicate()); }
    @Override public ByteBuf retainedDuplicate() { return self(buf.retainedDuplicate()); }
    @Override public int nioBufferCount() { return buf.nioBufferCount(); }
    @Override public ByteBuffer nioBuffer() { return buf.nioBuffer(); }
    @Override public ByteBuffer nioBuffer(int a0, int a1) { return buf.nioBuffer(a0, a1); }
    @Override public ByteBuffer internalNioBuffer(int a0, int a1) { return buf.internalNioBuffer(a0, a1); }
    @Override public ByteBuffer[] nioBuffers() { return buf.nioBuffers(); }
    @Override public ByteBuffer[] nioBuffers(int a0, int a1) { return buf.nioBuffers(a0, a1); }
    @Override public boolean hasArray() { return buf.hasArray(); }
    @Override public byte[] array() { return buf.array(); }
    @Override public int arrayOffset() { return buf.arrayOffset(); }
    @Override public boolean hasMemoryAddress() { return buf.hasMemoryAddress(); }
    @Override public long memoryAddress() { return buf.memoryAddress(); }
    @Override public String toString(Charset a0) { return buf.toString(a0); }
    @Override public String toString(int a0, int a1, Charset a2) { return buf.toString(a0, a1, a2); }
    @Override public int hashCode() { return buf.hashCode(); }
    @Override public boolean equals(Object a0) { return buf.equals(a0); }
    @Override public int compareTo(ByteBuf a0) { return buf.compareTo(a0); }
    @Override public String toString() { return buf.toString(); }
    @Override public ByteBuf retain(int a0) { return self(buf.retain(a0)); }
    @Override public ByteBuf retain() { return self(buf.retain()); }
    @Override public ByteBuf touch() { return self(buf.touch()); }
    @Override public ByteBuf touch(Object a0) { return self(buf.touch(a0)); }
}
