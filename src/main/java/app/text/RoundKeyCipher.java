package app.text;

/**
 * Block cipher with 8-byte blocks driven by an expanded round key schedule.
 */
public class RoundKeyCipher extends BlockCipherBase {

    /** Expanded round keys used for cipher rounds. */
    public int[] keySchedule;

    /** Buffer for key expansion and computation. */
    public byte[] keyBuffer;

    /** Number of cipher rounds, as returned by the key expansion. */
    public int rounds;

    /**
     * Initializes the round key expansion with the provided key.
     *
     * @param key Encryption key bytes
     * @param iv Mode-specific configuration data (IV, nonce, etc.)
     * @param mode Passed to the base cipher
     * @param padding Passed to the base cipher
     * @param segmentBits Passed to the base cipher
     */
    public RoundKeyCipher(byte[] key, byte[] iv,
            int mode, int padding, int segmentBits) {
        super(iv, 8, 8, mode, padding, segmentBits);
        this.keySchedule = new int[16];
        this.keyBuffer = new byte[16];
        this.rounds = 16;
        this.rounds = KeySetup.expand(key, this.keySchedule, this.keyBuffer);
        this.ready = true;
    }

    /**
     * Re-expand the key schedule from the current key.
     */
    @Override
    public void processBlock() throws Exception {
        KeySetup.expand(this.key, this.keySchedule, this.keyBuffer,
                this.rounds);
    }
}
