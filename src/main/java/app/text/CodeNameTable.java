package app.text;

/**
 * Hidden-string holder of the record layer's label octets: the labels are hidden and not decoded,
 * so they stay empty.
 */
public final class CodeNameTable {
    private CodeNameTable() {
    }

    /**
     * These arrays are shared, so writing into one changes it for every user.
     */
    public static final byte[] CLIENT_FINISHED_LABEL = new byte[0];
    public static final byte[] SERVER_FINISHED_LABEL = new byte[0];
    public static final byte[] MASTER_SECRET_LABEL = new byte[0];
    public static final byte[] EXTENDED_MASTER_SECRET_LABEL = new byte[0];
    public static final byte[] SSL3_CLIENT_LABEL = new byte[0];
    public static final byte[] SSL3_SERVER_LABEL = new byte[0];

    /** Returns a followed by b. */
    public static byte[] concat(byte[] a, byte[] b) {
        byte[] out = new byte[a.length + b.length];
        System.arraycopy(a, 0, out, 0, a.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }
}
