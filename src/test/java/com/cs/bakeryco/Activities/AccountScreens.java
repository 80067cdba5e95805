package com.cs.bakeryco.Activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import stubs.backend.BackendServer;

/** What the account screens' tests share: the backend stand-in, typing, waiting, the last alert. */
final class AccountScreens {
    static BackendServer backend;

    private AccountScreens() {}

    static BackendServer backend() throws Exception {
        if (backend == null || !backend.isRunning()) backend = BackendServer.start(18080);
        backend.reset();
        return backend;
    }

    /** Runs the main looper until the condition holds, while the HTTP calls answer on their own threads. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        com.cs.bakeryco.AppStartTest.waitFor(condition);
    }

    /** Types into the field as the user sees it: it must be shown with a size. */
    static void type(Activity a, int id, String text) {
        EditText field = a.findViewById(id);
        org.junit.Assert.assertTrue("shown: " + field, field.isShown() && field.getWidth() > 0 && field.getHeight() > 0);
        field.setText(text);
    }

    /** A touch on the view where the user sees it (AppStartTest.tap). */
    static void click(Activity a, int id) {
        com.cs.bakeryco.AppStartTest.tap(a.findViewById(id));
    }

    /** The message of the newest one-button alert (Constants.showOneButtonAlertDialog), or null. */
    static String alert() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null || !d.isShowing() ? null : String.valueOf(shadowOf(d).getMessage());
    }

    /** The 4-digit code of the last SMS the backend "sent". */
    static String lastOtp() {
        String sms = backend.store().lastSms;
        return sms.substring(sms.length() - 4);
    }

    static <T extends Activity> T start(Class<T> c) {
        return Robolectric.buildActivity(c).setup().get();
    }
}
