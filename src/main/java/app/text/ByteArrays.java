/*
 * Two names for one shared empty byte array.
 */
package app.text;

/** Shared byte arrays. */
public final class ByteArrays {
    private ByteArrays() {
    }

    public static final byte[] EMPTY = new byte[0];
    public static final byte[] SHARED = EMPTY;
}
