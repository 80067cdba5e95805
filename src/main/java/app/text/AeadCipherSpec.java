/*
 * Describes an authenticated cipher with a 256-bit key, 128-bit block and 128-bit tag, and builds
 * the engines that do the work. newEncryptor and newDecryptor each create an inner engine that
 * owns its own GcmCore, initialised with the key, IV, additional data and this spec's
 * additionalDataLength and encryptMode fields. Those two fields are read when an engine is built,
 * so they must be set before the factory call. Each engine hands whole blocks to GcmCore.process
 * and byte runs to GcmCore.update.
 */
package app.text;

public class AeadCipherSpec extends AeadCipherBase {
  public boolean encryptMode = false;
  public long additionalDataLength = 0L;

  public AeadCipherSpec() throws DataException {
    this.blockSizes = new CipherParams[]{new CipherParams(128, 128, 0)};
    this.keySizes = new CipherParams[]{new CipherParams(256, 256, 0)};
    this.tagSizes = new CipherParams[]{new CipherParams(128, 128, 64)};
    this.keySize = 256;
    this.blockSize = 128;
    this.tagSize = 128;
    this.encryptMode = false;
    this.configure(128);
  }

  @Override
  public void generateKey() throws DataException {
    // keySize is in bits, so the default 256 gives 32 random bytes.
    this.setKey(Defaults.randomBytes(this.keySize / 8));
  }

  @Override
  public void generateIv() throws DataException {
    // The IV is always 12 random bytes, whatever blockSize holds.
    this.setIv(Defaults.randomBytes(12));
  }

  @Override
  public BlockTransform newEncryptor(byte[] key, byte[] iv, byte[] additionalData) throws DataException {
    // Returns a DecryptEngine built with this spec's macSize; additionalDataLength and encryptMode
    // are copied in now, so later changes to them don't reach this engine.
    return new DecryptEngine(key, iv, additionalData, this.macSize, this.additionalDataLength, this.encryptMode);
  }

  @Override
  public BlockTransform newDecryptor(byte[] key, byte[] iv, byte[] additionalData, byte[] initialData) throws DataException {
    // Returns an EncryptEngine, which also receives initialData and always uses a 16-byte tag
    // size.
    return new EncryptEngine(key, iv, additionalData, initialData, this.additionalDataLength, this.encryptMode);
  }

  public class EncryptEngine extends AuthenticatedMode implements BlockTransform {
    public GcmCore core;

    public EncryptEngine(byte[] key, byte[] iv, byte[] additionalData, byte[] initialData, long seed, boolean encryptMode) throws DataException {
      super(iv, 16, 16, 1, 1, 16);
      this.core = new GcmCore();
      this.initialized = true;
      this.authMode = true;
      this.core.init(key, iv, additionalData, initialData, 16, seed, false);
      this.core.setEncryptMode(encryptMode);
    }

    @Override
    public void processBlock() throws Exception {
      // process receives false here, decrypting is cleared only after the call returns, and the
      // block is then replaced by the core's result.
      byte[] result = this.core.process(this.block, false);
      this.core.decrypting = false;
      this.block = result;
    }

    @Override
    public byte[] processBytes(byte[] data, int offset, int length) throws Exception {
      return this.core.update(data, offset, length);
    }

    @Override
    public void setOutput(byte[] output) {
      // The buffer is kept on the core, so getOutput returns whatever the core currently holds.
      this.core.output = output;
    }

    @Override
    public byte[] getOutput() {
      return this.core.output;
    }
  }

  public class DecryptEngine extends BlockCipherBase implements BlockTransform {
    public GcmCore core;

    public DecryptEngine(byte[] key, byte[] iv, byte[] additionalData, int macSize, long seed, boolean encryptMode) throws DataException {
      super(iv, 16, 16, 1, 1, 16);
      this.core = new GcmCore();
      this.initialized = true;
      this.authMode = true;
      this.core.init(key, iv, additionalData, null, macSize, seed, true);
      this.core.setEncryptMode(encryptMode);
    }

    @Override
    public void processBlock() throws Exception {
      byte[] result = this.core.process(this.block, true);
      this.core.decrypting = true;
      this.block = result;
    }

    @Override
    public byte[] processBytes(byte[] data, int offset, int length) throws Exception {
      return this.core.update(data, offset, length);
    }

    @Override
    public void setOutput(byte[] output) {
      // This engine accepts no output buffer; every call throws ProtocolException.
      throw new ProtocolException(0, StringDecoder.decode("", 0, 23, 91));
    }

    @Override
    public byte[] getOutput() {
      return this.core.output;
    }
  }
}
