/*
 * Encrypts each 8-octet block in place through XteaCipher.encryptBlock, with a schedule loaded
 * from a 16-octet key; any other key length throws before initialized is set.
 */
package app.text;

/** TEA encrypt engine of XteaCipher: rounds Feistel rounds (two a cycle). */
public class XteaEncryptor extends BlockCipherBase {
  public int[] keySchedule = new int[4];
  public int rounds;

  public XteaEncryptor(byte[] key, byte[] iv, int mode, int padding, int rounds, int segmentBits) {
    super(iv, 8, 8, mode, padding, segmentBits);
    if (key.length != 16) throw new ProtocolException(0, "wrong TEA key size: " + key.length + " bytes");
    XteaCipher.loadKey(key, keySchedule);
    this.rounds = rounds;
    initialized = true;
  }

  @Override
  public void processBlock() throws Exception {
    // Two rounds make one cycle, so 64 rounds give 32 cycles and an odd count loses its last
    // round.
    XteaCipher.encryptBlock(block, keySchedule, rounds / 2);
  }
}
