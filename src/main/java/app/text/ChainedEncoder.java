/*
 * Encodes an element that wraps one child: the parent class handles this element's own part, then
 * the child is encoded, then encodeRest finishes. writeTo serializes only the child and stamps
 * this element's tag on that output.
 */
package app.text;

public class ChainedEncoder extends Asn1Element {
  public Asn1Element next = null;

  public ChainedEncoder(int tag) {
    super();
    this.tag = tag;
  }

  @Override
  public int encode(byte[] buffer, int offset) throws ProtocolException {
    if (this.done) {
      return offset;
    }

    int offset_next = super.encode(buffer, offset);
    if (this.next == null) {
      this.next = new Asn1Element();
    }

    offset_next = this.next.encode(buffer, offset_next);
    // An unfinished child stops the call here and returns its offset, so encodeRest runs only once
    // the child reports done.
    if (!this.next.done) {
      return offset_next;
    }

    return encodeRest(buffer, offset_next);
  }

  @Override
  public int parse(byte[] buffer, int offset) {
    return offset;
  }

  @Override
  public void writeTo(ByteWriter writer) throws ProtocolException {
    ByteWriter next_writer = new ByteWriter();
    next.writeTo(next_writer);
    next_writer.tag = this.tag;
    writer.write(next_writer.toBytes());
  }

  public int encodeWith(byte[] buffer, int offset, Asn1Element first) throws ProtocolException {
    int offset_next = super.encode(buffer, offset);
    if (this.next == null) {
      // Unlike encode, the caller picks the first child, and a child that is already done is
      // skipped rather than encoded again.
      this.next = first;
    }
    if (!this.next.done) {
      offset_next = this.next.encode(buffer, offset_next);
      if (!this.next.done) {
        return offset_next;
      }
    }
    return encodeRest(buffer, offset_next);
  }
}
