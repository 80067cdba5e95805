/*
 * Reads a DER structure from a DerReader into the public state and contentInfo holders, consuming
 * each element strictly in order. Any unexpected tag in the choice or the trailing loop throws
 * CodeException 446.
 */
package app.text;

import java.util.Vector;

public class SignedDataParser
{
 public Envelope state = new Envelope();
 public Envelope2 contentInfo = new Envelope2();

 public SignedDataParser()
 { byte[] empty = ByteTables.data;}

 /**
  * tier is the expected outer tag, and a SEQUENCE must follow it.
  */
 public void parse(DerReader r, int tier)
 {
  r.expectTag(tier);

  r.expectTag(0x30);
  // optional leading INTEGER
  if (r.peekTag() == 2)
  { r.skipInteger();}

  // [0] or [1] choice
  int digestAlgorithmsTag = r.peekTag();
  r.expectTag(digestAlgorithmsTag);
  // 0xA0 fills digests and 0xA1 fills signers, so only one of the two fields is set.
  if (digestAlgorithmsTag == 0xA0)
  {
   state.digests = new CertificateSetParser();
   state.digests.parse(r, 0x30);
  }
  else if (digestAlgorithmsTag == 0xA1)
  {
   state.signers = new Vector();
   Asn1Node.parseSequence(r, state.signers);
  }
  else
  { throw new CodeException(null, 446,
   Messages.get("", 1080, 31, 37) + digestAlgorithmsTag);}
  r.readEnd();

  Asn1Node.parseSequence(r, state.items);
  state.owner.parse(r, 0x30);
  r.readContent();

  r.expectTag(0x30);
  ValueDecoder.decode(r.readContent());
  ValueDecoder.decode(r.readContent());
  r.endSequence();

  state.tagList.parse(r);

  // Tag 0x03 is skipped, and each 0x30 list replaces extras, so only the last list is kept.
  while (r.hasMore())
  {
   int t = r.peekTag();
   if (t == 0x03)
   { r.skipValue();}
   else if (t == 0x30)
   {
   TlvEntry.readList(r, 0x30, state.extras = new Vector<>());
   }
   else
   { throw new CodeException(null, 446,
   Messages.get("", 1111, 43, 86) + t);}
  }
  r.endSequence();
  contentInfo.parseTagged(r, 0x30);
  r.skipValue();
  r.readEnd();
 }
}
