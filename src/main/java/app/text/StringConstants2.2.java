package app.text;

public final class StringConstants2 {
    public static final String decryptedText = Messages.decrypt("", 0x5836, 0x7b2, 0x9);
}
