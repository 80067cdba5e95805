/*
 * Big-endian fixed-width integers. For example, readLong of 0x01 0x02 with size 2 gives 258, and
 * writeLong stores the low size octets.
 */
package app.text;

/** Big-endian integers. */
public class DefaultDecoder extends Decoder2 {
  @Override
  public long readLong(byte[] data, int pos, int size) {
    long v = 0;
    for (int i = 0; i < size; i++) v = (v << 8) | (data[pos + i] & 0xFF);
    return v;
  }

  @Override
  public void writeLong(long value, byte[] data, int pos, int size) {
    for (int i = size - 1; i >= 0; i--, value >>>= 8) data[pos + i] = (byte) value;
  }
}
