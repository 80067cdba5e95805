package app.text;

public class StringConstants4 {

    // Decoded once, when the class is initialised
    public static final String label5              = StringDecoder.decode("",
            96,20,119);

}
