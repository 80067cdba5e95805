/*
 * Holds one shared session object with its transport and challenge state. begin marks it active,
 * and showError, log and logMessage write to a java.util.logging logger; showError also keeps the
 * text in lastError.
 */
package app.text;

import java.util.logging.Level;
import java.util.logging.Logger;

/** The 3-D Secure session: its transport, the challenge state and its log. */
public class AppSession implements ThreeDsService {
    public static final AppSession INSTANCE = new AppSession();
    /**
     * Can be reassigned, unlike INSTANCE, which always stays the first object.
     */
    public static AppSession instance = INSTANCE;

    private static final Logger LOG = Logger.getLogger(AppSession.class.getName());

    public Transport transport = new Transport();
    public final ChallengeState state = new ChallengeState();
    public volatile boolean active;
    public volatile String lastError;

    public synchronized void begin() {
        active = true;
    }

    public ChallengeState challengeState() {
        return state;
    }

    public void showError(String message) {
        lastError = message;
        LOG.warning(message);
    }

    public void log(LookupException e) {
        LOG.log(Level.WARNING, e.getMessage() + " [" + e.getCode() + "]", e);
    }

    public void logMessage(String message) {
        LOG.info(message);
    }
}
