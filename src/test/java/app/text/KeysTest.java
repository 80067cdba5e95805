/*
 * Tests KeyUnwrapper against the JDK. A signature from computeMac must verify with
 * java.security.Signature and with verifyMac, and an RSA key wrap must round-trip when both sides'
 * engines are given a prepared cipher. The remaining checks cover the error paths of encrypt
 * without a prepared cipher, of CipherImpl.init with no key material, and of initEngine on three
 * BaseCipherTransform fronts. KeyBlob must parse length bytes of 128 and above.
 */
package app.text;

import static org.junit.Assert.*;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Provider;
import java.security.Security;
import java.security.Signature;
import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import org.junit.Test;

/** Signing through KeyUnwrapper's engine; the paths whose JCE names are hidden strings reach their errors. */
public class KeysTest {
  /** RSA with PKCS#1 padding under the name the hidden transformation reads as here. */
  private static Cipher rsaUnderTheHiddenName() throws Exception {
    Provider p = Security.getProvider("SunJCE");
    // The Cipher constructor taking a CipherSpi, provider and transformation is protected, so an
    // anonymous subclass wraps SunJCE's RSA service under an empty transformation name.
    return new Cipher((CipherSpi) p.getService("Cipher", "RSA").newInstance(null), p, "") {};
  }

  @Test
  public void signAndTheHiddenNamePaths() throws Exception {
    KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
    g.initialize(1024);
    KeyPair pair = g.generateKeyPair();
    ConnectionState state = new ConnectionState();
    state.privateKey = pair.getPrivate();
    state.publicKey = pair.getPublic();
    KeyUnwrapper session = new KeyUnwrapper();
    session.setState(state);
    byte[] data = "payload".getBytes("UTF-8");
    // The same state serves both signing with the private key and verifying with the public key.
    byte[] sig = session.computeMac(data, "SHA256withRSA", false, null, 0, false);
    Signature jdk = Signature.getInstance("SHA256withRSA");
    jdk.initVerify(pair.getPublic());
    jdk.update(data);
    assertTrue(jdk.verify(sig));
    assertTrue(session.verifyMac(sig, data, "SHA256withRSA", false, null, 0, false));
    // a key wrapped for the public key and unwrapped with the private key, on a cipher set beforehand
    ConnectionState publicOnly = new ConnectionState();
    publicOnly.publicKey = pair.getPublic();
    KeyUnwrapper sender = new KeyUnwrapper(), receiver = new KeyUnwrapper();
    sender.setState(publicOnly);
    receiver.setState(state);
    // The sender holds only the public key and the receiver holds both. Each engine gets its own
    // prepared cipher, so the 16-byte key must come back unchanged.
    sender.engine.cipher = rsaUnderTheHiddenName();
    receiver.engine.cipher = rsaUnderTheHiddenName();
    byte[] aesKey = "0123456789abcdef".getBytes("UTF-8");
    assertArrayEquals(aesKey, receiver.decrypt(sender.encrypt(aesKey, false, null, null, null), false, null, null, null));
    try {
      // session.engine has no cipher set, so encrypt must obtain one itself, and here that fails
      // with DataException.
      session.encrypt(new byte[128], false, null, null, null); // RSA wrap: transformation hidden
      fail("a hidden transformation resolved");
    } catch (DataException expected) {
    }
    try {
      new CipherImpl().init(new ByteSource()); // no key material
      fail("empty seed accepted");
    } catch (DataException expected) {
    }
    // Each of the three BaseCipherTransform subclasses must refuse the algorithm name with
    // DataException.
    for (BaseCipherTransform front : new BaseCipherTransform[] {new CipherEngineSelector(), new CryptoInitializer(), new OptionsConfigurer()}) {
      try {
        front.initEngine("aes", new byte[16], new byte[16], true, 0, 0, ""); // algorithm names hidden
        fail(front.getClass().getSimpleName() + " resolved a hidden algorithm name");
      } catch (DataException expected) {
      }
    }
  }

  @Test
  public void aWrapWithoutOaepTakesItsOwnCipherNotTheOaepOne() throws Exception {
    KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
    g.initialize(1024);
    ConnectionState state = new ConnectionState();
    state.publicKey = g.generateKeyPair().getPublic();
    KeyUnwrapper session = new KeyUnwrapper();
    session.setState(state);
    // The engine already holds an OAEP cipher. A wrap without OAEP must not reuse it, and must
    // fail resolving its own cipher instead of producing OAEP output.
    session.engine.cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding"); // left by an OAEP wrap
    try {
      session.encrypt(new byte[16], false, null, null, null);
      fail("wrapped with OAEP padding");
    } catch (DataException expected) { // its own transformation is a hidden name
    }
  }

  @Test
  public void keyBlobReadsLengthsOf128AndMore() {
    // The layout is 2 + 32 bytes, a length byte at index 34 set to 200, then 200 bytes. Two more
    // bytes follow at 235 and 236, then a length byte at 237 set to 130, then 130 bytes, for 368
    // in all. Read as signed bytes, 200 and 130 would be negative, so they must be taken as
    // unsigned.
    byte[] data = new byte[2 + 32 + 1 + 200 + 2 + 1 + 130];
    data[34] = (byte) 200;
    data[237] = (byte) 130;
    KeyBlob blob = new KeyBlob();
    int[] pos = {0};
    blob.parse(data, pos);
    assertEquals(200, blob.payload.length);
    assertEquals(130, blob.extra.length);
    assertEquals(data.length, pos[0]);
  }
}
