/*
 * Chunk reader with tag 48 whose items are SequenceElement objects. encode serialises each stacked
 * element into a temporary writer, sets that writer's tag, and appends the resulting bytes to the
 * caller's writer.
 */
package app.text;

public class SequenceType extends ChunkReader {

    public SequenceType() {
        tag = 48;
    }

    @Override
    public Header2 createItem() {
        return new SequenceElement();
    }

    @Override
    public void encode(ByteWriter cw) throws CodeException {
        ByteWriter bw = new ByteWriter();

        for (int i = 0; i < stack.size(); i++) {
            // Output goes to bw first, so a foreign item type aborts with error code 222 before
            // anything reaches cw.
            if (!(stack.get(i) instanceof SequenceElement)) {
                throw new CodeException(null, 222, Messages.message("", 813, 36, 54));
            }

            ((SequenceElement) stack.get(i)).encode(bw);
        }

        bw.tag = tag;
        cw.writeBytes(bw.toBytes());
    }
}
