package app.text;

public class StringConstants4 {
	public static final String decodedText6 = StringDecoder.decode("",
			176, 21, 63);
}
