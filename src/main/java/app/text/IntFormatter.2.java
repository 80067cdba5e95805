package app.text;

public class IntFormatter {

    // Formats three integers with an empty pattern.
    public static String formatTriple(int first, int second, int third) {
        return Messages.format("",
                first, second, third);
    }
}
