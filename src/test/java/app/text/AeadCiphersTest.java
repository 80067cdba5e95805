/*
 * Checks AEAD sealing and opening through CipherEngineSelector, with the engine chosen by the
 * AeadCipherBase passed in. The seal and open helpers each build a fresh selector, set its engine
 * (and, for seal, the direction), call initCipher with the AAD, a length and the nonce, then
 * finish in one call. GCM output must equal the JDK's AES/GCM output, and CCM output must equal
 * the published packet vector. Both must round-trip and raise ProtocolException on a changed tag.
 */
package app.text;

import static org.junit.Assert.*;

import java.util.Arrays;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.junit.Test;

/** AEAD seal and open through BaseCipherTransform: GCM against the JDK, CCM on RFC 3610; a tampered tag is refused. */
public class AeadCiphersTest {
  /**
   * The result is ciphertext with the tag appended, as the GCM test shows by comparing it with the
   * JDK's doFinal output, which carries the tag at its end.
   */
  static byte[] seal(AeadCipherBase spec, byte[] aad, byte[] nonce, byte[] msg) throws Exception {
    CipherEngineSelector t = new CipherEngineSelector();
    t.engine = spec;
    t.encrypting = true;
    t.initCipher(aad, msg.length, nonce, false);
    return t.finalWithTag(msg, 0, msg.length, true);
  }

  /**
   * encrypting keeps its default here, and the length given to initCipher is the whole sealed
   * input, tag included, with the fourth argument true where seal passes false.
   */
  static byte[] open(AeadCipherBase spec, byte[] aad, byte[] nonce, byte[] sealed) throws Exception {
    CipherEngineSelector t = new CipherEngineSelector();
    t.engine = spec;
    t.initCipher(aad, sealed.length, nonce, true);
    return t.verifyFinal(sealed, 0, sealed.length, true);
  }

  static void refusesTamperedTag(AeadCipherBase spec, byte[] aad, byte[] nonce, byte[] sealed) throws Exception {
    byte[] bad = sealed.clone();
    // Both modes put the tag last, so flipping the low bit of the final byte changes only the tag
    // and leaves the ciphertext intact.
    bad[bad.length - 1] ^= 1;
    try {
      open(spec, aad, nonce, bad);
      // Reached only if open returns normally; ProtocolException is the one failure accepted, and
      // any other exception fails the test.
      fail("tampered tag accepted");
    } catch (ProtocolException expected) {
    }
  }

  @Test
  public void gcmMatchesTheJdk() throws Exception {
    byte[] key = new byte[32], nonce = new byte[12], aad = "header".getBytes("UTF-8");
    for (int i = 0; i < 32; i++) key[i] = (byte) i;
    byte[] msg = "attack at dawn, bring snacks".getBytes("UTF-8");
    AeadCipherSpec spec = new AeadCipherSpec();
    spec.setKey(key);
    byte[] sealed = seal(spec, aad, nonce, msg);
    Cipher jdk = Cipher.getInstance("AES/GCM/NoPadding");
    // A 128-bit tag means 16 bytes, so for the 28-byte message the expected sealed output is 28 +
    // 16 = 44 bytes.
    jdk.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, nonce));
    jdk.updateAAD(aad);
    assertArrayEquals(jdk.doFinal(msg), sealed);
    assertArrayEquals(msg, open(spec, aad, nonce, sealed));
    refusesTamperedTag(spec, aad, nonce, sealed);
  }

  @Test
  public void ccmRfc3610PacketVector1() throws Exception {
    byte[] key = new byte[16], aad = new byte[8], msg = new byte[23];
    for (int i = 0; i < 16; i++) key[i] = (byte) (0xC0 + i);
    // Indexes 0 to 7 fill the AAD with 00..07 and indexes 8 to 30 fill the 23 message bytes with
    // 08..1E, giving the vector's 8 header bytes and 23 payload bytes.
    for (int i = 0; i < 31; i++) if (i < 8) aad[i] = (byte) i; else msg[i - 8] = (byte) i;
    byte[] nonce = BlockCiphersTest.h("00000003020100A0A1A2A3A4A5");
    CipherFactory spec = new CipherFactory();
    // The expected output below is 31 bytes, which is the 23 payload bytes plus an 8-byte tag,
    // consistent with 64 bits.
    spec.configure(64);
    spec.setKey(key);
    byte[] sealed = seal(spec, aad, nonce, msg);
    assertArrayEquals(BlockCiphersTest.h("588C979A61C663D2F066D0C2C0F989806D5F6B61DAC38417E8D12CFDF926E0"), sealed);
    assertArrayEquals(msg, open(spec, aad, nonce, sealed));
    refusesTamperedTag(spec, aad, nonce, sealed);
    try {
      // Only the 23 ciphertext bytes are fed, with a 4-byte array in the tag position. The spec
      // produced 8-byte tags above, so the decryptor must raise ProtocolException.
      spec.newDecryptor(key, nonce, aad, new byte[4]).process(Arrays.copyOf(sealed, 23), 0, 23);
      fail("a tag of the wrong length was accepted");
    } catch (ProtocolException expected) {
    }
    // After generateIv the nonce field holds 12 bytes, not the 13 bytes of the vector nonce used
    // above.
    spec.generateIv();
    assertEquals(12, spec.nonce.length); // a 96-bit nonce
  }
}
