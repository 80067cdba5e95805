package com.cs.bakeryco.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.cs.bakeryco.Activities.MoreScreensTest.rowTexts;
import static com.cs.bakeryco.Activities.MoreScreensTest.rows;
import static com.cs.bakeryco.Activities.MoreScreensTest.signIn;
import static com.cs.bakeryco.Activities.MoreScreensTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import com.cs.bakeryco.Firebase.MyFirebaseMessagingService;
import com.cs.bakeryco.Utils.UserPreferences;
import com.google.firebase.messaging.RemoteMessage;
import java.util.List;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Wallet dashboard (and the guest rule), loyalty, inbox and push routing, against the backend stand-in.
 * Converting points has no trigger on the screens (txt_convert_points gets no listener), so it has no test.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreTabsTest {
    @Before
    public void up() throws Exception {
        new MoreScreensTest().startBackend();
    }

    @AfterClass
    public static void down() {
        MoreScreensTest.stopBackend();
    }

    @Test
    public void walletDashboardShowsTheBalanceAndAGuestIsSentToSignIn() throws Exception {
        WalletDashboardActivity guest = Robolectric.buildActivity(WalletDashboardActivity.class).setup().get();
        guest.dr_cafe_wallet_layout.performClick();
        assertEquals(SignInActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        signIn();
        WalletDashboardActivity a = Robolectric.buildActivity(WalletDashboardActivity.class).setup().get();
        waitFor(() -> a.txt_current_balance.getText().toString().contains("50"));
        assertTrue(a.txt_current_balance.getText().toString(), a.txt_current_balance.getText().toString().contains("50"));
    }

    @Test
    public void loyaltyShowsTheUsersPoints() throws Exception {
        signIn();
        SmileLoyalityActivity a = Robolectric.buildActivity(SmileLoyalityActivity.class).setup().get();
        waitFor(() -> a.loyality_points.getText().toString().contains("240"));
        assertTrue(a.loyality_points.getText() + " | " + a.holder_name.getText(), a.loyality_points.getText().toString().contains("240"));
    }

    @Test
    public void inboxListsTheUsersMessages() throws Exception {
        signIn();
        InboxActivity a = Robolectric.buildActivity(InboxActivity.class).setup().get();
        waitFor(() -> rows(a.inbox_list) > 0);
        assertTrue(rowTexts(a.inbox_list).toString().contains("Croissant week: 2 for 15 SAR"));
    }

    private static Intent tapOf(String pnType) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
        Intent msg = new RemoteMessage.Builder("shop").addData("PnType", pnType).addData("TargetId", "7")
                .addData("title", "Bakery").addData("body", "Hello").build().toIntent();
        Robolectric.buildService(MyFirebaseMessagingService.class, msg).create().startCommand(0, 1);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        assertEquals(1, all.size());
        return shadowOf(all.get(0).contentIntent).getSavedIntent();
    }

    @Test
    public void aPushOpensTheScreenOfItsType() throws Exception {
        Intent guestTap = tapOf("2");
        assertEquals(SignInActivity.class.getName(), guestTap.getComponent().getClassName());
        assertEquals(2, guestTap.getIntExtra("pnType", 0));

        signIn();
        Intent track = tapOf("2");
        assertEquals(TrackOrderActivity.class.getName(), track.getComponent().getClassName());
        assertEquals(7, track.getIntExtra("Orderid", 0));
        assertEquals(SmileLoyalityActivity.class.getName(), tapOf("14").getComponent().getClassName());
        assertEquals(WalletDashboardActivity.class.getName(), tapOf("17").getComponent().getClassName());
        assertEquals(OrderDetailsActivity.class.getName(), tapOf("47").getComponent().getClassName());
        assertEquals("com.cs.bakeryco.MainActivity", tapOf("45").getComponent().getClassName());
        Intent inbox = tapOf("21");
        assertEquals(InboxActivity.class.getName(), inbox.getComponent().getClassName());
        assertEquals(21, inbox.getIntExtra("filterId", 0));
        assertTrue(inbox.getBooleanExtra("navigateToMain", false));
    }
}
