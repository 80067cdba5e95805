package app.text;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

/** Reads an input stream bit by bit, least significant bit first, as DEFLATE packs it. */
public class BitReader {
  private final InputStream in;
  private long bits;
  /** How many bits are held. */
  public int availableBits;
  private boolean eof;

  public BitReader(InputStream in) {
    this.in = in;
  }

  private boolean fill() {
    if (eof) return false;
    int b;
    try {
      b = in.read();
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    if (b < 0) {
      eof = true;
      return false;
    }
    // A new byte goes above the held bits, giving least-significant-first order.
    bits |= ((long) b) << availableBits;
    availableBits += 8;
    return true;
  }

  /** The next n bits without taking them, or -1 when the input ends first. */
  public int peekBits(int n) {
    // Holds at most n + 7 bits, so the long never overflows; n must stay at most 31 to be told
    // apart from -1.
    while (availableBits < n) {
      // At end of input nothing is consumed; the held bits stay.
      if (!fill()) return -1;
    }
    return (int) (bits & ((1L << n) - 1));
  }

  public void skipBits(int n) {
    // n is not checked against availableBits; peek first.
    bits >>>= n;
    availableBits -= n;
  }

  /** Takes n bits; the input must not end first. */
  public int readBits(int n) {
    int v = peekBits(n);
    if (v < 0) throw new CodeException(101, "compressed data is truncated");
    skipBits(n);
    return v;
  }

  public void alignToByte() {
    // Drops the rest of the current byte, e.g. of 13 held bits 5 go and 8 stay.
    skipBits(availableBits % 8);
  }

  /** Whole bytes that can be had without waiting. */
  public int availableBytes() {
    int n = availableBits / 8;
    try {
      n += in.available();
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    // When available() reports 0, a blocking read of one byte tells data from end of input.
    if (n == 0 && fill()) n = 1;
    return n;
  }

  /** Reads whole bytes (the reader must be at a byte boundary). */
  public int readBytes(byte[] b, int off, int len) {
    int n = 0;
    // Held whole bytes come out before the stream is read, keeping the order.
    while (n < len && availableBits >= 8) {
      b[off + n++] = (byte) bits;
      skipBits(8);
    }
    if (n < len) {
      try {
        // May return fewer than len; at end of input (-1) only the copied count is returned.
        int r = in.read(b, off + n, len - n);
        if (r > 0) n += r;
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    }
    return n;
  }
}
