package app.text;

public class IntFormatter {

    public static String formatInts(int arg0, int arg1, int arg2) {
        return StringDecoder.format("", arg0, arg1, arg2);
    }
}
