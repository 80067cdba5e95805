package app.text;

import java.security.MessageDigest;

/**
 * Factory for authenticated encryption ciphers (AEAD) with a 96-bit nonce
 * and a 128-bit tag.
 */
public class CipherFactory extends AeadCipherBase {

    /**
     * Internal cipher state shared with CipherCore.
     * Maintains the working state during encryption/decryption.
     */
    public class CipherState {
        public boolean ready = false;
        public byte[] data = null;
        public int dataLength = 12;
        public int[] workingKey = null;
        public int[] sbox = null;
        public int round = 0;
        public byte[] nonce = null;
        public byte[] iv = new byte[16];
        public ByteBuilder mac = null;
        public byte[] lastBlock = new byte[24];
        public byte[] counter = new byte[16];
        public byte[] keystream = new byte[16];
        public byte[] mask = null;
        public byte[] padding = null;
        public byte[] cache = null;
        public byte[] pending = null;
        public byte[] work = new byte[16];
        public int offset = 0;
        public long bytesProcessed = 0;
        public long totalLength = 0;
    }

    public CipherFactory() throws DataException {
        blockSizes = new CipherParams[]{new CipherParams(128, 128, 0)};
        keySizes = new CipherParams[]{new CipherParams(128, 256, 64)};
        macSizes = new CipherParams[]{new CipherParams(8, 128, 8)};
        keySize = 256;
        blockBits = 128;
        tagBits = 128;
        setNonceLength(96);
    }

    /**
     * Generate random key for the cipher.
     * Key length is keySize bits.
     */
    @Override
    public void generateKey() throws DataException {
        setKey(Defaults.randomBytes(keySize / 8));
    }

    /**
     * Generate a random initialization vector of the nonce length (12 bytes for the 96-bit nonce).
     */
    @Override
    public void generateIv() throws DataException {
        setIv(Defaults.randomBytes(ivSize / 8));
    }

    /**
     * Create a new encryptor cipher.
     */
    @Override
    public BlockTransform newEncryptor(byte[] initialKey, byte[] ivData,
            byte[] aadData) throws DataException {
        return new EncryptingCipher(initialKey, ivData, aadData, extraBits,
                tagBits);
    }

    /**
     * Create a new decryptor that verifies the given authentication tag.
     */
    @Override
    public BlockTransform newDecryptor(byte[] initialKey, byte[] ivData,
            byte[] aadData, byte[] tagData) throws DataException {
        return new VerifyingDecryptor(initialKey, ivData, aadData, tagData,
                extraBits, tagBits);
    }

    /**
     * AEAD encryption cipher that produces an authentication tag.
     */
    public class EncryptingCipher extends BlockCipherBase
            implements BlockTransform {

        public final CipherState state = new CipherState();

        /**
         * Initialize encryption cipher.
         *
         * @param initialKey Encryption key
         * @param ivData IV/nonce
         * @param aadData Additional authenticated data
         * @param extraBits Extra parameter passed to the cipher core
         * @param tagBits Authentication tag size in bits
         */
        public EncryptingCipher(byte[] initialKey, byte[] ivData, byte[] aadData,
                int extraBits, int tagBits) {
            super(ivData, 16, 16, 1, 1, tagBits);
            this.ready = true;
            this.tagged = true;
            CipherCore.initialize(this.state, true, initialKey, ivData, aadData, extraBits);
        }

        /**
         * Process encryption of block(s).
         */
        @Override
        public void processBlock(byte[] input, int inputOffset, int blockLength,
                byte[] output, int outputOffset) throws Exception {
            CipherCore.processBytes(this.state, input, inputOffset, blockLength, output, outputOffset);
        }

        /**
         * Encrypt plaintext and generate authentication tag.
         *
         * @param plaintext Data to encrypt
         * @param offset Offset in plaintext
         * @param length Length of plaintext
         * @return Ciphertext (tag available separately via getTag())
         */
        @Override
        public byte[] doFinal(byte[] plaintext, int offset, int length)
                throws Exception {
            byte[] output = new byte[length];
            this.state.data = new byte[this.state.dataLength];
            System.arraycopy(plaintext, offset, output, 0, length);
            CipherCore.finishBlock(this.state, output, this.state.data);
            return output;
        }

        /**
         * Get authentication tag.
         */
        @Override
        public byte[] getTag() {
            return this.state.data;
        }

        @Override
        public void reset() throws Exception {}
        @Override
        public void setTag(byte[] tag) {}
    }

    /**
     * AEAD decryption cipher with authentication verification.
     */
    public class VerifyingDecryptor extends AuthenticatedMode
            implements BlockTransform {

        public final CipherState state = new CipherState();

        /**
         * Initialize verifying decryption cipher.
         *
         * @param initialKey Decryption key
         * @param ivData IV/nonce
         * @param aadData Additional authenticated data
         * @param tagData Expected authentication tag
         * @param extraBits Extra parameter passed to the cipher core
         * @param tagBits Authentication tag size in bits
         */
        public VerifyingDecryptor(byte[] initialKey, byte[] ivData, byte[] aadData,
                byte[] tagData, int extraBits, int tagBits) {
            super(ivData, 16, 16, 1, 1, tagBits);
            this.ready = true;
            this.tagged = true;
            this.state.data = tagData;
            CipherCore.initialize(this.state, false, initialKey, ivData, aadData, extraBits);
        }

        /**
         * Process decryption of block(s).
         */
        @Override
        public void processBlock(byte[] input, int offset, int length,
                byte[] output, int outputOffset) throws Exception {
            CipherCore.processBytes(this.state, input, offset, length, output, outputOffset);
        }

        /**
         * Decrypt ciphertext and verify authentication tag.
         *
         * @param ciphertext Ciphertext to decrypt
         * @param offset Offset in ciphertext
         * @param length Length of ciphertext
         * @return Decrypted plaintext
         * @throws Exception if authentication tag verification fails
         */
        @Override
        public byte[] doFinal(byte[] ciphertext, int offset, int length)
                throws Exception {
            if (this.state.data.length <= 0 && this.state.dataLength != 0) {
                throw new ProtocolException(
                    null, 0,
                    StringDecoder.decode(
                        "", 0, 22, 12));
            }

            String errorText = StringDecoder.decode(
                "", 22, 38, 104);

            if (this.state.dataLength != this.state.data.length) {
                throw new ProtocolException(null, 2001, errorText);
            }

            byte[] output = new byte[length];
            byte[] expected = new byte[this.state.dataLength];
            System.arraycopy(ciphertext, offset, output, 0, length);
            CipherCore.finishBlock(this.state, output, expected);

            if (!MessageDigest.isEqual(expected, this.state.data)) {
                throw new ProtocolException(null, 2001, errorText);
            }

            return output;
        }

        /**
         * Get authentication tag (same as provided to constructor).
         */
        @Override
        public byte[] getTag() {
            return this.state.data;
        }

        /**
         * Set authentication tag.
         */
        @Override
        public void setTag(byte[] tag) {
            this.state.data = tag;
        }

        @Override
        public void reset() throws Exception {}
    }
}
