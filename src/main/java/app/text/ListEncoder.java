package app.text;

/** An optional SET element: skipped over when read, written again from its content. */
public class ListEncoder extends Header2 {
  public int skip(byte[] data, int offset) {
    return read(data, offset);
  }

  @Override
  public void write(ByteWriter writer) {
    // A null content is written as no octets, and a nonzero tagValue takes the place of tag.
    writer.write(content == null ? new byte[0] : content, tagValue != 0 ? tagValue : tag);
  }
}
