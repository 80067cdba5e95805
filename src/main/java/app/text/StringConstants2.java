package app.text;

public final class StringConstants2 {
    // Decoded once when the class is loaded.
    public static final String label = StringDecoder.decode("",
            20815, 10, 122);
}
