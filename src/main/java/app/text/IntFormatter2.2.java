package app.text;

public class IntFormatter2 {

  public static String concatInts(int a, int b, int c) {
    return StringDecoder.formatInts2( "" , a, b, c);
  }
}
