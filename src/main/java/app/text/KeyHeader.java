package app.text;

public class KeyHeader extends Record2 {
    public byte[] modulus;
    public byte[] exponent;
    public long timestamp;

    public KeyHeader() {
        this.timestamp = 0L;
        this.exponent = this.modulus = ByteArrays.EMPTY;
    }

    public void readFrom(DataStream ds) {
        this.type = ds.readByte() & 255;
        // Masking keeps the 32-bit value unsigned, so a stored 0xFFFFFFFF reads as 4294967295, not
        // -1.
        this.timestamp = ds.readInt() & 0xffffffffL;
        // A one-byte length limits the modulus to 255 bytes; a length of 0 yields the shared empty
        // array.
        int modulusLength = ds.readByte() & 255;
        if (modulusLength == 0) {
            this.modulus = ByteArrays.EMPTY;
        } else {
            this.modulus = ds.readBytes(modulusLength);
        }
        int exponentLength = ds.readByte() & 255;
        if (exponentLength == 0) {
            this.exponent = ByteArrays.EMPTY;
        } else {
            this.exponent = ds.readBytes(exponentLength);
        }
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void writeTo(DataStream ds) {
        ds.writeByte((byte) this.type);
        ds.writeNumber(this.timestamp, 4);
        // The length is cast to a byte, so arrays must be at most 255 bytes for readFrom to read
        // them back.
        ds.writeByte((byte) this.modulus.length);
        ds.writeBytes(this.modulus);
        ds.writeByte((byte) this.exponent.length);
        ds.writeBytes(this.exponent);
    }

    public void appendTo(StringBuilder sb) {
        // Fields are printed in the order timestamp, exponent, modulus.
        sb.append(StringDecoder.decode("", 58, 6, 9) + StringUtils2.formatNumber(this.timestamp, 4) + StringDecoder.decode("", 64, 7, 63) + BytesFormatter.format(this.exponent) + StringDecoder.decode("", 71, 8, 29) + BytesFormatter.format(this.modulus) + "");
    }
}
