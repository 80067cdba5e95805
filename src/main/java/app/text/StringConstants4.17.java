package app.text;

public class StringConstants4 {

    public static final String decodedText4 = StringDecoder.text("", 318, 17, 44);

}
