package com.cs.bakeryco.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.cs.bakeryco.Adapters.PlacesResult_AddAddress_Adapter;
import com.cs.bakeryco.AppStartTest;
import com.cs.bakeryco.Constants;
import com.cs.bakeryco.MainActivity;
import com.cs.bakeryco.R;
import com.cs.bakeryco.Utils.LanguagePreferences;
import com.cs.bakeryco.Widgets.FetchAddressIntentService;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import stubs.backend.BackendServer;

/** Saved addresses, the map's place search and reverse geocoding, and adding an address, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AddressScreensTest {
    /** The application of the test under way: each test gets a new one. */
    static Application app;

    /**
     * Runs before each test. One server is shared across the test classes and started on first
     * use; resetting it gives every test the same saved addresses, cards and cart.
     */
    @Before
    public void startBackend() throws Exception {
        // The server is held in a static field of another test class, so whichever class runs
        // first starts it on port 18080 and the others reuse it.
        if (MoreScreensTest.backend == null) MoreScreensTest.backend = BackendServer.start(18080);
        MoreScreensTest.backend.reset();
        app = RuntimeEnvironment.getApplication();
        MoreScreensTest.signIn();
        // These statics outlive a test. An address or manual-location flag left by one test would
        // change what the next test's map and form show.
        Constants.str_address = "";
        Constants.addAddressManualLoc = false;
    }

    /** Lets the home tab's dashboard calls and any request still under way answer within this test: they outlive it. */
    @After
    public void settle() throws Exception {
        new CheckoutScreensTest().settle();
    }

    @AfterClass
    public static void stopBackend() {
        // Stops the shared server once this class is done; the next class to run starts it again
        // on its first test.
        MoreScreensTest.stopBackend();
    }

    /** The host's geocoder, answering what the test gives it (Robolectric's own answers nothing). */
    @Implements(Geocoder.class)
    public static class HostGeocoder {
        /**
         * Empty by default, so a test that sets nothing gets no address back. Being static, an
         * answer stays set until another test assigns a new one.
         */
        static List<Address> answer = List.of();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // The point and the count asked for are ignored, so every lookup gets the same list.
            return answer;
        }
    }

    /** The phone's contacts as the host's provider answers: one contact with an international number. */
    public static class PhoneContacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Every query gets the same single row, whatever its URI, projection, selection or order.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[] {Phone.DISPLAY_NAME, Phone.NUMBER, Phone.PHOTO_URI});
            // The number keeps its country code and spaces so the contact list's own formatting is
            // exercised.
            c.addRow(new Object[] {"Omar Khalid", "+966 55 123 4567", null});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** The add-address form as the map's confirm opens it (the confirm reads the loaded map, which never loads under Robolectric). */
    static ActivityController<AddAddressNewActivity> form() {
        // The form reads these at creation, so they must be set before setup.
        Constants.str_address = "King Fahd Rd, Al Olaya, Riyadh";
        Constants.Companion.setLat(24.7114);
        Constants.Companion.setLong(46.6744);
        Intent in = new Intent(app, AddAddressNewActivity.class).putExtra("map", true).putExtra("edit", false)
                .putExtra("addresslist", new ArrayList<>());
        // setup() runs create, start and resume, so the form is already showing when returned.
        return Robolectric.buildActivity(AddAddressNewActivity.class, in).setup();
    }

    /**
     * Opens the saved addresses with the given intent and waits for at least one row, because the
     * list fills from the server's answer.
     */
    static AddressActivity addresses(Intent intent) throws Exception {
        AddressActivity a = Robolectric.buildActivity(AddressActivity.class, intent).setup().get();
        RecyclerView list = a.findViewById(R.id.address_list);
        MoreScreensTest.waitFor(() -> list.getChildCount() > 0);
        return a;
    }

    /** The saved addresses as the More tab's row opens them. */
    static AddressActivity addressesFromMore() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppStartTest.tap(main.findViewById(R.id.navigation_more));
        // The tab's layout is inflated after the tap, so its address row is not there right away.
        MoreScreensTest.waitFor(() -> main.findViewById(R.id.manag_address_layout) != null);
        AppStartTest.tap(main.findViewById(R.id.manag_address_layout));
        // getNextStartedActivity removes the intent it returns, so a second call gives the next
        // one or null.
        return addresses(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aSavedAddressPickedFromTheCartGoesBackToTheCart() throws Exception {
        CheckoutScreensTest.addLoaves(1, 4, 2);
        CartActivity cart = CheckoutScreensTest.cart();
        AppStartTest.tap(cart.findViewById(R.id.change_address));
        AddressActivity a = addresses(shadowOf(cart).getNextStartedActivity());
        RecyclerView list = a.findViewById(R.id.address_list);
        assertTrue(MoreScreensTest.texts(list, new ArrayList<>()).contains("12, Home, Olaya Towers, Olaya St, Riyadh"));

        AppStartTest.tap(list.getChildAt(0));
        // The pick does not open the cart at once, so the test waits until an activity has been
        // started.
        MoreScreensTest.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CartActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("changeAddress", false));
        // The picked row's id is stored for the cart; the first saved address has id 1.
        assertEquals(Integer.valueOf(1), new LanguagePreferences(app).AddressId());
    }

    /** From the More tab's addresses and their add button: search a place by text, pick it, reverse-geocode the point. */
    @Test
    @Config(shadows = HostGeocoder.class)
    public void theMapSearchesAPlaceGeocodesItAndOpensTheForm() throws Exception {
        AddressActivity list = addressesFromMore();
        AppStartTest.tap(list.findViewById(R.id.add));
        Intent toMap = shadowOf(list).getNextStartedActivity();
        MapViewNewActivity map = Robolectric.buildActivity(MapViewNewActivity.class, toMap).setup().get();
        // The map lists the saved places when their answer comes in; a search typed before it would be replaced by it.
        RecyclerView places = map.findViewById(R.id.places_list);
        MoreScreensTest.waitFor(() -> places.getAdapter() instanceof com.cs.bakeryco.Adapters.AddAddressSearchLocationAdapter);

        AccountScreens.type(map, R.id.ed_search, "kingdom");
        AppStartTest.tap(map.findViewById(R.id.img_search));
        // A single row: the search for "kingdom" matches one place, and that row shows both its
        // name and its street.
        MoreScreensTest.waitFor(() -> places.getAdapter() instanceof PlacesResult_AddAddress_Adapter && places.getChildCount() == 1);
        assertEquals(List.of("Kingdom Centre", "King Fahd Rd, Al Olaya, Riyadh"), MoreScreensTest.texts(places, new ArrayList<>()));
        AppStartTest.tap(places.getChildAt(0));
        assertEquals("Kingdom Centre", ((EditText) map.findViewById(R.id.ed_search)).getText().toString());
        // The pick stores the latitude as text with six decimals: 24.7114 becomes "24.711400".
        assertEquals("24.711400", Constants.addAddressManualLat);

        // The map's camera listener would start the geocoder here; the map never loads under Robolectric.
        Address found = new Address(Locale.ENGLISH);
        found.setAddressLine(0, "King Fahd Rd, Al Olaya, Riyadh 12214");
        found.setLocality("Riyadh");
        HostGeocoder.answer = List.of(found);
        Location point = new Location("");
        point.setLatitude(24.7114);
        point.setLongitude(46.6744);
        // This only starts the service. Robolectric records the intent without running it, so the
        // test runs it by hand below.
        map.startIntentService(point);
        Intent service = shadowOf(app).getNextStartedService();
        // handleIntent runs on the test thread, and the result reaches the map later, hence the
        // wait.
        Robolectric.buildIntentService(FetchAddressIntentService.class, service).handleIntent();
        MoreScreensTest.waitFor(() -> ((TextView) map.findViewById(R.id.location)).length() > 0);
        assertEquals("King Fahd Rd, Al Olaya, Riyadh 12214", ((TextView) map.findViewById(R.id.location)).getText().toString());

        // Confirming then reads the loaded map's type, which a map that never loads cannot give; the form is tested below.
    }

    @Test
    public void aPointTooFarFromTheStoreIsRefused() throws Exception {
        // The store's point comes as text extras, about 840 km from the point set below.
        Intent in = new Intent(app, MapViewNewActivity.class).putExtra("store_lat", "21.5433").putExtra("store_long", "39.1728");
        MapViewNewActivity map = Robolectric.buildActivity(MapViewNewActivity.class, in).setup().get();
        // The point and its street the loaded map and the geocoder would give; the map never loads under Robolectric.
        map.setLat(24.7114);
        map.setLongi(46.6744);
        ((TextView) map.findViewById(R.id.location)).setText("King Fahd Rd, Riyadh");
        AppStartTest.tap(map.findViewById(R.id.confirm_address));
        // A refused point opens no screen and shows a dialog instead.
        assertNull(shadowOf(map).getNextStartedActivity());
        assertNotNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theFormSavesTheAddressForTheUser() throws Exception {
        AddAddressNewActivity form = form().get();
        AccountScreens.type(form, R.id.ed_txt_place, "Flat 4");
        AccountScreens.type(form, R.id.ed_txt_landmark, "Opposite the mall");
        AppStartTest.tap(form.findViewById(R.id.save));
        // Save posts to the server, and the form finishes only once the server answers.
        MoreScreensTest.waitFor(form::isFinishing);
        assertTrue(form.isFinishing());

        AddressActivity list = addresses(new Intent(app, AddressActivity.class).putExtra("setting_fragment", true));
        RecyclerView rows = list.findViewById(R.id.address_list);
        // Two rows: the one stored before the test plus the one just saved.
        MoreScreensTest.waitFor(() -> MoreScreensTest.rows(rows) == 2);
        // The row joins the place typed into the form with the street the map gave.
        assertTrue(MoreScreensTest.rowTexts(rows).contains("Flat 4, King Fahd Rd, Al Olaya, Riyadh"));
    }

    @Test
    public void anAddressEditedFromTheMapKeepsItsType() throws Exception {
        // Edits the server's stored row in place, so the list below loads it as Office; the same
        // object is read back after the save.
        com.google.gson.JsonObject saved = com.cs.bakeryco.MenuJobsTest.table(MoreScreensTest.backend.store(), "addresses").get(0).getAsJsonObject();
        saved.addProperty("AddressType", "Office");
        AddressActivity list = addresses(new Intent(app, AddressActivity.class).putExtra("setting_fragment", true));
        Constants.str_address = "King Fahd Rd, Al Olaya, Riyadh";
        Constants.Companion.setLat(24.7114);
        Constants.Companion.setLong(46.6744);
        Intent in = new Intent(app, AddAddressNewActivity.class).putExtra("map", true).putExtra("edit", true)
                .putExtra("addresslist", list.getAddressLists()).putExtra("pos", 0);
        AddAddressNewActivity form = Robolectric.buildActivity(AddAddressNewActivity.class, in).setup().get();
        AppStartTest.tap(form.findViewById(R.id.save));
        MoreScreensTest.waitFor(form::isFinishing);
        // The street comes from the map's text, while the type stays the stored one and is not
        // reset by the form.
        assertEquals("King Fahd Rd, Al Olaya, Riyadh", saved.get("Address").getAsString());
        assertEquals("Office", saved.get("AddressType").getAsString());
    }

    @Test
    public void aPhoneContactPickedFillsTheContactPersonAndNumber() throws Exception {
        // Registers the provider under the contacts authority so the contact list's queries reach
        // it.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        ActivityController<AddAddressNewActivity> c = form();
        AppStartTest.tap(c.get().findViewById(R.id.img_contact_person));
        ContactListActivity list = Robolectric.buildActivity(ContactListActivity.class, shadowOf(c.get()).getNextStartedActivity()).setup().get();
        // The screen asks for the contacts; the user allows it and the host reports the answer.
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(list).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Robolectric does not deliver a permission answer on its own. The grant makes later
        // permission checks pass, and this call runs the answer a user would give.
        list.onRequestPermissionsResult(1, new String[] {Manifest.permission.READ_CONTACTS}, new int[] {PackageManager.PERMISSION_GRANTED});
        MoreScreensTest.waitFor(() -> list.contactsList.getChildCount() == 1);
        // The list drops the country code and the spaces: "+966 55 123 4567" shows as "551234567".
        assertEquals(List.of("Omar Khalid", "551234567"), MoreScreensTest.texts(list.contactsList, new ArrayList<>()));

        AppStartTest.tap(list.contactsList.getChildAt(0));
        assertTrue(list.isFinishing());
        // The form picks up the chosen contact on resume, so pausing and resuming it is what
        // returning to it does.
        c.pause().resume();
        assertEquals("Omar Khalid", ((EditText) c.get().findViewById(R.id.ed_txt_contact_person)).getText().toString());
        assertEquals("551234567", ((EditText) c.get().findViewById(R.id.ed_txt_contact_no)).getText().toString());
    }

    /**
     * In each of the shop's themes (as the home tab saves it after sign-in), every text of the saved addresses, the
     * map reached from their add button and the address form reads on what the screen draws behind it.
     */
    @Test
    public void theAddressScreensReadInEachTheme() throws Exception {
        for (String[] t : com.cs.bakeryco.HomeJobsTest.THEMES) {
            // Saves the theme the way the home tab does; each screen below reads it when it is
            // created.
            new com.cs.bakeryco.Utils.UserPreferences(app).themeColorData(true, t[1], t[2], t[0], t[3], "", "#FFFFFF");
            AddressActivity list = addressesFromMore();
            // The theme's name labels a failing assertion. An empty list means no text failed the
            // check.
            assertEquals(t[0], List.of(), AccountScreens.unreadable(list.findViewById(android.R.id.content)));
            AppStartTest.tap(list.findViewById(R.id.add));
            MapViewNewActivity map = Robolectric.buildActivity(MapViewNewActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
            // The street the geocoder would give for the loaded map's point; the map never loads under Robolectric.
            ((TextView) map.findViewById(R.id.location)).setText("King Fahd Rd, Riyadh");
            assertEquals(t[0], List.of(), AccountScreens.unreadable(map.findViewById(android.R.id.content)));
            // The form is built directly because the map's confirm cannot run here.
            assertEquals(t[0], List.of(), AccountScreens.unreadable(form().get().findViewById(android.R.id.content)));
        }
    }
}
