/*
 * Encrypts or decrypts one message with AES in CCM mode, keeping all progress in the
 * CipherFactory.CipherState passed to each call. initialize must run first and fills that state.
 * processBytes then XORs each chunk with the CTR keystream and buffers the plaintext. finishBlock
 * handles the last chunk, then runs a CBC-MAC over the formatted header, the additional data and
 * the whole buffered plaintext to produce the tag.
 */
package app.text;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-CCM (RFC 3610) core of CipherFactory; as a spec it is a CipherFactory. The state keeps the key (cache),
 * nonce, additional data (pending), the plaintext for the MAC (mac), the counter block and the keystream position.
 */
public class CipherCore extends CipherFactory {
  public CipherCore() throws DataException {
  }

  /**
   * Builds a new ECB cipher, keyed from s.cache, for each 16-byte block; both the keystream and
   * the MAC chain use it.
   */
  static byte[] aes(CipherFactory.CipherState s, byte[] block) throws Exception {
    Cipher c = Cipher.getInstance("AES/ECB/NoPadding");
    c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(s.cache, "AES"));
    return c.doFinal(block);
  }

  public static void initialize(CipherFactory.CipherState s, boolean encrypt, byte[] key, byte[] nonce, byte[] additionalData, int tagBits) {
    if (key.length != 16 && key.length != 24 && key.length != 32) throw new ProtocolException(0, "wrong AES key size: " + key.length + " bytes");
    if (nonce.length < 7 || nonce.length > 13) throw new ProtocolException(0, "wrong CCM nonce size: " + nonce.length + " bytes");
    int m = tagBits / 8;
    // tagBits/8 is the tag length M, and CCM allows only even M from 4 to 16. For example, 64 bits
    // gives M = 8.
    if (m < 4 || m > 16 || (m & 1) != 0) throw new ProtocolException(0, "wrong CCM tag size: " + tagBits + " bits");
    s.cache = key.clone();
    s.nonce = nonce.clone();
    s.pending = additionalData == null ? new byte[0] : additionalData.clone();
    s.dataLength = m;
    // Round 1 marks encryption, so processBytes feeds the MAC its input rather than its output.
    s.round = encrypt ? 1 : 0;
    s.mac = new ByteBuilder();
    // Counter 0 is kept back to mask the tag, so the keystream starts at counter 1. An offset of
    // 16 forces a keystream block to be made on the first byte.
    s.counter = counterBlock(s, 1);
    s.offset = 16;
    s.bytesProcessed = 0;
    s.ready = true;
  }

  static byte[] counterBlock(CipherFactory.CipherState s, long i) {
    byte[] a = new byte[16];
    // L = 15 - nonce length is the number of octets left for the counter, and the flags octet
    // holds L-1. A 13-octet nonce gives L = 2, flags 1, and the counter in octets 14 and 15.
    int l = 15 - s.nonce.length;
    a[0] = (byte) (l - 1);
    System.arraycopy(s.nonce, 0, a, 1, s.nonce.length);
    for (int j = 15; j > s.nonce.length; j--, i >>>= 8) a[j] = (byte) i;
    return a;
  }

  public static void processBytes(CipherFactory.CipherState s, byte[] in, int off, int len, byte[] out, int outOff) throws Exception {
    byte[] plain = new byte[len];
    for (int i = 0; i < len; i++) {
      if (s.offset == 16) {
        s.keystream = aes(s, s.counter);
        // Big-endian increment of the counter block, carrying into the next octet when one wraps
        // to zero.
        for (int j = 15; j >= 0 && ++s.counter[j] == 0; j--) ;
        s.offset = 0;
      }
      byte c = in[off + i];
      out[outOff + i] = (byte) (c ^ s.keystream[s.offset++]);
      // The MAC always covers plaintext: the input when encrypting, the output when decrypting.
      plain[i] = s.round == 1 ? c : out[outOff + i];
    }
    s.mac.append(plain);
    s.bytesProcessed += len;
  }

  /** Processes the last bytes in place and gives the tag (the one to send, or the one to compare). */
  public static void finishBlock(CipherFactory.CipherState s, byte[] data, byte[] tag) throws Exception {
    processBytes(s, data, 0, data.length, data, 0);
    byte[] msg = s.mac.toByteArray(), aad = s.pending;
    int l = 15 - s.nonce.length, m = s.dataLength;
    java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
    // B0 flags are 64 when there is additional data, (M-2)/2 in bits 3 to 5, and L-1 in the low
    // bits. With additional data, M = 8 and L = 2, this is 64|24|1 = 89.
    b.write((aad.length > 0 ? 64 : 0) | ((m - 2) / 2) << 3 | (l - 1));
    b.write(s.nonce, 0, s.nonce.length);
    for (int j = l - 1; j >= 0; j--) b.write((int) ((long) msg.length >>> (8 * j)));
    if (aad.length > 0) {
      // The additional-data length is written in two octets below 0xff00; otherwise it is 0xff
      // 0xfe followed by four octets.
      if (aad.length < 0xff00) {
        b.write(aad.length >>> 8);
        b.write(aad.length);
      } else {
        b.write(0xff);
        b.write(0xfe);
        for (int j = 3; j >= 0; j--) b.write(aad.length >>> (8 * j));
      }
      b.write(aad, 0, aad.length);
      while (b.size() % 16 != 0) b.write(0);
    }
    b.write(msg, 0, msg.length);
    while (b.size() % 16 != 0) b.write(0);
    byte[] all = b.toByteArray(), x = new byte[16];
    for (int i = 0; i < all.length; i += 16) {
      for (int j = 0; j < 16; j++) x[j] ^= all[i + j];
      x = aes(s, x);
    }
    // The tag is the first M octets of the CBC-MAC XORed with the encryption of counter block 0,
    // cut to tag.length if that is shorter.
    byte[] s0 = aes(s, counterBlock(s, 0));
    for (int j = 0; j < m && j < tag.length; j++) tag[j] = (byte) (x[j] ^ s0[j]);
  }
}
