/*
 * Parses the identifier octets at offset once, filling tagClass, tag and complete; later calls, an
 * empty remainder or a cut-off multi-octet number return offset unchanged, otherwise the offset
 * just past the identifier.
 */
package app.text;

/** Reads identifier octets: the class bits and the tag number. */
public class TagCodec {
  public boolean complete;
  public int tag;
  public int tagClass;

  public int decode(byte[] data, int offset) {
    if (complete || offset >= data.length) return offset;
    int first = data[offset] & 0xFF;
    int pos = offset + 1;
    int number = first & 0x1F;
    if (number == 0x1F) {
      number = 0;
      int b;
      do {
        if (pos >= data.length) return offset;
        b = data[pos++] & 0xFF;
        // Seven bits come from each octet, so 1F 81 01 gives (1 << 7) | 1 = 129.
        number = (number << 7) | (b & 0x7F);
      } while ((b & 0x80) != 0);
    }
    tagClass = first & 0xE0;
    tag = number;
    complete = true;
    return pos;
  }
}
