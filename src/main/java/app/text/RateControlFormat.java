/*
 * Encrypts and decrypts by XOR with a keystream made by passing successive counter blocks through
 * run. reset places the counter and the in-block index for a given offset. processBlock makes a
 * new keystream block whenever the current one runs out. update and doFinal both go straight to
 * processBlock, so there is no padding and the output is as long as the input.
 */
package app.text;

/**
 * A seekable counter-mode engine: the keystream of counter, counter+1, ... is cipher blocks; offset seeks into it
 * (reset() moves the counter there); count is the subclass's round count. No spec of the fragment creates one.
 */
public abstract class RateControlFormat extends BlockCipherBase {
  public long offset;
  public byte[] counter = new byte[16];
  public int count;
  public byte[] keystream;
  public int used;

  public RateControlFormat(byte[] iv, int blockSize) {
    super(iv, blockSize, blockSize, 4, 0, blockSize * 8);
    System.arraycopy(this.iv, 0, counter, 0, Math.min(16, this.iv.length));
  }

  @Override
  public void reset() {
    java.util.Arrays.fill(counter, (byte) 0);
    System.arraycopy(this.iv, 0, counter, 0, Math.min(16, this.iv.length));
    // Adds offset/blockSize to the counter big-endian with carry. For example, blockSize 16 and
    // offset 40 give the counter plus 2 and used 8.
    long blocks = offset / blockSize;
    for (int j = Math.min(blockSize, counter.length) - 1; j >= 0 && blocks != 0; j--) {
      long v = (counter[j] & 0xff) + (blocks & 0xff);
      counter[j] = (byte) v;
      blocks = (blocks >>> 8) + (v >>> 8);
    }
    keystream = null;
    used = (int) (offset % blockSize);
  }

  @Override
  public void processBlock(byte[] in, int off, int len, byte[] out, int outOff) throws Exception {
    for (int i = 0; i < len; i++) {
      if (keystream == null || used == blockSize) {
        // After a reset the first block drops its first used bytes, so output resumes mid-block at
        // the offset.
        int skip = keystream == null ? used : 0;
        keystream = run(java.util.Arrays.copyOf(counter, blockSize)).clone();
        for (int j = Math.min(blockSize, counter.length) - 1; j >= 0 && ++counter[j] == 0; j--) ;
        used = skip;
      }
      out[outOff + i] = (byte) (in[off + i] ^ keystream[used++]);
    }
  }

  @Override
  public int update(byte[] in, int off, int len, byte[] out, int outOff) throws Exception {
    processBlock(in, off, len, out, outOff);
    return len;
  }

  @Override
  public byte[] doFinal(byte[] in, int off, int len) throws Exception {
    byte[] out = new byte[len];
    processBlock(in, off, len, out, 0);
    return out;
  }
}
