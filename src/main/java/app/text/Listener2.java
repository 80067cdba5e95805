package app.text;

/** Event target of MessageRelay. */
public interface Listener2 {
    /**
     * Takes the code, the text and a category text, in that order.
     */
    void onNotify(int code, String text, String category);
}
