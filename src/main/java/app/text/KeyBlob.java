package app.text;

/**
 * Record parsed from a byte buffer starting at a given position.
 *
 * Layout: [2B version | 32B salt | 1B len + payload | 2B len + offset table |
 * 1B len + extra bytes | optional sub-block if at least 2 bytes remain]
 */
public class KeyBlob {
    public int version;
    public byte[] salt;
    public byte[] payload;
    public int[] offsets;
    public byte[] extra;
    public EntryTable subBlock;
    public byte[] trailer;

    public KeyBlob() {
        this.version = 0;
        this.salt = EmptyBytes.value;
        this.payload = EmptyBytes.value;
        this.offsets = new int[0];
        this.extra = new byte[0];
        this.subBlock = new EntryTable();
        this.trailer = EmptyBytes.value;
    }

    /**
     * Parse the record from the byte stream.
     *
     * @param data full input data buffer
     * @param posRef single-element array containing the current read position; updated on return
     */
    public void parse(byte[] data, int[] posRef) {
        int pos = posRef[0];
        int remaining = data.length - pos;

        DataBuffer buf = new DataBuffer();
        buf.wrap(data, pos, remaining);

        this.version = buf.readUnsignedShort();
        this.salt = buf.readBytes(32);

        int bodyLen = buf.readByte() & 255;
        this.payload = buf.readBytes(bodyLen);

        // Table length is given in bytes; each entry is two bytes
        int tableLen = buf.readUnsignedShort();
        this.offsets = new int[tableLen / 2];
        for (int i = 0; i < this.offsets.length; i++) {
            this.offsets[i] = buf.readUnsignedShort();
        }

        this.extra = new byte[buf.readByte() & 255];
        for (int i = 0; i < this.extra.length; i++) {
            this.extra[i] = buf.readByte();
        }

        int canonicalLen = buf.available();
        if (canonicalLen >= 2) {
            this.subBlock.read(buf);
        }

        posRef[0] += buf.pos;
    }
}
