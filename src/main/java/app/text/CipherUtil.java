/*
 * IDEA cipher spec with a fixed 128-bit key and a 64-bit block and IV. expandEncryptKey spreads
 * the 16 key octets into 52 16-bit subkeys: eight rounds of six plus four for the output
 * transform. writeKeys runs the rounds over an 8-octet block in place. expandDecryptKey builds the
 * reverse schedule from mul inverses and additive negation. createEncryptor fills the new engine's
 * subkeys with the encrypt schedule.
 */
package app.text;

/** IDEA: the cipher spec and its primitives (52 16-bit subkeys; writeKeys runs the cipher on the block in place). */
public class CipherUtil extends ConfigTarget {
  public CipherUtil() {
    legalKeys = new CipherParams[] {new CipherParams(128, 128, 0)};
    legalIvs = new CipherParams[] {new CipherParams(64, 64, 0)};
    ivSize = blockSize = 64;
    keySize = 128;
  }

  @Override
  public CipherProcessor createEncryptor(byte[] key, byte[] iv) throws DataException {
    SubkeyCipher2 c = new SubkeyCipher2(key, iv, mode, padding, blockSize);
    c.decrypting = false;
    expandEncryptKey(key, c.subkeys);
    return c;
  }

  @Override
  public CipherProcessor createDecryptor(byte[] key, byte[] iv) throws DataException {
    return new SubkeyCipher2(key, iv, mode, padding, blockSize);
  }

  static int mul(int a, int b) {
    // Multiplication modulo 65537, where 0 stands for 65536. So 65536*b reduces to 65537-b, and
    // 0*0 gives 1, since 65536 squared is 1.
    if (a == 0) return (0x10001 - b) & 0xffff;
    if (b == 0) return (0x10001 - a) & 0xffff;
    long p = (long) a * b;
    int lo = (int) (p & 0xffff), hi = (int) (p >>> 16);
    // Since 65536 is -1 modulo 65537, p = hi*65536 + lo reduces to lo - hi, with 65537 added back
    // when that is negative.
    return (lo - hi + (lo < hi ? 0x10001 : 0)) & 0xffff;
  }

  static int inv(int x) {
    // 0 (standing for 65536) and 1 are their own inverses.
    if (x <= 1) return x;
    return java.math.BigInteger.valueOf(x).modInverse(java.math.BigInteger.valueOf(0x10001)).intValue();
  }

  public static void expandEncryptKey(byte[] key, short[] k) {
    if (key.length != 16) throw new ProtocolException(0, "wrong IDEA key size: " + key.length + " bytes");
    long hi = 0, lo = 0;
    for (int i = 0; i < 8; i++) {
      hi = hi << 8 | (key[i] & 0xff);
      lo = lo << 8 | (key[i + 8] & 0xff);
    }
    for (int i = 0; i < 52; i++) {
      if (i > 0 && i % 8 == 0) {
        // After every eight subkeys, the 128-bit key held in hi:lo rotates left by 25 bits.
        long h = hi << 25 | lo >>> 39;
        lo = lo << 25 | hi >>> 39;
        hi = h;
      }
      int j = i % 8;
      k[i] = (short) ((j < 4 ? hi >>> (48 - 16 * j) : lo >>> (48 - 16 * (j - 4))) & 0xffff);
    }
  }

  public static void expandDecryptKey(byte[] key, short[] d) {
    short[] e = new short[52];
    expandEncryptKey(key, e);
    for (int r = 0; r <= 8; r++) {
      int s = 48 - 6 * r;
      boolean ends = r == 0 || r == 8;
      d[6 * r] = (short) inv(e[s] & 0xffff);
      // Additive subkeys are negated modulo 2^16. The middle rounds swap them because writeKeys
      // swaps x2 and x3 each round; the first and last rounds do not.
      d[6 * r + 1] = (short) -e[s + (ends ? 1 : 2)];
      d[6 * r + 2] = (short) -e[s + (ends ? 2 : 1)];
      d[6 * r + 3] = (short) inv(e[s + 3] & 0xffff);
      if (r < 8) {
        d[6 * r + 4] = e[s - 2];
        d[6 * r + 5] = e[s - 1];
      }
    }
  }

  public static void writeKeys(byte[] b, short[] k) {
    int x1 = (b[0] & 0xff) << 8 | b[1] & 0xff, x2 = (b[2] & 0xff) << 8 | b[3] & 0xff;
    int x3 = (b[4] & 0xff) << 8 | b[5] & 0xff, x4 = (b[6] & 0xff) << 8 | b[7] & 0xff;
    for (int r = 0; r < 8; r++) {
      int a = mul(x1, k[6 * r] & 0xffff), bb = (x2 + k[6 * r + 1]) & 0xffff;
      int c = (x3 + k[6 * r + 2]) & 0xffff, d = mul(x4, k[6 * r + 3] & 0xffff);
      int e = mul(a ^ c, k[6 * r + 4] & 0xffff);
      int f = mul((bb ^ d) + e & 0xffff, k[6 * r + 5] & 0xffff);
      e = (e + f) & 0xffff;
      x1 = a ^ f;
      x4 = d ^ e;
      x2 = c ^ f;
      x3 = bb ^ e;
    }
    // The output transform takes x3 before x2, undoing the last round's swap.
    int[] y = {mul(x1, k[48] & 0xffff), (x3 + k[49]) & 0xffff, (x2 + k[50]) & 0xffff, mul(x4, k[51] & 0xffff)};
    for (int i = 0; i < 4; i++) {
      b[2 * i] = (byte) (y[i] >>> 8);
      b[2 * i + 1] = (byte) y[i];
    }
  }
}
