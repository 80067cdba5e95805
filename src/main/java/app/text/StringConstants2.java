package app.text;

public final class StringConstants2 {
    // Decoded once when the class is loaded.
    public static final String label = StringDecoder.decode("",
            20815, 10, 122);

    public static final String decryptedText = Messages.decrypt("", 0x5836, 0x7b2, 0x9);
}
