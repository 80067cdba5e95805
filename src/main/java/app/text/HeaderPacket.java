/*
 * A Frame whose payload holds an int followed by one byte; toBytes builds that payload and sets
 * count to 2 before the base class serializes it, and fromBytes reads it back.
 */
package app.text;

public class HeaderPacket extends Frame {

    public int count2 = 0;
    public int tag = 0;

   
    @Override
    public byte[] toBytes() {
        DataBuffer buf = new DataBuffer();
        buf.writeInt(count2);
        buf.writeByte((byte) tag);
        count = 2;
        payload = buf.toByteArray();
        return super.toBytes();
    }

    @Override
    public void fromBytes(byte[] payload) {
        super.fromBytes(payload);
        DataBuffer buf = new DataBuffer(this.payload);
        count2 = buf.readInt();
        // Masking with 0xff keeps tag in 0 to 255 instead of sign-extending bytes above 0x7F to
        // negatives.
        tag = buf.readByte() & 0xff;
    }

}
