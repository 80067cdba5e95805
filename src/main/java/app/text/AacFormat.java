/*
 * Implements Blowfish on int arrays that the caller owns. PI_WORDS holds the starting P-array and
 * S-boxes, computed once from pi. expandKey resets the caller's arrays from it and mixes in the
 * key, and encryptBlock then encrypts 8-byte blocks in place, reading those same arrays. toInt and
 * putInt convert between big-endian bytes and words for both steps, and the arrays must hold 18
 * and 256 words.
 */
package app.text;

import java.math.BigInteger;

/** Blowfish: the cipher spec (as CipherSpec) and the primitives its engines run. */
public class AacFormat extends CipherSpec {
  /** The first 1042 32-bit words of the fraction of pi: the initial P-array (18) and S-boxes (4 x 256). */
  public static final int[] PI_WORDS = piWords(18 + 4 * 256);

  static int[] piWords(int n) {
    // Works in fixed point scaled by 2^bits; the 64 bits beyond the last wanted word act as guard
    // bits for the truncating divisions in atanInverse.
    int bits = 32 * n + 64;
    BigInteger one = BigInteger.ONE.shiftLeft(bits);
    // Machin's formula, pi = 16·atan(1/5) − 4·atan(1/239); the shifts by 4 and 2 do the two
    // multiplications.
    BigInteger pi = atanInverse(5, one).shiftLeft(4).subtract(atanInverse(239, one).shiftLeft(2));
    int[] words = new int[n];
    // Shifting right leaves pi times 2^(32(i+1)), and intValue keeps only its low 32 bits, so the
    // integer part 3 drops out and word i is the i-th 32-bit group of the fraction.
    for (int i = 0; i < n; i++) words[i] = pi.shiftRight(bits - 32 * (i + 1)).intValue();
    return words;
  }

  static BigInteger atanInverse(int x, BigInteger one) {
    BigInteger sum = BigInteger.ZERO, power = one.divide(BigInteger.valueOf(x)), xx = BigInteger.valueOf((long) x * x);
    // Sums atan(1/x) = 1/x − 1/(3x³) + 1/(5x⁵) − …, with power holding one/x^(2k+1); the loop ends
    // once that quotient truncates to zero.
    for (int k = 0; power.signum() != 0; k++) {
      BigInteger term = power.divide(BigInteger.valueOf(2 * k + 1));
      sum = (k & 1) == 0 ? sum.add(term) : sum.subtract(term);
      power = power.divide(xx);
    }
    return sum;
  }

  public static int toInt(byte[] b, int off) {
    return (b[off] & 0xff) << 24 | (b[off + 1] & 0xff) << 16 | (b[off + 2] & 0xff) << 8 | (b[off + 3] & 0xff);
  }

  public static void putInt(int v, byte[] b, int off) {
    b[off] = (byte) (v >>> 24);
    b[off + 1] = (byte) (v >>> 16);
    b[off + 2] = (byte) (v >>> 8);
    b[off + 3] = (byte) v;
  }

  static int f(int[] s0, int[] s1, int[] s2, int[] s3, int x) {
    // Blowfish's F function: the four bytes of x, high byte first, index s0..s3, and the additions
    // wrap mod 2^32 through int overflow.
    return ((s0[x >>> 24] + s1[(x >>> 16) & 0xff]) ^ s2[(x >>> 8) & 0xff]) + s3[x & 0xff];
  }

  /** One Feistel step: a ^ F(b) ^ P[round]. */
  public static int round(int[] p, int[] s0, int[] s1, int[] s2, int[] s3, int a, int b, int round) {
    return a ^ f(s0, s1, s2, s3, b) ^ p[round];
  }

  public static void encryptBlock(byte[] block, int[] p, int[] s0, int[] s1, int[] s2, int[] s3) {
    int l = toInt(block, 0), r = toInt(block, 4);
    // P[0] goes in first, then each pass of the loop does two rounds, so rounds 1–16 use
    // P[1]–P[16]; P[17] is applied to the final right half, and the halves are written back
    // swapped.
    l ^= p[0];
    for (int i = 1; i < 16; i += 2) {
      r = round(p, s0, s1, s2, s3, r, l, i);
      l = round(p, s0, s1, s2, s3, l, r, i + 1);
    }
    r ^= p[17];
    putInt(r, block, 0);
    putInt(l, block, 4);
  }

  public static void expandKey(byte[] key, int[] p, int[] s0, int[] s1, int[] s2, int[] s3) {
    // Accepts keys of 1 to 56 bytes; longer keys are rejected, not truncated.
    if (key.length == 0 || key.length > 56) throw new ProtocolException(0, "wrong Blowfish key size: " + key.length + " bytes");
    int[][] boxes = {s0, s1, s2, s3};
    // Resets the given arrays from PI_WORDS, so any earlier key state in them is discarded.
    System.arraycopy(PI_WORDS, 0, p, 0, 18);
    for (int i = 0; i < 4; i++) System.arraycopy(PI_WORDS, 18 + 256 * i, boxes[i], 0, 256);
    for (int i = 0, k = 0; i < 18; i++) {
      int w = 0;
      // Key bytes are taken cyclically across the 72 bytes P needs; a 5-byte key k0..k4 XORs
      // k0k1k2k3 into P[0] and k4k0k1k2 into P[1].
      for (int j = 0; j < 4; j++, k++) w = w << 8 | (key[k % key.length] & 0xff);
      p[i] ^= w;
    }
    // Starts from an all-zero block. Each encryption runs on the previous output, using the arrays
    // as changed so far (boxes holds the same arrays as s0..s3), so the 9 P pairs and then the 512
    // S-box pairs must be filled in this order.
    byte[] block = new byte[8];
    for (int i = 0; i < 18; i += 2) {
      encryptBlock(block, p, s0, s1, s2, s3);
      p[i] = toInt(block, 0);
      p[i + 1] = toInt(block, 4);
    }
    for (int[] s : boxes)
      for (int i = 0; i < 256; i += 2) {
        encryptBlock(block, p, s0, s1, s2, s3);
        s[i] = toInt(block, 0);
        s[i + 1] = toInt(block, 4);
      }
  }
}
