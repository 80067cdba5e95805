package app.text;

/** Part of the string-hiding scheme (the name KeyUnwrapper's decoder kept): hands back its encoded argument unchanged and decodes nothing. */
public final class u31b2 {
    private u31b2() {
    }

    /**
     * The offset, length and key are ignored. The result is always s.
     */
    public static String ㆲ(String s, int offset, int length, int key) {
        return s;
    }
}
