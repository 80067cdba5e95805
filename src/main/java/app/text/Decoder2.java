package app.text;

/** Reads and writes integers of a given octet count in a byte order. */
public abstract class Decoder2 {
  /**
   * size is the octet count, at most 8 to fit in a long.
   */
  public abstract long readLong(byte[] data, int pos, int size);

  public abstract void writeLong(long value, byte[] data, int pos, int size);
}
