package TorneRen;

import java.util.Arrays;

/**
 * Bytes received from a stream, appended at the end; whole packets are cut from the front.
 */
public class ByteQueue {

    private byte[] data = new byte[256];
    private int size = 0;

    public int size() {
        return size;
    }

    public void append(byte[] bytes, int offset, int length) {
        if (size + length > data.length) {
            data = Arrays.copyOf(data, Math.max(data.length * 2, size + length));
        }
        System.arraycopy(bytes, offset, data, size, length);
        size += length;
    }

    public byte[] copyRange(int start, int count) {
        checkRange(start, count);
        return Arrays.copyOfRange(data, start, start + count);
    }

    public byte[] toByteArray() {
        return Arrays.copyOf(data, size);
    }

    public void removeRange(int start, int count) {
        checkRange(start, count);
        System.arraycopy(data, start + count, data, start, size - start - count);
        size -= count;
    }

    private void checkRange(int start, int count) {
        if (start < 0 || count < 0 || start + count > size) {
            throw new IndexOutOfBoundsException("Range " + start + "+" + count + " outside queue of " + size + " bytes");
        }
    }
}
