/*
 * Eight static methods with one shape. Each returns s as passed and never reads offset, length or
 * key, and none keeps state.
 */
package app.text;

/** Part of the string-hiding scheme: hands back its encoded argument unchanged and decodes nothing. */
public final class StringDecoder {
    /**
     * Private and empty, so the class cannot be instantiated from outside itself.
     */
    private StringDecoder() {
    }

    /**
     * A null s is returned as null.
     */
    public static String decode(String s, int offset, int length, int key) {
        return s;
    }

    public static String get(String s, int offset, int length, int key) {
        return s;
    }

    public static String text(String s, int offset, int length, int key) {
        return s;
    }

    public static String format(String s, int offset, int length, int key) {
        return s;
    }

    public static String formatInts(String s, int offset, int length, int key) {
        return s;
    }

    public static String formatInts2(String s, int offset, int length, int key) {
        return s;
    }

    public static String joinInts(String s, int offset, int length, int key) {
        return s;
    }

    public static String joinPrefixed(String s, int offset, int length, int key) {
        return s;
    }
}
