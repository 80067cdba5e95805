package app.text;

/**
 * Declares the static string constant {@code text}, which is set by decoding a fixed string with
 * {@link StringDecoder}.
 */
public final class StringConstants6 {
    public static final String text = StringDecoder.decode("",
            17747, 10, 58);

    // Resolved at class load from the encoded arguments.
    public static final String textValue = Messages.text("",
            19189, 1626, 59);
}
