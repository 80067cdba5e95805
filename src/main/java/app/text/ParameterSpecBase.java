/*
 * Hashes bytes with a sponge. feed passes each byte to absorb, which XORs it into the 25-lane
 * state and runs permute whenever extraLength bytes have gone in. finish adds the padding,
 * permutes once more and squeezes out bitLength/8 bytes, then init clears the sponge. bitLength
 * and extraLength must be set before the first byte, since absorb and finish read them.
 */
package app.text;

/** SHA-3 (FIPS 202) core: Keccak-f[1600]; bitLength is the digest size, extraLength the rate in bytes. */
public class ParameterSpecBase extends TransformBase {
  static final long[] RC = new long[24];
  static final int[] ROT = new int[25];

  static {
    // Round constants come from FIPS 202's 8-bit shift register. Each of the seven register steps
    // per round can set lane bit 2^j-1.
    int r = 1;
    for (int i = 0; i < 24; i++)
      for (int j = 0; j < 7; j++) {
        if ((r & 1) != 0) RC[i] |= 1L << ((1 << j) - 1);
        r = (r & 0x80) != 0 ? (r << 1) ^ 0x171 : r << 1;
      }
    for (int t = 0, x = 1, y = 0; t < 24; t++) {
      // Rotation offsets are found by walking (x,y)→(y,2x+3y mod 5) from (1,0). Lane (0,0) is
      // never reached and keeps offset 0.
      ROT[x + 5 * y] = ((t + 1) * (t + 2) / 2) % 64;
      int nx = y, ny = (2 * x + 3 * y) % 5;
      x = nx;
      y = ny;
    }
  }

  public int bitLength, extraLength;
  public long[] lanes = new long[25];
  public int position;

  public void init() {
    lanes = new long[25];
    position = 0;
    blockCount = bitLength;
  }

  @Override
  public void reset() {
    init();
  }

  public void copyTo(ParameterSpecBase other) {
    other.bitLength = bitLength;
    other.extraLength = extraLength;
    other.lanes = lanes.clone();
    other.position = position;
    other.blockCount = blockCount;
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    ParameterSpecBase copy = new ParameterSpecBase();
    copyTo(copy);
    return copy;
  }

  void absorb(int b) {
    // Byte number position goes little-endian into lane position/8; for example, position 9 fills
    // bits 8–15 of lane 1.
    lanes[position / 8] ^= (long) (b & 0xff) << (8 * (position % 8));
    if (++position == extraLength) {
      permute();
      position = 0;
    }
  }

  @Override
  public void feed(byte[] in, int off, int len) {
    for (int i = 0; i < len; i++) absorb(in[off + i]);
  }

  @Override
  public byte[] finish() {
    lanes[position / 8] ^= 0x06L << (8 * (position % 8));
    // When position is extraLength-1, the 0x06 marker and the final 0x80 meet in one byte, leaving
    // 0x86 there.
    lanes[(extraLength - 1) / 8] ^= 0x80L << (8 * ((extraLength - 1) % 8));
    permute();
    byte[] out = new byte[bitLength / 8];
    for (int i = 0; i < out.length; i++) out[i] = (byte) (lanes[i / 8] >>> (8 * (i % 8)));
    init();
    return out;
  }

  void permute() {
    long[] a = lanes, c = new long[5], b = new long[25];
    for (int round = 0; round < 24; round++) {
      for (int x = 0; x < 5; x++) c[x] = a[x] ^ a[x + 5] ^ a[x + 10] ^ a[x + 15] ^ a[x + 20];
      for (int x = 0; x < 5; x++) {
        long d = c[(x + 4) % 5] ^ Long.rotateLeft(c[(x + 1) % 5], 1);
        for (int y = 0; y < 25; y += 5) a[x + y] ^= d;
      }
      for (int x = 0; x < 5; x++)
        for (int y = 0; y < 5; y++) b[y + 5 * ((2 * x + 3 * y) % 5)] = Long.rotateLeft(a[x + 5 * y], ROT[x + 5 * y]);
      for (int x = 0; x < 5; x++)
        for (int y = 0; y < 25; y += 5) a[x + y] = b[x + y] ^ (~b[(x + 1) % 5 + y] & b[(x + 2) % 5 + y]);
      a[0] ^= RC[round];
    }
  }
}
