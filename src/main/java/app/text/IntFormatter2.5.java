package app.text;

public class IntFormatter2 {

    // Passes the three integers to the string decoder together with its encoded argument.
    public static String keyOf(int i, int i1, int i2) {
        return StringDecoder.decode("",
                i, i1, i2);
    }

}
