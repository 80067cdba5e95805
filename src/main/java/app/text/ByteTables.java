/*
 * Both fields name the same empty byte array object.
 */
package app.text;

/** Shared byte tables. */
public final class ByteTables {
    private ByteTables() {
    }

    public static final byte[] data = new byte[0];
    public static final byte[] table = data;
}
