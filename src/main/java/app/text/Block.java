package app.text;

/** A BER element read whole, kept as its content octets. */
public class Block extends Header2 {
  public int readBlock(byte[] data, int offset) {
    // Returns what Header2.read returns.
    return read(data, offset);
  }
}
