/*
 * Tag-48 record made of a header then a body. Parsing returns the current position as soon as
 * either part is incomplete, so a later call can resume.
 */
package app.text;

/**
 * Composite record.
 */
public class CompositeRecord extends Header2 {
    public EmptyRecord header = new EmptyRecord();
    public RecordBody body = new RecordBody();

    public CompositeRecord() {
        super();

        tag = 48;
    }

    @Override
    public int parseContent(byte[] readBuffer, int startPos) {
        int pos = startPos;
        pos = header.readFrom(readBuffer, pos);

        if (!header.complete) {
            return pos;
        }

        pos = body.readFrom(readBuffer, pos);

        if (!body.complete) {
            return pos;
        }

        return readBody(readBuffer, pos);
    }

    @Override
    public void writeTo(ByteWriter payloadBuffer) throws CodeException {
        ByteWriter objectBuffer;
        objectBuffer = new ByteWriter();
        header.writeTo(objectBuffer);
        // The body goes in as a nested value under its own tag, after the header, in a buffer
        // tagged with this record's tag.
        objectBuffer.writeNested(body.value, body.tag);

        objectBuffer.tag = tag;

        payloadBuffer.write(objectBuffer.toByteArray());
    }
}
