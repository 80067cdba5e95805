package app.text;

public class StringConstants4 {
   // Decoded once, when the class is loaded
   public static final String label4 = StringDecoder.decode("",
           197, 21, 97);
}
