package app.text;

/** A failure of the 3-D Secure session (sending, resolving a code), with its code. */
public class LookupException extends Exception {
    public final int code;

    public LookupException(int code, String message) {
        // The two-argument form leaves the cause null.
        this(code, message, null);
    }

    public LookupException(int code, String message, Throwable cause) {
        super(message, cause);
        // Kept next to the message so callers can branch on it.
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
