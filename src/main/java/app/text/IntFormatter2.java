package app.text;

public class IntFormatter2 {

    public static String toVersionText(int major, int minor, int revision) {
        return StringDecoder.formatInts2("", major, minor, revision);
    }

    public static String toVersionString(int major, int minor, int revision) {
        return StringDecoder.formatInts2("", major, minor, revision);
    }
}
