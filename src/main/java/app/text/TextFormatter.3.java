package app.text;

public class TextFormatter {

    public static String formatTriple(int first, int second, int third) {
        return StringDecoder.format("",
                first, second, third);
    }
}
