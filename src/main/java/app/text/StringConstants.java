package app.text;

public final class StringConstants {
    public static final String text = StringDecoder.decode(
            "",
            8224, 10, 57
    );

    public static final String LABEL = StringDecoder.decode("",
            8234, 40, 96);

    public static final String decryptedText = StringDecoder.decode("",
            10262, 2034, 113);
}
