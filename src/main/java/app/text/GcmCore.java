package app.text;

import java.util.Arrays;
import javax.crypto.AEADBadTagException;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-GCM core of AeadCipherSpec (on the JDK's AES/GCM). The flag of init and process is true to encrypt.
 * output is the tag: the one made when encrypting, the one expected when decrypting.
 */
public class GcmCore {
  public Cipher cipher;
  public byte[] output;
  public int macSize;
  public long dataLength;
  public boolean decrypting, encryptMode;

  public void init(byte[] key, byte[] iv, byte[] additionalData, byte[] tag, int macSize, long dataLength, boolean encrypt) throws DataException {
    try {
      cipher = Cipher.getInstance("AES/GCM/NoPadding");
      // macSize is in bytes and GCMParameterSpec takes bits, so a macSize of 16 gives a 128-bit
      // tag.
      cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(macSize * 8, iv));
      // The AAD has to go in before any update; null or empty AAD is skipped.
      if (additionalData != null && additionalData.length > 0) cipher.updateAAD(additionalData);
    } catch (Exception e) {
      throw new DataException(e.getMessage());
    }
    this.macSize = macSize;
    this.dataLength = dataLength;
    // When decrypting, this is the tag to check; when encrypting, process overwrites it.
    this.output = tag;
  }

  public void setEncryptMode(boolean encryptMode) {
    this.encryptMode = encryptMode;
  }

  public byte[] update(byte[] in, int off, int len) {
    byte[] r = cipher.update(in, off, len);
    // Cipher.update may return null when it holds input back, so callers always get an array.
    return r == null ? new byte[0] : r;
  }

  /** Ends the message with its last bytes: encrypting keeps the tag in output, decrypting checks output. */
  public byte[] process(byte[] last, boolean encrypt) throws Exception {
    if (encrypt) {
      byte[] all = cipher.doFinal(last);
      // The JDK puts the tag after the ciphertext; it is split off so that output holds only the
      // tag.
      output = Arrays.copyOfRange(all, all.length - macSize, all.length);
      return Arrays.copyOf(all, all.length - macSize);
    }
    if (output == null || output.length != macSize) throw new ProtocolException(0, "authentication tag missing or of wrong length");
    // The JDK expects the tag after the ciphertext, so it is appended to the last bytes here.
    byte[] in = Arrays.copyOf(last, last.length + macSize);
    System.arraycopy(output, 0, in, last.length, macSize);
    try {
      return cipher.doFinal(in);
    } catch (AEADBadTagException e) {
      // A mismatched tag yields no plaintext from doFinal.
      throw new ProtocolException(e, 2001, "authentication tag mismatch");
    }
  }
}
