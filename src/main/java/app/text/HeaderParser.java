/*
 * Parses a DER SEQUENCE that holds a tagged envelope followed by optional content, copying that
 * content byte by byte into a builder.
 */
package app.text;

public class HeaderParser {
    public Envelope2 envelope = new Envelope2();
    public ByteBuilder content = null;

    public void parse(DerReader in) {
        in.expectTag(48);
        in.readLength();
        envelope.parseTagged(in, 48);
        if (in.hasMore()) {
            content = new ByteBuilder(256);

            // Bit 0x20 marks a constructed element; in that case every byte inside the tag-160
            // wrapper is copied, otherwise only a single byte is.
            if ((in.peekByte() & 32) == 32) {
                in.expectTag(160);
                while (in.hasMore()) content.append(in.readByte());
                in.endConstructed();
            } else content.append(in.readByte());
        }
        in.finish();
    }
}
