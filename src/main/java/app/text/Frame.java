/*
 * Converts a frame to and from a 9-byte header (3-byte length, flags, type, 4-byte count) plus
 * payload; fromBytes stores the decoded length in seq and checks it before reading that many
 * payload bytes.
 */
package app.text;

public class Frame {
    public int seq = 0;
    public int flags = 0;
    public int type = 0;
    public int count = 0;
    public byte[] payload = null;

    static {
        StringTable.register("",
                0, 24, 73);
    }

    public byte[] toBytes() {
        PacketBuffer buffer = new PacketBuffer();
        // Zero placeholder, patched once the payload length is known.
        buffer.writeUInt24(0);
        // Only the low 8 bits of flags and type are kept.
        buffer.writeByte((byte) flags);
        buffer.writeByte((byte) type);
        buffer.writeInt(count);
        if (payload != null) buffer.write(payload);

        int length = payload != null ? payload.length : 0;
        // Overwrite the 3-byte placeholder at the start with the payload length
        buffer.byteOrder.put(length, buffer.data, 0, 3);
        return buffer.toByteArray();
    }

    public void fromBytes(byte[] input) {
        PacketBuffer buffer = new PacketBuffer(input);
        seq = buffer.readUInt24();
        // Masking keeps the byte unsigned, 0 to 255.
        flags = buffer.readByte() & 0xFF;
        type = buffer.readByte() & 0xFF;
        count = buffer.readInt();
        // Header is 3 (length) + 1 (flags) + 1 (type) + 4 (count) bytes
        int remaining = input.length - 9;
        // Example: a 12-byte input leaves 3 payload bytes, so a length of 4 is rejected.
        if (seq < 0 || seq > remaining) {
            throw new IllegalArgumentException("Frame length exceeds available data");
        }
        // Any bytes past the declared length are left unread.
        payload = buffer.readBytes(seq);
    }
}
