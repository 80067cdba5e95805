package app.text;

public final class StringConstants5 {
    public static final String decodedText = StringDecoder.decode("",
        12296, 10, 83);

    // Decoded once, when the class is initialized
    public static final String decryptedLabel = StringDecoder.decode("",
            13969, 1306, 93);
}
