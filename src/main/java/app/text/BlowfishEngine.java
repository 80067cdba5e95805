/*
 * Blowfish block transform over 8-byte blocks: the key is expanded once into an 18-entry P-array
 * and four 256-entry S-boxes, then processBlock rewrites this.block in place. Modes 3 and 4 send
 * the block through AacFormat.encryptBlock, and every other mode runs the rounds below with the
 * P-array taken in reverse.
 */
package app.text;

public class BlowfishEngine extends AuthenticatedMode {
  public int[] pArray;
  public int[] sBox0;
  public int[] sBox1;
  public int[] sBox2;
  public int[] sBox3;

  public BlowfishEngine(byte[] key, byte[] iv, int mode, int padding, int segmentSize) {
    super(iv, 8, 8, mode, padding, segmentSize);
    this.pArray = new int[18];
    this.sBox0 = new int[256];
    this.sBox1 = new int[256];
    this.sBox2 = new int[256];
    this.sBox3 = new int[256];
    AacFormat.expandKey(key, this.pArray, this.sBox0, this.sBox1, this.sBox2, this.sBox3);
    this.initialized = true;
  }

  @Override
  public void processBlock() throws Exception {
    if (this.mode != 4 && this.mode != 3) {
      byte[] block = this.block;
      int[] p = this.pArray;
      int[] s0 = this.sBox0;
      int[] s1 = this.sBox1;
      int[] s2 = this.sBox2;
      int[] s3 = this.sBox3;
      int[] left = new int[]{AacFormat.toInt(block, 0)};
      int[] right = new int[]{AacFormat.toInt(block, 4)};
      // Whitening starts with p[17] and ends with p[0]; each loop pass does two rounds, passing
      // indices 16 and 15, then 14 and 13, down to 2 and 1.
      left[0] ^= p[17];
      // Feistel rounds run with the P-array in reverse order
      for (int round = 16; round > 0; round -= 2) {
        right[0] = AacFormat.round(p, s0, s1, s2, s3, right[0], left[0], round);
        left[0] = AacFormat.round(p, s0, s1, s2, s3, left[0], right[0], round - 1);
      }

      right[0] ^= p[0];
      // After the final swap, left is written to bytes 0 to 3 and right to bytes 4 to 7.
      int swap = left[0];
      left[0] = right[0];
      right[0] = swap;
      AacFormat.putInt(left[0], block, 0);
      AacFormat.putInt(right[0], block, 4);
    } else {
      AacFormat.encryptBlock(this.block, this.pArray, this.sBox0, this.sBox1, this.sBox2, this.sBox3);
    }

  }
}
