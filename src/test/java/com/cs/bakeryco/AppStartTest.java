/*
 * Drives the app from its launcher entry under Robolectric, against a local backend that starts
 * once on port 18080 and stops after the last test. The launcher is found by resolving a
 * MAIN/LAUNCHER intent. The intent it starts is taken from its shadow and used to build
 * MainActivity. waitFor alternates idling the main looper with real sleeps, so that responses
 * arriving on HTTP threads get posted and run. tap and drag send synthetic MotionEvents through
 * the root view. assertInReach walks every view and uses touched and within to check that a touch
 * at each control's centre lands on it or on a relative.
 */
package com.cs.bakeryco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.cs.bakeryco.Fragments.HomeFragment;
import com.cs.bakeryco.Utils.UserPreferences;
import com.google.gson.JsonObject;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import stubs.backend.BackendServer;

/**
 * The program's start, as the README's start command runs it: the backend stand-in, then the manifest's launcher under
 * Robolectric, past the splash into MainActivity's home tab. Prints the texts the screen shows and saves a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    private static BackendServer backend;

    /**
     * Runs once before any test, so the port is bound before any activity sends a request.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendServer.start(18080);
    }

    /** Lets the home tab's dashboard calls and any request still under way answer within this test: they outlive it. */
    @After
    public void settle() throws Exception {
        // A plain call on a fresh instance of another test class, made outside that class's JUnit
        // lifecycle.
        new com.cs.bakeryco.Activities.CheckoutScreensTest().settle();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper until the condition holds, while the app's HTTP calls answer on their own threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 100 ms looper time plus 25 ms real sleep, so about 5 s of wall
        // time; if the condition never holds the loop just ends and the caller's next assertion
        // reports it.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The real sleep gives the HTTP threads time to deliver; idleFor alone only advances
            // the simulated clock.
            Thread.sleep(25);
        }
    }

    /**
     * A finger on the view as the user sees it: the screen scrolled to it as a user would, then down and up at its
     * centre, sent through its window's root; the centre must lie inside the window.
     */
    public static void tap(View view) {
        // Fails early for a hidden or zero-sized view, whose centre would not be a real target.
        assertTrue("shown with a size: " + view, view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        // immediate=true makes ancestors scroll without animation; the idle after it lets the
        // scroll and relayout run before the position is read.
        view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Centre in window coordinates: a 200 x 48 view at (80, 600) is touched at (180, 624).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        // Checked against the root, which spans the window, so a view scrolled only partly in
        // still fails when its centre is off screen.
        assertTrue("on the screen: " + view, x >= 0 && y >= 0 && x < root.getWidth() && y < root.getHeight());
        // Both events share one downTime, so they form one gesture; the up comes 50 ms later, well
        // short of a long press.
        long now = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the click handlers posted while the up was handled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger put down at (x, y) of the view's window, drawn by (dx, dy) in each of steps moves 20 ms apart, then lifted. */
    public static void drag(View view, float x, float y, float dx, float dy, int steps) {
        // Coordinates are in window space, and nothing is scrolled or idled here; the caller must
        // idle the looper afterwards.
        View root = view.getRootView();
        long t = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Move i lands at (x + i*dx, y + i*dy): with dx = -30 and steps = 5 the finger ends 150 px
        // left of where it started.
        for (int i = 1; i <= steps; i++)
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20L * i, MotionEvent.ACTION_MOVE, x + i * dx, y + i * dy, 0));
        // The up is at the last move's point, one 20 ms step later, so lifting adds no extra
        // motion.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20L * (steps + 1), MotionEvent.ACTION_UP, x + steps * dx, y + steps * dy, 0));
    }

    /**
     * Collects non-empty TextView texts depth-first, in child order, into out and returns it; a
     * view that is not VISIBLE is skipped with its whole subtree.
     */
    static List<String> texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return out;
        // Buttons and EditTexts are TextViews, so their labels and typed text count too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    @Test
    public void launcherGoesThroughSplashToTheHomeTab() throws Exception {
        // setPackage limits the query to this app's own activities.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0);
        // Exactly one launcher must exist, so several declared launchers fail the test instead of
        // one being picked.
        assertEquals(1, found.size());
        Class<? extends Activity> launcher =
                Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        assertTrue(RuntimeEnvironment.getApplication() instanceof BasicApplication);

        // setup() runs create, start, postCreate, resume and visible, so whatever the splash
        // schedules begins here.
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        // peek leaves the intent queued; the following get removes it.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("the splash starts the next screen", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // More than five texts is taken as the sign that the home tab has filled; if waitFor gives
        // up, the fragment check still runs.
        waitFor(() -> texts(main.getWindow().getDecorView(), new ArrayList<>()).size() > 5);
        Fragment tab = main.getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
        assertTrue("the home tab is shown", tab instanceof HomeFragment);

        View root = main.getWindow().getDecorView();
        System.out.println("Screen texts: " + texts(root, new ArrayList<>()));
        // The max(..., 1) keeps createBitmap from failing on a zero-sized root if layout never
        // happened.
        Bitmap shot = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // -Dscreenshot overrides the path; a relative path resolves against the working directory,
        // so its absolute parent is the one created.
        File file = new File(System.getProperty("screenshot", "target/start-screen.png"));
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    @Test
    public void anExpiredSessionIsRefreshedWhenTheMainScreenLoads() throws Exception {
        // Saves a signed-in profile and a freshly issued token pair before MainActivity exists,
        // then expires access tokens on the server, so the app starts with tokens the server no
        // longer accepts.
        JsonObject tokens = backend.store().issue(1);
        UserPreferences user = new UserPreferences(RuntimeEnvironment.getApplication());
        user.saveUserData(true, 1, "Sara Ahmed", "Sara", "sara@example.com", "501234567", "966");
        user.TokenData(tokens.get("RefreshToken").getAsString(), tokens.get("AuthToken").getAsString());
        backend.store().expireAccessTokens();

        // Built without an intent and not kept; only the preferences are watched afterwards.
        Robolectric.buildActivity(MainActivity.class).setup();
        String expired = tokens.get("AuthToken").getAsString();
        // The saved auth token changes only once the app has written new tokens back.
        waitFor(() -> !expired.equals(user.authToken()));
        assertNotEquals("the 403 leads to a token refresh", expired, user.authToken());
        // The refresh token must rotate as well, not only the access token.
        assertNotEquals(tokens.get("RefreshToken").getAsString(), user.refreshToken());
    }

    /**
     * A user's first steps on a phone of 360 x 740 dp: the launcher, the splash, the home tab, each bottom tab by
     * touch, and from the More tab a guest's way into sign-in. On each screen every shown control with an id and every
     * shown text has a size, lies on the screen (or in something that scrolls) and is what a touch at its centre reaches.
     */
    @Test
    @Config(qualifiers = "w360dp-h740dp-xhdpi")
    public void onAPhoneEachControlFromTheStartToSignInIsInReach() throws Exception {
        // At xhdpi one dp is two pixels, so the window here is 720 x 1480 px.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0).get(0).activityInfo.name;
        Activity splash = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class), launch).setup().get();
        assertInReach("splash", splash);
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        MainActivity main = HomeJobsTest.loaded(
                Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get());
        // Each tab is reached by a real touch on its navigation item, so the item itself must
        // first pass tap's on-screen checks.
        for (int tab : new int[] {R.id.navigation_home, R.id.navigation_order, R.id.navigation_loyalty,
                R.id.navigation_wallet, R.id.navigation_more}) {
            tap(main.findViewById(tab));
            // The @After method is called directly here so each tab's requests answer before its
            // screen is checked.
            settle();
            assertInReach(main.getResources().getResourceEntryName(tab), main);
        }
        tap(main.findViewById(R.id.profile_layout));
        Intent signIn = shadowOf(main).getNextStartedActivity();
        assertEquals(com.cs.bakeryco.Activities.SignInActivity.class.getName(), signIn.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(com.cs.bakeryco.Activities.SignInActivity.class, signIn).setup().get();
        settle();
        assertInReach("sign-in", screen);
    }

    /** Each shown control with an id and each shown text: sized, on the screen or in a scroller, reached by a touch. */
    static void assertInReach(String screen, Activity activity) {
        View root = activity.getWindow().getDecorView();
        // all works as a queue: children are appended while the index walks forward, giving
        // breadth-first order without recursion.
        List<View> all = new ArrayList<>(List.of(root));
        for (int i = 0; i < all.size(); i++) {
            View v = all.get(i);
            if (v instanceof ViewGroup)
                for (int c = 0; c < ((ViewGroup) v).getChildCount(); c++) all.add(((ViewGroup) v).getChildAt(c));
            boolean text = v instanceof TextView && ((TextView) v).length() > 0;
            // Only shown views that have text, or are clickable with an id, are checked; clickable
            // views without an id and empty texts are skipped.
            if (!v.isShown() || !(text || v.isClickable() && v.getId() != View.NO_ID)) continue;
            // Texts are named by their content, other controls by their id's resource entry name.
            String name = screen + ": " + (text ? "\"" + ((TextView) v).getText() + "\"" : v.getResources().getResourceEntryName(v.getId()));
            assertTrue(name + " has a size", v.getWidth() > 0 && v.getHeight() > 0);
            int[] at = new int[2];
            v.getLocationInWindow(at);
            int x = at[0] + v.getWidth() / 2, y = at[1] + v.getHeight() / 2;
            android.graphics.Rect seen = new android.graphics.Rect();
            // shown needs the centre inside the visible part on screen, so a view clipped by a
            // parent fails it.
            boolean shown = v.getGlobalVisibleRect(seen) && seen.contains(x, y), scrolls = false;
            // Walks every ancestor; any scrolling container makes an off-screen view acceptable,
            // because a user could scroll it into view.
            for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent())
                scrolls |= p instanceof androidx.core.view.ScrollingView || p instanceof android.widget.ScrollView
                        || p instanceof android.widget.HorizontalScrollView || p instanceof android.widget.AbsListView
                        || p instanceof androidx.viewpager.widget.ViewPager;
            assertTrue(name + " lies on the screen", shown || scrolls);
            // Views accepted only through a scroller skip the touch check: touched stays null and
            // passes.
            View touched = shown ? touched(root, x, y) : null;
            // The hit may be the view, a clickable child inside it, or a clickable ancestor such
            // as a row around a text; anything else means another view covers it.
            assertTrue(name + " is reached by a touch, not " + touched, touched == null || within(touched, v) || within(v, touched));
        }
    }

    /** The view a touch at (x, y) of the window goes to: the last shown child there first, only views that take touches. */
    static View touched(View v, int x, int y) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Bounds are half-open: a view at x 0 with width 100 takes x 0 to 99.
        if (v.getVisibility() != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + v.getWidth() || y >= at[1] + v.getHeight()) return null;
        // Children are tried last to first because later children draw on top; for a plain View i
        // starts at -1 and the loop is skipped.
        for (int i = v instanceof ViewGroup ? ((ViewGroup) v).getChildCount() - 1 : -1; i >= 0; i--) {
            View hit = touched(((ViewGroup) v).getChildAt(i), x, y);
            if (hit != null) return hit;
        }
        // A view that is hit but takes no clicks returns null, so the search goes on to its
        // earlier siblings and then to its parent, as a touch would.
        return v.isClickable() || v.isLongClickable() ? v : null;
    }

    /**
     * Also true when inner is outer, since the walk starts at inner itself.
     */
    static boolean within(View inner, View outer) {
        for (Object p = inner; p instanceof View; p = ((View) p).getParent()) if (p == outer) return true;
        return false;
    }
}
