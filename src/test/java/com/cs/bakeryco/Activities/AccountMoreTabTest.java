/*
 * Signs a user in through SignInActivity against the backend that backend() sets up and opens the
 * More tab of MainActivity. It then checks what the screens behind the rows do: logging out,
 * changing the password, deleting the account, language, theme, profile edits and text contrast.
 * The open helper clicks a row, takes the Intent Robolectric recorded, checks its target class and
 * builds that screen from the same Intent, so the screen gets the extras the row put in. Results
 * are read back from UserPreferences, LanguagePreferences and the backend's users table, and
 * waitFor holds each step until the screen's data has arrived.
 */
package com.cs.bakeryco.Activities;

import static com.cs.bakeryco.Activities.AccountScreens.*;
import static com.cs.bakeryco.AppStartTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.cs.bakeryco.MainActivity;
import com.cs.bakeryco.R;
import com.cs.bakeryco.Utils.LanguagePreferences;
import com.cs.bakeryco.Utils.UserPreferences;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The More tab (SettingFragment) of the main screen and the account screens it opens, for a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class AccountMoreTabTest {
    private MainActivity main;

    @Before
    public void signInAndOpenMore() throws Exception {
        backend();
        SignInActivity signIn = start(SignInActivity.class);
        type(signIn, R.id.ed_txt_mobile_no, "501234567");
        type(signIn, R.id.ed_txt_password, "Secret@123");
        click(signIn, R.id.btn_sign_in);
        // Waiting for the sign-in screen to finish makes the login complete before MainActivity
        // starts.
        waitFor(signIn::isFinishing);
        main = start(MainActivity.class);
        click(main, R.id.navigation_more);
        // The logout row belongs to the More tab's fragment, so its appearance shows the tab is
        // drawn before any row is clicked.
        waitFor(() -> main.findViewById(R.id.logout_layout) != null);
    }

    /** Taps a row of the More tab and starts the screen it asks for. */
    private <T extends Activity> T open(int row, Class<T> screen) {
        click(main, row);
        // getNextStartedActivity returns and removes the next recorded start; a row that starts
        // nothing gives null, and the next line then throws.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // setup() takes the screen through create, start and resume, so the loads begun there have
        // started when it returns.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    @Test
    public void logOutForgetsTheUser() throws Exception {
        click(main, R.id.logout_layout);
        // pos_btn is the confirm button of the dialog that the logout row opens.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.pos_btn));
        waitFor(() -> !new UserPreferences(main).checkLoginStatus());
        assertFalse(new UserPreferences(main).checkLoginStatus());
    }

    @Test
    public void changePasswordNeedsTheCurrentOne() throws Exception {
        ChangePasswordActivity a = open(R.id.change_pass_layout, ChangePasswordActivity.class);
        // "not-it-123" differs from the sign-in password "Secret@123", so the alert has to come
        // from the check of the current password.
        type(a, R.id.ed_txt_old_password, "not-it-123");
        type(a, R.id.ed_txt_new_password, "Fresh@2026");
        type(a, R.id.ed_txt_confirm_pass, "Fresh@2026");
        click(a, R.id.btn_change_pass);
        waitFor(() -> alert() != null);
        assertEquals("The current password is not correct", alert());

        // Only the current password is retyped; the new and confirm fields still hold "Fresh@2026"
        // from the first try.
        type(a, R.id.ed_txt_old_password, "Secret@123");
        click(a, R.id.btn_change_pass);
        waitFor(a::isFinishing);
        assertTrue(a.isFinishing());
    }

    @Test
    public void deleteAccountSignsOut() throws Exception {
        DeleteAccountActivity a = open(R.id.delete_account_layout, DeleteAccountActivity.class);
        // The delete button on DeleteAccountActivity has the same id, delete_account_layout, as
        // the More tab row that opened it.
        click(a, R.id.delete_account_layout);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.pos_btn));
        waitFor(a::isFinishing);
        assertFalse(new UserPreferences(a).checkLoginStatus());
    }

    @Test
    public void languageSwitchesToArabic() throws Exception {
        ChangeLanguage a = open(R.id.language_layout, ChangeLanguage.class);
        click(a, R.id.arabic_layout);
        click(a, R.id.txt_done);
        waitFor(a::isFinishing);
        // The Arabic choice is stored as "Ar"; keeping English stores "En".
        assertEquals("Ar", new LanguagePreferences(a).Language());

        // MainActivity is started again so the wallet screen opens under the new language.
        main = start(MainActivity.class);
        click(main, R.id.navigation_more);
        WalletDashboardActivity wallet = open(R.id.wallet_history_layout, WalletDashboardActivity.class);
        waitFor(() -> wallet.txt_current_balance.length() > 0);
        // The expected text joins the current_balance_ar label with " SAR 50.00", so a second
        // currency name anywhere in it fails the comparison.
        assertEquals("the balance names its currency once", wallet.getString(R.string.current_balance_ar) + " SAR 50.00", wallet.txt_current_balance.getText().toString());
    }

    @Test
    public void keepingTheLanguageTellsTheServerTheSame() throws Exception {
        ChangeLanguage a = open(R.id.language_layout, ChangeLanguage.class);
        click(a, R.id.english_layout);
        click(a, R.id.txt_done);
        waitFor(a::isFinishing);
        assertEquals("En", new LanguagePreferences(a).Language());
        // Picking the language already in use still reaches the server: the first users row must
        // also read "En".
        assertEquals("En", com.cs.bakeryco.MenuJobsTest.table(backend.store(), "users").get(0).getAsJsonObject().get("Language").getAsString());
    }

    @Test
    public void pickedThemeIsKept() throws Exception {
        ThemeColorActivity a = open(R.id.theme_layout, ThemeColorActivity.class);
        RecyclerView list = a.findViewById(R.id.theme_color_list);
        // At least two rows must exist before the row at index 1 is tapped; that row is expected
        // to save the theme name "Mint".
        waitFor(() -> list.getChildCount() > 1);
        tap(list.getChildAt(1));
        waitFor(() -> "Mint".equals(new UserPreferences(a).themeName()));
        assertEquals("Mint", new UserPreferences(a).themeName());
    }

    @Test
    public void editProfilePicksAGenderAndSavesTheName() throws Exception {
        EditProfileActivity a = open(R.id.profile_layout, EditProfileActivity.class);
        // The screen loads the profile twice on opening (onCreate and onResume); the second answer, which appends the
        // interests again, would put back the saved gender, so the pick waits for it.
        waitFor(() -> ((android.widget.EditText) a.findViewById(R.id.ed_txt_interests)).getText().toString().split(", ").length == 4);
        // The gender field opens a dialog instead of taking typed text; txt_male in that dialog
        // writes "Male" into the field.
        click(a, R.id.ed_txt_gender);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.txt_male));
        assertEquals("Male", ((android.widget.EditText) a.findViewById(R.id.ed_txt_gender)).getText().toString());
        type(a, R.id.ed_txt_first_name, "Sara Al-Amin");
        click(a, R.id.btn_update_profile);
        waitFor(() -> "Sara Al-Amin".equals(new UserPreferences(a).Name()));
        assertEquals("Sara Al-Amin", new UserPreferences(a).Name());
    }

    /**
     * An update refused for the missing e-mail, then an interest picked: the field keeps the interests' names, and the
     * update that follows saves the earlier interests with the new one.
     */
    @Test
    public void anInterestPickedAfterARefusedUpdateKeepsTheEarlierOnes() throws Exception {
        EditProfileActivity a = open(R.id.profile_layout, EditProfileActivity.class);
        android.widget.EditText interests = a.findViewById(R.id.ed_txt_interests);
        // Four comma-separated entries show that both profile loads have filled the field, as in
        // the test above.
        waitFor(() -> interests.getText().toString().split(", ").length == 4);
        String email = ((android.widget.EditText) a.findViewById(R.id.ed_txt_email)).getText().toString();
        // An empty e-mail gets the update refused with an alert, which is dismissed so that the
        // next dialog shown is the interest picker.
        type(a, R.id.ed_txt_email, "");
        click(a, R.id.btn_update_profile);
        waitFor(() -> alert() != null);
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        click(a, R.id.ed_txt_interests);
        // The interest picker reuses the country list layout: its rows sit in country_list and are
        // tapped on txt_country_code.
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.country_list);
        waitFor(() -> list.getChildCount() == 3);
        View cakes = null;
        // Rows are matched by the texts they show, not by position; if no row shows "Cakes", cakes
        // stays null and the tap throws.
        for (int i = 0; i < list.getChildCount(); i++)
            if (MoreScreensTest.texts(list.getChildAt(i), new java.util.ArrayList<>()).contains("Cakes")) cakes = list.getChildAt(i);
        tap(cakes.findViewById(R.id.txt_country_code));
        // The field must end with the new name and hold no digit, so it shows names rather than
        // ids: "..., Cakes" passes and "..., 2" fails.
        assertTrue(interests.getText().toString(), interests.getText().toString().endsWith(", Cakes")
                && !interests.getText().toString().matches(".*\\d.*"));

        type(a, R.id.ed_txt_email, email);
        click(a, R.id.btn_update_profile);
        // The wait ends once id 2 is saved; the assertion then needs exactly 1, 2 and 3, so the
        // earlier interests stay beside the new one. Because the ids are gathered in a set, a
        // repeated id would still pass.
        waitFor(() -> savedInterests().contains(2));
        assertEquals(java.util.Set.of(1, 2, 3), savedInterests());
    }

    /** Sara's interest ids as the backend holds them. */
    private static java.util.Set<Integer> savedInterests() {
        java.util.Set<Integer> ids = new java.util.TreeSet<>();
        // Keeps the Interests of the users row whose Id is 1; the TreeSet sorts them and merges
        // duplicates, and with no such row the set is empty.
        for (var u : com.cs.bakeryco.MenuJobsTest.table(backend.store(), "users"))
            if (u.getAsJsonObject().get("Id").getAsInt() == 1)
                for (var id : u.getAsJsonObject().getAsJsonArray("Interests")) ids.add(id.getAsInt());
        return ids;
    }

    /** The screen's own content, drawn as the user sees it. */
    private static View content(Activity a) {
        // android.R.id.content is the frame that holds the activity's own layout, so the window
        // decor around it is left out of the check.
        return a.findViewById(android.R.id.content);
    }

    private void assertReadable(String where, View view) {
        // The failure message names the theme and the screen, for example "Mint, wallet", and
        // shows what unreadable returned; an empty list passes.
        assertEquals(new UserPreferences(main).themeName() + ", " + where, java.util.List.of(), unreadable(view));
    }

    /**
     * In each of the shop's themes, picked on the theme screen, every text of the More tab and of the screens its rows
     * open reads on what the screen draws behind it (the themes colour the backgrounds and the titles).
     */
    @Test
    public void everyTextReadsOnItsBackgroundInEachTheme() throws Exception {
        // Row i of the theme list must save themes[i], so the array follows the list's order.
        String[] themes = {"Classic", "Mint", "Berry"};
        for (int i = 0; i < themes.length; i++) {
            // The first pass checks the theme in effect after sign-in, which must be "Classic";
            // each later pass picks the next theme first.
            if (i > 0) {
                ThemeColorActivity t = open(R.id.theme_layout, ThemeColorActivity.class);
                RecyclerView list = t.findViewById(R.id.theme_color_list);
                waitFor(() -> list.getChildCount() == themes.length);
                tap(list.getChildAt(i));
                // A copy of themes[i] for the lambda, because Java captures only effectively final
                // locals and i changes.
                String picked = themes[i];
                waitFor(() -> picked.equals(new UserPreferences(t).themeName()));
                // MainActivity is restarted and the More tab reopened, so the tab is drawn in the
                // theme just picked.
                main = start(MainActivity.class);
                click(main, R.id.navigation_more);
                waitFor(() -> main.findViewById(R.id.logout_layout) != null);
            }
            assertEquals(themes[i], new UserPreferences(main).themeName());
            // The More tab is the fragment in fragment_layout, and its whole view is checked.
            assertReadable("More tab", main.getSupportFragmentManager().findFragmentById(R.id.fragment_layout).requireView());

            EditProfileActivity profile = open(R.id.profile_layout, EditProfileActivity.class);
            // Each screen that loads data is checked only after its text or list has arrived; the
            // password, deletion, language and theme screens are checked as soon as they are
            // built.
            waitFor(() -> ((android.widget.EditText) profile.findViewById(R.id.ed_txt_first_name)).length() > 0);
            assertReadable("profile", content(profile));
            assertReadable("password", content(open(R.id.change_pass_layout, ChangePasswordActivity.class)));
            assertReadable("delete account", content(open(R.id.delete_account_layout, DeleteAccountActivity.class)));
            assertReadable("language", content(open(R.id.language_layout, ChangeLanguage.class)));
            assertReadable("theme", content(open(R.id.theme_layout, ThemeColorActivity.class)));
            AddressActivity addresses = open(R.id.manag_address_layout, AddressActivity.class);
            waitFor(() -> ((RecyclerView) addresses.findViewById(R.id.address_list)).getChildCount() > 0);
            assertReadable("addresses", content(addresses));
            WalletDashboardActivity wallet = open(R.id.wallet_history_layout, WalletDashboardActivity.class);
            waitFor(() -> wallet.txt_current_balance.length() > 0);
            assertReadable("wallet", content(wallet));
            InboxActivity inbox = open(R.id.inbox_layout, InboxActivity.class);
            waitFor(() -> inbox.inbox_list.getChildCount() > 0);
            // The inbox is checked as its title and its list rather than as its whole content.
            assertReadable("inbox title", inbox.findViewById(R.id.header_name));
            assertReadable("inbox", inbox.inbox_list);
            ContactusActivity contact = open(R.id.contact_us_layout, ContactusActivity.class);
            waitFor(() -> contact.contact_us_list.getChildCount() > 0);
            assertReadable("contact us", content(contact));
        }
    }
}
