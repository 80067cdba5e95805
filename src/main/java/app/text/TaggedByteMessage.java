/*
 * Encodes a label and a byte payload as nested tag-48 structures, the inner one holding a constant
 * string and the label.
 */
package app.text;

public class TaggedByteMessage extends Asn1Element {
    public byte[] bytes;
    public String label;

    public TaggedByteMessage() {
        tag = 48;
    }

    @Override
    public void writeTo(ByteWriter byteWriter) throws ProtocolException {
        ByteWriter inner = new ByteWriter();
        inner.tag=48;
        inner.writeString(StringConstants4.label3);
        inner.writeString(this.label);

        ByteWriter wrapper= new ByteWriter();
        wrapper.tag=48;
        // The finished inner block is embedded whole, ahead of the raw bytes.
        wrapper.write(inner.toBytes());
        wrapper.writeBytes(this.bytes, 3);

        // Only the completed wrapper's bytes reach the caller's writer.
        byteWriter.write(wrapper.toBytes());
    }
}
