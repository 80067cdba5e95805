/*
 * Sets up a block cipher: the constructor hands the IV, chaining, padding and segment settings to
 * the base class, fills a four-int key schedule from the key material and stores rounds and mode,
 * and processBlock runs H263Format.transform on the base class's data with those values.
 */
package app.text;

public class BlockCipher extends BlockCipherBase {

    public int[] keySchedule = new int[4];
    public int rounds = 32;
    public int mode = 0;

    public BlockCipher(byte[] keyMaterial, byte[] iv, int chainMode, int padding, int rounds, int mode, int segmentBits) {
        super(iv, 8, 8, chainMode, padding, segmentBits);
        H263Format.init(keyMaterial, keySchedule);
        this.rounds = rounds;
        this.mode = mode;
        // ready is set only after the key schedule, rounds and mode are all stored.
        ready = true;
    }

    @Override
    public void processBlock() throws Exception {
        H263Format.transform(data, keySchedule, rounds, mode);
    }

}
