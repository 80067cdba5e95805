/*
 * Forwards each notification to one optional listener, prefixing the action with decoded text.
 */
package app.text;

public class MessageRelay extends BaseNotifier {

    public Listener2 listener;

    @Override
    public void notifyListener(int code, String action, String category) {
        // Reads the field once, so the null check and the call use the same listener.
        Listener2 current = listener;
        if (current != null) {
            String prefix = StringDecoder.decode("", 0, 11, 64);
            current.onNotify(code, prefix + action, StringDecoder.decode("", 11, 8, 42));
        }
    }
}
