package app.text;

public class StringConstants4 {
	
	// Decoded once when the class is loaded
	public  static final String decodedText = StringDecoder.decode("",
			373, 19, 105);

}
