/*
 * Message variant carrying a raw byte array under type code 7, read back as an int length followed
 * by that many bytes.
 */
package app.text;

public class ByteArrayValue extends Message2 {

    public byte[] data;

    public ByteArrayValue() {
        type = 7;
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append(StringDecoder.decode("", 181, 22, 118)).append(data.length)
                .append(StringDecoder.decode("", 203, 9, 90)).append(BytesFormatter.format(data)).append("");
        return b.toString();
    }

    @Override
    public void readFrom(DataStream rbs) {
        // The length int is read first, then exactly that many payload bytes.
        this.data = rbs.readBytes(rbs.readInt((int[]) null));
    }

    @Override
    public void writeTo(DataStream wbs) {
        // Matches the type code set in the constructor.
        wbs.writeByte((byte) 7);
        wbs.writeBytes(this.data);
    }
}
