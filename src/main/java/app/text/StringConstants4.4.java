package app.text;

public class StringConstants4 {
    public final static String decodedText = StringDecoder.decode("",
            56, 20, 74);
}
