package app.text;

import java.security.SecureRandom;

/** Record-layer crypto helper; KeyStreamBuffer uses its random key source. */
public class CipherEngine2 {
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * n must not be negative; zero gives an empty array.
     */
    public static byte[] randomBytes(int n) {
        byte[] out = new byte[n];
        RANDOM.nextBytes(out);
        return out;
    }
}
