/*
 * Decrypts one 8-octet block in place with a schedule loaded from a 16-octet key. Modes 3 and 4
 * instead hand the block to XteaCipher.encryptBlock.
 */
package app.text;

/** TEA decrypt engine of XteaCipher (CFB and OFB run the cipher forwards). */
public class XteaDecryptor extends AuthenticatedMode {
  public int[] keySchedule = new int[4];
  public int rounds;

  public XteaDecryptor(byte[] key, byte[] iv, int mode, int padding, int rounds, int segmentBits) {
    super(iv, 8, 8, mode, padding, segmentBits);
    if (key.length != 16) throw new ProtocolException(0, "wrong TEA key size: " + key.length + " bytes");
    XteaCipher.loadKey(key, keySchedule);
    this.rounds = rounds;
    // Set only after the key size check and schedule load, so a wrong key length throws before the
    // engine is marked ready.
    initialized = true;
  }

  @Override
  public void processBlock() throws Exception {
    // Two rounds make one cycle, so 64 rounds give 32 cycles and an odd count drops its last
    // round.
    int cycles = rounds / 2;
    if (mode == 3 || mode == 4) {
      XteaCipher.encryptBlock(block, keySchedule, cycles);
      return;
    }
    int[] k = keySchedule;
    // sum starts at delta times cycles, wrapping in int arithmetic, and each cycle restores v1
    // before v0 and then lowers sum by delta, so it ends at zero.
    int v0 = XteaCipher.readInt(block, 0), v1 = XteaCipher.readInt(block, 4), delta = 0x9e3779b9, sum = delta * cycles;
    for (int i = 0; i < cycles; i++) {
      v1 -= ((v0 << 4) + k[2]) ^ (v0 + sum) ^ ((v0 >>> 5) + k[3]);
      v0 -= ((v1 << 4) + k[0]) ^ (v1 + sum) ^ ((v1 >>> 5) + k[1]);
      sum -= delta;
    }
    XteaCipher.writeInt(v0, block, 0);
    XteaCipher.writeInt(v1, block, 4);
  }
}
