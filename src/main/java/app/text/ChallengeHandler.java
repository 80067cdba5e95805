package app.text;

import androidx.appcompat.app.AppCompatActivity;

/** Controls a shown challenge: cancelling it runs {@link ChallengeHandler$11} on its own thread. */
public class ChallengeHandler {
    /** True while the challenge screen is shown and not yet released. */
    public volatile boolean ready;

    public static boolean isReady(boolean ready) {
        // Returns its argument unchanged.
        return ready;
    }

    public static void release(ChallengeHandler handler) {
        // Only clears the flag; the screen itself is not touched.
        handler.ready = false;
    }

    /** Cancels the challenge shown in activity: sends the cancel, tells the receiver, finishes the activity. */
    public Thread cancel(AppCompatActivity activity) {
        Thread t = new ChallengeHandler$11(this, activity);
        // Started before it is returned, so the caller may join it.
        t.start();
        return t;
    }
}
