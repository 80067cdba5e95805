package app.text;

/** Reads and writes length octets (definite, short or long form). */
public class LengthCodec {
  public boolean complete;
  public int length;
  /** The element read by {@link #decode(byte[])}. */
  public LengthCodec.Parsed content = new Parsed();

  public static class Parsed {
    public Header2 root;
  }

  public int decode(byte[] data, int offset) {
    // Once complete, further calls read nothing and return offset unchanged.
    if (complete || offset >= data.length) return offset;
    int first = data[offset] & 0xFF;
    if (first < 0x80) {
      length = first;
      complete = true;
      return offset + 1;
    }
    int n = first & 0x7F;
    // A first octet of 0x80 (no length octets) is refused, as is any form with more than four
    // octets.
    if (n == 0 || n > 4) throw new CodeException(446, "unsupported length form");
    // Too few octets returns offset unchanged and stays incomplete, so the call can be repeated
    // with more data.
    if (offset + 1 + n > data.length) return offset;
    int len = 0;
    // For example, 0x82 0x01 0x00 gives 256 and returns offset + 3.
    for (int i = 1; i <= n; i++) len = (len << 8) | (data[offset + i] & 0xFF);
    // Four octets with the top bit set overflow int, as in 0x84 0x80 0x00 0x00 0x00.
    if (len < 0) throw new CodeException(446, "length too long");
    length = len;
    complete = true;
    return offset + 1 + n;
  }

  /** Reads one whole element from the start of the input. */
  public void decode(byte[] data) {
    Header2 root = new Header2();
    root.read(data, 0);
    if (!root.complete) throw new CodeException(446, "truncated element");
    content.root = root;
    complete = true;
  }

  public void encode(ByteWriter writer) {
    writer.write(ByteWriter.lengthOctets(length));
  }
}
