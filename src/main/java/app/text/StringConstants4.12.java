package app.text;

public class StringConstants4 {

  public static final String decodedText3 = StringDecoder.decode(""
      ,218,21,118);

  }
