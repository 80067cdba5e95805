package app.text;

public class TextFormatter {
    // Delegates to StringDecoder with an empty leading string.
    public static String joinInts(int i, int i1, int i2) {
        return StringDecoder.formatInts("",
                i, i1, i2);
    }
}
