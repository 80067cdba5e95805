/*
 * Exercises the DER encoding and decoding classes against byte strings built by the local tlv
 * helper. BerEncoder output is compared with hand-built TLVs, and an Envelope2 holding Header4
 * parameters is written and parsed back. Asn1Parser reads a minimal CRL that the JDK's
 * CertificateFactory also accepts, and ContentDecoder decodes a context-tagged attribute
 * certificate. Incremental element readers are checked as well: TripleSequence, ObjectIdentifier,
 * TextField, ListRecord and AsnInteger. Each area also checks that truncated or malformed input
 * raises CodeException.
 */
package app.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.util.Arrays;
import org.junit.Test;

public class Asn1FormatsTest {

  /**
   * The parts are written first and the tag is set afterwards, and toBytes then frames the
   * concatenated content under that tag. With no parts the content is empty, which is how tlv(5)
   * serves as an ASN.1 NULL.
   */
  private static byte[] tlv(int tag, byte[]... parts) {
    ByteWriter w = new ByteWriter();
    for (byte[] p : parts) w.write(p);
    w.tag = tag;
    return w.toBytes();
  }

  private static byte[] oid(String dotted) {
    return tlv(6, ByteWriter.toBytes(dotted));
  }

  /**
   * The caller picks the tag: 12 is UTF8String, 0x17 UTCTime, 0x18 GeneralizedTime, and 0x81 and
   * 0x82 are implicit context-specific tags for general names.
   */
  private static byte[] text(int tag, String s) {
    return tlv(tag, s.getBytes(StandardCharsets.US_ASCII));
  }

  /**
   * An AlgorithmIdentifier for sha256WithRSAEncryption with NULL parameters, used both inside the
   * signed part and as the outer signature algorithm.
   */
  private static final byte[] SHA256_RSA = tlv(0x30, oid("1.2.840.113549.1.1.11"), tlv(5));

  private static byte[] name(String cn) {
    return tlv(0x30, tlv(0x31, tlv(0x30, oid("2.5.4.3"), text(12, cn))));
  }

  private static byte[] crl() {
    byte[] reason = tlv(0x30, tlv(0x30, oid("2.5.29.21"), tlv(4, tlv(10, new byte[] {1}))));
    byte[] revoked = tlv(0x30,
        tlv(0x30, tlv(2, new byte[] {5}), text(0x17, "240102000000Z"), reason),
        tlv(0x30, tlv(2, new byte[] {6}), text(0x17, "240103000000Z")));
    byte[] crlNumber = tlv(0xA0, tlv(0x30, tlv(0x30, oid("2.5.29.20"), tlv(4, tlv(2, new byte[] {1})))));
    byte[] tbs = tlv(0x30, tlv(2, new byte[] {1}), SHA256_RSA, name("Test CA"),
        text(0x17, "240101000000Z"), text(0x17, "250101000000Z"), revoked, crlNumber);
    return tlv(0x30, tbs, SHA256_RSA, tlv(3, new byte[9]));
  }

  @Test
  public void berEncoderWritesDer() {
    BerEncoder e = new BerEncoder();
    // Expected contents: 300 encodes as 01 2C, -1 as FF, and 128 as 00 80, where the leading zero
    // keeps the value positive. The 200-byte OCTET STRING needs a long-form length.
    // writeBitString(3, {7}) must prefix a zero unused-bits byte.
    e.startFrame(0x30);
    e.writeInteger(300);
    e.writeInteger(-1);
    e.writeInteger(128);
    e.startFrame(0x30);
    e.writeTlv(4, new byte[200]);
    e.endSequence();
    e.writeBitString(3, new byte[] {7});
    e.endSequence();
    byte[] expected = tlv(0x30, tlv(2, new byte[] {1, 44}), tlv(2, new byte[] {-1}), tlv(2, new byte[] {0, -128}),
        tlv(0x30, tlv(4, new byte[200])), tlv(3, new byte[] {0, 7}));
    assertArrayEquals(expected, e.buffer.toBytes());
    try {
      // endFrame with no startFrame before it must raise CodeException.
      new BerEncoder().endFrame();
      fail("no open frame");
    } catch (CodeException expected2) {
    }
  }

  /** Writes every OID as the one byte 42, since the real writeOid splits at a hidden separator. */
  private static BerEncoder fixedOidEncoder() {
    return new BerEncoder() {
      @Override
      public void writeOid(String oid) {
        writeTlv(6, new byte[] {42});
      }
    };
  }

  @Test
  public void envelopeWithNullParametersWritesTheNull() {
    BerEncoder e = fixedOidEncoder();
    Envelope2 env = new Envelope2();
    // With empty content and no payload, the expected output is SEQUENCE { OID, NULL }.
    env.content = new byte[0];
    env.writeTo(e);
    assertArrayEquals(tlv(0x30, tlv(6, new byte[] {42}), tlv(5)), e.buffer.toBytes());
  }

  @Test
  public void signatureParametersReadBackAsWritten() {
    BerEncoder e = fixedOidEncoder();
    Header4 params = new Header4();
    params.limit = 32;
    params.number = 1;
    Envelope2 env = new Envelope2();
    env.payload = params;
    env.writeTo(e);
    Envelope2 back = new Envelope2();
    // The bytes hold the placeholder OID 42 rather than the real one. The override consumes the
    // element and returns env.type, so parse sees the same type string that writeTo used.
    back.parse(new DerReader(e.buffer.toBytes()) {
      @Override
      public String readOid() {
        super.readOid();
        return env.type;
      }
    });
    Header4 read = (Header4) back.payload;
    assertEquals(32, read.limit);
    assertEquals(Integer.valueOf(1), read.number);
  }

  @Test
  public void crlIsParsedLikeTheJdkParsesIt() throws Exception {
    byte[] der = crl();
    X509CRL jdk = (X509CRL) CertificateFactory.getInstance("X.509").generateCRL(new ByteArrayInputStream(der));
    assertEquals(2, jdk.getRevokedCertificates().size());

    Asn1Parser parser = new Asn1Parser();
    parser.parse(new DerReader(der));
    // The parsed TBS stores the signature algorithm in issuer: its type matches the JDK's OID, and
    // its content is empty for the NULL parameters. subjectKey.encoded keeps the issuer Name bytes
    // exactly.
    Certificate2 tbs = parser.state.primary;
    assertEquals(jdk.getSigAlgOID(), tbs.issuer.type);
    assertEquals(0, tbs.issuer.content.length);
    assertArrayEquals(name("Test CA"), tbs.subjectKey.encoded);
    assertEquals(2, tbs.entries.size());
    assertEquals("2.5.29.21", tbs.entries.get(0).attributes.get(0).name);
    // The second revoked entry has no extensions, and its attributes are null rather than an empty
    // list.
    assertEquals(null, tbs.entries.get(1).attributes);
    assertEquals("2.5.29.20", tbs.extensions.get(0).name);
    // The cRLNumber extension carries no critical BOOLEAN, and enabled reads false for it.
    assertFalse(tbs.extensions.get(0).enabled);
    assertEquals(jdk.getSigAlgOID(), parser.state.secondary.type);

    try {
      // The outer length still claims the full size, but the last 20 bytes are gone, so parsing
      // must raise CodeException.
      new Asn1Parser().parse(new DerReader(Arrays.copyOf(der, der.length - 20)));
      fail("truncated");
    } catch (CodeException expected) {
    }
  }

  @Test
  public void attributeCertificateChoiceIsDecoded() {
    // The AttributeCertificateInfo has version 0, a holder [0] with one dNSName and serial 7, and
    // an issuer sequence of three general names: dNSName 0x82, rfc822Name 0x81 and directoryName
    // 0xA4. Then come the signature algorithm, serial 9, a GeneralizedTime validity pair, one
    // attribute and one extension whose value is NULL.
    byte[] acinfo = tlv(0x30, tlv(2, new byte[] {0}),
        tlv(0xA0, tlv(0x30, text(0x82, "holder.example")), tlv(2, new byte[] {7})),
        tlv(0x30, text(0x82, "issuer.example"), text(0x81, "ca@issuer.example"), tlv(0xA4, name("Issuer"))),
        SHA256_RSA, tlv(2, new byte[] {9}),
        tlv(0x30, text(0x18, "20240101000000Z"), text(0x18, "20250101000000Z")),
        tlv(0x30, tlv(0x30, oid("1.3.6.1.5.5.7.10.4"), tlv(0x31, tlv(4, new byte[] {'x'})))),
        tlv(0x30, tlv(0x30, oid("2.5.29.56"), tlv(4, tlv(5)))));
    // The [1] constructed tag wraps the info, algorithm and signature. ContentDecoder puts its
    // result in decoder.external.
    byte[] choice = tlv(0xA1, acinfo, SHA256_RSA, tlv(3, new byte[5]));

    ContentDecoder decoder = new ContentDecoder();
    decoder.decode(new DerReader(choice));
    SignedDataParser ac = decoder.external;
    assertNotNull(ac);
    // One holder name and three issuer names, where the third, the directory name, keeps its Name
    // bytes verbatim.
    assertEquals(1, ac.state.digests.items.size());
    assertEquals(3, ac.state.items.size());
    assertArrayEquals(name("Issuer"), ac.state.items.get(2).subjectKey.encoded);
    assertEquals("1.3.6.1.5.5.7.10.4", ac.state.tagList.entries.get(0).label);
    assertEquals("2.5.29.56", ac.state.extras.get(0).name);
    assertEquals("1.2.840.113549.1.1.11", ac.contentInfo.type);

    try {
      // A GeneralizedTime value that cannot be parsed as a time must raise CodeException.
      ValueDecoder.decode(text(0x18, "2024x"));
      fail("bad time");
    } catch (CodeException expected) {
    }
  }

  @Test
  public void truncatedAttributeCertificateChoiceFails() {
    try {
      new ContentDecoder().decode(new DerReader(tlv(0xA1, tlv(0x30, tlv(2, new byte[] {0})))));
      fail("truncated");
    } catch (CodeException expected) {
    }
  }

  @Test
  public void packetOfAnUnknownTypeFails() {
    try {
      // A SEQUENCE with the unrecognised type OID 1.2.3 and an [0] OCTET STRING must be refused
      // with CodeException.
      new PacketDecoder().read(tlv(0x30, oid("1.2.3"), tlv(0xA0, tlv(4, new byte[] {1}))), 0);
      fail("unknown type");
    } catch (CodeException expected) {
    }
  }

  @Test
  public void incrementalCodecReadsAndWritesElements() {
    // Three INTEGERs: 1, -1 (FF) and 256 (01 00).
    byte[] seq = tlv(0x30, tlv(2, new byte[] {1}), tlv(2, new byte[] {-1}), tlv(2, new byte[] {1, 0}));
    TripleSequence t = new TripleSequence();
    // This passes only if read returns a positive count for a 3-byte prefix, so partial input is
    // consumed without being marked complete.
    assertEquals(3, t.read(Arrays.copyOf(seq, 3), 0) > 0 ? 3 : 0);
    assertFalse(t.complete);
    t = new TripleSequence();
    // With the whole buffer, read returns every byte, sets complete, and write reproduces the
    // original encoding.
    assertEquals(seq.length, t.read(seq, 0));
    assertTrue(t.complete);
    assertEquals(-1, t.second.value);
    assertEquals(256, t.third.value);
    ByteWriter w = new ByteWriter();
    t.write(w);
    assertArrayEquals(seq, w.toBytes());

    ObjectIdentifier o = new ObjectIdentifier();
    o.encode(oid("1.2.840.113549.1.1.11"), 0);
    assertEquals("1.2.840.113549.1.1.11", o.oidString);

    TextField time = new TextField();
    // The GeneralizedTime tag 0x18 is kept as 24, along with the text.
    time.read(text(0x18, "20240101000000Z"), 0);
    assertEquals(24, time.tag);
    assertEquals("20240101000000Z", time.asText());

    byte[] set = tlv(0x31, tlv(0x30, text(0x17, "240101000000Z"), tlv(4, new byte[] {1})),
        tlv(0x30, text(0x17, "250101000000Z"), tlv(4, new byte[] {2})));
    ListRecord list = new ListRecord();
    // The SET holds two SEQUENCEs of a time and an OCTET STRING, and each becomes an EmptyRecord
    // on the stack in input order.
    assertEquals(set.length, list.read(set, 0));
    assertEquals(2, list.stack.size());
    assertEquals("250101000000Z", ((EmptyRecord) list.stack.get(1)).header.text);

    try {
      // A 5-byte INTEGER body must be rejected, and so must an OID with empty content.
      new AsnInteger().read(tlv(2, new byte[5]), 0);
      fail("too long");
    } catch (CodeException expected) {
    }
    try {
      new ObjectIdentifier().read(tlv(6), 0);
      fail("empty");
    } catch (CodeException expected) {
    }
  }
}
