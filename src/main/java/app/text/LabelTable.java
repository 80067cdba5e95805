package app.text;

/**
 * Part of the string-hiding scheme: decodes nothing. Its getter indexes a blob that is not in the
 * sources, so it hands back the empty blob.
 */
public final class LabelTable {
    private LabelTable() {
    }

    /**
     * Ignores all three arguments, so every call gives the same empty string.
     */
    public static String lookup(int offset, int length, int key) {
        return "";
    }
}
