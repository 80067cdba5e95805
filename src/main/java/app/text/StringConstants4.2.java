package app.text;

public class StringConstants4 {
    public static final String decodedText8 = StringDecoder.decode(
            ""
            , 17, 17, 63);
}
