/*
 * Drives ChallengeHandler.cancel against the shared AppSession singleton under Robolectric, with a
 * plain Application in place of the app's own. setUp gives each test a fresh Transport, a receiver
 * that counts cancellations and a ready handler. In each of the three cases the screen finishes,
 * while the receiver runs only when the transport is open and the handler is still ready.
 */
package app.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class ChallengeCancelTest {

    /** The challenge screen: records that it was finished. */
    public static class ChallengeScreen extends AppCompatActivity {
        /**
         * volatile, so a finish made from another thread is seen by the test thread's assertion.
         */
        volatile boolean finished;

        @Override
        public void finish() {
            // super.finish() is not called: the screen is built directly and never launched, and
            // only the flag is checked.
            finished = true;
        }
    }

    private final AtomicInteger cancelled = new AtomicInteger();
    private ChallengeHandler handler;
    private ChallengeScreen screen;

    @Before
    public void setUp() {
        AppSession.instance.transport = new Transport();
        AppSession.instance.challengeState().receiver = cancelled::incrementAndGet;
        handler = new ChallengeHandler();
        handler.ready = true;
        screen = new ChallengeScreen();
    }

    @Test
    public void cancelIsSentThenReachesTheReceiverAndFinishesTheScreen() throws Exception {
        // join(5000) waits at most five seconds for the cancel's work before the checks run.
        handler.cancel(screen).join(5000);
        assertEquals(1, AppSession.instance.transport.outgoing.size());
        assertEquals(1, cancelled.get());
        assertTrue(screen.finished);
        assertFalse(handler.ready);
    }

    @Test
    public void aCancelThatCannotBeSentDoesNotReachTheReceiver() throws Exception {
        AppSession.instance.transport.closed = true;
        handler.cancel(screen).join(5000);
        assertEquals(0, cancelled.get());
        assertTrue(screen.finished);
    }

    @Test
    public void aReleasedChallengeShowsAnErrorInsteadOfCancelling() throws Exception {
        handler.ready = false;
        // Cleared here because AppSession is shared across tests and setUp does not reset
        // lastError.
        AppSession.instance.lastError = null;
        handler.cancel(screen).join(5000);
        assertEquals(0, cancelled.get());
        assertEquals("", AppSession.instance.lastError);
        assertTrue(screen.finished);
    }
}
