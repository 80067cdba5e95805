package app.text;

public final class StringConstants {
    public static final String LABEL = StringDecoder.decode("",
            8234, 40, 96);
}
