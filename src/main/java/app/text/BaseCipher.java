/*
 * Holds a symmetric cipher's settings and turns them into a running transform, with subclasses
 * supplying key and IV generation and the engine factories. The setters check sizes in bits
 * against keyRanges and ivRanges and store copies of the arrays. The no-argument create methods
 * fill in what is missing before calling the factories.
 */
package app.text;

/** A symmetric cipher spec: legal sizes, key, IV and options; creates the running encryptor and decryptor. */
public abstract class BaseCipher {
  public CipherParams[] keyParams, blockParams;
  public int ivBits, keyBits, feedbackBits, mode = 1, padding = 1;
  public int keySize, blockSize, tagSize, threads, chunkSize, bufferSize;
  public byte[] key, iv, additionalData = new byte[0];

  public abstract void generateKey() throws DataException;

  public abstract void generateIv() throws DataException;

  public abstract CipherProcessor createEncryptor(byte[] key, byte[] iv) throws DataException;

  public abstract CipherProcessor createDecryptor(byte[] key, byte[] iv) throws DataException;

  public CipherParams[] keyRanges() {
    return keyParams;
  }

  public CipherParams[] ivRanges() {
    return null;
  }

  public static void check(CipherParams[] ranges, int bits) throws DataException {
    if (ranges == null) return;
    // Builds a throwaway selector only to check bits; whether an out-of-range value throws is left
    // to RangeSelector.select. A null list accepts any size.
    RangeSelector selector = new RangeSelector() {};
    selector.ranges = ranges;
    selector.select(bits);
  }

  public void setKey(byte[] key) throws DataException {
    check(keyRanges(), key.length * 8);
    this.key = key.clone();
    keySize = keyBits = key.length * 8;
  }

  public void setIv(byte[] iv) {
    CipherParams[] ranges = ivRanges();
    // Only a fixed size, meaning a first range with step 0, is enforced: with start 128, a 16-byte
    // IV passes and an 8-byte one throws. ivRanges returns null here, so nothing is checked unless
    // a subclass overrides it.
    if (ranges != null && ranges.length > 0 && ranges[0].step == 0 && iv.length * 8 != ranges[0].start)
      throw new ProtocolException(0, "wrong IV size: " + iv.length * 8 + " bits, need " + ranges[0].start);
    this.iv = iv.clone();
  }

  public void setKeySize(int bits) throws DataException {
    check(keyRanges(), bits);
    keySize = keyBits = bits;
  }

  public void setOption(int mode) {
    this.mode = mode;
  }

  public void setAdditionalData(byte[] data) {
    additionalData = data.clone();
  }

  public BlockTransform createEncryptor() throws DataException {
    // Encryption generates a missing key, whereas createDecryptor throws when the key is missing.
    if (key == null) generateKey();
    if (iv == null) generateIv();
    return createEncryptor(key, iv);
  }

  public BlockTransform createDecryptor() throws DataException {
    if (key == null) throw new DataException("no key set");
    if (iv == null) generateIv();
    return createDecryptor(key, iv);
  }

  public BlockTransform getEncryptor() throws DataException {
    return createEncryptor();
  }

  public BlockTransform getDecryptor() throws DataException {
    return createDecryptor();
  }

  public BlockTransform createEncoder() throws DataException {
    return createEncryptor();
  }

  public BlockTransform createDecoder() throws DataException {
    return createDecryptor();
  }
}
