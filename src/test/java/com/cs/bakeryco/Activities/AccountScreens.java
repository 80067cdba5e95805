package com.cs.bakeryco.Activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import stubs.backend.BackendServer;

/** What the account screens' tests share: the backend stand-in, typing, waiting, the last alert, texts that cannot be read. */
final class AccountScreens {
    static BackendServer backend;

    private AccountScreens() {}

    static BackendServer backend() throws Exception {
        // One server on port 18080 is kept across tests and started again only when it has
        // stopped.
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
        // An unshown or zero-size field fails here rather than taking text a user could not type.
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
        // This is null when there is no alert yet or the newest one has been dismissed.
        return d == null || !d.isShowing() ? null : String.valueOf(shadowOf(d).getMessage());
    }

    /** The 4-digit code of the last SMS the backend "sent". */
    static String lastOtp() {
        String sms = backend.store().lastSms;
        // This takes the last 4 characters. A message shorter than 4 throws.
        return sms.substring(sms.length() - 4);
    }

    /**
     * The texts shown in the view that a reader cannot make out on what is behind them: a text's colour against the
     * colour drawn under it (its own background, then what its containers and the views before it in them draw
     * there), a contrast below 3:1. Texts over art whose colour a test cannot tell (pictures, buttons' own shapes)
     * and disabled controls, greyed on purpose, are left out.
     */
    static List<String> unreadable(View root) {
        List<TextView> texts = new ArrayList<>();
        collect(root, texts);
        List<String> out = new ArrayList<>();
        for (TextView t : texts) {
            // Texts with no size are not drawn, so they are skipped.
            if (t.getWidth() == 0 || t.getHeight() == 0) continue;
            int[] at = new int[2];
            t.getLocationInWindow(at);
            // The colour is sampled at the text's centre. An EditText's own background is passed
            // over, and what lies behind it is read instead.
            Integer bg = behind(t, at[0] + t.getWidth() / 2, at[1] + t.getHeight() / 2, !(t instanceof EditText));
            if (bg == null) continue;
            // The text colour is blended over the background first, so see-through text is judged
            // as drawn.
            int fg = over(t.getCurrentTextColor(), bg);
            double ratio = com.cs.bakeryco.HomeJobsTest.contrast(fg, bg);
            if (ratio < 3) out.add(String.format("\"%s\" #%06X on #%06X (%.1f)", t.getText(), fg & 0xFFFFFF, bg & 0xFFFFFF, ratio));
        }
        return out;
    }

    private static void collect(View v, List<TextView> out) {
        // A view that is not VISIBLE hides its whole subtree. Empty and disabled texts are not
        // collected, but their children are still walked.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0 && v.isEnabled()) out.add((TextView) v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** The opaque colour drawn at the window point (x, y) under the view, or null where it is art of unknown colour. */
    private static Integer behind(View v, int x, int y, boolean own) {
        if (own) {
            Fill p = paintOf(v);
            if (p.unknown) return null;
            // A see-through own colour is blended over whatever lies beneath it.
            if (p.colour != null) return p.opaque() ? p.colour : under(v, x, y, p.colour);
        }
        return under(v, x, y, null);
    }

    /** What the containers of v and the views drawn before it in them show at (x, y), with a see-through colour on top. */
    private static Integer under(View v, int x, int y, Integer top) {
        View child = v;
        while (child.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) child.getParent();
            // Siblings drawn earlier are walked from the nearest back. The first one covering the
            // point with a known fill decides the colour.
            for (int i = parent.indexOfChild(child) - 1; i >= 0; i--) {
                View s = parent.getChildAt(i);
                if (s.getVisibility() != View.VISIBLE || !covers(s, x, y)) continue;
                Fill p = paintOf(s);
                if (p.unknown) return null;
                // Art of unknown colour anywhere beneath makes the whole answer null, and the text
                // is left out.
                if (p.colour != null) return top(top, p.opaque() ? p.colour : under(s, x, y, p.colour));
            }
            Fill p = paintOf(parent);
            if (p.unknown) return null;
            if (p.colour != null) return top(top, p.opaque() ? p.colour : under(parent, x, y, p.colour));
            child = parent;
        }
        // If nothing up to the root paints the point, white is assumed.
        return top(top, Color.WHITE);
    }

    private static Integer top(Integer top, Integer under) {
        // A null beneath stays null. With no see-through colour on top, the colour beneath is
        // returned as it is.
        return under == null ? null : top == null ? under : over(top, under);
    }

    private static boolean covers(View s, int x, int y) {
        int[] at = new int[2];
        s.getLocationInWindow(at);
        // Bounds are half-open: the right and bottom edges belong to the next view.
        return x >= at[0] && y >= at[1] && x < at[0] + s.getWidth() && y < at[1] + s.getHeight();
    }

    /** A view's own background: none, a colour, or art whose colour is not known. */
    private static final class Fill {
        Integer colour;
        boolean unknown;
        boolean opaque() { return Color.alpha(colour) == 255; }
    }

    private static Fill paintOf(View v) {
        Fill p = new Fill();
        Drawable d = v.getBackground();
        // A CardView's colour is read from getCardBackgroundColor, since its background drawable
        // is not a plain colour.
        if (v instanceof CardView) p.colour = ((CardView) v).getCardBackgroundColor().getDefaultColor();
        else if (d == null) return p;
        else if (d instanceof ColorDrawable) p.colour = ((ColorDrawable) d).getColor();
        else if (d instanceof GradientDrawable && ((GradientDrawable) d).getColor() != null)
            p.colour = ((GradientDrawable) d).getColor().getDefaultColor();
        else p.unknown = true;
        // A fully transparent fill counts as no background at all.
        if (p.colour != null && Color.alpha(p.colour) == 0) p.colour = null;
        return p;
    }

    /** The colour a see-through colour shows over an opaque one. */
    private static int over(int c, int under) {
        // For example, black at alpha 128 over white gives a = 0.502, and 255 × 0.498 rounds to
        // 127, which is #7F7F7F. The result is always opaque.
        float a = Color.alpha(c) / 255f;
        return Color.rgb(Math.round(Color.red(c) * a + Color.red(under) * (1 - a)),
                Math.round(Color.green(c) * a + Color.green(under) * (1 - a)), Math.round(Color.blue(c) * a + Color.blue(under) * (1 - a)));
    }

    static <T extends Activity> T start(Class<T> c) {
        // setup runs the screen through create, start and resume, so its views are laid out.
        return Robolectric.buildActivity(c).setup().get();
    }
}
