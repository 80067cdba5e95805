package app.text;

public class StringConstants4 {
    // Resolved through StringDecoder when the class is loaded.
    public static final String TEXT = StringDecoder.decode("",
            354, 19, 124);
}
