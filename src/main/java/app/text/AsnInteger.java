package app.text;

/**
 * An integer element of at most four content bytes, decoded as a
 * signed two's-complement value.
 */
public class AsnInteger extends Header2 {

  /**
   * The value of the integer.
   */
  public int value;

  /**
   * Creates the integer.
   */
  public AsnInteger() {
    tag = 2;
  }

  /**
   * Writes the tag, the length and the value.
   * @param output
   * @throws CodeException
   */
  public void encode(final ByteWriter output) throws CodeException {
    output.write(value, tag);
  }

  /**
   * Reads the value.
   */
  public void decode() {
    if (length > 4)
      throw new CodeException(null, 446, Messages.get("", 183, 15, 71));
    value = (content[0] & 0x80) != 0 ? -1 : 0;
    for (int i = 0; i < length; i++) {
      value = (value << 8) | (content[i] & 0xFF);
    }
  }

}
