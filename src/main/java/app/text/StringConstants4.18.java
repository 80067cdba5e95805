package app.text;

public class StringConstants4 {
    // Built once at class load by the string decoder.
    public static final String TEXT = StringDecoder.decode("",
            335, 19, 18);
}
