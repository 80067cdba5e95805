package app.text;

/** The leading OBJECT IDENTIFIER of a {@link PacketDecoder}, read as dotted text. */
public class PacketHeader {
  public boolean complete;
  public String tag = "";
  private final ObjectIdentifier oid = new ObjectIdentifier();

  public int parseHeader(byte[] data, int offset) {
    // tag and complete change only once the identifier is whole, so tag keeps its old text on a
    // partial read.
    int next = oid.read(data, offset);
    if (oid.complete) {
      tag = oid.oidString;
      complete = true;
    }
    return next;
  }
}
