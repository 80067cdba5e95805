package app.text;

public final class StringConstants {
    public static final String decryptedText = StringDecoder.decode("",
            10262, 2034, 113);
}
