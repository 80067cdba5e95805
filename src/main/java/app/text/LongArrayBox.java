/*
 * Stores a list of unsigned 32-bit values after a header handled by the KeyHeader base methods.
 * read sizes the array as payloadSize() / 4, so leftover bytes beyond a multiple of four are not
 * read into it. Both read and write record the stream position in offset afterwards.
 */
package app.text;

public class LongArrayBox extends KeyHeader {
    public long[] values = null;

    public LongArrayBox() {
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append(Messages.get("", 79, 14, 50));
        appendTo(b);
        b.append(Messages.get("", 93, 16, 24));

        for (int i = 0; i < values.length; ++i) {
            b.append(i > 0 ? "": "").append(StringUtil.format(values[i], 4));
        }

        b.append("");

        return b.toString();
    }

    @Override
    public void read(DataStream ds, CodecState state) {
        readFrom(ds);
        this.values = new long[ds.payloadSize() / 4];

        for (int i = 0; i < this.values.length; ++i) {
            // The mask keeps the value unsigned, so a read of -1 becomes 4294967295.
            this.values[i] = ds.readInt() & 0xffffffffL;
        }

        offset = ds.position;
    }

    @Override
    public void write(DataStream ds, CodecState state) {
        writeTo(ds);

        for (int i = 0; i < this.values.length; ++i) {
            ds.writeNumber(this.values[i], 4);
        }

        offset = ds.position;
    }
}
