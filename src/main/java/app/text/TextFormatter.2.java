package app.text;

public class TextFormatter {
  /** Formats three ints with an empty prefix. */
  public static String formatInts(int a, int b, int c) {
    return StringDecoder.joinPrefixed("", a, b, c);
  }
}
