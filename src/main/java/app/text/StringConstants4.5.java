package app.text;

public class StringConstants4 {
    // Decoded once when the class is loaded
    public static final String TEXT = StringDecoder.decode("",
            76, 20, 113);
}
