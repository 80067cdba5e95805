package app.text;

/** Part of the string-hiding scheme: hands back its encoded argument unchanged and decodes nothing. */
public final class MessageUtil {
    private MessageUtil() {
    }

    /**
     * Returns s unchanged; offset, length and key are not used.
     */
    public static String messageFormat(String s, int offset, int length, int key) {
        return s;
    }
}
