/*
 * Cancels a challenge on its own thread. It begins the shared AppSession and sends one message
 * through the session's transport. If the handler's ready check passes, it tells the challenge
 * state's status receiver that the challenge was cancelled. A lookup failure while sending is
 * logged and ends the run, and a handler that is not ready gets an error shown instead.
 */
package app.text;

import androidx.appcompat.app.AppCompatActivity;

import com.nsoftware.ipworks3ds.sdk.ChallengeStatusReceiver;

public class ChallengeHandler$11 extends Thread {
    public final ChallengeHandler outer;
    public final AppCompatActivity activity;

    public ChallengeHandler$11(ChallengeHandler ub, AppCompatActivity activity) {
        this.outer = ub;
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            AppSession session = AppSession.instance;
            session.begin();
            Transport transport = session.transport;
            try {
                transport.send(StringDecoder.decode("", 234, 33, 57));
            } catch (LookupException e) {
                AppSession.instance.log(e);
                return;
            }
            if (!ChallengeHandler.isReady(this.outer.ready)) {
                session.showError(StringDecoder.decode("", 267, 50, 39));
                return;
            }
            ChallengeState state = session.challengeState();
            try {
                ChallengeStatusReceiver receiver = state.receiver;
                if (receiver != null) {
                    receiver.cancelled();
                }
                return;
            } catch (NullPointerException e) {
                AppSession.instance.logMessage(e.getMessage());
                return;
            }
        } finally {
            // This runs after every return above, so the handler is released and the activity
            // closed even when sending fails or no receiver is set.
            ChallengeHandler.release(this.outer);
            this.activity.finish();
        }
    }
}
