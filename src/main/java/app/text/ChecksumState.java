package app.text;

/** Adler-32 of the bytes given so far. */
public class ChecksumState {
  private long a = 1;
  private long b = 0;

  /**
   * offset and length select the slice of data; each byte updates both running sums.
   */
  public void update(byte[] data, int offset, int length) {
    for (int i = offset; i < offset + length; i++) {
      // 65521 keeps both sums below 2^16, so b in the high half and a in the low half fill 32
      // bits.
      a = (a + (data[i] & 0xFF)) % 65521;
      b = (b + a) % 65521;
    }
  }

  /** The checksum, big-endian. */
  public byte[] digest() {
    long v = (b << 16) | a;
    return new byte[] {(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
  }
}
