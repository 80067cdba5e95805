package app.text;

import static org.junit.Assert.*;

import org.junit.Test;

/** Digests, HMAC and MGF1 on published vectors; names the hidden strings decide reach their error. */
public class DigestsTest {
  static byte[] abc() {
    return new byte[] {'a', 'b', 'c'};
  }

  static byte[] run(TransformBase digest, byte[] data) throws DataException {
    digest.feed(data, 0, data.length);
    return digest.finish();
  }

  @Test
  public void digests() throws Exception {
    assertArrayEquals(BlockCiphersTest.h("4634270F707B6A54DAAE7530460842E20E37ED265CEEE9A43E8924AA"), run(new Sha512Digest224(), abc()));
    assertArrayEquals(BlockCiphersTest.h("EC01498288516FC926459F58E2C6AD8DF9B473CB0FC08C2596DA7CF0E49BE4B298D88CEA927AC7F539F1EDF228376D25"),
        run(new DigestParameters(), abc()));
    assertArrayEquals(BlockCiphersTest.h("BA7816BF8F01CFEA414140DE5DAE2223B00361A396177A9CB410FF61F20015AD"), new DigestWrapper("SHA-256", null).transform(abc()));
    try {
      new DigestAdapter().connect("sha256"); // its JCA name is a hidden string
      fail("a hidden digest name resolved");
    } catch (DataException | CodeException expected) {
    }
  }

  @Test
  public void hmacRfc4231Case2() throws Exception {
    DataProvider saved = DataProvider.instance;
    DataProvider.instance = new DefaultDataProvider() {
      @Override
      public TransformBase getCursor(String name) throws DataException {
        return new DigestWrapper("SHA-256", null);
      }
    };
    try {
      // the hidden digest names all come back empty: the empty name picks the 64-byte block
      HmacBase hmac = new HmacBase("", "Jefe".getBytes("UTF-8")) {};
      assertArrayEquals(BlockCiphersTest.h("5BDCC146BF60754E6A042426089575C75A003F089D2739839DEC58B964EC3843"),
          run(hmac, "what do ya want for nothing?".getBytes("UTF-8")));
      // an empty message: finish with nothing fed
      assertArrayEquals(BlockCiphersTest.h("923598CA6D64AF2A5DBA79DCD021A8A0FE5C5F557519ADAAF0AD532D4506DD30"),
          new HmacBase("", "Jefe".getBytes("UTF-8")) {}.finish());
    } finally {
      DataProvider.instance = saved;
    }
    try {
      new DefaultHmac(new byte[16]); // its digest name is a hidden string
      fail("a hidden digest name resolved");
    } catch (DataException | CodeException expected) {
    }
  }

  @Test
  public void mgf1() throws Exception {
    KeyDerivation mgf = new KeyDerivation();
    mgf.setAlgorithm("SHA-1");
    assertArrayEquals(BlockCiphersTest.h("BC0C655E016BC2931D85A2E675181ADCEF7F581F76DF2739DA74FAAC41627BE2F7F415C89E983FD0CE80CED9878641CB4876"),
        mgf.generateMask("bar".getBytes("UTF-8"), 50));
    try {
      mgf.generateMask(null, 4);
      fail("null seed accepted");
    } catch (NullParameterException expected) {
    }
  }
}
