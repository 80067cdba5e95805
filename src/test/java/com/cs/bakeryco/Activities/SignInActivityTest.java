/*
 * Robolectric tests type a mobile number and password into the sign-in screen and tap sign-in.
 * Each then checks what the screen leaves behind: the login saved in UserPreferences, the next
 * activity it starts, or the text of the alert it shows. Every test first calls backend() through
 * setUp, so each case starts from the same server answers.
 */
package com.cs.bakeryco.Activities;

import static com.cs.bakeryco.Activities.AccountScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.cs.bakeryco.R;
import com.cs.bakeryco.Utils.UserPreferences;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {
    @Before
    public void setUp() throws Exception {
        backend();
    }

    @Test
    public void signInWithMobileAndPasswordKeepsTheUser() throws Exception {
        SignInActivity a = start(SignInActivity.class);
        type(a, R.id.ed_txt_mobile_no, "501234567");
        type(a, R.id.ed_txt_password, "Secret@123");
        click(a, R.id.btn_sign_in);
        // Finishing is the sign of a successful answer; reading the preferences before it would
        // find no login yet.
        waitFor(a::isFinishing);

        UserPreferences user = new UserPreferences(a);
        assertTrue(user.checkLoginStatus());
        assertEquals("Sara Ahmed", user.Name());
        assertTrue(user.authToken().length() > 0);
    }

    @Test
    public void afterSignInTheRequestedTargetOpens() throws Exception {
        // The extras are those a push notification would pass: after sign-in, pnType 2 with
        // targetId 7 must start TrackOrderActivity with Orderid 7.
        Intent fromPush = new Intent().putExtra("FirebaseMessagingBool", true).putExtra("pnType", 2).putExtra("targetId", 7);
        SignInActivity a = Robolectric.buildActivity(SignInActivity.class, fromPush).setup().get();
        type(a, R.id.ed_txt_mobile_no, "501234567");
        type(a, R.id.ed_txt_password, "Secret@123");
        click(a, R.id.btn_sign_in);
        waitFor(a::isFinishing);

        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(TrackOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(7, next.getIntExtra("Orderid", 0));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        SignInActivity a = start(SignInActivity.class);
        type(a, R.id.ed_txt_mobile_no, "501234567");
        type(a, R.id.ed_txt_password, "wrong-pass");
        click(a, R.id.btn_sign_in);
        // A refused sign-in does not finish the screen, so the test waits for an alert instead.
        waitFor(() -> alert() != null);

        assertEquals("Invalid mobile number or password", alert());
        assertTrue(!new UserPreferences(a).checkLoginStatus());
    }

    @Test
    public void emptyFieldsAreRefusedOnTheScreen() throws Exception {
        SignInActivity a = start(SignInActivity.class);
        // With both fields empty, the mobile number is the one reported. Only after it is filled
        // does the password message show, so the checks run in that order.
        click(a, R.id.btn_sign_in);
        assertEquals(a.getString(R.string.signup_msg_enter_mobile), alert());

        type(a, R.id.ed_txt_mobile_no, "501234567");
        click(a, R.id.btn_sign_in);
        assertEquals(a.getString(R.string.signup_msg_enter_password), alert());
    }
}
