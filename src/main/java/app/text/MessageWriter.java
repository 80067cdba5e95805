/*
 * Serializes the message as one outer sequence: the body fields are encoded into a separate
 * buffer, that encoding becomes the header's content, and then the header and trailer are written
 * into the caller's buffer in that order.
 */
package app.text;

public class MessageWriter {
    public Envelope2 header = new Envelope2();
    public ReadState body = new ReadState();
    public Envelope2 trailer = new Envelope2();

    public void writeTo(BerEncoder buffer) {
        // the body is encoded into its own sequence and carried as the header's content
        BerEncoder content = new BerEncoder();
        ReadState state = body;
        content.startFrame(0x30);
        byte[] raw = state.rawValue;
        // A raw value takes precedence, and the text value is used only when raw is null, in which
        // case empty text throws a CodeException.
        if (raw != null) {
            content.writeTagged(4, raw);
        } else {
            if (state.value.text.length() <= 0) {
                throw new CodeException(null, 446,
                        Strings.decode("",
                        1378, 30, 54));
            }
            state.value.writeTo(content);
        }
        content.writeInteger(state.code);
        int index = state.index;
        // A negative index is left out of the encoding.
        if (index >= 0) {
            content.writeInteger(index);
        }
        // The extra field is written only when its text is non-empty and differs from a fixed
        // decoded string.
        if (state.extra.text.length() != 0
                && !state.extra.text.equals(Strings.decode("",
                1408, 18, 43))) {
            state.extra.writeTo(content);
        }
        content.endSequence();
        buffer.startFrame(0x30);
        // The header's content is overwritten on each call, so this must precede header.writeTo.
        header.content = content.buffer.toBytes();
        header.writeTo(buffer);
        trailer.writeTo(buffer);
        buffer.endSequence();
    }
}
