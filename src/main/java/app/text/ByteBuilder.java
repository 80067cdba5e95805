package app.text;

import java.util.Arrays;

/** A growable byte array: {@code bytes} is the backing array, of which the first {@code size} octets are used. */
public class ByteBuilder {
    public byte[] bytes;
    public int size;

    public ByteBuilder() {
        this(64);
    }

    public ByteBuilder(int capacity) {
        // At least 1, so the doubling in ensure always grows the array.
        bytes = new byte[Math.max(capacity, 1)];
    }

    private void ensure(int extra) {
        if (size + extra > bytes.length) {
            // Doubles, or grows to exactly the need when that is larger, e.g. 64 used plus 200
            // appended gives 264.
            bytes = Arrays.copyOf(bytes, Math.max(bytes.length * 2, size + extra));
        }
    }

    public ByteBuilder append(byte b) {
        ensure(1);
        bytes[size++] = b;
        return this;
    }

    public ByteBuilder append(byte[] data) {
        ensure(data.length);
        System.arraycopy(data, 0, bytes, size, data.length);
        size += data.length;
        return this;
    }

    public void write(byte[] data) {
        append(data);
    }

    public void write(byte b) {
        append(b);
    }

    public byte[] toByteArray() {
        return Arrays.copyOf(bytes, size);
    }

    public byte[] toBytes() {
        return toByteArray();
    }

    public byte[] build() {
        return toByteArray();
    }

    public void clear() {
        size = 0;
    }

    /** Removes length octets from offset on. */
    public void remove(int offset, int length) {
        // Nothing checks the range; offset + length must not exceed size.
        System.arraycopy(bytes, offset + length, bytes, offset, size - offset - length);
        size -= length;
    }

    /** A copy of the octets from..to (exclusive). */
    public byte[] slice(int from, int to) {
        // Reads the backing array, and to is not checked against size.
        return Arrays.copyOfRange(bytes, from, to);
    }
}
