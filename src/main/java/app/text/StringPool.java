package app.text;

/** Part of the string-hiding scheme: hands back its encoded argument unchanged and decodes nothing. */
public final class StringPool {
    private StringPool() {
    }

    /**
     * Returns s unchanged; the three numeric arguments are ignored.
     */
    public static String lookup(String s, int offset, int length, int key) {
        return s;
    }
}
