/*
 * Accepts only tag 0x17 or 0x18 and returns the time text, throwing code 446 for any other tag or
 * a malformed value.
 */
package app.text;

import java.nio.charset.StandardCharsets;

/** Checks a UTCTime or GeneralizedTime element and gives its text. */
public class ValueDecoder {
  public static String decode(byte[] element) {
    DerReader r = new DerReader(element);
    int tag = r.peekTag();
    if (tag != 0x17 && tag != 0x18) throw new CodeException(446, "not a time: tag " + tag);
    String text = new String(r.readValue(), StandardCharsets.US_ASCII);
    // UTCTime needs 12 leading digits and GeneralizedTime 14, plus at least one more char, so
    // "240101120000Z" (13 chars) passes as UTCTime.
    int digits = tag == 0x17 ? 12 : 14;
    if (text.length() < digits + 1 || !text.substring(0, digits).matches("[0-9]+"))
      throw new CodeException(446, "bad time: " + text);
    return text;
  }
}
