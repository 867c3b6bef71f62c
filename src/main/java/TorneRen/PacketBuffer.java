/*
 * The first count bytes of data are valid: writes append at count and grow the array, while reads
 * advance position from the start and are checked against count, not capacity. clear rewinds both,
 * so one buffer can be reused for the next packet without a new array.
 */
package TorneRen;

import java.util.Arrays;

/**
 * A growable byte buffer with a read position, holding one packet or frame as it is built or read.
 * Numbers are big-endian; QUIC variable-length integers follow RFC 9000 section 16.
 */
public class PacketBuffer {

    private byte[] data;
    private int position = 0;
    // Number of bytes held.
    public int count = 0;

    public PacketBuffer() {
        // Starting capacity; ensure doubles it as needed.
        data = new byte[64];
    }

    public PacketBuffer(byte[] bytes) {
        // Copied so later changes to the caller's array don't reach the buffer; position starts at
        // 0, ready to read.
        data = bytes.clone();
        count = bytes.length;
    }

    public int length() {
        return count;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public byte getByte(int index) {
        checkIndex(index, 1);
        return data[index];
    }

    public void setByte(int index, byte value) {
        checkIndex(index, 1);
        data[index] = value;
    }

    public byte[] copyRange(int start, int count) {
        checkIndex(start, count);
        return Arrays.copyOfRange(data, start, start + count);
    }

    public byte[] toByteArray() {
        return Arrays.copyOf(data, count);
    }

    public void clear() {
        // Keeps the array and its capacity; old bytes are overwritten by later writes.
        count = 0;
        position = 0;
    }

    public void put(byte value) {
        ensure(1);
        data[count++] = value;
    }

    public void writeByte(int value) {
        put((byte) value);
    }

    public void writeShort(int value) {
        // High byte first; writeByte keeps only the low 8 bits, so bits above 16 are dropped.
        writeByte(value >> 8);
        writeByte(value);
    }

    public void write(byte[] bytes, int offset, int length) {
        ensure(length);
        System.arraycopy(bytes, offset, data, count, length);
        count += length;
    }

    public void write(byte[] bytes) {
        write(bytes, 0, bytes.length);
    }

    public void writeBytes(byte[] bytes) {
        write(bytes);
    }

    // The two top bits of the first byte give the length (1, 2, 4 or 8 bytes) of the 62-bit value.
    public void writeVarInt(long value) {
        if (value < 0 || value >= 1L << 62) {
            throw new IllegalArgumentException("Value out of variable-length integer range: " + value);
        }
        // The smallest size whose payload bits (6, 14, 30 or 62) hold the value, e.g. 300 needs 2
        // bytes.
        int size = value < 1 << 6 ? 1 : value < 1 << 14 ? 2 : value < 1L << 30 ? 4 : 8;
        // Sizes 1, 2, 4 and 8 give prefixes 0 to 3, the log2 of the size.
        int prefix = Integer.numberOfTrailingZeros(size);
        for (int i = size - 1; i >= 0; i--) {
            int b = (int) (value >>> (8 * i)) & 0xff;
            // The prefix goes into the first byte: 300 is 0x012C, size 2, prefix 1, written as
            // 0x41 then 0x2C.
            writeByte(i == size - 1 ? b | prefix << 6 : b);
        }
    }

    public void writeLengthPrefixed(byte[] bytes) {
        writeVarInt(bytes.length);
        write(bytes);
    }

    public byte readByte() {
        checkIndex(position, 1);
        return data[position++];
    }

    public short readShort() {
        int high = readByte() & 0xff;
        // Masking both bytes stops sign extension before they are combined.
        return (short) (high << 8 | readByte() & 0xff);
    }

    public byte[] readBytes(int count) {
        byte[] bytes = copyRange(position, count);
        position += count;
        return bytes;
    }

    public long readVarInt() {
        int first = readByte() & 0xff;
        // The top two bits give the size as a power of two, and the low six bits start the value:
        // 0x41 0x2C reads size 2, value 1, then 1 << 8 | 0x2C = 300.
        int size = 1 << (first >> 6);
        long value = first & 0x3f;
        for (int i = 1; i < size; i++) {
            value = value << 8 | readByte() & 0xff;
        }
        return value;
    }

    private void checkIndex(int index, int length) {
        // Checking against count keeps reads from seeing bytes past what was written.
        if (index < 0 || length < 0 || index + length > count) {
            throw new IndexOutOfBoundsException("Range " + index + "+" + length + " outside buffer of " + count + " bytes");
        }
    }

    private void ensure(int more) {
        if (count + more > data.length) {
            // Doubling keeps appends cheap on average; the max covers a write larger than the
            // current capacity.
            data = Arrays.copyOf(data, Math.max(data.length * 2, count + more));
        }
    }
}
