package app.text;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/** Shared defaults: empty arrays, switches that stay off, random bytes and digest sizes. */
public final class Defaults {
    private Defaults() {
    }

    public static final byte[] EMPTY = new byte[0];
    /**
     * All six names share one zero-length array.
     */
    public static final byte[] empty = EMPTY;
    public static final byte[] emptyBytes = EMPTY;
    public static final byte[] bytes = EMPTY;
    public static final byte[] data = EMPTY;
    public static final byte[] defaultSeed = EMPTY;

    /**
     * Public and mutable: false and 0 until something changes them.
     */
    public static boolean allowShortKeys = false;
    public static boolean useDefault = false;
    public static boolean enabled = false;
    public static int defaultMode = 0;

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * A negative length throws NegativeArraySizeException; zero gives an empty array.
     */
    public static byte[] randomBytes(int length) {
        byte[] out = new byte[length];
        RANDOM.nextBytes(out);
        return out;
    }

    public static byte[] newBytes(int length) {
        return randomBytes(length);
    }

    /** Output size in bits of the named digest. */
    public static int blockCountFor(String algorithm) {
        try {
            // Byte length times 8: SHA-256 gives 256.
            return MessageDigest.getInstance(algorithm).getDigestLength() * 8;
        } catch (NoSuchAlgorithmException e) {
            // An unknown algorithm becomes an unchecked CodeException.
            throw new CodeException(e, 0, e.getMessage());
        }
    }

    /** Part of the string-hiding scheme: decodes nothing; the blob it indexes is not in the sources, so it hands back the empty blob. */
    public static String defaultValue(int offset, int length, int key) {
        return "";
    }
}
