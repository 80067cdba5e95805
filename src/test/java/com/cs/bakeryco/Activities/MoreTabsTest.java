/*
 * Drives the main screen's wallet, loyalty and More tabs under Robolectric against a local backend
 * started before each test and stopped once after the class. Each helper call builds a fresh
 * MainActivity, taps a bottom-bar item or a More row, and reads the started-activity intent
 * recorded by the shadow; nothing is launched, so tests build the next screen from that intent
 * themselves. Push routing is checked by running the messaging service and reading the intent
 * saved in the posted notification. Several tests sign in partway through, so the same tap is seen
 * both as a guest and as a user.
 */
package com.cs.bakeryco.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.cs.bakeryco.Activities.MoreScreensTest.rows;
import static com.cs.bakeryco.Activities.MoreScreensTest.signIn;
import static com.cs.bakeryco.Activities.MoreScreensTest.texts;
import static com.cs.bakeryco.Activities.MoreScreensTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.cs.bakeryco.AppStartTest;
import com.cs.bakeryco.Constants;
import com.cs.bakeryco.MainActivity;
import com.cs.bakeryco.R;
import com.cs.bakeryco.Firebase.MyFirebaseMessagingService;
import com.cs.bakeryco.Fragments.SmileLoyalityFragment;
import com.cs.bakeryco.Fragments.WalletDashboardFragment;
import com.cs.bakeryco.Utils.LanguagePreferences;
import com.cs.bakeryco.Utils.UserPreferences;
import com.google.firebase.messaging.RemoteMessage;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Wallet dashboard (and the guest rule), loyalty, inbox, web pages and push routing, against the backend stand-in,
 * each reached from the main screen's tabs; then the loyalty and wallet tabs and the screens they open.
 * Converting points has no trigger on the screens (txt_convert_points gets no listener), so it has no test.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreTabsTest {
    @Before
    public void up() throws Exception {
        new MoreScreensTest().startBackend();
    }

    /** Lets the home tab's dashboard calls and any request still under way answer within this test: they outlive it. */
    @After
    public void settle() throws Exception {
        new CheckoutScreensTest().settle();
    }

    @AfterClass
    public static void down() {
        MoreScreensTest.stopBackend();
    }

    @Test
    public void walletDashboardShowsTheBalanceAndAGuestIsSentToSignIn() throws Exception {
        WalletDashboardFragment guest = (WalletDashboardFragment) tab(R.id.navigation_wallet);
        AppStartTest.tap(guest.dr_cafe_wallet_layout);
        // Checked before signIn is called in this test, so the tap is made as a guest.
        assertEquals(SignInActivity.class.getName(), next(guest).getComponent().getClassName());

        signIn();
        // After signing in, the dashboard is reached from the More tab's wallet history row, not
        // from the fragment used above.
        WalletDashboardActivity a = Robolectric.buildActivity(WalletDashboardActivity.class,
                fromMoreTab(R.id.wallet_history_layout)).setup().get();
        waitFor(() -> a.txt_current_balance.getText().toString().contains("50"));
        assertTrue(a.txt_current_balance.getText().toString(), a.txt_current_balance.getText().toString().contains("50"));
    }

    @Test
    public void loyaltyShowsTheUsersPoints() throws Exception {
        signIn();
        WalletDashboardFragment wallet = (WalletDashboardFragment) tab(R.id.navigation_wallet);
        AppStartTest.tap(wallet.reward_layout);
        SmileLoyalityActivity a;
        // The activity is built and its redeem area tapped while this test holds the store's
        // monitor; the points are only awaited after the block releases it.
        synchronized (MoreScreensTest.backend.store()) { // the details still on their way: the redeem area touched meanwhile
            a = Robolectric.buildActivity(SmileLoyalityActivity.class, next(wallet)).setup().get();
            AppStartTest.tap(a.redeem_smile_layout);
        }
        waitFor(() -> a.loyality_points.getText().toString().contains("240"));
        assertTrue(a.loyality_points.getText() + " | " + a.holder_name.getText(), a.loyality_points.getText().toString().contains("240"));
    }

    @Test
    public void inboxListsTheUsersMessagesAndFiltersThem() throws Exception {
        signIn();
        InboxActivity a = Robolectric.buildActivity(InboxActivity.class, fromMoreTab(R.id.inbox_layout)).setup().get();
        // More than one child in each list means both the messages and the filter chips have been
        // laid out.
        waitFor(() -> a.inbox_list.getChildCount() > 1 && a.filter_list.getChildCount() > 1);
        assertTrue(texts(a.inbox_list, new ArrayList<>()).toString().contains("Croissant week: 2 for 15 SAR"));

        // Taps the filter at position 1, the one after the first.
        AppStartTest.tap(a.filter_list.getChildAt(1));
        // Waiting on both the adapter's row count and the laid-out children makes findViewById
        // below read the only remaining message.
        waitFor(() -> rows(a.inbox_list) == 1 && a.inbox_list.getChildCount() == 1);
        assertEquals("Your order BC-1001 was delivered", ((TextView) a.inbox_list.findViewById(R.id.inbox_msg)).getText().toString());
    }

    /** In Arabic the inbox's filters read upright and run from the right, "All" first. */
    @Test
    public void arabicInboxFiltersReadUprightFromTheRight() throws Exception {
        signIn();
        // Set before the activity is built, so its layout is created in Arabic.
        new LanguagePreferences(RuntimeEnvironment.getApplication()).ChangelanguageData("Ar");
        InboxActivity a = Robolectric.buildActivity(InboxActivity.class, fromMoreTab(R.id.inbox_layout)).setup().get();
        waitFor(() -> a.filter_list.getChildCount() > 1);
        View all = a.filter_list.getLayoutManager().findViewByPosition(0), next = a.filter_list.getLayoutManager().findViewByPosition(1);
        assertEquals(List.of(0f, 0f), com.cs.bakeryco.HomeJobsTest.turn(all));
        int[] allAt = new int[2], nextAt = new int[2];
        all.getLocationInWindow(allAt);
        next.getLocationInWindow(nextAt);
        // Window x of position 0 larger than that of position 1 puts the first filter to the right
        // of the second.
        assertTrue(allAt[0] + " vs " + nextAt[0], allAt[0] > nextAt[0]);
    }

    @Test
    public void aWebPageOfTheMoreTabShowsItsTitleAndAddress() throws Exception {
        WebViewActivity a = Robolectric.buildActivity(WebViewActivity.class, fromMoreTab(R.id.faq_layout)).setup().get();
        assertEquals(a.getString(R.string.faq), a.header_name.getText().toString());
        // The web view's last loaded address must be the FAQ constant itself.
        assertEquals(Constants.Companion.getApp_faq(), shadowOf(a.webView).getLastLoadedUrl());
    }

    /**
     * Sends one push of the given type through the messaging service and returns the intent that
     * tapping its notification would start.
     */
    private static Intent tapOf(String pnType) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing first lets the size check below see exactly the notification this push posted.
        nm.cancelAll();
        // TargetId 7 is what later appears as the order id in the tracking intent.
        Intent msg = new RemoteMessage.Builder("shop").addData("PnType", pnType).addData("TargetId", "7")
                .addData("title", "Bakery").addData("body", "Hello").build().toIntent();
        Robolectric.buildService(MyFirebaseMessagingService.class, msg).create().startCommand(0, 1);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        assertEquals(1, all.size());
        // The notification's content PendingIntent is read back through its shadow, which keeps
        // the intent it was built from.
        return shadowOf(all.get(0).contentIntent).getSavedIntent();
    }

    @Test
    public void aPushOpensTheScreenOfItsType() throws Exception {
        // The broadcast manager is a static singleton that outlives each test's application: screens that earlier
        // test classes left open would answer these pushes with requests landing in later tests.
        Field only = LocalBroadcastManager.class.getDeclaredField("mInstance");
        only.setAccessible(true);
        // Nulling the static field drops the earlier instance together with the receivers
        // registered on it.
        only.set(null, null);
        // As a guest, a type-2 push leads to sign-in and carries its type as pnType so it can be
        // resumed afterwards.
        Intent guestTap = tapOf("2");
        assertEquals(SignInActivity.class.getName(), guestTap.getComponent().getClassName());
        assertEquals(2, guestTap.getIntExtra("pnType", 0));

        // The same type-2 push after sign-in opens order tracking instead, with TargetId 7 passed
        // as Orderid.
        signIn();
        Intent track = tapOf("2");
        assertEquals(TrackOrderActivity.class.getName(), track.getComponent().getClassName());
        assertEquals(7, track.getIntExtra("Orderid", 0));
        assertEquals(SmileLoyalityActivity.class.getName(), tapOf("14").getComponent().getClassName());
        assertEquals(WalletDashboardActivity.class.getName(), tapOf("17").getComponent().getClassName());
        assertEquals(OrderDetailsActivity.class.getName(), tapOf("47").getComponent().getClassName());
        assertEquals("com.cs.bakeryco.MainActivity", tapOf("45").getComponent().getClassName());
        // For the inbox the filterId is the push type, 21, not the TargetId 7.
        Intent inbox = tapOf("21");
        assertEquals(InboxActivity.class.getName(), inbox.getComponent().getClassName());
        assertEquals(21, inbox.getIntExtra("filterId", 0));
        assertTrue(inbox.getBooleanExtra("navigateToMain", false));
    }

    // ---- the loyalty and wallet tabs of MainActivity, switched to as the bottom bar does ----

    static Fragment tab(int item) throws Exception {
        // A new activity per call, so tabs opened by separate calls share no screen state; callers
        // cast the returned fragment to the tab they expect.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppStartTest.tap(main.findViewById(item));
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
    }

    /** The More tab's row tapped: the screen it starts. */
    static Intent fromMoreTab(int row) throws Exception {
        // Opens the More tab, taps the given row inside its view, and returns the intent that row
        // started.
        Fragment more = tab(R.id.navigation_more);
        AppStartTest.tap(more.requireView().findViewById(row));
        return next(more);
    }

    /**
     * Signs in before opening the tab and returns only once the coupon list has children, so
     * callers read loaded data.
     */
    private static SmileLoyalityFragment loyaltyTab() throws Exception {
        signIn();
        SmileLoyalityFragment f = (SmileLoyalityFragment) tab(R.id.navigation_loyalty);
        waitFor(() -> f.coupons_list.getChildCount() > 0);
        return f;
    }

    static Intent next(Fragment f) {
        // getNextStartedActivity removes the intent from the shadow's queue, so a second call for
        // the same tap returns the next one or null.
        return shadowOf(f.requireActivity()).getNextStartedActivity();
    }

    @Test
    public void loyaltyTabShowsTierAndPointsAndACouponsDetails() throws Exception {
        SmileLoyalityFragment f = loyaltyTab();
        assertEquals("240", f.loyality_points.getText().toString());
        assertEquals("Bronze", f.smile_level.getText().toString());
        List<String> groups = texts(f.coupons_list, new ArrayList<>());
        assertTrue(groups.toString(), groups.contains(f.getString(R.string.available_coupon)));

        // findViewById returns the first more button in the list, so the details opened are those
        // of the first coupon.
        AppStartTest.tap(f.coupons_list.findViewById(R.id.more_btn));
        CouponDetailsActivity d = Robolectric.buildActivity(CouponDetailsActivity.class, next(f)).setup().get();
        assertEquals("PTS-SARA-1", d.promo_code.getText().toString());
        assertEquals("10 SAR", d.discount.getText().toString());
        assertEquals(d.getString(R.string.all_days), d.valid_days.getText().toString());
    }

    /** A coupon spent on an order (the stand-in sends no ConsumedDate) is listed among the used ones, its date left blank. */
    @Test
    public void aUsedCouponIsListedUnderUsed() throws Exception {
        // The coupon row is changed before the tab is built, so its first load already sees it as
        // used.
        OrdersScreensTest.table("coupons").get(0).getAsJsonObject().addProperty("Used", true); // as placing an order with it leaves it
        SmileLoyalityFragment f = loyaltyTab();
        List<String> shown = texts(f.coupons_list, new ArrayList<>());
        assertTrue(shown.toString(), shown.contains(f.getString(R.string.used_coupon)) && shown.contains("PTS-SARA-1"));
    }

    @Test
    public void aboutTheTiersShowsTheUpgradeBubbleOnTheUsersTier() throws Exception {
        SmileLoyalityFragment f = loyaltyTab();
        // The about entry appears only after the floating menu opens, hence the wait before
        // tapping it.
        AppStartTest.tap(f.floatingActionMenu.getMenuIconView());
        waitFor(() -> f.about_smile.isShown());
        AppStartTest.tap(f.about_smile);
        AboutSmilesActivity a = Robolectric.buildActivity(AboutSmilesActivity.class, next(f)).setup().get();
        // The tile for the next tier shows that tier's header and keeps the upgrade popup hidden.
        AppStartTest.tap(a.coffee_expert_layout);
        assertEquals("Silver Rewards", a.txt_reward_header.getText().toString());
        assertEquals(View.GONE, a.popup_view.getVisibility());

        // The tile of the user's own tier opens the upgrade dialog instead.
        AppStartTest.tap(a.coffee_lover_layout);
        assertTrue(a.customAboutDialog.isShowing());
        assertEquals("Earn 260 more points to reach Silver",
                ((TextView) a.customAboutDialog.findViewById(R.id.about_smile)).getText().toString());
    }

    @Test
    public void aGuestOnTheLoyaltyTabSeesTheRewardList() throws Exception {
        SmileLoyalityFragment f = (SmileLoyalityFragment) tab(R.id.navigation_loyalty);
        // Either outcome ends the wait, so a guest sent away fails the next assert rather than
        // timing out.
        waitFor(() -> !f.getSmile_tiers_list().isEmpty() || f.requireActivity().isFinishing());
        assertFalse("the guest is not signed out", f.requireActivity().isFinishing());
        assertEquals(View.VISIBLE, f.card_reward_list.getVisibility());
    }

    @Test
    public void aUserWithNoPointsHistoryIsToldThereAreNoRecords() throws Exception {
        // Removed before the tab loads, so the history request returns no rows.
        OrdersScreensTest.table("pointsHistory").remove(0); // user 1's only row
        SmileLoyalityFragment f = loyaltyTab();
        AppStartTest.tap(f.history_layout);
        waitFor(() -> f.txt_deals.getText().toString().equals(f.getString(R.string.no_record_found)));
        assertEquals(f.getString(R.string.no_record_found), f.txt_deals.getText().toString());
    }

    /** A guest taps the wallet card, signs in, and on return gets the history with the signed-in user's amounts. */
    @Test
    public void aGuestSignedInFromTheWalletCardGetsTheHistoryWithTheBalance() throws Exception {
        // The controller is kept so this same activity can be paused and resumed after sign-in.
        org.robolectric.android.controller.ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        AppStartTest.tap(c.get().findViewById(R.id.navigation_wallet));
        WalletDashboardFragment f = (WalletDashboardFragment) c.get().getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
        CheckoutScreensTest.settled(); // the tab's own load, made as a guest, answers before the sign-in
        AppStartTest.tap(f.dr_cafe_wallet_layout);
        SignInActivity s = Robolectric.buildActivity(SignInActivity.class, next(f)).setup().get();
        ((android.widget.EditText) s.findViewById(R.id.ed_txt_mobile_no)).setText("501234567");
        ((android.widget.EditText) s.findViewById(R.id.ed_txt_password)).setText("Secret@123");
        AppStartTest.tap(s.findViewById(R.id.btn_sign_in));
        waitFor(s::isFinishing);
        // The pause and resume hand control back to the main screen after the sign-in screen
        // finishes; the wallet history is started only after that return.
        c.pause().resume();
        // peek leaves the intent queued, so next(f) below still receives it.
        waitFor(() -> shadowOf(c.get()).peekNextStartedActivity() != null);
        Intent history = next(f);
        assertEquals(WalletHistoryActivity.class.getName(), history.getComponent().getClassName());
        // The history gets the signed-in user's amounts, 50 in the wallet and 5 cash back, rather
        // than the guest's.
        assertEquals(50.0, history.getDoubleExtra("wallet", 0), 0.001);
        assertEquals(5.0, history.getDoubleExtra("cash_back", 0), 0.001);
    }

    @Test
    public void walletTabShowsBalanceAndPointsAndHandsThemToTheHistory() throws Exception {
        signIn();
        WalletDashboardFragment f = (WalletDashboardFragment) tab(R.id.navigation_wallet);
        // Points arriving at 240 show the dashboard has loaded; the balance is then expected with
        // two decimals, ending in 50.00.
        waitFor(() -> f.txt_earned_points.getText().toString().contains("240"));
        assertTrue(f.txt_current_balance.getText().toString(), f.txt_current_balance.getText().toString().endsWith("50.00"));

        AppStartTest.tap(f.dr_cafe_wallet_layout);
        Intent history = next(f);
        assertEquals(WalletHistoryActivity.class.getName(), history.getComponent().getClassName());
        assertEquals(50.0, history.getDoubleExtra("wallet", 0), 0.001);
        assertEquals(5.0, history.getDoubleExtra("cash_back", 0), 0.001);
    }
}
