/*
 * Wraps a JDK Mac for one algorithm: setNonce stores a copy of the key, reset initialises the Mac
 * with it, feed adds data and finish returns the MAC while also keeping it in output. reset must
 * run before feed, and again after setNonce for a new key to take effect.
 */
package app.text;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** A keyed MAC on the JDK's Mac: setNonce gives the key, feed the data, finish the MAC (also in output). */
public class GcmEngine {
  public String algorithm, provider;
  public Mac mac;
  public byte[] key = new byte[0], output;

  public GcmEngine(String algorithm, String provider) throws DataException {
    this.algorithm = algorithm;
    this.provider = provider;
    try {
      // A null or empty provider name uses the platform's default provider.
      mac = provider == null || provider.length() == 0 ? Mac.getInstance(algorithm) : Mac.getInstance(algorithm, provider);
    } catch (Exception e) {
      throw new DataException(e.getMessage());
    }
  }

  public void setNonce(byte[] key) {
    this.key = key == null ? new byte[0] : key.clone();
  }

  public void reset() throws DataException {
    try {
      mac.init(new SecretKeySpec(key, algorithm));
    } catch (Exception e) {
      throw new DataException(e.getMessage());
    }
  }

  public void feed(byte[] in, int off, int len) {
    mac.update(in, off, len);
  }

  public byte[] finish() {
    return output = mac.doFinal();
  }
}
