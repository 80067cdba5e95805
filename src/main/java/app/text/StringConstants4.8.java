package app.text;

public class StringConstants4 {

  // Decoded once when the class is loaded
  public static final String DECODED_TEXT = StringDecoder.decode("",
          136, 20, 42);

}
