package app.text;

import java.util.Objects;

/** Small shared helpers. */
public final class StringUtils2 {
    private StringUtils2() {
    }

    /** Part of the string-hiding scheme: the default is hidden and not decoded, so it stays empty. */
    public static String defaultValue = "";

    public static boolean isEmpty(String s) {
        // Null and "" both count as empty. Whitespace does not.
        return s == null || s.length() == 0;
    }

    public static String arrayToString(byte[] data) {
        return BytesFormatter.format(data);
    }

    /** The number in decimal, padded with zeros to at least width digits. */
    public static String formatNumber(long value, int width) {
        return StringUtil.format(value, width);
    }

    /** Seconds since the epoch. */
    public static long currentTime() {
        // Integer division truncates, so 1999 ms counts as 1 second.
        return System.currentTimeMillis() / 1000L;
    }

    /** Checks that a value was read. */
    public static byte[] checkValue(byte[] value) {
        // This throws NullPointerException on null and otherwise returns the same array.
        return Objects.requireNonNull(value);
    }

    public static byte[] verify(byte[] value) {
        return checkValue(value);
    }
}
