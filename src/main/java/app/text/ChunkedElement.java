/*
 * Reads an element through an inner SequenceNode over one or more read calls, keeping a copy of
 * every byte it consumes so that write can emit those bytes unchanged instead of encoding the node
 * again.
 */
package app.text;

public class ChunkedElement extends Header2 {
    public byte[] bytes = null;
    public SequenceNode node = new SequenceNode();

    @Override
    public int read(byte[] bytes, int start) throws CodeException {
        if (complete) return start;
        int next = node.read(bytes, start);
        // Each call appends bytes start through next-1, so 10 bytes in one call and 6 in the next
        // leave a 16-byte copy.
        if (this.bytes == null) this.bytes = StringUtil.copyRange(bytes, start, next - start);
        else {
            byte[] tmp = new byte[this.bytes.length + next - start];
            System.arraycopy(this.bytes, 0, tmp, 0, this.bytes.length);
            System.arraycopy(bytes, start, tmp, this.bytes.length, next - start);
            this.bytes = tmp;
        }
        complete = node.complete;
        return next;
    }

    @Override
    public void write(ByteWriter writer) throws CodeException {
        if (bytes != null) writer.writeBytes(bytes);
        else node.write(writer);
    }
}
