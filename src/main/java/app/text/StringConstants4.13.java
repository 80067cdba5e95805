package app.text;

// Shared string constant, decoded once when the class is loaded.
public class StringConstants4 {
    public static final String sharedText = StringDecoder.decode("",
            239, 21, 118);
}
