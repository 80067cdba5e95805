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
     * @param modeConfig Mode-specific configuration data (IV, nonce, etc.)
     * @param blockSize1 Passed to the base cipher
     * @param blockSize2 Passed to the base cipher
     * @param flags Passed to the base cipher
     */
    public RoundKeyCipher(byte[] key, byte[] modeConfig,
            int blockSize1, int blockSize2, int flags) {
        super(modeConfig, 8, 8, blockSize1, blockSize2, flags);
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
