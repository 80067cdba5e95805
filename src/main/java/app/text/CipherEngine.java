package app.text;

import java.security.Key;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;

/**
 * Public-key engine of a session (JCA): holds the key pair, signs and verifies (process/computeMac,
 * verify/verifyMac), agrees a shared secret (deriveWithLabel), and keeps the Cipher KeyUnwrapper wraps with.
 */
public class CipherEngine {
  public String algorithm, label, provider;
  public Key key;
  public PrivateKey privateKey;
  public PublicKey publicKey;
  public Cipher cipher;
  public int level;

  public CipherEngine(String algorithm, String label) {
    this.algorithm = algorithm;
    this.label = label;
  }

  /** The digest (0 to 6) or HMAC (7 on) that deriveKey mixes with: hidden names, so empty. */
  public static String algorithmName(int i) {
    return "";
  }

  /** A digest name as the JCA spells it: sha256 or SHA256 gives SHA-256, sha3_256 gives SHA3-256. */
  public static String normalizeDigestName(String name) {
    // Upper-casing and turning underscores into hyphens come first, so sha3_256 reaches the match
    // below as SHA3-256.
    String s = name.toUpperCase().replace('_', '-');
    if (s.matches("SHA3-\\d+")) return s;
    // sha384 becomes SHA-384 and SHA512/256 becomes SHA-512/256; SHA-256 does not match and comes
    // back unchanged.
    return s.matches("SHA\\d.*") ? "SHA-" + s.substring(3) : s;
  }

  public static String toJavaDigestName(String name) {
    return normalizeDigestName(name);
  }

  KeyFactory keyFactory() throws Exception {
    // A null or empty provider name takes the first installed provider for the algorithm.
    return provider == null || provider.length() == 0 ? KeyFactory.getInstance(algorithm) : KeyFactory.getInstance(algorithm, provider);
  }

  PublicKey publicKeyOf(byte[] encoded) throws Exception {
    return keyFactory().generatePublic(new X509EncodedKeySpec(encoded));
  }

  /** Takes the key in the seed: a PKCS#8 private key or an X.509 public key. */
  public void receive(ByteSource seed) throws DataException {
    try {
      try {
        // PKCS#8 private key first; only an InvalidKeySpecException falls through to the
        // public-key try.
        privateKey = keyFactory().generatePrivate(new PKCS8EncodedKeySpec(seed.data));
        key = privateKey;
      } catch (java.security.spec.InvalidKeySpecException e) {
        // Only one of privateKey and publicKey is set here; the other keeps whatever it held
        // before.
        publicKey = publicKeyOf(seed.data);
        key = publicKey;
      }
    } catch (Exception e) {
      // Any other failure comes out as a DataException with just the original message.
      throw new DataException(e.getMessage());
    }
  }

  /** Takes the keys of the state. */
  public void encrypt(ConnectionState state) throws DataException {
    // At least one key is needed; key prefers the private one when both are present.
    if (state == null || state.privateKey == null && state.publicKey == null) throw new DataException("no key in the state");
    privateKey = state.privateKey;
    publicKey = state.publicKey;
    key = privateKey != null ? privateKey : publicKey;
  }

  /** Signs data with the private key (signature algorithm name). */
  public byte[] process(byte[] data, String signatureAlgorithm, boolean b1, boolean b2) throws DataException {
    try {
      // A new Signature on every call, so nothing carries over between calls.
      Signature s = Signature.getInstance(signatureAlgorithm);
      s.initSign(privateKey);
      s.update(data);
      return s.sign();
    } catch (Exception e) {
      throw new DataException(e.getMessage());
    }
  }

  public boolean verify(byte[] data, String signatureAlgorithm, byte[] signature, boolean b1, boolean b2) throws DataException {
    try {
      Signature s = Signature.getInstance(signatureAlgorithm);
      s.initVerify(publicKey);
      s.update(data);
      return s.verify(signature);
    } catch (Exception e) {
      throw new DataException(e.getMessage());
    }
  }

  /**
   * Same as process: the MAC is a public-key signature made with the private key.
   */
  public byte[] computeMac(byte[] data, String signatureAlgorithm, boolean b1, boolean b2) throws DataException {
    return process(data, signatureAlgorithm, b1, b2);
  }

  public boolean verifyMac(byte[] data, String signatureAlgorithm, byte[] signature, boolean b1, boolean b2) throws DataException {
    return verify(data, signatureAlgorithm, signature, b1, b2);
  }

  /** The secret agreed between the private key and the peer's public key in the seed. */
  public byte[] deriveWithLabel(ByteSource seed, String label, boolean b1, boolean b2, byte[] extra) throws DataException {
    try {
      // algorithm names both the KeyFactory and the KeyAgreement, so it must be a name both
      // accept, such as DH or X25519.
      KeyAgreement agreement = KeyAgreement.getInstance(algorithm);
      agreement.init(privateKey);
      agreement.doPhase(publicKeyOf(seed.data), true);
      // The raw agreed secret; no key derivation is applied here.
      return agreement.generateSecret();
    } catch (Exception e) {
      throw new DataException(e.getMessage());
    }
  }

  public void close() {
    // close drops only the cipher and keeps the keys; reset drops both.
    cipher = null;
  }

  public void reset() {
    cipher = null;
    key = privateKey = null;
    publicKey = null;
  }
}
