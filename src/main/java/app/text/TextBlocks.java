package app.text;

/**
 * Static accessors that decode texts from embedded blobs at runtime.
 * Each accessor reads from its own blob using offset, length and key.
 */
public class TextBlocks {

    public static String firstBlockText(int o, int l, int k) {
        return StringDecoder.decode("", o, l, k);
    }

    public static String secondBlockText(int o, int l, int k) {
        return StringDecoder.decode("", o, l, k);
    }

    public static String thirdBlockText(int o, int l, int k) {
        return StringDecoder.decode("", o, l, k);
    }

    public static String fourthBlockText(int o, int l, int k) {
        return StringDecoder.decode("", o, l, k);
    }

    public static String fifthBlockText(int o, int l, int k) {
        return StringDecoder.decode("", o, l, k);
    }

    public static String sixthBlockText(int o, int l, int k) {
        return StringDecoder.decode("", o, l, k);
    }

    public static String seventhBlockText(int o, int l, int k) {
        return StringDecoder.decode("", o, l, k);
    }

    public static String eighthBlockText(int o, int l, int k) {
        return StringDecoder.decode("",
            o, l, k);
    }
}
