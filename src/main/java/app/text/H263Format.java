/*
 * Configures XTEA with a 128-bit key and 64-bit block and IV, and builds BlockCipher processors
 * that call back into init and transform for each block.
 */
package app.text;

/**
 * XTEA: the cipher spec and its primitives. quantizer is the number of cycles (32), gopSize the CFB/OFB segment bits
 * (0 = the block). transform(block, key, cycles, variant) runs the cipher in place; variant 1 decrypts.
 */
public class H263Format extends ConfigTarget {
  public int quantizer = 32, gopSize = 0;

  public H263Format() {
    legalKeys = new CipherParams[] {new CipherParams(128, 128, 0)};
    legalIvs = new CipherParams[] {new CipherParams(64, 64, 0)};
    ivSize = blockSize = 64;
    keySize = 128;
  }

  @Override
  public CipherProcessor createEncryptor(byte[] key, byte[] iv) throws DataException {
    // The segment size is gopSize when positive, otherwise the 64-bit block.
    return new BlockCipher(key, iv, mode, padding, quantizer, 0, gopSize > 0 ? gopSize : blockSize);
  }

  @Override
  public CipherProcessor createDecryptor(byte[] key, byte[] iv) throws DataException {
    // For modes 3 and 4 the decryptor passes variant 0, so the block function runs in its
    // encrypting direction there too.
    BlockCipher c = new BlockCipher(key, iv, mode, padding, quantizer, mode == 3 || mode == 4 ? 0 : 1, gopSize > 0 ? gopSize : blockSize);
    c.decrypting = true;
    return c;
  }

  public static void init(byte[] key, int[] k) {
    // A key must be exactly 16 bytes; loadKey fills the four key words in k.
    if (key.length != 16) throw new ProtocolException(0, "wrong XTEA key size: " + key.length + " bytes");
    XteaCipher.loadKey(key, k);
  }

  public static void transform(byte[] b, int[] k, int cycles, int variant) {
    int v0 = XteaCipher.readInt(b, 0), v1 = XteaCipher.readInt(b, 4), delta = 0x9e3779b9;
    if ((variant & 1) == 0) {
      for (int i = 0, sum = 0; i < cycles; i++) {
        v0 += (((v1 << 4) ^ (v1 >>> 5)) + v1) ^ (sum + k[sum & 3]);
        sum += delta;
        v1 += (((v0 << 4) ^ (v0 >>> 5)) + v0) ^ (sum + k[(sum >>> 11) & 3]);
      }
    } else {
      // Decryption starts sum at delta times cycles, wrapping like the encrypting loop's final
      // sum, and steps back to 0; for 32 cycles both loops meet the same 32 sums.
      for (int i = 0, sum = delta * cycles; i < cycles; i++) {
        v1 -= (((v0 << 4) ^ (v0 >>> 5)) + v0) ^ (sum + k[(sum >>> 11) & 3]);
        sum -= delta;
        v0 -= (((v1 << 4) ^ (v1 >>> 5)) + v1) ^ (sum + k[sum & 3]);
      }
    }
    XteaCipher.writeInt(v0, b, 0);
    XteaCipher.writeInt(v1, b, 4);
  }
}
