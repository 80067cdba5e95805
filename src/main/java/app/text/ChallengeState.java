package app.text;

import com.nsoftware.ipworks3ds.sdk.ChallengeStatusReceiver;

/** State of the running challenge: the receiver told how it ends. */
public class ChallengeState {
    /**
     * volatile, so a receiver set on one thread is seen by the thread that reports the end.
     */
    public volatile ChallengeStatusReceiver receiver;
}
