package app.text;

/** A cipher spec run by this package's own engines (legal key and IV sizes under either name). */
public abstract class ConfigTarget extends BaseCipher {
  public CipherParams[] legalKeys, legalIvs, keySizes, ivSizes;
  public int ivSize;

  @Override
  public CipherParams[] keyRanges() {
    // The first non-null of legalKeys and keySizes, then the inherited keyParams.
    return legalKeys != null ? legalKeys : keySizes != null ? keySizes : keyParams;
  }

  @Override
  public CipherParams[] ivRanges() {
    // Null when neither IV list is set.
    return legalIvs != null ? legalIvs : ivSizes;
  }

  @Override
  public void generateKey() throws DataException {
    // keySize is in bits: 128 gives 16 random bytes.
    setKey(RandomBytes.generate(keySize / 8));
  }

  @Override
  public void generateIv() throws DataException {
    setIv(RandomBytes.generate(ivSize / 8));
  }

  /** A spec whose engine this package does not hold. */
  @Override
  public CipherProcessor createEncryptor(byte[] key, byte[] iv) throws DataException {
    throw new DataException("no cipher engine for " + getClass().getSimpleName());
  }

  @Override
  public CipherProcessor createDecryptor(byte[] key, byte[] iv) throws DataException {
    throw new DataException("no cipher engine for " + getClass().getSimpleName());
  }
}
