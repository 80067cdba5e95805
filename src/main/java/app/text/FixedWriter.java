/*
 * Writes fixed-width fields: text is right-aligned by left padding, and text longer than the field
 * is cut to its leading characters.
 */
package app.text;

public class FixedWriter extends Trailer2 {

    public int writeIntPadded(int value, int width, char padChar) {
        writePadded("" + value, width, padChar);
        return 0;
    }

    /**
     * For "ab" in width 5, three pad bytes precede it; for "abcd" in width 3, no padding is
     * written and only "abc" is output.
     */
    public int writePadded(String value, int fieldWidth, char padChar) {
        int textLen = value.length();

        if (textLen > fieldWidth) {
            textLen = fieldWidth;
        }

        for (int pad = fieldWidth - textLen; pad > 0; pad--) {
            out.write((byte) padChar);
        }

        if (textLen > 0) {
            out.write(StringUtil.toBytes(value.substring(0, textLen)));
        }

        return 0;
    }
}
