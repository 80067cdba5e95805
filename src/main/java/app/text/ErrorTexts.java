package app.text;

/**
 * Part of the string-hiding scheme: decodes nothing. Its getters index a blob that is not in the
 * sources, so they hand back the empty blob.
 */
public final class ErrorTexts {
    private ErrorTexts() {
    }

    /**
     * Every getter returns the empty string whatever its arguments, so callers get no message
     * text.
     */
    public static String errorText1(int offset, int length, int key) {
        return "";
    }

    public static String errorText2(int offset, int length, int key) {
        return "";
    }

    public static String errorText4(int offset, int length, int key) {
        return "";
    }

    public static String errorText7(int offset, int length, int key) {
        return "";
    }
}
