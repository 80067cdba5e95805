package app.text;

/** Receiver of the data Session3 reassembles; subclasses take the data and the notifications. */
public class BaseNotifier {
    public int token;

    /** Takes one reassembled message from host:port. */
    public void deliver(byte[] data, String host, int port) {
    }

    /**
     * Does nothing here; subclasses override it.
     */
    public void notifyListener(int code, String action, String category) {
    }
}
