package com.cs.bakeryco.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.cs.bakeryco.AppStartTest;
import com.cs.bakeryco.R;
import com.cs.bakeryco.Fragments.WalletDashboardFragment;
import org.robolectric.RuntimeEnvironment;
import com.cs.bakeryco.Utils.UserPreferences;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stubs.backend.BackendServer;

/** Wallet history and contact us, each reached from the main screen's tabs, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MoreScreensTest {
    /**
     * Static so one server outlives each test instance; the null check in startBackend binds the
     * port once per class run.
     */
    static BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        if (backend == null) backend = BackendServer.start(18080);
        // Reset before every test, so no test sees data another one changed.
        backend.reset();
    }

    @AfterClass
    public static void stopBackend() {
        if (backend != null) backend.stop();
        // Nulled so the next class calling startBackend starts a new server rather than reusing a
        // stopped one.
        backend = null;
    }

    /** Signs in the seeded user 1 as the sign-in screen leaves it: profile and a token pair. */
    static void signIn() {
        signIn(backend);
    }

    /** The same against a test class's own backend stand-in. */
    public static void signIn(BackendServer backend) {
        // The issued JsonObject carries the RefreshToken and AuthToken members read below.
        JsonObject t = backend.store().issue(1);
        UserPreferences p = new UserPreferences(RuntimeEnvironment.getApplication());
        p.saveUserData(true, 1, "Sara Ahmed", "Sara", "sara@example.com", "501234567", "966");
        // TokenData takes the refresh token first, then the auth token.
        p.TokenData(t.get("RefreshToken").getAsString(), t.get("AuthToken").getAsString());
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        com.cs.bakeryco.AppStartTest.waitFor(condition);
    }

    static int rows(RecyclerView list) {
        // A list with no adapter yet counts as zero rows rather than throwing, so it can be polled
        // while loading.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    static List<String> texts(View view, List<String> out) {
        // Collects in pre-order, skipping empty TextViews; a row showing "Customer care" above
        // "920000001" yields both, in that order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        return out;
    }

    static List<String> rowTexts(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // Measuring at exactly 1080 wide and at most 4000 high, then laying out, makes the
        // RecyclerView create child views for the rows that fit, so they can be read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) texts(list.getChildAt(i), out);
        return out;
    }

    @Test
    public void contactUsListsTheServersChannelsAndCallsOne() throws Exception {
        ContactusActivity a = Robolectric.buildActivity(ContactusActivity.class,
                MoreTabsTest.fromMoreTab(R.id.contact_us_layout)).setup().get();
        // Two rows are expected, so this waits until more than one child is laid out.
        waitFor(() -> a.contact_us_list.getChildCount() > 1);
        assertEquals(2, rows(a.contact_us_list));
        List<String> shown = texts(a.contact_us_list, new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("Customer care") && shown.contains("920000001"));

        // The permission is granted before the tap, after which the row is expected to start an
        // ACTION_CALL intent.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        AppStartTest.tap(a.contact_us_list.getChildAt(1).findViewById(R.id.contact_us_layout));
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The expected number keeps the space after "tel:".
        assertEquals("tel: 920000001", call.getData().toString());
    }

    @Test
    public void walletHistoryShowsEveryMovementOfTheUser() throws Exception {
        signIn();
        WalletDashboardFragment wallet = (WalletDashboardFragment) MoreTabsTest.tab(R.id.navigation_wallet);
        // The intent this tap starts is read through MoreTabsTest.next to build the history
        // screen.
        AppStartTest.tap(wallet.dr_cafe_wallet_layout);
        WalletHistoryActivity a = Robolectric.buildActivity(WalletHistoryActivity.class, MoreTabsTest.next(wallet)).setup().get();
        waitFor(() -> a.history_list.getChildCount() > 0);
        // Seeded user 1 is expected to have exactly two wallet movements.
        assertEquals(2, a.getWalletHistorySearchList().size());
        assertTrue(texts(a.history_list, new ArrayList<>()).toString().contains("BC-1001"));
    }
}
