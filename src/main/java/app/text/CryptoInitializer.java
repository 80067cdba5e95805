/*
 * Picks a cipher engine by algorithm name, then applies the key, IV and other settings to it.
 */
package app.text;

public class CryptoInitializer extends CipherEngineSelector {
  @Override
  public void initEngine(String algorithm, byte[] key, byte[] iv, boolean flag, int num, int len, String mode) throws DataException {
    // Lowercasing lets the caller's name match in any case; each lowercased name is compared
    // exactly against decoded constants.
    String lower = algorithm.toLowerCase();

    if (lower.equals(StringDecoder.decode("", 0, 3, 71)) || lower.equals(StringDecoder.decode("", 3, 4, 103)) || lower.equals(StringDecoder.decode("", 7, 9, 0))) {
      this.engine = new SymmetricCipher(lower, StringDecoder.decode("", 16, 6, 110));
    } else if (lower.equals(StringDecoder.decode("", 22, 7, 83)) || lower.equals(StringDecoder.decode("", 29, 6, 47)) || lower.equals(StringDecoder.decode("", 35, 7, 5))) {
      this.engine = new BlockCipherA(lower, StringDecoder.decode("", 42, 6, 37));
    } else {
      throw new DataException(StringDecoder.decode("", 48, 39, 112) + algorithm + StringDecoder.decode("", 87, 16, 29));
    }

    this.applySettings(key, iv, flag, num, len, mode);
  }
}
