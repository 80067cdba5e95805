package app.text;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Shared string and byte helpers. */
public final class StringUtil {
    private StringUtil() {
    }

    /**
     * This holds the charset name "UTF-8". The text helpers below use ISO-8859-1 instead, one char
     * per octet.
     */
    public static final String DEFAULT_ENCODING = StandardCharsets.UTF_8.name();

    /** A copy of length octets from offset on. */
    public static byte[] copyRange(byte[] data, int offset, int length) {
        // If offset + length runs past the end, the copy is padded with zero octets. A negative
        // length or an offset beyond the array throws.
        return Arrays.copyOfRange(data, offset, offset + length);
    }

    public static byte[] slice(byte[] data, int offset, int length) {
        return copyRange(data, offset, length);
    }

    /** Reads size octets big-endian from pos. */
    public static long getLong(byte[] data, int pos, int size) {
        // Example: octets 01 02 at size 2 give 0x0102 = 258. With a size above 8, the first octets
        // are shifted out of the top.
        long v = 0;
        for (int i = 0; i < size; i++) {
            // The & 0xFF stops a negative byte from sign-extending over the bits already read.
            v = (v << 8) | (data[pos + i] & 0xFF);
        }
        return v;
    }

    /** Writes the low size octets of value big-endian at pos. */
    public static void putLong(long value, byte[] data, int pos, int size) {
        // Octets are filled from the last back to the first, so the low octet of value lands at
        // pos + size - 1. Example: 258 at size 2 writes 01 02.
        for (int i = size - 1; i >= 0; i--) {
            data[pos + i] = (byte) value;
            value >>>= 8;
        }
    }

    /** Reads a size-octet length at offset, little-endian if asked, else big-endian. */
    public static int readLength(byte[] data, int offset, int size, boolean littleEndian) {
        int v = 0;
        for (int i = 0; i < size; i++) {
            // Little-endian reads the octets from the end backwards. Example: 02 01 gives 0x0102 =
            // 258 either way round. At size 4, a top bit set gives a negative int.
            int b = data[littleEndian ? offset + size - 1 - i : offset + i] & 0xFF;
            v = (v << 8) | b;
        }
        return v;
    }

    /** The octets of a text, one per char (the callers pass time text, whose content octets are its chars). */
    public static byte[] hexToBytes(String text) {
        return text.getBytes(StandardCharsets.ISO_8859_1);
    }

    public static byte[] toBytes(String text) {
        // ISO-8859-1 maps chars 0 to 255 to one octet each. Any higher char becomes '?'.
        return text.getBytes(StandardCharsets.ISO_8859_1);
    }

    public static String toText(byte[] data) {
        // A null array gives empty text. Each octet becomes the char of the same value, so
        // toBytes(toText(d)) equals d.
        return data == null ? "" : new String(data, StandardCharsets.ISO_8859_1);
    }

    /** The number in decimal, padded with zeros to at least width digits. */
    public static String format(long value, int width) {
        // The sign stays outside the width. Example: format(-7, 3) gives "-007", and format(1234,
        // 2) gives "1234".
        StringBuilder sb = new StringBuilder(Long.toString(Math.abs(value)));
        while (sb.length() < width) {
            sb.insert(0, '0');
        }
        return value < 0 ? "-" + sb : sb.toString();
    }

    public static String arrayToString(long[] items) {
        return Arrays.toString(items);
    }

    public static String[] split(String text, String separator) {
        return split(text, separator, false, true);
    }

    /** Splits at each separator (an empty separator leaves the text whole); trims and drops empty parts if asked. */
    public static String[] split(String text, String separator, boolean trim, boolean keepEmpty) {
        List<String> parts = new ArrayList<>();
        if (separator == null || separator.length() == 0) {
            parts.add(text);
        } else {
            int start = 0;
            int i;
            // Matches do not overlap, because the search resumes after each one. Example:
            // split("a,,b,", ",") gives "a", "", "b", "".
            while ((i = text.indexOf(separator, start)) >= 0) {
                parts.add(text.substring(start, i));
                start = i + separator.length();
            }
            parts.add(text.substring(start));
        }
        List<String> out = new ArrayList<>();
        for (String p : parts) {
            String v = trim ? p.trim() : p;
            // The two-argument split keeps empty parts. With keepEmpty false, parts that are empty
            // after the optional trim are dropped.
            if (keepEmpty || v.length() > 0) {
                out.add(v);
            }
        }
        return out.toArray(new String[0]);
    }

    /** The text without the given chars at either end. */
    public static String stripChars(String text, char[] chars) {
        int start = 0;
        int end = text.length();
        // When every char is in chars, start reaches end and the result is "".
        while (start < end && contains(chars, text.charAt(start))) {
            start++;
        }
        while (end > start && contains(chars, text.charAt(end - 1))) {
            end--;
        }
        return text.substring(start, end);
    }

    /** True if every char of the text is one of the given chars. */
    public static boolean isBlank(String text, char[] chars) {
        // An empty text returns true.
        for (int i = 0; i < text.length(); i++) {
            if (!contains(chars, text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    private static boolean contains(char[] chars, char c) {
        for (char x : chars) {
            if (x == c) {
                return true;
            }
        }
        return false;
    }

    public static String normalize(String text) {
        return text == null ? "" : text.trim();
    }

    public static boolean sameBytes(byte[] a, byte[] b) {
        return Arrays.equals(a, b);
    }

    /** Case-insensitive equality, null only equal to null. */
    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static boolean sameText(String a, String b) {
        return equalsIgnoreCase(a, b);
    }

    public static boolean keyEquals(String a, String b) {
        return equalsIgnoreCase(a, b);
    }

    public static boolean matches(String a, String b) {
        return equalsIgnoreCase(a, b);
    }
}
