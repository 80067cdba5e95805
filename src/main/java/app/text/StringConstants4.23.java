package app.text;

// Declares a public constant, a string built by the Messages helper from fixed arguments.
public class StringConstants4 {

    public static final String DECODED_TEXT = Messages.text("",
        433, 11, 77);

}
