package app.text;

public final class ConstantStrings {
    // Decoded once when the class is initialized.
    public static final String decodedValue = StringDecoder.decode("",
            15275, 10, 23);

	public static final String decodedString = StringDecoder.decode("", 16545, 1202, 104);
}
