/*
 * Robolectric tests drive the home tab of MainActivity and the referral screen against a
 * BackendServer. The server runs for the whole class on the port of BACKEND_URL, is reset before
 * each test and is left to settle after it. Most tests build the home tab through home() or
 * loaded(), which wait for the stories list and for dashboardDone before any tap, since later
 * dashboard answers refill the lists. After a tap, nextStarted reads the intent it started, and
 * MenuJobsTest.addsToTheCart carries item flows on to the cart. Tests that change data edit
 * backend.store() tables before the screen is built, and contrast and luminance back the per-theme
 * readability check.
 */
package com.cs.bakeryco;

import static com.cs.bakeryco.MenuJobsTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;
import com.cs.bakeryco.Activities.AdditionalActivity;
import com.cs.bakeryco.Activities.CheckoutScreensTest;
import com.cs.bakeryco.Activities.ItemsindividualActivity;
import com.cs.bakeryco.Activities.MoreScreensTest;
import com.cs.bakeryco.Activities.QuickShareActivity;
import com.cs.bakeryco.Activities.SignInActivity;
import com.cs.bakeryco.Activities.TrackOrderActivity;
import com.cs.bakeryco.Fragments.HomeFragment;
import com.cs.bakeryco.Utils.LanguagePreferences;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import stubs.backend.BackendServer;

/** The home tab's banners, stories, live order cards and its referral button, and the referral screen, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * Shared by every test of the class; it is created once in startBackend and stopped once in
     * stopBackend.
     */
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        // The port is taken from BACKEND_URL so that the app's own requests reach this server.
        backend = BackendServer.start(java.net.URI.create(BuildConfig.BACKEND_URL).getPort());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void freshData() {
        // Without the reset, edits a test makes to the store, such as a live order or a theme
        // flag, would carry into the next test.
        backend.reset();
    }

    /** Lets the home tabs' dashboard calls and any request still under way answer within this test: they outlive it. */
    @After
    public void settle() throws Exception {
        // A fresh CheckoutScreensTest is made only to run its settle step.
        new CheckoutScreensTest().settle();
    }

    /**
     * Runs the main looper until the home tab's chain of dashboard calls (actions 13, 10, 14) has come to its end
     * (-1): each answer fills the home lists (banners, stories, order cards) again, so a touch before that lands on
     * lists about to be replaced.
     */
    public static void dashboardDone(MainActivity main) throws InterruptedException {
        AppStartTest.waitFor(() -> {
            Fragment tab = main.getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
            // A tab other than HomeFragment has no chain to wait for, so the wait ends at once.
            return !(tab instanceof HomeFragment) || ((HomeFragment) tab).getAction() == -1;
        });
    }

    /** The same for every home screen still resumed. */
    public static void dashboardsDone() throws InterruptedException {
        // Only resumed activities are checked; paused or stopped home screens are skipped.
        for (Activity a : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED))
            if (a instanceof MainActivity) dashboardDone((MainActivity) a);
    }

    /** The home tab once its dashboard is in; a popup the first load shows is closed by its cross, as a user would. */
    static MainActivity home() throws InterruptedException {
        return loaded(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    static MainActivity loaded(MainActivity main) throws InterruptedException {
        RecyclerView stories = main.findViewById(R.id.bulk_list);
        // Children in the stories list are the first sign that the dashboard answered. The chain
        // may still be running, hence the second wait.
        AppStartTest.waitFor(() -> stories.getChildCount() > 0);
        dashboardDone(main);
        // The popup is closed only when it shows; otherwise the home tab is returned as it is.
        if (main.findViewById(R.id.swipe_layout).isShown()) AppStartTest.tap(main.findViewById(R.id.cancel));
        return main;
    }

    @Test
    public void theFirstLoadsPopupShowsAndItsCrossClosesIt() throws Exception {
        // The flag is set to false before MainActivity is built; the test then expects the popup
        // on this first load.
        Constants.Companion.setAction_13(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View popup = main.findViewById(R.id.swipe_layout);
        AppStartTest.waitFor(popup::isShown);
        assertTrue("the popup covers the home tab", popup.isShown());
        AppStartTest.tap(main.findViewById(R.id.cancel));
        assertEquals(View.GONE, popup.getVisibility());
        // The server records the close only after the tap, so the test waits for a row in
        // popupSwipes before reading its PopUpId.
        AppStartTest.waitFor(() -> MenuJobsTest.table(backend.store(), "popupSwipes").size() > 0);
        assertEquals(5, MenuJobsTest.table(backend.store(), "popupSwipes").get(0).getAsJsonObject().get("PopUpId").getAsInt());
    }

    /** The first banner leads a delivery to its item in the delivery store; the item goes into the cart. */
    @Test
    public void aBannerItemGoesIntoTheCart() throws Exception {
        MoreScreensTest.signIn(backend);
        MainActivity main = home();
        ViewPager2 banners = main.findViewById(R.id.autoscroll);
        // The first child of a ViewPager2 is its inner RecyclerView, which is how the test reaches
        // the view holder of a page.
        RecyclerView pages = (RecyclerView) banners.getChildAt(0);
        // The current page may not be bound yet, and tapping before its holder exists would fail.
        AppStartTest.waitFor(() -> pages.findViewHolderForAdapterPosition(banners.getCurrentItem()) != null);
        AppStartTest.tap(pages.findViewHolderForAdapterPosition(banners.getCurrentItem()).itemView);
        Intent item = nextStarted(main);
        assertEquals(401, item.getIntExtra("item_id", 0));
        MenuJobsTest.addsToTheCart(item);
    }

    /** A finger draws the banners from right to left until the one at this place of the three shows, then taps it. */
    private static void tapBanner(MainActivity main, int banner) throws InterruptedException {
        ViewPager2 banners = main.findViewById(R.id.autoscroll);
        RecyclerView pages = (RecyclerView) banners.getChildAt(0);
        int[] at = new int[2];
        // The array receives the pager's window x and y, so the drag starts inside the pager.
        banners.getLocationInWindow(at);
        // The banners are taken to repeat in threes, so the wanted place is the position modulo 3.
        // From position 0, asking for banner 2 takes two drags: to 1, then to 2.
        while (banners.getCurrentItem() % 3 != banner) {
            int from = banners.getCurrentItem();
            // The drag starts at 80% of the width at mid-height and moves left by 6% of the width
            // in 10 steps. The next lines require this to advance exactly one page.
            AppStartTest.drag(banners, at[0] + banners.getWidth() * 0.8f, at[1] + banners.getHeight() / 2f, -banners.getWidth() * 0.06f, 0, 10);
            // Waiting for the idle state as well keeps the next drag from starting while the pager
            // is still settling.
            AppStartTest.waitFor(() -> banners.getCurrentItem() == from + 1 && banners.getScrollState() == ViewPager2.SCROLL_STATE_IDLE);
            assertEquals(from + 1, banners.getCurrentItem());
        }
        AppStartTest.waitFor(() -> pages.findViewHolderForAdapterPosition(banners.getCurrentItem()) != null);
        AppStartTest.tap(pages.findViewHolderForAdapterPosition(banners.getCurrentItem()).itemView);
    }

    /** The sourdough and cakes banners lead a pickup to Olaya, which sells both: the loaf, then a cake of the category, go into the cart. */
    @Test
    public void thePickupBannersLeadToItemsTheirStoreSells() throws Exception {
        MoreScreensTest.signIn(backend);
        MainActivity main = home();
        tapBanner(main, 1);
        Intent loaf = nextStarted(main);
        // Both ids sit in one list, so a single assertion reports store and item together: store
        // 1, item 101.
        assertEquals(List.of(1, 101), List.of(loaf.getIntExtra("store_id", 0), loaf.getIntExtra("item_id", 0)));
        MenuJobsTest.addsToTheCart(loaf, 1);
        tapBanner(main, 2);
        Intent cakes = nextStarted(main);
        assertEquals(1, cakes.getIntExtra("store_id", 0));
        // The cakes banner opens a list for the category, not a single item, so the list screen is
        // built from the intent and a cake is picked by name.
        ItemsindividualActivity list = Robolectric.buildActivity(ItemsindividualActivity.class, cakes).setup().get();
        MenuJobsTest.tap(list, "Chocolate Fudge Cake");
        MenuJobsTest.addsToTheCart(nextStarted(list), 2);
    }

    /** Where the phone knows its place, a touch on the croissant popup opens the croissant at Olaya, and it goes into the cart. */
    @Test
    public void thePopupLeadsToItsCroissantWhichGoesIntoTheCart() throws Exception {
        // The permission, an enabled GPS provider and a simulated fix at 24.70, 46.68 are all set
        // before the activity is built, so the app can learn its place.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager places = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(places).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(24.70);
        here.setLongitude(46.68);
        shadowOf(places).simulateLocation(here);
        MoreScreensTest.signIn(backend);
        Constants.Companion.setAction_13(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup deck = main.findViewById(R.id.swipe_deck);
        // The test waits until the deck shows and holds cards, then taps the first card.
        AppStartTest.waitFor(() -> deck.isShown() && deck.getChildCount() > 0);
        AppStartTest.tap(deck.getChildAt(0));
        Intent croissant = nextStarted(main);
        // The popup leads to store 1, item 102.
        assertEquals(List.of(1, 102), List.of(croissant.getIntExtra("store_id", 0), croissant.getIntExtra("item_id", 0)));
        MenuJobsTest.addsToTheCart(croissant, 1);
    }

    @Test
    public void aDiscoverItemGoesIntoTheCart() throws Exception {
        MoreScreensTest.signIn(backend);
        MainActivity main = home();
        RecyclerView discover = main.findViewById(R.id.discover_menu_list);
        AppStartTest.waitFor(() -> discover.getChildCount() > 0);
        AppStartTest.tap(discover.getChildAt(0));
        MenuJobsTest.addsToTheCart(nextStarted(main));
    }

    @Test
    public void aStoryOpensItsItemInTheStoreItNames() throws Exception {
        MainActivity main = home();
        RecyclerView stories = main.findViewById(R.id.bulk_list);
        AppStartTest.waitFor(() -> stories.getChildCount() > 0);
        AppStartTest.tap(stories.getChildAt(0));
        Intent item = nextStarted(main);
        assertEquals(AdditionalActivity.class.getName(), item.getComponent().getClassName());
        assertEquals(301, item.getIntExtra("item_id", 0));
        assertEquals(1, item.getIntExtra("store_id", 0));
    }

    /** The signed-in user's first order, made one being prepared now. */
    private static void aLiveOrder() {
        MoreScreensTest.signIn(backend);
        // Only the first order is changed: it gets status 6 and a single Tracking step stamped
        // now, which the card shows as Preparing.
        JsonObject order = MenuJobsTest.table(backend.store(), "orders").get(0).getAsJsonObject();
        JsonObject step = new JsonObject();
        step.addProperty("StatusId", 6);
        // The time is formatted as year-month-day, a literal T, then hours, minutes and seconds,
        // with no zone or fraction.
        step.addProperty("Time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")));
        JsonArray tracking = new JsonArray();
        tracking.add(step);
        order.add("Tracking", tracking);
        // The top-level StatusId is set too, so the order and its tracking agree.
        order.addProperty("StatusId", 6);
    }

    @Test
    public void aLiveOrderCardOpensItsTracking() throws Exception {
        aLiveOrder();
        MainActivity main = home();
        ViewPager cards = main.findViewById(R.id.order_status_list);
        AppStartTest.waitFor(() -> cards.getChildCount() > 0);
        View card = cards.getChildAt(0);
        assertEquals("Preparing", ((TextView) card.findViewById(R.id.order_status)).getText().toString());
        AppStartTest.tap(card.findViewById(R.id.order_status_layout));
        Intent track = nextStarted(main);
        assertEquals(TrackOrderActivity.class.getName(), track.getComponent().getClassName());
        assertEquals(1001, track.getIntExtra("Orderid", 0));
    }

    /** How far a view is turned on the screen, its own turn and its containers' added up: in-plane and about the vertical axis. */
    public static List<Float> turn(View v) {
        float in = 0, about = 0;
        // The loop walks up while the parent is a View, which ends at the view root. Both angles
        // add up and are taken modulo 360, so a card turned 180 about Y inside a pager turned 180
        // gives 360 % 360 = 0.
        for (Object p = v; p instanceof View; p = ((View) p).getParent()) {
            in += ((View) p).getRotation();
            about += ((View) p).getRotationY();
        }
        return List.of(in % 360, about % 360);
    }

    /** In Arabic the live order card turns about its axis and its pager turns it back, so its words read the right way round. */
    @Test
    public void inArabicTheLiveOrderCardReadsTheRightWayRound() throws Exception {
        aLiveOrder();
        // The language is saved before the home tab is built, so the layout is made in Arabic.
        new LanguagePreferences(RuntimeEnvironment.getApplication()).ChangelanguageData("Ar");
        MainActivity main = home();
        ViewPager cards = main.findViewById(R.id.order_status_list);
        AppStartTest.waitFor(() -> cards.getChildCount() > 0);
        TextView status = cards.getChildAt(0).findViewById(R.id.order_status);
        assertTrue(status.length() > 0);
        // Zero for both means the card's turn and its pager's turn cancel out.
        assertEquals(List.of(0f, 0f), turn(status));
        assertEquals("the bar marks the home tab that shows", R.id.navigation_home, MainActivity.Companion.getNavigation().getSelectedItemId());
    }

    @Test
    public void aGuestAskingForTheReferralSignsInFirstAndThenGetsIt() throws Exception {
        // The controller is kept so that the same home screen can be paused and resumed after
        // sign-in.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        loaded(home.get());
        AppStartTest.tap(home.get().findViewById(R.id.free_coffee_layout));
        // The first tap reveals the referral button, which is tapped only once it shows.
        AppStartTest.waitFor(() -> home.get().findViewById(R.id.free_coffee).isShown());
        AppStartTest.tap(home.get().findViewById(R.id.free_coffee));
        Intent signIn = nextStarted(home.get());
        assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());

        SignInActivity s = Robolectric.buildActivity(SignInActivity.class, signIn).setup().get();
        ((EditText) s.findViewById(R.id.ed_txt_mobile_no)).setText("501234567");
        ((EditText) s.findViewById(R.id.ed_txt_password)).setText("Secret@123");
        AppStartTest.tap(s.findViewById(R.id.btn_sign_in));
        AppStartTest.waitFor(s::isFinishing);
        // Pausing and resuming stands for the return from sign-in; only then is QuickShareActivity
        // expected to start.
        home.pause().resume();
        assertEquals(QuickShareActivity.class.getName(), nextStarted(home.get()).getComponent().getClassName());
    }

    /** The stand-in data's themes: name, foreground, background and text colours. */
    public static final String[][] THEMES = {{"Classic", "#FFFFFF", "#8B5A2B", "#3E2723"}, {"Mint", "#FFFFFF", "#2E7D6B", "#10332B"},
            {"Berry", "#FFFFFF", "#8E244D", "#3B0D1F"}};

    /** The contrast ratio of two colours (WCAG): 1 for the same colour, 21 for black on white. */
    public static double contrast(int a, int b) {
        // Each luminance is offset by 0.05 before the ratio is taken: white is 1 and black 0,
        // giving 1.05 / 0.05 = 21.
        double la = luminance(a), lb = luminance(b);
        return (Math.max(la, lb) + 0.05) / (Math.min(la, lb) + 0.05);
    }

    private static double luminance(int c) {
        double[] v = {android.graphics.Color.red(c) / 255.0, android.graphics.Color.green(c) / 255.0, android.graphics.Color.blue(c) / 255.0};
        // Each channel is linearised: values at or below 0.03928 are divided by 12.92, and the
        // others are raised to 2.4. A channel of 255 gives 1.0, which stays 1.
        for (int i = 0; i < 3; i++) v[i] = v[i] <= 0.03928 ? v[i] / 12.92 : Math.pow((v[i] + 0.055) / 1.055, 2.4);
        // The weights sum to 1, so white has luminance 1 and black 0.
        return 0.2126 * v[0] + 0.7152 * v[1] + 0.0722 * v[2];
    }

    /** With each theme the home tab loads, the free pastry card's words read on the colour the theme paints the card. */
    @Test
    public void theFreePastryCardReadsInEachTheme() throws Exception {
        for (String[] theme : THEMES) {
            // DefaultSelection is true only on the theme named in this round and false on all the
            // others.
            for (var t : MenuJobsTest.table(backend.store(), "themes"))
                t.getAsJsonObject().addProperty("DefaultSelection", t.getAsJsonObject().get("ThemeName").getAsString().equals(theme[0]));
            // The first home screen loads the theme into the preferences. A second one is built
            // afterwards so that its views take the saved theme.
            MainActivity first = home();
            AppStartTest.waitFor(() -> theme[0].equals(new com.cs.bakeryco.Utils.UserPreferences(first).themeName()));
            assertEquals(theme[0], new com.cs.bakeryco.Utils.UserPreferences(first).themeName());
            MainActivity shown = home();
            View card = shown.findViewById(R.id.free_coffee_layout);
            TextView words = shown.findViewById(R.id.txt_free_coffee);
            // The card's background is taken to be a GradientDrawable, and its default colour is
            // the painted one.
            int ground = ((android.graphics.drawable.GradientDrawable) card.getBackground()).getColor().getDefaultColor();
            assertEquals(theme[0], android.graphics.Color.parseColor(theme[1]), ground);
            // 4.5 is the WCAG minimum contrast ratio for normal text.
            assertTrue(theme[0], contrast(words.getCurrentTextColor(), ground) >= 4.5);
        }
    }

    /** A story's picture sits below its texts: the "New" line is not covered. */
    @Test
    public void aStorysPictureLeavesItsTextsUncovered() throws Exception {
        MainActivity main = home();
        RecyclerView stories = main.findViewById(R.id.bulk_list);
        View story = stories.getChildAt(0);
        TextView mark = story.findViewById(R.id.txt_join_now);
        assertEquals("New", mark.getText().toString());
        // Adding the parent's top gives the mark's bottom in the story's coordinates, provided its
        // parent sits directly in the story. That bottom must not pass below the picture's top.
        assertTrue(mark.getBottom() + ((View) mark.getParent()).getTop() <= story.findViewById(R.id.autoscroll).getTop());
    }

    @Test
    public void theReferralCodeIsShownCopiedAndShared() throws Exception {
        MoreScreensTest.signIn(backend);
        QuickShareActivity share = Robolectric.buildActivity(QuickShareActivity.class).setup().get();
        TextView code = share.findViewById(R.id.ref_code);
        // The code arrives with a request, so the test waits for text before comparing.
        AppStartTest.waitFor(() -> code.getText().length() > 0);
        assertEquals("SARA50", code.getText().toString());

        AppStartTest.tap(share.findViewById(R.id.img_copy));
        ClipboardManager clip = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text need only contain the code, but it must then match the shared text
        // exactly.
        String copied = clip.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied, copied.contains("SARA50"));

        AppStartTest.tap(share.findViewById(R.id.img_share));
        Intent chooser = nextStarted(share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(copied, send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
