package app.text;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Collects DER: raw octets and tag-length-value elements. With {@link #tag} set (it is -1 when
 * not), {@link #toBytes()} wraps what was collected in one element of that tag.
 */
public class ByteWriter {
  public int tag = -1;
  private final ByteArrayOutputStream out = new ByteArrayOutputStream();

  /** Appends octets as they are. */
  public void write(byte[] bytes) {
    out.write(bytes, 0, bytes.length);
  }

  public void writeBytes(byte[] bytes) {
    write(bytes);
  }

  /** Appends one element: the tag, the length and the value. */
  public void write(byte[] value, int tag) {
    // The top three bits carry class and constructed, the low five the number, e.g. 0x30 is a
    // constructed SEQUENCE.
    writeTag(tag & 0xE0, tag & 0x1F);
    write(lengthOctets(value.length));
    write(value);
  }

  public void writeBytes(byte[] value, int tag) {
    write(value, tag);
  }

  public void writeValue(byte[] value, int tag) {
    write(value == null ? new byte[0] : value, tag);
  }

  public void writeNested(byte[] value, int tag) {
    write(value == null ? new byte[0] : value, tag);
  }

  /** Appends an INTEGER-encoded value under the tag. */
  public void write(int value, int tag) {
    write(integerOctets(value), tag);
  }

  public void writeElement(int value, int tag) {
    write(value, tag);
  }

  /** Appends a UTF8String. */
  public void writeString(String text) {
    // 12 is the universal tag of UTF8String.
    write(text.getBytes(StandardCharsets.UTF_8), 12);
  }

  /** Appends identifier octets: class and constructed bits, then the tag number. */
  public void writeTag(int tagClass, int number) {
    if (number < 31) {
      out.write((tagClass & 0xE0) | number);
      return;
    }
    // Low bits 0x1F mean the tag number follows in base-128 octets.
    out.write((tagClass & 0xE0) | 0x1F);
    writeBase128(out, number);
  }

  public byte[] toBytes() {
    byte[] body = out.toByteArray();
    // With tag -1 the output is the collected octets as they are.
    if (tag < 0) return body;
    ByteWriter outer = new ByteWriter();
    outer.write(body, tag);
    return outer.out.toByteArray();
  }

  public byte[] toByteArray() {
    return toBytes();
  }

  /** The content octets of an OBJECT IDENTIFIER given in dotted form. */
  public static byte[] toBytes(String oid) {
    String[] arcs = oid.trim().split("\\.");
    // At least two arcs are needed, e.g. "1.2".
    if (arcs.length < 2) throw new CodeException(445, "bad object identifier: " + oid);
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    try {
      // The first two arcs share one value, 40 * first + second, e.g. 1.2.840 gives 42 and then
      // 840.
      long first = Long.parseLong(arcs[0]) * 40 + Long.parseLong(arcs[1]);
      writeBase128(b, first);
      for (int i = 2; i < arcs.length; i++) writeBase128(b, Long.parseLong(arcs[i]));
    } catch (NumberFormatException e) {
      throw new CodeException(e, 445, "bad object identifier: " + oid);
    }
    return b.toByteArray();
  }

  public static byte[] encode(String oid) {
    return toBytes(oid);
  }

  static byte[] lengthOctets(int length) {
    // Short form below 128; long form is 0x80 | n and then n big-endian octets, e.g. 300 gives 82
    // 01 2C.
    if (length < 128) return new byte[] {(byte) length};
    int n = 0;
    for (int v = length; v > 0; v >>>= 8) n++;
    byte[] b = new byte[n + 1];
    b[0] = (byte) (0x80 | n);
    for (int i = n, v = length; i > 0; i--, v >>>= 8) b[i] = (byte) v;
    return b;
  }

  static byte[] integerOctets(long value) {
    int n = 1;
    while (n < 8 && (value >> (n * 8 - 1)) != 0 && (value >> (n * 8 - 1)) != -1) n++;
    byte[] b = new byte[n];
    for (int i = n - 1; i >= 0; i--, value >>= 8) b[i] = (byte) value;
    return b;
  }

  private static void writeBase128(ByteArrayOutputStream b, long v) {
    int groups = 1;
    // Counts the 7-bit groups; 0 still takes one octet.
    for (long t = v >>> 7; t != 0; t >>>= 7) groups++;
    for (int i = groups - 1; i >= 0; i--) {
      int octet = (int) ((v >>> (7 * i)) & 0x7F);
      // Every group but the last has the high bit set, e.g. 840 gives 86 48.
      b.write(i > 0 ? octet | 0x80 : octet);
    }
  }
}
