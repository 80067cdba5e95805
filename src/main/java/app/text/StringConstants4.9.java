package app.text;

public class StringConstants4 {

    public static final java.lang.String sampleText = Messages.text(
		    "",            156, 20, 127);
}
