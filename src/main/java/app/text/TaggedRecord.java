package app.text;

public class TaggedRecord extends Frame {
    public int modulus = -1;
    public int exponent = -1;
    public int keySize = -1;
    public int rounds = -1;
    public int blockSize = -1;
    public int iterations = -1;

    @Override
    public byte[] toBytes() {
        DataBuffer buffer = new DataBuffer();
        // Example: modulus 5 and rounds 10 with the rest at -1 writes only tag 1 with 5 and tag 4
        // with 10, in that order; a field that really holds -1 is never written.
        if (this.modulus != -1) {
            buffer.writeUnsignedShort(1);
            buffer.writeInt(this.modulus);
        }

        if (this.exponent != -1) {
            buffer.writeUnsignedShort(2);
            buffer.writeInt(this.exponent);
        }

        if (this.keySize != -1) {
            buffer.writeUnsignedShort(3);
            buffer.writeInt(this.keySize);
        }

        if (this.rounds != -1) {
            buffer.writeUnsignedShort(4);
            buffer.writeInt(this.rounds);
        }

        if (this.blockSize != -1) {
            buffer.writeUnsignedShort(5);
            buffer.writeInt(this.blockSize);
        }

        if (this.iterations != -1) {
            buffer.writeUnsignedShort(6);
            buffer.writeInt(this.iterations);
        }

        this.flags = 4;
        this.payload = buffer.toByteArray();
        return super.toBytes();
    }

    @Override
    public void fromBytes(byte[] data) {
        // Frame must fill payload before it is parsed here.
        super.fromBytes(data);
        DataBuffer buffer = new DataBuffer(this.payload);

        // Fields whose tags don't appear keep their current values rather than going back to -1.
        while (buffer.available() > 0) {
            int tag = buffer.readShort();
            switch (tag) {
                case 1:
                    this.modulus = buffer.readInt();
                    break;
                case 2:
                    this.exponent = buffer.readInt();
                    break;
                case 3:
                    this.keySize = buffer.readInt();
                    break;
                case 4:
                    this.rounds = buffer.readInt();
                    break;
                case 5:
                    this.blockSize = buffer.readInt();
                    break;
                case 6:
                    this.iterations = buffer.readInt();
                    break;
                default:
                    // Unknown tags still consume one int, so later pairs stay aligned.
                    buffer.readInt();
            }
        }
    }
}
