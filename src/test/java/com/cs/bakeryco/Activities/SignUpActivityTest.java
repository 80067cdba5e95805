/*
 * Robolectric tests walk the sign-up path as a user does: the Sign Up link on the sign-in screen,
 * the form, a confirmation dialog, then the code sheet tagged "register". A correct code must end
 * the screen, start MainActivity and save the login. A wrong code must show the server's alert and
 * leave the screen open with the user signed out.
 */
package com.cs.bakeryco.Activities;

import static com.cs.bakeryco.Activities.AccountScreens.*;
import static com.cs.bakeryco.AppStartTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import androidx.fragment.app.DialogFragment;
import com.cs.bakeryco.Constants;
import com.cs.bakeryco.MainActivity;
import com.cs.bakeryco.R;
import com.cs.bakeryco.Utils.UserPreferences;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {
    @Before
    public void setUp() throws Exception {
        backend();
    }

    /** The sign-up screen as the user reaches it: "Sign Up" on the sign-in screen. */
    private static SignUpActivity openSignUp() {
        SignInActivity signIn = start(SignInActivity.class);
        click(signIn, R.id.txt_sign_up);
        // The sign-up screen is built from the intent the sign-in screen actually started, so
        // whatever that intent carries arrives as it would in real use.
        return Robolectric.buildActivity(SignUpActivity.class, shadowOf(signIn).getNextStartedActivity()).setup().get();
    }

    /** Fills the form, confirms the number and waits for the OTP sheet ("register"). */
    private DialogFragment register(SignUpActivity a) throws Exception {
        type(a, R.id.ed_txt_first_name, "Lina Saad");
        type(a, R.id.ed_txt_email, "lina@example.com");
        type(a, R.id.ed_txt_mobile_no, "551112223");
        type(a, R.id.ed_txt_password, "Lina@2025");
        type(a, R.id.ed_txt_confirm_pass, "Lina@2025");
        click(a, R.id.checkBox);
        click(a, R.id.btn_sign_up);
        // The latest dialog is the confirmation raised by the sign-up button; the code sheet only
        // follows its positive button.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.pos_btn));
        // The sheet appears only after a request answers, so it is looked up by tag until it is
        // present rather than at once.
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("register") != null);
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("register");
    }

    private static void enterOtp(DialogFragment sheet, String code) throws Exception {
        Dialog d = sheet.requireDialog();
        EditText otp = d.findViewById(R.id.otp_view);
        // The field is tapped before its text is set, as a user would focus it first.
        tap(otp);
        otp.setText(code);
        tap(d.findViewById(R.id.button_verify_otp));
    }

    @Test
    public void signUpWithTheSmsCodeOpensTheMainScreen() throws Exception {
        SignUpActivity a = openSignUp();
        click(a, R.id.txt_terms);
        Intent terms = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals(Constants.Companion.getTerms_and_conditions(), terms.getStringExtra("str_url"));

        // The code from lastOtp() is the one expected to pass; the terms link is checked first,
        // before the form is filled.
        enterOtp(register(a), lastOtp());
        waitFor(a::isFinishing);

        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        UserPreferences user = new UserPreferences(a);
        assertTrue(user.checkLoginStatus());
        assertEquals("Lina Saad", user.Name());
    }

    @Test
    public void aWrongCodeIsRefused() throws Exception {
        SignUpActivity a = openSignUp();
        DialogFragment sheet = register(a);
        // Any code other than lastOtp() must fail: when that is "1111" the test enters "2222",
        // otherwise "1111".
        String wrong = lastOtp().equals("1111") ? "2222" : "1111";
        enterOtp(sheet, wrong);
        waitFor(() -> alert() != null);

        assertEquals("The code is not correct", alert());
        // A screen still open shows that the refusal did not move on to the main screen.
        assertFalse(a.isFinishing());
        assertFalse(new UserPreferences(a).checkLoginStatus());
    }
}
