/*
 * Reads a structure with tag 48: five fixed fields in order, then up to five optional elements
 * recognized by their leading tag, then encodeRest. Each field's encode returns the offset after
 * it, and that offset feeds the next read.
 */
package app.text;

public class ExtensionsParser extends Asn1Element {
  public AsnInteger typeTag = new AsnInteger();
  public ObjectIdentifier lengthTag = new ObjectIdentifier();
  public RawField valueTag = new RawField();
  public FixedField serialTag = new FixedField();
  public TextField issuerTag = new TextField();
  public KeyField keyTag;
  public FixedField versionTag;
  public ContextSequence algorithmTag;
  public ExtensionHeader sequenceTag;

  public ExtensionsParser() {
    this.tag = 48;
  }

  @Override
  public int parse(byte[] data, int offset) {
    int offs = typeTag.encode(data, offset);
    offs = this.lengthTag.encode(data, offs);
    offs = this.valueTag.encode(data, offs);
    offs = this.serialTag.encode(data, offs);
    offs = this.issuerTag.encode(data, offs);
    // Optional elements are checked once each in a fixed order (48, 1, 2, 160, 161), so one that
    // appears out of that order is left for encodeRest. An absent element leaves its field null.
    if (hasMore(data, offs) && peekTag(data, offs) == 48) {
      this.keyTag = new KeyField();
      offs = this.keyTag.encode(data, offs);
    }
    if (hasMore(data, offs) && peekTag(data, offs) == 1) {
      // Three-byte element with tag 1; its value is read but not kept.
      byte b = data[offs + 2];
      offs += 3;
    }
    if (hasMore(data, offs) && peekTag(data, offs) == 2) {
      this.versionTag = new FixedField();
      offs = this.versionTag.encode(data, offs);
    }
    if (hasMore(data, offs) && peekTag(data, offs) == 160) {
      this.algorithmTag = new ContextSequence();
      offs = this.algorithmTag.encode(data, offs);
    }
    if (hasMore(data, offs) && peekTag(data, offs) == 161) {
      this.sequenceTag = new ExtensionHeader();
      offs = this.sequenceTag.encode(data, offs);
    }
    return encodeRest(data, offs);
  }
}
