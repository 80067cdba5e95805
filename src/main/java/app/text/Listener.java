package app.text;

/** Event target of Session3. */
public interface Listener {
    /**
     * Implementations receive the numeric code first and the message text second.
     */
    void notify(int code, String message);
}
