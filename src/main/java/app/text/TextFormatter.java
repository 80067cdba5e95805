package app.text;

public class TextFormatter {
    // Delegates to StringDecoder with an empty leading string.
    public static String joinInts(int i, int i1, int i2) {
        return StringDecoder.formatInts("",
                i, i1, i2);
    }

  /** Formats three ints with an empty prefix. */
  public static String formatInts(int a, int b, int c) {
    return StringDecoder.joinPrefixed("", a, b, c);
  }

    public static String formatTriple(int first, int second, int third) {
        return StringDecoder.format("",
                first, second, third);
    }

    // Looks up text for the three given ints through StringDecoder, starting from an empty string.
    public static String joinInts2(int first, int second, int third) {
        return StringDecoder.decode("",
                first, second, third);
    }
}
