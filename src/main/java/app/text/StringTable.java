package app.text;

/**
 * Part of the string-hiding scheme: hands back its encoded argument unchanged and decodes nothing.
 * The forms without an encoded argument index a blob that is not in the sources: they hand back
 * the empty blob.
 */
public final class StringTable {
    private StringTable() {
    }

    /**
     * Returns s unchanged; offset, length and key are ignored.
     */
    public static String get(String s, int offset, int length, int key) {
        return s;
    }

    /**
     * Ignores all three arguments and gives the same empty result on every call.
     */
    public static String lookup(int offset, int length, int key) {
        return "";
    }

    public static String register(String s, int offset, int length, int key) {
        return s;
    }
}
