package app.text;

public class StringConstants4 {
    public static final String decodedText9 = StringDecoder.decode("",
            260, 21, 124);
}
