/*
 * Runtime exception that carries a numeric alert code, with static helpers that turn any Throwable
 * into a message and a code. Throwables that are not CodeException get code 700, and
 * UnknownHostException messages get a looked-up prefix.
 */
package app.text;

import java.net.UnknownHostException;

public class CodeException extends RuntimeException {
    public int alertCode;

    public static String messageOf(Throwable e) {
        if (e instanceof UnknownHostException)
            return Messages.lookup("", 0, 23, 20) +
                    e.getMessage();
        else return e.getMessage();
    }

    public static int alertCodeOf(Throwable e) {
        return e instanceof CodeException ? ((CodeException) e).alertCode : 700;
    }

    public static String describe(Throwable e) {
        if (e instanceof CodeException) return e.getMessage();
        return Messages.lookup("", 23, 14, 106) + messageOf(e);
    }

    public static int codeOf(Throwable e) {
        return e instanceof CodeException ? ((CodeException) e).alertCode : 700;
    }

    public CodeException(Throwable e, int i, String s) {
        super(s, e);
        alertCode = i;
    }

    public int getAlertCode() { return alertCode; }

    public CodeException(int code, String s) {
        this(null, code, s);
    }

    /**
     * Takes the cause's alert code, or 700 when the cause is not a CodeException.
     */
    public CodeException(Throwable e, String s) {
        this(e, codeOf(e), s);
    }
}
