/*
 * Holds a name/value pair, and offers helpers that cut attribute text out of a character buffer
 * and look up a value by name in a list of such pairs.
 */
package app.text;

import java.util.Vector;

public class Attribute {

    public String name;
    public String value;

    public Attribute(String n, String v) {
        name = n;
        value = v;
    }

    /**
     * Narrows the half-open range [start, end) before copying it. Trimming moves both bounds past
     * whitespace, then unquoting drops at most one leading and one trailing double quote. For the
     * buffer `  "ab" ` with 0 and 7 and both flags set, the range becomes 2 and 6, then 3 and 5,
     * giving ab.
     */
    public static String extractText(char[] buf, int start, int end, boolean trim, boolean unquote) {
        if (trim) {
            while (start < buf.length && Character.isWhitespace(buf[start])) {
                start++;
            }

            while (end > start && Character.isWhitespace(buf[end - 1])) {
                end--;
            }
        }

        if (unquote) {
            if (start < end && buf[start] == '"') {
                start++;
            }

            if (start < end && buf[end - 1] == '"') {
                end--;
            }
        }

        return new String(buf, start, end - start);
    }

    @Override
    public String toString() {
        return name + "=\"" + value + "\"";
    }

    /**
     * Case-insensitive linear search that returns the first match; a missing key yields an empty
     * string.
     */
    public static String findValue(Vector list, String key) {
        for (int i = 0; i < list.size(); i++) {
            Attribute a = (Attribute) list.elementAt(i);

            if (key.equalsIgnoreCase(a.name)) {
                return a.value;
            }
        }

        return "";
    }
}
