package app.text;

/** Hidden-string holder of one CodeResolver table entry: its texts are hidden and not decoded, so they stay empty. */
public final class CodeTableZeta {
    /**
     * A private constructor: the class only holds constants.
     */
    private CodeTableZeta() {
    }

    public static final String CODE = "";
    public static final String NAME = "";
    public static final String ALIAS = "";
}
