package app.text;

public class StringConstants4 {
    // Resolved once, when the class loads, by the string decoder.
    public static final String text = StringDecoder.decode("", 0, 17, 27);
}
