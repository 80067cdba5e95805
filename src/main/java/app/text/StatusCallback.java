/*
 * Both fields are set once by the constructor and never reassigned. What happens to each status
 * text is left to a subclass's fireSSLStatus.
 */
package app.text;

/** Receives a session's SSL status texts. */
public abstract class StatusCallback {
    public final SessionHandle session;
    public final Object target;

    public StatusCallback(SessionHandle session, Object target) throws Exception {
        this.session = session;
        this.target = target;
    }

    public abstract void fireSSLStatus(String status);
}
