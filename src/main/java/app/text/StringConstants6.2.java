package app.text;

public final class StringConstants6 {

    // Resolved at class load from the encoded arguments.
    public static final String textValue = Messages.text("",
            19189, 1626, 59);
}
