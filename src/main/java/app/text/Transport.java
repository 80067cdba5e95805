package app.text;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/** The outgoing side of a challenge: queues each message for the connection to the ACS, until closed. */
public class Transport {
    /**
     * The queue is unbounded, so add never blocks or fails for capacity.
     */
    public final BlockingQueue<String> outgoing = new LinkedBlockingQueue<>();
    /**
     * This is volatile so that a close made on another thread is seen by send.
     */
    public volatile boolean closed;

    public void send(String message) throws LookupException {
        if (closed) {
            throw new LookupException(1, "transport closed");
        }
        outgoing.add(message);
    }
}
