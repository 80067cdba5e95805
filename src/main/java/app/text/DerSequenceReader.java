package app.text;

public class DerSequenceReader extends Asn1Element {
  public TagCodec tagDecoder = new TagCodec();
  public LengthCodec lengthDecoder = new LengthCodec();
  public SequenceCodec contentDecoder = new SequenceCodec();
  public boolean firstByteChecked = false;

  public DerSequenceReader() {
    // 48 is 0x30, the DER tag for a constructed SEQUENCE.
    this.tag = 48;
  }

  @Override
  public int decodeAt(byte[] data, int index) {
    int next = this.tagDecoder.decode(data, index);
    if (!this.tagDecoder.complete) {
      return next;
    } else {
      next = this.lengthDecoder.decode(data, next);
      if (!this.lengthDecoder.complete) {
        return next;
      } else {
        if (!this.firstByteChecked) {
          // If no content byte has arrived yet, the flag stays unset so the first-byte check runs
          // again on the next call.
          if (next >= data.length) {
            this.contentDecoder.present = false;
          } else {
            if ((data[next] & 255) == 48) {
              this.contentDecoder.present = true;
            }

            this.firstByteChecked = true;
          }
        }

        return this.decodeValue(data, this.contentDecoder.present ? this.contentDecoder.decode(data, next) : next);
      }
    }
  }

  @Override
  public void encode(ByteWriter writer) throws ProtocolException {
    ByteWriter inner = new ByteWriter();
    inner.writeTag(this.tagDecoder.tagClass, this.tagDecoder.tag);
    this.lengthDecoder.encode(inner);
    if (this.contentDecoder.present) {
      this.contentDecoder.encode(inner);
    }

    // The inner writer's tag is set after its parts are written, then its collected bytes go to
    // the caller's writer.
    inner.tag = this.tag;
    writer.write(inner.toBytes());
  }
}
