/*
 * Tag-49 list whose items are created as EmptyRecord; writeTo serializes the items in order into
 * one buffer tagged 49 and appends its bytes to the payload.
 */
package app.text;

public class ListRecord extends ChunkReader {
    public ListRecord() {
        super();
        tag = 49;
    }

    @Override
    public void writeTo(ByteWriter payloadBuffer) throws CodeException {
        ByteWriter objectBuffer = new ByteWriter();
        for (int i = 0; i < stack.size(); i++) {
            // An item of any other type aborts with CodeException 222 before anything reaches the
            // payload.
            if (!(stack.get(i) instanceof EmptyRecord)) {
                throw new CodeException(null, 222,
                        Messages.get("", 660, 52, 68));
            }

            ((EmptyRecord) stack.get(i)).writeTo(objectBuffer);
        }

        objectBuffer.tag = tag;

        payloadBuffer.write(objectBuffer.toByteArray());
    }

    @Override
    public Header2 createItem() {
        return new EmptyRecord();
    }
}
