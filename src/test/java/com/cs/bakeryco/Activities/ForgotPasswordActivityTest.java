package com.cs.bakeryco.Activities;

import static com.cs.bakeryco.Activities.AccountScreens.*;
import static com.cs.bakeryco.AppStartTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import com.cs.bakeryco.R;
import com.cs.bakeryco.Utils.UserPreferences;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordActivityTest {
    @Test
    public void codeThenNewPasswordSignsTheUserIn() throws Exception {
        backend();
        SignInActivity signIn = start(SignInActivity.class);
        type(signIn, R.id.ed_txt_mobile_no, "501234567");
        click(signIn, R.id.txt_forget_password);
        // The screen is built from the very intent the forgot link started on sign-in, taken from
        // its shadow.
        ForgotPasswordActivity a = Robolectric.buildActivity(ForgotPasswordActivity.class,
                shadowOf(signIn).getNextStartedActivity()).setup().get();
        type(a, R.id.ed_txt_mobile_no, "501234567");
        click(a, R.id.btn_send_otp);
        // Polls until a fragment holds the "forgot" tag; reading it earlier would give null and
        // fail at the cast below.
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("forgot") != null);

        Dialog otp = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("forgot")).requireDialog();
        enter(otp, R.id.otp_view, lastOtp());
        tap(otp.findViewById(R.id.button_verify_otp));
        // The OTP dialog and the reset dialog share the "forgot" tag, so the class's simple name
        // is what tells the reset dialog has replaced it.
        waitFor(() -> find(a) != null && find(a).getClass().getSimpleName().equals("ResetPasswordDialog"));

        Dialog reset = ((DialogFragment) find(a)).requireDialog();
        enter(reset, R.id.reset_input_password, "NewSecret@9");
        enter(reset, R.id.reset_input_retype_password, "NewSecret@9");
        tap(reset.findViewById(R.id.reset_submit_button));
        // The sign-in state is asserted only once this screen finishes, so the submit has had its
        // effect.
        waitFor(a::isFinishing);

        assertTrue(signIn.isFinishing());
        assertTrue(new UserPreferences(a).checkLoginStatus());
        assertEquals("Sara Ahmed", new UserPreferences(a).Name());
    }

    /** A touch on the sheet's field, then typing into it. */
    private static void enter(Dialog sheet, int id, String text) {
        EditText field = sheet.findViewById(id);
        tap(field);
        field.setText(text);
    }

    /**
     * Returns whichever fragment holds the "forgot" tag at the moment, or null when none does.
     */
    private static Fragment find(ForgotPasswordActivity a) {
        return a.getSupportFragmentManager().findFragmentByTag("forgot");
    }
}
