/*
 * Describes a cipher with fixed 64-bit blocks and IVs and a default 128-bit key, accepts keys of
 * 112 to 448 bits (32 to 448 when Defaults.allowShortKeys is set) in 1-bit steps, and builds
 * encrypting and decrypting processors from a key and IV.
 */
package app.text;

public class CipherSpec extends ConfigTarget
{
   public CipherSpec()
   {
      legalKeys = new CipherParams[] {new CipherParams(Defaults.allowShortKeys ? 32 : 112, 448, 1)};
      legalIvs = new CipherParams[] {new CipherParams(64, 64, 0)};
      ivSize = 64;
      blockSize = 64;
      keySize = 128;
      mode = 1;
      padding = 1;
   }

   public void generateKey() throws DataException
   {
      // Sizes are in bits, so the default 128 yields 16 random bytes.
      super.setKey(RandomBytes.generate(keySize / 8));
   }

   public void generateIv() throws DataException
   {
      setIv(RandomBytes.generate(ivSize / 8));
   }

   public CipherProcessor createEncryptor(byte[] bt, byte[] bt2) throws DataException
   {
      return new CipherEncryptor(bt, bt2, mode, padding, blockSize);
   }

   public CipherProcessor createDecryptor(byte[] bt, byte[] bt2) throws DataException
   {
      return new BlowfishEngine(bt, bt2, mode, padding, blockSize);
   }

   public void setKey(byte[] bt) throws DataException
   {
      super.setKey(bt);
   }
}
