package app.text;

/**
 * A SEQUENCE of a header element and a content element; the content is left out when it is
 * not enabled.
 */
public class PacketBase extends Header2 {
  public TextField header = new TextField();
  public Header2 content = new Header2();

  public PacketBase() {
    tag = 48;
    content.present = true;
  }

  @Override
  public int parseContent(byte[] data, int offset) {
    // Header first; an incomplete header returns at once with the offset reached.
    int next = header.read(data, offset);
    if (!header.complete) return next;
    // Content is read only when enabled, not yet complete and more data remains; an unfinished
    // content returns early.
    if (content.present && !content.complete && hasMore(data, next)) {
      next = content.read(data, next);
      if (!content.complete) return next;
    }
    return finish(data, next);
  }

  @Override
  public void writeTo(ByteWriter writer) {
    // Members go into a separate writer first, so the whole content is known before the outer
    // element is written.
    ByteWriter inner = new ByteWriter();
    header.writeTo(inner);
    if (content.present) content.writeTo(inner);
    inner.tag = tag;
    writer.write(inner.toBytes());
  }
}
