package app.text;

public class TextFormatter {

    // Looks up text for the three given ints through StringDecoder, starting from an empty string.
    public static String joinInts2(int first, int second, int third) {
        return StringDecoder.decode("",
                first, second, third);
    }
}
