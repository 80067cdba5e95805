/*
 * Encodes payload2 as an optional pad-length byte, the data and that many zero bytes, marked by
 * bit 0x08 of type; fromBytes strips this after the base decoding.
 */
package app.text;

public class PaddedRecord extends Frame
{
    public int           padLength = 0;
    public byte []       payload2  = null;

    public boolean isFlagSet()
    {
        return (type & 0x01) == 0x01;
    }

    @Override
    public byte [] toBytes()
    {
        var stream = new DataBuffer();

        if (padLength > 0)
        {
            stream.writeByte((byte)padLength);
            // Bit 0x08 tells fromBytes to read the leading pad-length byte.
            type |= 0x08;
        }

        stream.appendBytes(payload2);

        if (padLength > 0)
            stream.appendBytes(new byte[padLength]);

        flags   = 0;
        payload = stream.toByteArray();
        return super.toBytes();
    }

    @Override
    public void fromBytes(byte [] frame)
    {
        super.fromBytes(frame);
        var stream = new DataBuffer(payload);
        var seq    = this.seq;

        if ((type & 0x08) == 0x08)
        {
            // Masking with 255 reads the byte as 0 to 255, never negative.
            padLength  = stream.readByte() & 255;
            seq       -= 1;
            // With seq 10 and pad length 3, payload2 gets 10 - 1 - 3 = 6 bytes.
            seq       -= padLength;
            if (padLength >= this.seq)
                throw new CodeException(null, 1,
                        StringDecoder.decode("", 24, 50, 70) + padLength
                        + StringDecoder.decode("", 74, 19, 12) + seq + "");
        }
        payload2 = stream.readBytes(seq);
    }
}
