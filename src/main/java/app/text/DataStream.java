/*
 * Byte buffer with one cursor shared by reads and writes. limit marks the end of valid data: the
 * given array's length, or the furthest write. Reads past limit throw CodeException 446, and
 * writes grow the array as needed. toByteArray returns everything up to limit, whatever the
 * position.
 */
package app.text;

import java.util.Arrays;

/**
 * Bytes read and written at one position, with QUIC variable-length integers (two high bits
 * of the first octet give the length: 1, 2, 4 or 8 octets).
 */
public class DataStream {
  public byte[] buffer;
  public int position;
  private int limit;

  public DataStream() {
    buffer = new byte[64];
  }

  /**
   * Keeps the caller's array rather than a copy, so writes land in it until the array has to grow.
   */
  public DataStream(byte[] data) {
    buffer = data;
    limit = data.length;
  }

  /** Octets left to read. */
  public int size() {
    return limit - position;
  }

  public int payloadSize() {
    return size();
  }

  private void need(int n) {
    if (position + n > limit) throw new CodeException(446, "unexpected end of data");
  }

  public byte readByte() {
    need(1);
    return buffer[position++];
  }

  public byte[] readBytes(int n) {
    if (n < 0) throw new CodeException(446, "bad length");
    need(n);
    byte[] b = Arrays.copyOfRange(buffer, position, position + n);
    position += n;
    return b;
  }

  public byte[] readBytes(long n) {
    if (n > Integer.MAX_VALUE) throw new CodeException(446, "bad length");
    return readBytes((int) n);
  }

  public byte[] readRemaining() {
    return readBytes(size());
  }

  /** A 4-octet big-endian integer. */
  public int readInt() {
    need(4);
    int v = 0;
    for (int i = 0; i < 4; i++) v = (v << 8) | (buffer[position++] & 0xFF);
    return v;
  }

  /** A variable-length integer; its encoded length goes to {@code length[0]} when given. */
  public long readLong(int[] length) {
    need(1);
    // The top two bits of the first octet give 2^k octets, so 0x40 means 2. For example, octets
    // 0x40 0x25 read as 37.
    int n = 1 << ((buffer[position] & 0xFF) >> 6);
    need(n);
    long v = buffer[position++] & 0x3F;
    for (int i = 1; i < n; i++) v = (v << 8) | (buffer[position++] & 0xFF);
    // length[0] receives the octet count only when the array is given and non-empty.
    if (length != null && length.length > 0) length[0] = n;
    return v;
  }

  public long readVarLong(int[] length) {
    return readLong(length);
  }

  public long read(int[] length) {
    return readLong(length);
  }

  public int readInt(int[] length) {
    long v = readLong(length);
    if (v > Integer.MAX_VALUE) throw new CodeException(446, "value too large");
    return (int) v;
  }

  private void room(int n) {
    // Grows to double the size or to exactly what is needed, whichever is larger.
    if (position + n > buffer.length) buffer = Arrays.copyOf(buffer, Math.max(buffer.length * 2, position + n));
  }

  public void writeByte(byte b) {
    room(1);
    buffer[position++] = b;
    limit = Math.max(limit, position);
  }

  public void writeBytes(byte[] b) {
    room(b.length);
    System.arraycopy(b, 0, buffer, position, b.length);
    position += b.length;
    limit = Math.max(limit, position);
  }

  public void write(byte[] b) {
    writeBytes(b);
  }

  /** The value in n big-endian octets. */
  public void writeNumber(long value, int n) {
    // Only the low n octets of value are kept.
    for (int i = n - 1; i >= 0; i--) writeByte((byte) (value >>> (8 * i)));
  }

  /** A variable-length integer in the fewest octets. */
  public void writeLong(long value) {
    if (value < 0 || value >= (1L << 62)) throw new CodeException(446, "value out of range");
    // Puts the length prefix into the top bits, so 300 is written as 0x41 0x2C.
    if (value < 64) writeNumber(value, 1);
    else if (value < 16384) writeNumber(value | 0x4000L, 2);
    else if (value < (1L << 30)) writeNumber(value | 0x80000000L, 4);
    else writeNumber(value | 0xC000000000000000L, 8);
  }

  public byte[] toByteArray() {
    return Arrays.copyOf(buffer, limit);
  }

  public byte[] toBytes() {
    return toByteArray();
  }
}
