/*
 * Passes the given bytes to HmacBase together with a fixed label looked up from ErrorTexts.
 */
package app.text;

public class NamedBlobEntry extends HmacBase {
    public NamedBlobEntry(byte[] bytes) throws DataException {
        super(ErrorTexts.errorText4(0, 9, 3), bytes);
    }
}
