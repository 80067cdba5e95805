package app.text;

public class IntFormatter2 {

    // Delegates to StringDecoder with an empty leading string.
    public static String formatInts2 (int first, int second, int third) {
        return StringDecoder.decode("", first, second, third);
    }
}
