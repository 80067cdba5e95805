/*
 * Wraps a byte array in an HmacBase, with an ErrorTexts text.
 */
package app.text;

public class DataBlock extends HmacBase {

  public DataBlock(byte[] data) throws DataException {
    super(ErrorTexts.errorText1(0, 4, 113), data);
  }
}
