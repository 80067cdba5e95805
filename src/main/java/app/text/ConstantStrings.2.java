package app.text;

public final class ConstantStrings {

	public static final String decodedString = StringDecoder.decode("", 16545, 1202, 104);

}
