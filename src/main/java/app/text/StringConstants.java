package app.text;

public final class StringConstants {
    public static final String text = StringDecoder.decode(
            "",
            8224, 10, 57
    );
}
