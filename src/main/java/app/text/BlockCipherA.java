package app.text;

/** The second JCE cipher spec that CipherEngineSelector and CryptoInitializer pick by hidden names. */
public class BlockCipherA extends SymmetricCipher {
  public BlockCipherA(String algorithm, String provider) {
    // Passes both names on unchanged.
    super(algorithm, provider);
  }
}
