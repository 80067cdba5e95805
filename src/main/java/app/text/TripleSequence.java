/*
 * Reads and writes a DER SEQUENCE with tag 48 that holds three integers.
 */
package app.text;

public class TripleSequence extends Header2 {
    public AsnInteger first = new AsnInteger();
    public AsnInteger second = new AsnInteger();
    public AsnInteger third = new AsnInteger();

    {
        this.tag = 48;
    }

    @Override
    public int readBody(byte[] bytes, int start) {
        int stop = first.read(bytes, start);
        // Stops at the first incomplete integer and returns the position it reached, so later
        // integers are never read from input that is out of step.
        if (!first.complete) return stop;
        stop = second.read(bytes, stop);
        if (!second.complete) return stop;
        stop = third.read(bytes, stop);
        if (!third.complete) return stop;
        return readContent(bytes, stop);
    }

    @Override
    public void write(ByteWriter writer) throws CodeException {
        ByteWriter wr = new ByteWriter();
        wr.writeElement(first.value, first.tag);
        wr.writeElement(second.value, second.tag);
        wr.writeElement(third.value, third.tag);
        // Sets the sequence tag on the inner writer, and the inner writer's bytes are then copied
        // to the outer writer.
        wr.tag = tag;
        writer.writeBytes(wr.toBytes());
    }
}
