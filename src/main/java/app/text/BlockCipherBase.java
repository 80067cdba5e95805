/*
 * Runs a block cipher in a chaining mode, one message at a time. update buffers input in pending
 * and processes whole blocks; doFinal pads or unpads, processes the rest and restarts the chain
 * from the IV. Every block goes through run, which points block, key and data at it before the
 * subclass's processBlock() changes it in place. chain carries feedback between calls.
 */
package app.text;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * Block-cipher mode engine, encrypt direction: mode 1 CBC, 2 ECB, 3 CFB, 4 OFB; padding 1 PKCS#7, any other none.
 * A subclass transforms one block in place in processBlock(); the block is in block, key and data alike.
 * AEAD subclasses (authMode) work through processBytes and a final processBlock; tagged ones through
 * processBlock(in, off, len, out, outOff) and their own doFinal.
 */
public abstract class BlockCipherBase implements CipherProcessor {
  public byte[] block, key, data;
  public byte[] iv, chain;
  public byte[] tag = new byte[0];
  public int blockSize, mode, padding, segmentBits, ivMode;
  public boolean initialized, ready, authMode, tagged, decrypting;
  public ByteArrayOutputStream pending = new ByteArrayOutputStream();

  public BlockCipherBase(byte[] iv, int blockSize, int ivLength, int mode, int padding, int segmentBits) {
    // chain is sized to blockSize whatever the IV length: a shorter IV is zero-padded and a longer
    // one is cut.
    this.iv = iv == null ? new byte[ivLength] : iv.clone();
    this.blockSize = blockSize;
    this.mode = mode;
    this.padding = padding;
    this.segmentBits = segmentBits;
    this.chain = Arrays.copyOf(this.iv, blockSize);
    // All three names start as one shared array, and run repoints them together.
    this.block = this.key = this.data = new byte[blockSize];
  }

  /** Transforms the block in place (the subclass's cipher). */
  public void processBlock() throws Exception {
  }

  /** Restarts the chain from the IV. */
  public void setIv() throws Exception {
    chain = Arrays.copyOf(iv, blockSize);
  }

  public byte[] run(byte[] b) throws Exception {
    block = key = data = b;
    processBlock();
    return block;
  }

  /** Runs the mode over len bytes: whole blocks, or a last partial one in CFB/OFB. */
  public void processBlock(byte[] in, int off, int len, byte[] out, int outOff) throws Exception {
    for (int i = 0; i < len; i += blockSize) {
      int n = Math.min(blockSize, len - i);
      byte[] src = Arrays.copyOfRange(in, off + i, off + i + n);
      byte[] r;
      if (mode == 2) {
        r = run(src);
      } else if (mode == 1) {
        if (decrypting) {
          // Deciphers a copy because run changes its argument in place, and the ciphertext src is
          // still needed as the next chain value.
          r = run(src.clone());
          for (int j = 0; j < n; j++) r[j] ^= chain[j];
          chain = src;
        } else {
          for (int j = 0; j < n; j++) src[j] ^= chain[j];
          r = run(src);
          chain = r.clone();
        }
      } else if (mode == 3 || mode == 4) {
        // CFB and OFB only ever encrypt the chain to get a keystream, so a last block shorter than
        // blockSize works; the clone keeps run from changing chain.
        byte[] ks = run(chain.clone()).clone();
        r = new byte[n];
        for (int j = 0; j < n; j++) r[j] = (byte) (src[j] ^ ks[j]);
        // OFB feeds the keystream back, while CFB feeds the ciphertext (src when decrypting, r
        // when encrypting), zero-padded to blockSize after a short block.
        chain = mode == 4 ? ks : Arrays.copyOf(decrypting ? src : r, blockSize);
      } else {
        throw new ProtocolException(0, "unsupported cipher mode " + mode);
      }
      System.arraycopy(r, 0, out, outOff + i, n);
    }
  }

  public int update(byte[] in, int off, int len, byte[] out, int outOff) throws Exception {
    if (authMode) {
      byte[] r = processBytes(in, off, len);
      System.arraycopy(r, 0, out, outOff, r.length);
      return r.length;
    }
    if (tagged) {
      processBlock(in, off, len, out, outOff);
      return len;
    }
    pending.write(in, off, len);
    byte[] p = pending.toByteArray();
    int n = p.length / blockSize * blockSize;
    // With PKCS#7 in CBC or ECB, decryption holds the last whole block back so that doFinal can
    // check and strip its padding: 32 pending bytes with 16-byte blocks give 16 processed now and
    // 16 kept.
    if (decrypting && padding == 1 && (mode == 1 || mode == 2) && n == p.length) n -= blockSize;
    if (n <= 0) return 0;
    processBlock(p, 0, n, out, outOff);
    pending.reset();
    pending.write(p, n, p.length - n);
    return n;
  }

  public byte[] doFinal(byte[] in, int off, int len) throws Exception {
    if (authMode) return run(Arrays.copyOfRange(in, off, off + len));
    pending.write(in, off, len);
    byte[] p = pending.toByteArray();
    pending.reset();
    boolean whole = mode == 1 || mode == 2;
    if (whole && padding == 1 && !decrypting) {
      // k runs from 1 to blockSize, so aligned input gets a whole extra block; 20 bytes with
      // blockSize 16 give k = 12 and 32 bytes ending in twelve 0x0C.
      int k = blockSize - p.length % blockSize;
      p = Arrays.copyOf(p, p.length + k);
      Arrays.fill(p, p.length - k, p.length, (byte) k);
    }
    if (whole && p.length % blockSize != 0)
      throw new ProtocolException(0, "data length " + p.length + " is not a multiple of the block size " + blockSize);
    byte[] out = new byte[p.length];
    processBlock(p, 0, p.length, out, 0);
    // Restarts the chain so the next message begins from the IV again.
    setIv();
    if (whole && padding == 1 && decrypting) {
      int k = out.length == 0 ? 0 : out[out.length - 1] & 0xff;
      // Rejects empty output, a last byte of 0 or above blockSize, or any of the last k bytes
      // differing from k; an output ending 03 03 03 loses three bytes.
      boolean bad = k == 0 || k > blockSize;
      for (int j = 1; !bad && j <= k; j++) bad = out[out.length - j] != (byte) k;
      if (bad) throw new ProtocolException(0, "bad padding");
      out = Arrays.copyOf(out, out.length - k);
    }
    return out;
  }

  public byte[] processBytes(byte[] in, int off, int len) throws Exception {
    throw new ProtocolException(0, "no stream processing in this engine");
  }

  @Override
  public byte[] process(byte[] in, int off, int len) throws Exception {
    return doFinal(in, off, len);
  }

  @Override
  public int process(byte[] in, int off, int len, byte[] out, int outOff) throws Exception {
    return update(in, off, len, out, outOff);
  }

  public byte[] getOutput() {
    return tag;
  }

  public void setOutput(byte[] output) {
    tag = output;
  }

  @Override
  public byte[] getTag() {
    return getOutput();
  }

  public void setTag(byte[] t) {
    setOutput(t);
  }

  @Override
  public void setExpectedTag(byte[] t) {
    setTag(t);
  }

  public void reset() throws Exception {
    pending.reset();
    setIv();
  }
}
