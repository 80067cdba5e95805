package app.text;

public final class StringConstants5 {
    public static final String decodedText = StringDecoder.decode("",
        12296, 10, 83);
}
