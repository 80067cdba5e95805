package app.text;

public class StringConstants4 {
    public static final String decodedText5 = StringDecoder.text("",
        34,22,107);
}
