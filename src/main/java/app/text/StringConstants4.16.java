package app.text;

// String constants decoded through StringDecoder.
public class StringConstants4 {
    public static final String label3 = StringDecoder.decode("",
301,17,65);
}
