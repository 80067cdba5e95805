/*
 * Builds and parses big-endian frames in one growable array. The write methods append at size. The
 * read methods consume from pos up to size and throw CodeException past it. The byte[] constructor
 * wraps the given array for reading without copying it.
 */
package app.text;

import java.util.Arrays;

/** Frame octets: big-endian fields written at the end and read from the start. */
public class PacketBuffer {
  public byte[] data;
  private int size;
  private int pos;
  public final Order byteOrder = new Order();

  /** Writes big-endian values in place. */
  public static class Order {
    public void put(long value, byte[] data, int offset, int length) {
      for (int i = length - 1; i >= 0; i--, value >>>= 8) data[offset + i] = (byte) value;
    }
  }

  public PacketBuffer() {
    data = new byte[32];
  }

  public PacketBuffer(byte[] input) {
    data = input;
    size = input.length;
  }

  private void room(int n) {
    // Grows to the larger of double the capacity or the exact need. For example, size 30 in
    // capacity 32 plus 4 bytes gives capacity 64.
    if (size + n > data.length) data = Arrays.copyOf(data, Math.max(data.length * 2, size + n));
  }

  private void put(long value, int n) {
    room(n);
    byteOrder.put(value, data, size, n);
    size += n;
  }

  public void writeUInt24(int v) {
    put(v, 3);
  }

  public void writeByte(byte b) {
    put(b, 1);
  }

  public void writeInt(int v) {
    put(v, 4);
  }

  public void write(byte[] b) {
    room(b.length);
    System.arraycopy(b, 0, data, size, b.length);
    size += b.length;
  }

  private long get(int n) {
    if (pos + n > size) throw new CodeException(446, "unexpected end of frame");
    long v = 0;
    // readInt of FF FF FF FF returns -1 through the int cast, while readUInt24 can never be
    // negative.
    for (int i = 0; i < n; i++) v = (v << 8) | (data[pos++] & 0xFF);
    return v;
  }

  public int readUInt24() {
    return (int) get(3);
  }

  public byte readByte() {
    return (byte) get(1);
  }

  public int readInt() {
    return (int) get(4);
  }

  public byte[] readBytes(int n) {
    if (n < 0 || pos + n > size) throw new CodeException(446, "unexpected end of frame");
    byte[] b = Arrays.copyOfRange(data, pos, pos + n);
    pos += n;
    return b;
  }

  public byte[] toByteArray() {
    return Arrays.copyOf(data, size);
  }
}
