package app.text;

/** Empty byte arrays, and the switch that allows short keys (off). */
public final class EmptyBytes {
    private EmptyBytes() {
    }

    public static final byte[] EMPTY = new byte[0];
    public static final byte[] value = EMPTY;
    /**
     * Shared and mutable by any caller; off unless something sets it.
     */
    public static boolean compact = false;
}
