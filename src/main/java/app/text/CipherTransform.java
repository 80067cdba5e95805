/*
 * Contract for a cipher chosen by algorithm name. initEngine sets the algorithm, key, IV,
 * direction and sizes, and initCipher supplies the nonce and additional data. The four data calls
 * each take an input slice with a last flag and return bytes.
 */
package app.text;

/** A cipher transform chosen by algorithm name (BaseCipherTransform and its front ends). */
public interface CipherTransform {
  void initEngine(String algorithm, byte[] key, byte[] iv, boolean encrypt, int tagBits, int keyBits, String options) throws DataException;

  byte[] doFinal(byte[] in, int off, int len, boolean last) throws Exception;

  byte[] verifyFinal(byte[] in, int off, int len, boolean last) throws Exception;

  byte[] finalWithTag(byte[] in, int off, int len, boolean last) throws Exception;

  byte[] doUpdate(byte[] in, int off, int len, boolean last) throws Exception;

  void initCipher(byte[] additionalData, int lengthBytes, byte[] nonce, boolean decrypting) throws DataException;
}
