/*
 * Record split into header, payload and trailer byte arrays, filled by read from a stream and
 * written back by write; the key type is chosen by comparing the constructor argument against one
 * fixed value.
 */
package app.text;

public class DataRecord extends KeyHeader {

    public byte[] header;
    public byte[] payload;
    public byte[] trailer;

    public DataRecord(long magic) {
        header = payload = trailer = Defaults.empty;
        keyType = magic == 1798521807L ? 192 : 240;
        setTimestamp(magic);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(Messages.message("", 139, 14, 121));
        appendTo(sb);
        sb.append(Messages.message("", 153, 8, 21) + BytesFormatter.format(payload) + "");
        return sb.toString();
    }

    @Override
    public void read(DataStream ds, CodecState stream) {
        int start = ds.position;
        readFrom(ds);
        payload = ds.readBytes(ds.size() - 16);
        int len = ds.position - start;
        // len is measured after the payload read, so header copies every byte consumed so far,
        // header fields and payload together.
        header = StringUtil.slice(ds.buffer, start, len);
        // After a payload of ds.size() minus 16 bytes, whatever is left in the stream becomes the
        // trailer.
        trailer = ds.readRemaining();
        size = ds.position - start;
    }

    @Override
    public void write(DataStream ds, CodecState stream) {
        writeTo(ds);
        ds.write(payload);
        ds.write(trailer);
        // Here size is the stream position after writing, not a count taken from where this record
        // began.
        size = ds.position;
    }
}
