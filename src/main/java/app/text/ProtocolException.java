package app.text;

/** A protocol fault with an alert code; the same shape as CodeException, of which it is one kind. */
public class ProtocolException extends CodeException {
    public ProtocolException(Throwable e, int code, String message) {
        // All three forms pass straight to CodeException; the one without a code leaves it to that
        // constructor.
        super(e, code, message);
    }

    public ProtocolException(int code, String message) {
        super(code, message);
    }

    public ProtocolException(Throwable e, String message) {
        super(e, message);
    }
}
