package app.text;

public class StringConstants4 {

	public static final String decodedText7 = StringDecoder.decode("",411,11,109) ;

}
