/*
 * Adapts AEAD ciphers to the createEncryptor/createDecryptor entry points, with the subclass
 * supplying newEncryptor and newDecryptor. The no-argument create methods first run start, which
 * reapplies a changed tagSize, requires a key and fills a missing nonce. They then pass the key,
 * the nonce and additionalData on, and decryptors made this way get an empty expected tag.
 */
package app.text;

/** An AEAD cipher spec: nonce, additional data and tag; newEncryptor/newDecryptor create the running cipher. */
public abstract class AeadCipherBase extends ConfigTarget {
  public CipherParams[] blockSizes, tagSizes, macSizes;
  public byte[] nonce;
  public int tagBits = 128, extraBits = 128, macSize = 16, blockBits = 128, dataLengthBits;
  public boolean decrypting;

  public abstract BlockTransform newEncryptor(byte[] key, byte[] iv, byte[] additionalData) throws DataException;

  public abstract BlockTransform newDecryptor(byte[] key, byte[] iv, byte[] additionalData, byte[] tag) throws DataException;

  /** Sets the tag length in bits. */
  public void configure(int bits) throws DataException {
    // The tag length is checked against tagSizes, or against macSizes when tagSizes is null.
    check(tagSizes != null ? tagSizes : macSizes, bits);
    tagSize = tagBits = extraBits = bits;
    // macSize is in bytes: 96 bits gives 12.
    macSize = bits / 8;
  }

  public void setNonceLength(int bits) {
    ivSize = bits;
  }

  public void setDataLengthBits(int bits) {
    dataLengthBits = bits;
  }

  @Override
  public void setIv(byte[] iv) {
    super.setIv(iv);
    // Keeps a separate copy as nonce, which start hands to the engines.
    nonce = iv.clone();
  }

  private byte[] start() throws DataException {
    // A tagSize set directly, without configure, is validated and copied into the other tag fields
    // here.
    if (tagSize > 0 && tagSize != tagBits) configure(tagSize);
    if (key == null) throw new DataException("no key set");
    if (nonce == null) generateIv();
    return nonce;
  }

  @Override
  public CipherProcessor createEncryptor(byte[] key, byte[] iv) throws DataException {
    return (CipherProcessor) newEncryptor(key, iv, additionalData);
  }

  @Override
  public CipherProcessor createDecryptor(byte[] key, byte[] iv) throws DataException {
    return (CipherProcessor) newDecryptor(key, iv, additionalData, new byte[0]);
  }

  @Override
  public BlockTransform createEncryptor() throws DataException {
    return createEncryptor(key, start());
  }

  @Override
  public BlockTransform createDecryptor() throws DataException {
    return createDecryptor(key, start());
  }
}
