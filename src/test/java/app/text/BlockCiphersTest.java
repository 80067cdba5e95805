/*
 * Tests the package's 8-byte block ciphers through one shape: set mode and padding, key and IV,
 * then take an encryptor and a decryptor whose process calls transform bytes. Single-block vectors
 * check each cipher on its own. CipherSpec in every mode, and a counter engine driven by the DES
 * key schedule, are compared byte for byte with the JDK's Cipher. The last test checks that a bad
 * key, a short block and bad padding throw.
 */
package app.text;

import static org.junit.Assert.*;

import java.util.Arrays;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.junit.Test;

/** The package's own 8-byte block ciphers on published vectors, their modes against the JDK, and their errors. */
public class BlockCiphersTest {
  /**
   * Two hex digits per byte, in either case: "F0E1" gives {(byte) 0xF0, (byte) 0xE1}; an odd
   * trailing digit is dropped because length / 2 rounds down.
   */
  static byte[] h(String s) {
    byte[] b = new byte[s.length() / 2];
    for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
    return b;
  }

  /** ECB, no padding: one block each way. */
  static void vector(BaseCipher spec, String key, String plain, String cipher) throws Exception {
    spec.mode = 2;
    spec.padding = 0;
    spec.setKey(h(key));
    spec.setIv(new byte[8]);
    // The cipher's class name labels a failing vector.
    assertArrayEquals(spec.getClass().getSimpleName(), h(cipher), spec.createEncryptor().process(h(plain), 0, 8));
    assertArrayEquals(h(plain), spec.createDecryptor().process(h(cipher), 0, 8));
  }

  @Test
  public void publishedVectors() throws Exception {
    vector(new CipherSpec(), "F0E1D2C3B4A5968778695A4B3C2D1E0F", "FEDCBA9876543210", "93142887EE3BE15C"); // Blowfish
    vector(new XteaCipher(), "00000000000000000000000000000000", "0000000000000000", "41EA3A0A94BAA940"); // TEA
    vector(new H263Format(), "000102030405060708090A0B0C0D0E0F", "4142434445464748", "497DF3D072612CB5"); // XTEA
    vector(new CipherUtil(), "00010002000300040005000600070008", "0000000100020003", "11FBED2B01986DE5"); // IDEA
    vector(new KeyScheduleUtil(), "133457799BBCDFF1", "0123456789ABCDEF", "85E813540F0AB405"); // DES
    vector(new KeySetup(), "0123456712345678234567893456789A", "0123456789ABCDEF", "238B4FE5847E44B2"); // CAST-128
    // Twenty hex digits give a 10-byte key, so KeySetup has to accept keys shorter than 16 bytes.
    vector(new KeySetup(), "01234567123456782345", "0123456789ABCDEF", "EB6A711A2C02271B"); // CAST-128, 80 bits
  }

  @Test
  public void modesMatchTheJdk() throws Exception {
    byte[] key = h("00112233445566778899AABBCCDDEEFF"), iv = h("0102030405060708");
    byte[] msg = "The quick brown fox jumps over the lazy dog".getBytes("UTF-8");
    // Indexed by mode - 1, so modes 1 to 4 are CBC, ECB, CFB and OFB; for the first two the JDK
    // pads with PKCS5, so CipherSpec's default padding has to produce the same bytes.
    String[] jdk = {"CBC/PKCS5Padding", "ECB/PKCS5Padding", "CFB/NoPadding", "OFB/NoPadding"};
    for (int mode = 1; mode <= 4; mode++) {
      CipherSpec spec = new CipherSpec();
      spec.mode = mode;
      spec.setKey(key);
      spec.setIv(iv);
      BlockTransform enc = spec.createEncryptor();
      byte[] head = new byte[16];
      // The 43-byte message is fed in two calls: 16 bytes through the overload that writes into
      // head and reports n, then the other 27. The joined output is 48 bytes for CBC and ECB and
      // 43 for CFB and OFB, so the tail is 48 - n or 43 - n bytes and is copied in at n.
      int n = enc.process(msg, 0, 16, head, 0);
      byte[] tail = enc.process(msg, 16, msg.length - 16);
      byte[] ours = Arrays.copyOf(head, n + tail.length);
      System.arraycopy(tail, 0, ours, n, tail.length);
      Cipher c = Cipher.getInstance("Blowfish/" + jdk[mode - 1]);
      // The JDK's ECB takes no IV, so mode 2 is set up with the key alone.
      if (mode == 2) c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "Blowfish"));
      else c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "Blowfish"), new IvParameterSpec(iv));
      assertArrayEquals("mode " + mode, c.doFinal(msg), ours);
      assertArrayEquals(msg, spec.createDecryptor().process(ours, 0, ours.length));
    }
  }

  /** The seekable counter-mode engine over DES matches the JDK's DES/CTR, from the start and, reset, from an offset. */
  @Test
  public void counterModeMatchesTheJdk() throws Exception {
    // 43 bytes span six DES blocks, so the counter runs ...FE, ...FF and then carries into the
    // seventh byte (...0800 to ...0803).
    byte[] desKey = h("133457799BBCDFF1"), iv = h("01020304050607FE");
    byte[] msg = "The quick brown fox jumps over the lazy dog".getBytes("UTF-8");
    int[] k = KeyScheduleUtil.expand(desKey);
    Cipher c = Cipher.getInstance("DES/CTR/NoPadding");
    c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(desKey, "DES"), new IvParameterSpec(iv));
    byte[] jdk = c.doFinal(msg);
    // Block size 8; processBlock hands the engine's key field and the expanded DES schedule k to
    // KeyScheduleUtil.apply, and the engine does the rest of counter mode.
    RateControlFormat ctr = new RateControlFormat(iv, 8) {
      @Override
      public void processBlock() {
        KeyScheduleUtil.apply(key, k);
      }
    };
    // Offset 19 is byte 3 of block 2 (19 = 2 * 8 + 3), so after reset the engine has to start from
    // the third counter value and skip 3 keystream bytes to match jdk[19..].
    for (int offset : new int[] {0, 19}) {
      ctr.offset = offset;
      ctr.reset();
      assertArrayEquals("offset " + offset, Arrays.copyOfRange(jdk, offset, msg.length),
          ctr.process(Arrays.copyOfRange(msg, offset, msg.length), 0, msg.length - offset));
    }
  }

  @Test
  public void errors() throws Exception {
    try {
      // 15 bytes is a 120-bit key.
      new CipherUtil().setKey(new byte[15]);
      fail("IDEA took a 120-bit key");
    } catch (DataException expected) {
    }
    KeyScheduleUtil des = new KeyScheduleUtil();
    des.mode = 2;
    des.padding = 0;
    des.setKey(h("133457799BBCDFF1"));
    try {
      des.createEncryptor().process(new byte[5], 0, 5);
      fail("ECB without padding took a short block");
    } catch (ProtocolException expected) {
    }
    // The padding is switched on the same keyed DES object before the decryptor is taken; eight
    // zero bytes then have to fail as bad padding.
    des.padding = 1;
    try {
      des.createDecryptor().process(new byte[8], 0, 8);
      fail("a block without valid padding was accepted");
    } catch (ProtocolException expected) {
    }
  }
}
