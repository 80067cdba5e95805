/*
 * Eleven static methods with one shape. Each returns s exactly as passed and never reads offset,
 * length or key. The class has no fields, so call order never matters.
 */
package app.text;

/** Part of the string-hiding scheme: hands back its encoded argument unchanged and decodes nothing. */
public final class Messages {
    /**
     * Private and empty, so nothing outside the class can instantiate it; every member is static.
     */
    private Messages() {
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

    public static String getMessage(String s, int offset, int length, int key) {
        return s;
    }

    public static String lookup(String s, int offset, int length, int key) {
        return s;
    }

    public static String message(String s, int offset, int length, int key) {
        return s;
    }

    public static String text(String s, int offset, int length, int key) {
        return s;
    }

    public static String format(String s, int offset, int length, int key) {
        return s;
    }

    public static String formatInts2(String s, int offset, int length, int key) {
        return s;
    }

    public static String decrypt(String s, int offset, int length, int key) {
        return s;
    }

    public static String getString(String s, int offset, int length, int key) {
        return s;
    }

    public static String resolve(String s, int offset, int length, int key) {
        return s;
    }
}
