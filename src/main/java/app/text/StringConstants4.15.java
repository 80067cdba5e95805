package app.text;

public class StringConstants4 {
    public static final String value = StringDecoder.decode("",
            281, 20, 0);
}
