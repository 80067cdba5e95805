/*
 * Blowfish encryption on BlockCipherBase. The constructor expands the key once into the P-array
 * and four S-boxes. Each processBlock passes the base class's current block, with those tables, to
 * AacFormat.encryptBlock.
 */
package app.text;

/** Blowfish encrypt engine (BlowfishEngine is the decrypt one). */
public class CipherEncryptor extends BlockCipherBase {
  public int[] pArray = new int[18], sBox0 = new int[256], sBox1 = new int[256], sBox2 = new int[256], sBox3 = new int[256];

  public CipherEncryptor(byte[] key, byte[] iv, int mode, int padding, int segmentSize) {
    super(iv, 8, 8, mode, padding, segmentSize);
    AacFormat.expandKey(key, pArray, sBox0, sBox1, sBox2, sBox3);
    initialized = true;
  }

  @Override
  public void processBlock() throws Exception {
    AacFormat.encryptBlock(block, pArray, sBox0, sBox1, sBox2, sBox3);
  }
}
