/*
 * Frame whose payload is a single int counter: toBytes sets the payload and flags 8 before base
 * encoding, and fromBytes decodes the base first, then reads it.
 */
package app.text;

public class CounterExtension extends Frame {
    public int counter = 0;

    public CounterExtension() {
        super();
    }

    @Override
    public byte[] toBytes() {
        DataBuffer writer = new DataBuffer();
        writer.writeInt(counter);
        payload=writer.toByteArray();
        flags=8;
        return super.toBytes();
    }

    @Override
    public void fromBytes(byte[] record) {

        super.fromBytes(record);

        counter = new DataBuffer(payload).readInt(); // Read the counter field
    }

}
