/*
 * Computes a SHA-512-style digest over a byte stream. feed collects input in a 128-byte buffer and
 * runs compress on each full block. finish pads the input, appends the bit count and emits
 * digestLength/8 bytes of state. The K and IV tables are filled once by the static block when the
 * class loads. feed, finish and copyState share state, buffer, bufferLength and byteCount, and
 * copyState clones both arrays, so a clone taken mid-stream goes on with its own copies.
 */
package app.text;

import java.math.BigInteger;

/** SHA-512 family core (FIPS 180-4) on 64-bit words; a subclass sets digestLength and the initial state. */
public class LongDigest extends TransformBase implements Cloneable {
  /** Round constants: the first 64 bits of the fractions of the cube roots of the first 80 primes. */
  public static final long[] K = new long[80];
  /** SHA-512 initial state: the same of the square roots of the first 8 primes. */
  public static final long[] IV = new long[8];

  static {
    int n = 0;
    for (int p = 2; n < 80; p++) {
      if (!BigInteger.valueOf(p).isProbablePrime(30)) continue;
      BigInteger c = BigInteger.valueOf(p).shiftLeft(192), x = BigInteger.ONE.shiftLeft(70);
      // Newton's iteration for the integer cube root of p·2^192. It starts above the root at 2^70
      // and stops once a step no longer lowers x. For p = 2 the root is about 1.26·2^64, and
      // longValue keeps the low 64 bits, which drops the integer part 1.
      for (BigInteger y; (y = x.shiftLeft(1).add(c.divide(x.multiply(x))).divide(BigInteger.valueOf(3))).compareTo(x) < 0; ) x = y;
      K[n] = x.longValue();
      // The same low-64-bit trick with the square root of p·2^128, done only for the first eight
      // primes.
      if (n < 8) IV[n] = BigInteger.valueOf(p).shiftLeft(128).sqrt().longValue();
      n++;
    }
  }

  public long[] state = new long[8];
  public int digestLength = 512;
  public byte[] buffer = new byte[128];
  public int bufferLength;
  public long byteCount;

  public LongDigest() {
    reset();
  }

  @Override
  public void reset() {
    System.arraycopy(IV, 0, state, 0, 8);
    bufferLength = 0;
    byteCount = 0;
    blockCount = digestLength;
  }

  public void copyState(LongDigest other) {
    other.state = state.clone();
    other.buffer = buffer.clone();
    other.bufferLength = bufferLength;
    other.byteCount = byteCount;
    other.digestLength = digestLength;
    other.blockCount = blockCount;
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    LongDigest copy = (LongDigest) super.clone();
    copyState(copy);
    return copy;
  }

  @Override
  public void feed(byte[] in, int off, int len) {
    for (int i = 0; i < len; i++) {
      buffer[bufferLength++] = in[off + i];
      // A block is compressed as soon as its last byte arrives, so bufferLength stays below 128
      // between calls.
      if (bufferLength == 128) {
        compress(buffer);
        bufferLength = 0;
      }
    }
    byteCount += len;
  }

  @Override
  public byte[] finish() {
    // Taken before padding, because the padding goes through feed and raises byteCount. Only the
    // low 64 bits are written, and the upper 8 length bytes stay zero.
    long bits = byteCount * 8;
    // After 120 input bytes the 0x80 lands at index 120. The zero bytes then run past a compress
    // at 128 and on to 112 in a fresh block.
    feed(new byte[] {(byte) 0x80}, 0, 1);
    while (bufferLength != 112) feed(new byte[1], 0, 1);
    byte[] len = new byte[16];
    for (int i = 0; i < 8; i++) len[15 - i] = (byte) (bits >>> (8 * i));
    feed(len, 0, 16);
    byte[] out = new byte[digestLength / 8];
    // Big-endian extraction: output byte i is bits 56-8·(i%8) of state word i/8.
    for (int i = 0; i < out.length; i++) out[i] = (byte) (state[i / 8] >>> (56 - 8 * (i % 8)));
    reset();
    return out;
  }

  void compress(byte[] b) {
    long[] w = new long[80];
    for (int t = 0; t < 16; t++)
      for (int j = 0; j < 8; j++) w[t] = w[t] << 8 | (b[8 * t + j] & 0xff);
    for (int t = 16; t < 80; t++) {
      long s0 = Long.rotateRight(w[t - 15], 1) ^ Long.rotateRight(w[t - 15], 8) ^ (w[t - 15] >>> 7);
      long s1 = Long.rotateRight(w[t - 2], 19) ^ Long.rotateRight(w[t - 2], 61) ^ (w[t - 2] >>> 6);
      w[t] = w[t - 16] + s0 + w[t - 7] + s1;
    }
    long a = state[0], bb = state[1], c = state[2], d = state[3], e = state[4], f = state[5], g = state[6], h = state[7];
    for (int t = 0; t < 80; t++) {
      long t1 = h + (Long.rotateRight(e, 14) ^ Long.rotateRight(e, 18) ^ Long.rotateRight(e, 41)) + ((e & f) ^ (~e & g)) + K[t] + w[t];
      long t2 = (Long.rotateRight(a, 28) ^ Long.rotateRight(a, 34) ^ Long.rotateRight(a, 39)) + ((a & bb) ^ (a & c) ^ (bb & c));
      h = g; g = f; f = e; e = d + t1; d = c; c = bb; bb = a; a = t1 + t2;
    }
    state[0] += a; state[1] += bb; state[2] += c; state[3] += d;
    state[4] += e; state[5] += f; state[6] += g; state[7] += h;
  }
}
