/*
 * Holds a length value and a byte array, serialized as two unsigned 16-bit fields (the stored
 * length, then the array's size) followed by the array bytes; the DataBuffer constructor reads the
 * same layout back.
 */
package app.text;

/** A number followed by a length-prefixed byte array. */
public class ByteArrayField {
    public int length = 0;
    public byte[] data = LineSeparators.EMPTY_BYTES;

    public ByteArrayField() {
        super();

        length = 0;
    }

    public ByteArrayField(int newFixedLength, byte[] content) {
        super();

        length = newFixedLength;
        data = content;
    }

    public ByteArrayField(DataBuffer buffer) {
        super();

        length = buffer.readShort();
        data = buffer.readBytes(buffer.readShort());
    }

    public byte[] toBytes() {
        DataBuffer bufOut = new ByteReader();
        byte[] result;
        int dataLength = 0;

        bufOut.writeUnsignedShort(length);

        // A null array is written as size zero with no bytes after it.
        dataLength = data == null ? 0 : data.length;
        bufOut.writeUnsignedShort(dataLength);

        if (dataLength > 0) {
            bufOut.appendBytes(data);
        }

        result = bufOut.toByteArray();

        return result;
    }
}
