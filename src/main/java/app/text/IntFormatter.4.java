package app.text;

// Formats three integers through Messages with an empty pattern key.
public class IntFormatter {
	public static String formatInts(int i, int i1, int i2)
    {
		return Messages.format("",
                i, i1, i2);
    }
}
