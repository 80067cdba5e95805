package app.text;

public class IntFormatter {

    public static String formatVersion(int major, int minor, int patch) {
        return StringDecoder.joinInts("",
                major, minor, patch);
    }

    public static String formatRevision(int major, int minor, int patch) {
        return StringDecoder.joinInts("",
                major, minor, patch);
    }
}
