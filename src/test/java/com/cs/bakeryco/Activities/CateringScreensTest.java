package com.cs.bakeryco.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.cs.bakeryco.AppStartTest;
import com.cs.bakeryco.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.lang.reflect.Field;
import java.util.ArrayList;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stubs.backend.Store;

/** The catering request, opened as the order tab opens it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CateringScreensTest {
    @Before
    public void up() throws Exception {
        new MoreScreensTest().startBackend();
        MoreScreensTest.signIn();
    }

    @AfterClass
    public static void down() {
        MoreScreensTest.stopBackend();
    }

    private static JsonArray stored() throws Exception {
        // Store keeps its tables in a private JsonObject field named db, so reflection reads
        // cateringRequests directly rather than through an API call.
        Field f = Store.class.getDeclaredField("db");
        f.setAccessible(true);
        return ((JsonObject) f.get(MoreScreensTest.backend.store())).getAsJsonArray("cateringRequests");
    }

    private static CateringOrderActivity filledForm() throws Exception {
        Fragment order = MoreTabsTest.tab(R.id.navigation_order);
        AppStartTest.tap(order.requireView().findViewById(R.id.catering_layout));
        // The form is built from the intent that MoreTabsTest.next returns after the tap, so it
        // opens with whatever extras the order tab put on it.
        CateringOrderActivity a = Robolectric.buildActivity(CateringOrderActivity.class, MoreTabsTest.next(order)).setup().get();
        AccountScreens.type(a, R.id.ed_txt_name, "Sara Events");
        AccountScreens.type(a, R.id.ed_txt_email, "sara@example.com");
        AccountScreens.type(a, R.id.ed_txt_phone_no, "501234567");
        AccountScreens.type(a, R.id.ed_txt_your_message, "Coffee break for 40 guests");
        return a;
    }

    @Test
    public void aCityPickedFromTheListAndTheFormAreSentAndStored() throws Exception {
        CateringOrderActivity a = filledForm();
        AccountScreens.click(a, R.id.ed_txt_city_name);
        RecyclerView cities = a.getCustomCityDialog().findViewById(R.id.country_list);
        // Waits until all four city rows are shown; reading or tapping earlier could find the list
        // still empty.
        MoreScreensTest.waitFor(() -> cities.getChildCount() == 4);
        assertEquals("[Riyadh, Jeddah, Eastern region, Qaseem]", MoreScreensTest.texts(cities, new ArrayList<>()).toString());
        // Index 1 is the second row, Jeddah, in the order asserted just above.
        AppStartTest.tap(cities.getChildAt(1).findViewById(R.id.txt_country_code));
        assertEquals("Jeddah", ((TextView) a.findViewById(R.id.ed_txt_city_name)).getText().toString());

        AccountScreens.click(a, R.id.submit);
        // Waits for the screen to finish before reading the store, so the stored request is there
        // when it is checked.
        MoreScreensTest.waitFor(a::isFinishing);
        assertTrue(a.isFinishing());
        JsonObject r = stored().get(0).getAsJsonObject();
        assertEquals("Jeddah", r.get("City").getAsString());
        // The country code is not typed anywhere in the form, yet the stored request carries 966.
        assertEquals("966", r.get("CountryCode").getAsString());
        assertEquals("501234567", r.get("PhoneNo").getAsString());
        assertEquals("Coffee break for 40 guests", r.get("Message").getAsString());
        assertEquals(1, r.get("UserId").getAsInt());
    }

    /** The city counts only when picked from the list: without it the request is refused and nothing is sent. */
    @Test
    public void aRequestWithoutAPickedCityIsRefused() throws Exception {
        CateringOrderActivity a = filledForm();
        AccountScreens.click(a, R.id.submit);
        assertEquals(a.getString(R.string.bulk_select_city_name), AccountScreens.alert());
        assertFalse(a.isFinishing());
        // An empty table shows the refused submit sent no request to the backend.
        assertEquals(0, stored().size());
    }
}
