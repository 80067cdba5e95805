package app.text;

public class IntFormatter2 {

    public static String joinInts(int first, int second, int third) {
        return Messages.formatInts2("",
                first,
                second,
                third);
    }
}
