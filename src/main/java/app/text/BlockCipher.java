package app.text;

public class BlockCipher extends BlockCipherBase {

    public int[] keySchedule = new int[4];
    public int rounds = 32;
    public int mode = 0;

    public BlockCipher(byte[] keyMaterial, byte[] iv, int state, int counter, int rounds, int mode, int protocolVersion) {
        super(iv, 8, 8, state, counter, protocolVersion);
        H263Format.init(keyMaterial, keySchedule);
        this.rounds = rounds;
        this.mode = mode;
        ready = true;
    }

    @Override
    public void processBlock() throws Exception {
        H263Format.transform(data, keySchedule, rounds, mode);
    }

}
