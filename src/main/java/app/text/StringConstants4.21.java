package app.text;

public class StringConstants4 {
  
  public static final String MESSAGE = Messages.resolve("", 
      392, 19, 76);
}
