package com.cs.bakeryco.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.cs.bakeryco.Constants;
import com.cs.bakeryco.Dialogs.EstimatedDateTimeDialog;
import com.cs.bakeryco.MenuJobsTest;
import com.cs.bakeryco.Models.AddToCartList;
import com.cs.bakeryco.Models.OrderDetailsList;
import com.cs.bakeryco.R;
import com.cs.bakeryco.Rest.APIInterface;
import com.cs.bakeryco.Rest.ApiClient;
import com.cs.bakeryco.Rest.GoogleApiClient;
import com.cs.bakeryco.Utils.LanguagePreferences;
import com.google.gson.JsonObject;
import com.zentero.mobile.connect.checkout.dialog.CheckoutActivity;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import stubs.backend.BackendServer;

/** Cart, checkout (promo codes, placing an order, a declined card) and cars, each from its screen against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutScreensTest {
    /** The application of the test under way: each test gets a new one. */
    static Application app;

    @Before
    public void startBackend() throws Exception {
        // Started once and kept in MoreScreensTest's static field, so every screen test class
        // shares one server.
        if (MoreScreensTest.backend == null) MoreScreensTest.backend = BackendServer.start(18080);
        // Each test starts from the reset store; counts such as the two history rows depend on
        // this.
        MoreScreensTest.backend.reset();
        app = RuntimeEnvironment.getApplication();
        MoreScreensTest.signIn();
        // English before any screen is built, since the assertions compare English texts such as
        // "Table" and "Promo code (WELCOME10)".
        new LanguagePreferences(app).ChangelanguageData("En");
        // Order type 1 by default; tests needing another type set it again before adding to the
        // cart.
        new LanguagePreferences(app).OrderTypeData(1, 0);
    }

    /** Lets requests still under way answer within this test: the API clients outlive it. */
    @After
    public void settle() throws Exception {
        com.cs.bakeryco.HomeJobsTest.dashboardsDone();
        // Waits until both API clients have no call running or queued, then drains the looper.
        // Callbacks from this test's requests then land here and never in the next test's
        // application.
        MoreScreensTest.waitFor(CheckoutScreensTest::idleCalls);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @AfterClass
    public static void stopBackend() {
        MoreScreensTest.stopBackend();
    }

    /** Puts loaves (size 1, 18 SAR) of store 1 in user 1's cart, through the app's own API client. */
    static void addLoaves(int qty) throws Exception {
        addLoaves(qty, 1, 0);
    }

    /** The same for an order type (4: delivery, to the seeded address) and a menu section type (2: a section that ships). */
    static void addLoaves(int qty, int orderType, int sectionType) throws Exception {
        // AddressId goes in only for order type 4, the one needing an address. Example:
        // addLoaves(2) sends
        // {"StoreId":1,"OrderType":1,"SectionType":0,"MenuItemId":101,"SizeId":1,"Quantity":2,"Additionals":[]}.
        String body = "{\"StoreId\":1,\"OrderType\":" + orderType + (orderType == 4 ? ",\"AddressId\":1" : "") + ",\"SectionType\":" + sectionType
                + ",\"MenuItemId\":101,\"SizeId\":1,\"Quantity\":" + qty + ",\"Additionals\":[]}";
        AddToCartList r = ApiClient.getClient().create(APIInterface.class)
                .getAddToCart(RequestBody.create(body, MediaType.parse("application/json"))).execute().body();
        // An unsuccessful response gives a null body from Retrofit, so a refused request fails
        // here with a NullPointerException.
        assertTrue(r.getStatus());
    }

    static CartActivity cart() throws Exception {
        CartActivity a = Robolectric.buildActivity(CartActivity.class, new Intent(RuntimeEnvironment.getApplication(), CartActivity.class)).setup().get();
        // The cart loads asynchronously; returning earlier would hand back an empty list.
        MoreScreensTest.waitFor(() -> MoreScreensTest.rows(a.confirm_list) > 0);
        return a;
    }

    /** The checkout screen as the cart's checkout button opens it, once its cart has loaded. */
    static ActivityController<ConfirmationActivity> checkoutScreen() throws Exception {
        return checkoutScreen(cart());
    }

    static ActivityController<ConfirmationActivity> checkoutScreen(CartActivity cart) throws Exception {
        AccountScreens.click(cart, R.id.check_out_btn);
        Intent next = shadowOf(cart).getNextStartedActivity();
        shadowOf(cart).getNextStartedActivityForResult(); // the same start, as Robolectric also lists it there
        assertEquals(ConfirmationActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<ConfirmationActivity> c = Robolectric.buildActivity(ConfirmationActivity.class, next).setup();
        // Both the order id and the net amount arrive with the cart response, so either alone is
        // not enough to proceed.
        MoreScreensTest.waitFor(() -> c.get().getOrderid() != 0 && net().length() > 0);
        settled();
        return c;
    }

    /**
     * Runs the main looper until the checkout screen has settled: no request of the app under way and no loading
     * dialog up. A resume loads the cart twice (directly, and again once the shipping methods answer) and each load
     * rebuilds the payment and sub-order type lists, so a touch before that lands on lists about to be replaced.
     */
    static void settled() throws Exception {
        // An idle looper alone is not enough, because a response can still be on an OkHttp thread
        // and post its callback later. All three conditions must hold in the same check.
        MoreScreensTest.waitFor(() -> shadowOf(Looper.getMainLooper()).isIdle() && !loading() && idleCalls());
        // Runs whatever the last callback posted during the pass that found everything quiet.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether one of the screen's loading dialogs (progress_bar_alert, shown while its request is under way) is up. */
    static boolean loading() {
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs())
            if (d.isShowing() && d.getWindow() != null && spins(d.getWindow().getDecorView())) return true;
        return false;
    }

    private static boolean spins(View v) {
        if (v instanceof android.widget.ProgressBar) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (spins(((ViewGroup) v).getChildAt(i))) return true;
        return false;
    }

    private static boolean idleCalls() {
        for (retrofit2.Retrofit r : List.of(ApiClient.getClient(), GoogleApiClient.getClient())) {
            // The cast holds only while both clients are built on an OkHttpClient; any other call
            // factory throws ClassCastException here.
            okhttp3.Dispatcher d = ((okhttp3.OkHttpClient) r.callFactory()).dispatcher();
            // Queued calls count as well: a call held back by the dispatcher's per-host limit has
            // not answered yet either.
            if (d.runningCallsCount() + d.queuedCallsCount() != 0) return false;
        }
        return true;
    }

    static ConfirmationActivity checkout() throws Exception {
        return checkoutScreen().get();
    }

    static String net() {
        // A static field, so it reads whichever checkout screen set it last.
        return ConfirmationActivity.txt_net_amount.getText().toString();
    }

    /** Opens the promotion screen from the checkout's promo row, types the code and applies it. */
    static PromotionActivity applyPromo(ConfirmationActivity a, String code) throws Exception {
        MoreScreensTest.waitFor(() -> a.txt_est_time.getText().length() > 0);
        settled();
        AccountScreens.click(a, R.id.promo_layout);
        Intent next = shadowOf(a).getNextStartedActivity();
        // The message is the current alert text, so a failure shows why no screen opened.
        assertNotNull(AccountScreens.alert(), next);
        PromotionActivity p = Robolectric.buildActivity(PromotionActivity.class, next).setup().get();
        AccountScreens.type(p, R.id.promo_edit, code);
        AccountScreens.click(p, R.id.promo_apply);
        // Finishing means the code was accepted; an alert means it was refused. Callers tell the
        // two apart.
        MoreScreensTest.waitFor(() -> p.isFinishing() || AccountScreens.alert() != null);
        return p;
    }

    /** The cart as the menu opens it: the backend's lines and total; a "+" on a line and the server's new total shows. */
    @Test
    public void theCartShowsItsLinesAndAQuantityChangeUpdatesTheTotal() throws Exception {
        addLoaves(2);
        CartActivity a = cart();
        List<String> rows = MoreScreensTest.rowTexts(a.confirm_list);
        assertTrue(rows.toString(), rows.toString().contains("Sourdough Loaf"));
        // 2 x 18 = 36, plus 15% VAT.
        assertEquals("41.40", CartActivity.total_price.getText().toString());

        tapIn(a.confirm_list, 0, R.id.img_plus);
        MoreScreensTest.waitFor(() -> !"41.40".equals(CartActivity.total_price.getText().toString()));
        // 3 x 18 = 54, plus 15% VAT = 62.10.
        assertEquals("62.10", CartActivity.total_price.getText().toString());
    }

    /** Checkout from the cart: the server's net amount; a promo code lowers it once the screen is back in front. */
    @Test
    public void checkoutShowsTheNetAmountAndAPromoCodeLowersIt() throws Exception {
        addLoaves(2);
        ActivityController<ConfirmationActivity> c = checkoutScreen();
        assertTrue(net(), net().endsWith("41.40"));
        assertTrue(applyPromo(c.get(), "WELCOME10").isFinishing());
        // Returning through stop and restart makes the checkout load its cart again, now with the
        // promo.
        c.pause().stop().restart().start().resume();
        // 10% off 36 = 32.40, plus 15% VAT.
        MoreScreensTest.waitFor(() -> net().endsWith("37.26"));
        assertTrue(net(), net().endsWith("37.26"));
        assertEquals("WELCOME10", c.get().txt_promo_code.getText().toString());
        assertEquals("Promo code (WELCOME10)", c.get().coupon_discount.getText().toString());
        // 10% of 36 = 3.60, shown before VAT.
        assertTrue(ConfirmationActivity.txt_coupon_discount.getText().toString().endsWith("- 3.60"));
    }

    /** The rule: a promo whose minimum the cart does not reach is refused and the amount stays. */
    @Test
    public void aPromoBelowItsMinimumIsRefused() throws Exception {
        addLoaves(1);
        ActivityController<ConfirmationActivity> c = checkoutScreen();
        PromotionActivity p = applyPromo(c.get(), "WELCOME10");
        // The same code that 36 passes, refused for 18, so the minimum lies above 18 and at or
        // below 36.
        assertTrue(!p.isFinishing() && AccountScreens.alert().contains("at least"));
        c.pause().stop().restart().start().resume();
        MoreScreensTest.waitFor(() -> net().length() > 0);
        // 18 + 15% VAT, no discount.
        assertTrue(net(), net().endsWith("20.70"));
    }

    /**
     * Places the order paid in cash once the estimate is shown, with the cart screen's reward tile touched and WELCOME10: the backend gives it an invoice,
     * tracking shows its expected time, the line's saving and reward without quantity buttons and the saving on the order, the history lists it.
     */
    @Test
    public void aCashOrderIsPlacedAndTrackingOpens() throws Exception {
        new LanguagePreferences(app).OrderTypeData(2, 0);
        addLoaves(2, 2, 0);
        CartActivity cart = cart();
        MoreScreensTest.waitFor(() -> MoreScreensTest.rows(CartActivity.reward_list) > 0);
        // Id 0 touches the reward row itself.
        tapIn(CartActivity.reward_list, 0, 0);
        // One loaf of the two is the reward: 18 plus 15% VAT.
        MoreScreensTest.waitFor(() -> "20.70".equals(CartActivity.total_price.getText().toString()));
        ActivityController<ConfirmationActivity> c = checkoutScreen(cart);
        assertTrue(applyPromo(c.get(), "WELCOME10").isFinishing());
        c.pause().stop().restart().start().resume();
        // 10% off what the reward leaves, 36 - 18: 1.80; 16.20 plus 15% VAT.
        MoreScreensTest.waitFor(() -> net().endsWith("18.63"));
        assertTrue(net(), net().endsWith("18.63"));
        int id = placeCashOrder(c.get());
        assertTrue(id > 0);
        // The invoice number ends in "-" followed by the order id.
        assertTrue(Constants.Companion.getInvoice_no(), Constants.Companion.getInvoice_no().endsWith("-" + id));

        TrackOrderActivity t = Robolectric.buildActivity(TrackOrderActivity.class, new Intent(app, TrackOrderActivity.class).putExtra("Orderid", id)).setup().get();
        MoreScreensTest.waitFor(() -> t.txt_exp_date_time.getText().length() > 0 && MoreScreensTest.rows(t.order_details_list) > 0);
        assertTrue(t.txt_exp_date_time.getText().length() > 0);
        List<String> line = MoreScreensTest.rowTexts(t.order_details_list);
        assertTrue(line.toString(), line.containsAll(List.of("You save ~SAR 1.80 with WELCOME10", "Its on us 100 Points reward applied", "- 100 Point")));
        // rowTexts laid the list out off the screen; it must be laid out again before
        // findViewByPosition finds the row.
        t.order_details_list.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        // A placed order's lines are read-only: no quantity buttons.
        assertFalse(t.order_details_list.getLayoutManager().findViewByPosition(0).findViewById(R.id.img_plus).isShown());
        assertTrue(t.you_save_layout.isShown());
        assertEquals("You save ~SAR 1.80 on this order", t.txt_yousaved.getText().toString());
        OrderHistoryActivity h = Robolectric.buildActivity(OrderHistoryActivity.class).setup().get();
        // Two rows: the order just placed and the one already in the reset store.
        MoreScreensTest.waitFor(() -> MoreScreensTest.rows(h.order_history_list) == 2);
        String rows = MoreScreensTest.rowTexts(h.order_history_list).toString();
        assertTrue(rows, rows.contains("BC-" + id));
    }

    /** A touch on row i of a list (on the view id in it, or on the row for 0), scrolled to as a user would, once the list is laid out again on the screen (rowTexts lays it out off it). */
    static void tapIn(RecyclerView list, int i, int id) {
        list.scrollToPosition(i);
        list.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        // Null when position i is not laid out, which fails the next line with a
        // NullPointerException.
        View row = list.getLayoutManager().findViewByPosition(i);
        com.cs.bakeryco.AppStartTest.tap(id == 0 ? row : row.findViewById(id));
    }

    /** Picks cash (the first payment row) once the estimate is shown. */
    static void payCash(ConfirmationActivity a) throws Exception {
        pay(a, 0);
    }

    /** Touches payment row i (0 cash, 1 card) once the estimate is shown. */
    static void pay(ConfirmationActivity a, int i) throws Exception {
        MoreScreensTest.waitFor(() -> a.txt_est_time.getText().length() > 0);
        // Three payment rows; pay() takes 0 for cash and 1 for card.
        MoreScreensTest.waitFor(() -> a.payment_list.getChildCount() == 3);
        settled();
        tapIn(a.payment_list, i, R.id.payment_name);
    }

    /** Pays cash and places the order: tracking opens with the new order's id, which is returned. */
    static int placeCashOrder(ConfirmationActivity a) throws Exception {
        payCash(a);
        AccountScreens.click(a, R.id.confirm_order_btn);
        MoreScreensTest.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent track = shadowOf(a).getNextStartedActivity();
        // If no tracking screen started, the message is the alert shown instead, and the assertion
        // fails before the null intent is read.
        assertEquals(AccountScreens.alert(), TrackOrderActivity.class.getName(), track == null ? null : track.getComponent().getClassName());
        return track.getIntExtra("Orderid", 0);
    }

    /** The order as the backend stored it, read back through the app's order-details call. */
    static OrderDetailsList.DataEntity placedOrder(int id) throws Exception {
        // Only the first entry is read; one order per id is expected.
        return ApiClient.getClient().create(APIInterface.class).getorderdetails(String.valueOf(id)).execute().body().getData().get(0);
    }

    /** The store's sub-order types, which the cart load asks for on a dine-in or pickup order. */
    static void loadSubOrderTypes(ConfirmationActivity a) throws Exception {
        MoreScreensTest.waitFor(() -> MoreScreensTest.rows(a.sub_order_type) == 2);
        settled();
    }

    static void tapSubOrderType(ConfirmationActivity a, String name) {
        // Lays out every row so getChildAt covers the whole list; tapIn then lays it out on the
        // screen again.
        MoreScreensTest.rowTexts(a.sub_order_type);
        for (int i = 0; i < a.sub_order_type.getChildCount(); i++) {
            View row = a.sub_order_type.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.txt_sub_order_type)).getText().toString())) {
                tapIn(a.sub_order_type, i, R.id.sub_order_type_layout);
                break;
            }
        }
        // An unknown name taps nothing and fails nothing here. The caller's later assertions catch
        // it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Dine-in: the table type (first, so preselected) refuses the order without a table number; one typed in TableNoPopup goes into the order. */
    @Test
    public void aDineInOrderNeedsATableNumberAndCarriesIt() throws Exception {
        addLoaves(2);
        ConfirmationActivity a = checkout();
        loadSubOrderTypes(a);
        payCash(a);
        AccountScreens.click(a, R.id.confirm_order_btn);
        // The table type is preselected, so placing the order without a number is refused.
        assertEquals(app.getString(R.string.please_enter_table_no), AccountScreens.alert());

        tapSubOrderType(a, "Table");
        Intent popup = shadowOf(a).getNextStartedActivity();
        assertEquals(TableNoPopup.class.getName(), popup.getComponent().getClassName());
        TableNoPopup t = Robolectric.buildActivity(TableNoPopup.class, popup).setup().get();
        AccountScreens.type(t, R.id.table_no, "12");
        AccountScreens.click(t, R.id.done);
        assertTrue(t.isFinishing());
        OrderDetailsList.DataEntity o = placedOrder(placeCashOrder(a));
        assertEquals("Table", o.getSubOrderNameEn());
        assertEquals("12", o.getTableNo());
    }

    /** A table number too long for a number is refused with the table alert, and the popup stays open. */
    @Test
    public void aTableNumberTooLongIsRefusedWithTheTableAlert() throws Exception {
        TableNoPopup t = Robolectric.buildActivity(TableNoPopup.class).setup().get();
        // Twelve digits, beyond an int's largest value of 2147483647.
        AccountScreens.type(t, R.id.table_no, "123456789012");
        AccountScreens.click(t, R.id.done);
        assertEquals(app.getString(R.string.please_enter_table_no), AccountScreens.alert());
        assertFalse(t.isFinishing());
    }

    /** Pickup by car: the car type takes the user's default car, shows it, and the placed order carries that car. */
    @Test
    public void aPickupByCarCarriesTheDefaultCar() throws Exception {
        addLoaves(2, 3, 0);
        ConfirmationActivity a = checkout();
        loadSubOrderTypes(a);
        tapSubOrderType(a, "Car");
        // The default car comes from the reset store.
        assertEquals("ABC 1234", a.car_no.getText().toString());
        OrderDetailsList.DataEntity o = placedOrder(placeCashOrder(a));
        assertEquals("Car", o.getSubOrderNameEn());
        assertTrue(o.getCarJson(), o.getCarJson().contains("\"CarVehicleNo\":\"ABC 1234\""));
    }

    /** Delivery from a shop section that ships (section type 2): the scheduled method adds its cost and opens the date and slot sheet, where the day's last slot is picked and Done, shown on the sheet, touched. */
    ConfirmationActivity scheduledDelivery() throws Exception {
        new LanguagePreferences(app).OrderTypeData(4, 1);
        addLoaves(2, 4, 2);
        ConfirmationActivity a = checkout();
        // The same wait as after a test, so the late cart load lands before the method is picked.
        settle(); // the screen's second cart load (onResume) would reset the choice made below
        RecyclerView methods = ConfirmationActivity.shipping_list;
        MoreScreensTest.waitFor(() -> MoreScreensTest.rows(methods) == 2);
        MoreScreensTest.rowTexts(methods);
        for (int i = 0; i < methods.getChildCount(); i++)
            if (((TextView) methods.getChildAt(i).findViewById(R.id.txt_shipping_name)).getText().toString().equals("Scheduled")) {
                // Id 0 touches the shipping row itself.
                tapIn(methods, i, 0);
                break;
            }
        MoreScreensTest.rowTexts(methods);
        // 36 + 15% VAT, plus 10 for scheduled shipping (free only from 150), the delivery's only charge.
        assertTrue(net(), net().endsWith("51.40"));

        shadowOf(Looper.getMainLooper()).idle();
        EstimatedDateTimeDialog sheet = (EstimatedDateTimeDialog) a.getSupportFragmentManager().findFragmentByTag("Estimated");
        assertNotNull(sheet);
        MoreScreensTest.rowTexts(sheet.time_slot_list);
        // The last child is the day's last slot, here 19:00 to 21:00.
        sheet.time_slot_list.getChildAt(sheet.time_slot_list.getChildCount() - 1).performClick();
        // txt_cancel is the sheet's Done.
        com.cs.bakeryco.AppStartTest.tap(sheet.txt_cancel);
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** A later slot picked in the shipping sheet shows on the checkout, and so does another day and slot picked when the sheet is opened again; the order carries that day and slot (text measured as drawn, for the sheet's height). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLaterSlotPickedInTheShippingSheetGoesIntoTheOrder() throws Exception {
        // The day's last slot (19:00 to 21:00) is open whichever day the sheet shows.
        ConfirmationActivity a = scheduledDelivery();
        String first = ConfirmationActivity.Companion.getStr_est_datetime(); // the sheet's first day, dd-MM-yyyy
        assertEquals(first, a.txt_est_time.getText().toString());
        assertEquals("07:00 PM to 09:00 PM", a.txt_est_time_slot.getText().toString());

        // Two days on from the sheet's first day, as the app's calendar counts them.
        SimpleDateFormat day = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        Calendar later = Calendar.getInstance();
        later.setTime(day.parse(first));
        later.add(Calendar.DATE, 2);
        ConfirmationActivity.shipping_list.requestLayout(); // back on the screen, where rowTexts laid it out off it
        com.cs.bakeryco.AppStartTest.tap(a.findViewById(R.id.layout_exp_time));
        shadowOf(Looper.getMainLooper()).idle();
        EstimatedDateTimeDialog sheet = (EstimatedDateTimeDialog) a.getSupportFragmentManager().findFragmentByTag("Estimated");
        RecyclerView days = sheet.rootView.findViewById(R.id.main_single_row_calendar);
        // Position 2 is two days after the first, matching later.
        com.cs.bakeryco.AppStartTest.tap(days.getLayoutManager().findViewByPosition(2));
        for (int i = 0; i < sheet.getSlots_list().size(); i++)
            if (sheet.getSlots_list().get(i).getStartTime().equals("03:00 PM")) tapIn(sheet.time_slot_list, i, 0);
        com.cs.bakeryco.AppStartTest.tap(sheet.txt_cancel);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(day.format(later.getTime()), a.txt_est_time.getText().toString());
        assertEquals("03:00 PM to 05:00 PM", a.txt_est_time_slot.getText().toString());

        // The order stores the slot with " - ", while the screen shows it with " to ".
        assertEquals("03:00 PM - 05:00 PM", placedOrder(placeCashOrder(a)).shippingTime);
        com.google.gson.JsonArray orders = MenuJobsTest.table(MoreScreensTest.backend.store(), "orders");
        String expected = orders.get(orders.size() - 1).getAsJsonObject().get("ExpectedTime").getAsString();
        // ExpectedTime starts with the picked day as yyyy-MM-dd.
        assertTrue(expected, expected.startsWith(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(later.getTime())));
    }

    /** Card payment of a delivery with shipping: the gateway's checkout is asked for the net amount shown, shipping included once, which the order keeps. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCardPaymentOfADeliveryWithShippingAsksForTheShownNetAmount() throws Exception {
        ConfirmationActivity a = scheduledDelivery();
        pay(a, 1);
        AccountScreens.click(a, R.id.confirm_order_btn);
        MoreScreensTest.waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        JsonObject asked = MenuJobsTest.table(MoreScreensTest.backend.store(), "checkouts").get(0).getAsJsonObject();
        // Keeps only digits and dots, so text ending in "51.40" compares as 51.40 with the amount
        // sent to the gateway.
        assertEquals(net(), Double.parseDouble(net().replaceAll("[^0-9.]", "")), asked.get("Amount").getAsDouble(), 0.001);
        com.google.gson.JsonArray orders = MenuJobsTest.table(MoreScreensTest.backend.store(), "orders");
        // 51.40 is the net shown, with shipping counted once.
        assertEquals(51.40, orders.get(orders.size() - 1).getAsJsonObject().get("NetTotal").getAsDouble(), 0.001);
    }

    /** Pickup: the estimated-time picker offers the store's hours; a time past its closing is taken back to the closing. */
    @Test
    public void theTimePickerKeepsToTheStoresHours() throws Exception {
        for (var s : MenuJobsTest.table(MoreScreensTest.backend.store(), "stores"))
            if (s.getAsJsonObject().get("Id").getAsInt() == 1) {
                JsonObject shift = s.getAsJsonObject().getAsJsonArray("Shifts").get(0).getAsJsonObject();
                shift.addProperty("StartTime", "00:00"); // open the whole day, closing at midnight
                shift.addProperty("EndTime", "00:00");
            }
        addLoaves(2, 3, 0);
        ConfirmationActivity a = checkout();
        loadSubOrderTypes(a);
        MoreScreensTest.waitFor(() -> a.txt_est_time.getText().length() > 0);
        AccountScreens.click(a, R.id.layout_exp_time);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        NumberPicker day = (NumberPicker) ((ViewGroup) shadowOf(picker).getView()).getChildAt(0);
        // The last day the picker offers.
        day.setValue(day.getMaxValue());
        com.cs.bakeryco.AppStartTest.tap(picker.getButton(AlertDialog.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
        // Closing at midnight means the start of the next day: tomorrow at 12:00 AM in the
        // screen's format.
        String closing = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.US).format(java.sql.Date.valueOf(LocalDate.now().plusDays(1)));
        assertEquals(closing, a.txt_est_time.getText().toString());
    }

    /** Picks the row named text in a bubble dialog's list (the car brand and colour dialogs). */
    static void pick(android.app.Dialog d, String text) {
        RecyclerView list = d.findViewById(R.id.country_list);
        // Lets the dialog's delayed posts run so its list has children to read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.txt_country_code);
            if (name.getText().toString().equals(text)) {
                com.cs.bakeryco.AppStartTest.tap(name);
                return;
            }
        }
        // A missing name fails here and never passes silently.
        throw new AssertionError(text + " is not in the list");
    }

    /** Cars from the More tab: a car added on the form (brand and colour from their dialogs) is listed with the seeded one. */
    @Test
    public void aCarAddedOnTheFormIsListed() throws Exception {
        ActivityController<CarDetailsActivity> c = Robolectric.buildActivity(CarDetailsActivity.class,
                new Intent(app, CarDetailsActivity.class).putExtra("setting_fragment", true)).setup();
        CarDetailsActivity cars = c.get();
        MoreScreensTest.waitFor(() -> MoreScreensTest.rows(cars.car_list) == 1);
        AccountScreens.click(cars, R.id.txt_add_car);
        CarInformationActivity form = Robolectric.buildActivity(CarInformationActivity.class, shadowOf(cars).getNextStartedActivity()).setup().get();
        AccountScreens.type(form, R.id.ed_txt_vehicle_no, "xyz 987");
        AccountScreens.click(form, R.id.ed_txt_vehicle_brand);
        pick(form.customCarBrandDialog, "Hyundai");
        AccountScreens.click(form, R.id.ed_txt_vehicle_color);
        pick(form.customCarColorDialog, "Black");
        AccountScreens.click(form, R.id.txt_add_car);
        MoreScreensTest.waitFor(form::isFinishing);
        assertTrue(AccountScreens.alert(), form.isFinishing());
        // Resuming the list screen loads the cars again.
        c.pause().resume();
        MoreScreensTest.waitFor(() -> MoreScreensTest.rows(cars.car_list) == 2);
        String rows = MoreScreensTest.rowTexts(cars.car_list).toString();
        assertTrue(rows, rows.contains("ABC 1234") && rows.contains("XYZ 987"));

        // The new car's delete icon, touched, removes it from the list.
        for (int i = 0; i < cars.car_list.getChildCount(); i++) {
            if (MoreScreensTest.texts(cars.car_list.getChildAt(i), new java.util.ArrayList<>()).contains("XYZ 987")) {
                tapIn(cars.car_list, i, R.id.car_delete);
                break;
            }
        }
        MoreScreensTest.waitFor(() -> MoreScreensTest.rows(cars.car_list) == 1);
        String left = MoreScreensTest.rowTexts(cars.car_list).toString();
        assertTrue(left, left.contains("ABC 1234") && !left.contains("XYZ 987"));
    }

    /** Card payment picked and the order placed by touch: the checkout id comes from the backend, the gateway stand-in declines, so the order stays unpaid. */
    @Test
    public void aDeclinedCardPaymentShowsTheErrorAndLeavesTheOrderUnpaid() throws Exception {
        new LanguagePreferences(app).OrderTypeData(2, 0);
        addLoaves(2, 2, 0);
        ConfirmationActivity a = checkout();
        pay(a, 1);
        AccountScreens.click(a, R.id.confirm_order_btn);
        MoreScreensTest.waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult pay = shadowOf(a).getNextStartedActivityForResult();
        assertNotNull(AccountScreens.alert(), pay);
        assertEquals(CheckoutActivity.class.getName(), pay.intent.getComponent().getClassName());
        JsonObject asked = MenuJobsTest.table(MoreScreensTest.backend.store(), "checkouts").get(0).getAsJsonObject();
        assertEquals("the checkout is asked for the cart's net amount", 41.40, asked.get("Amount").getAsDouble(), 0.001);
        assertEquals(asked.get("CheckoutId").getAsString(), pay.intent.getStringExtra(CheckoutActivity.EXTRA_CHECKOUT_ID));

        // A copy, so pay.intent, which receiveResult matches on, keeps all its extras.
        Intent toGateway = new Intent(pay.intent);
        toGateway.removeExtra(CheckoutActivity.EXTRA_COMPONENT_NAME);
        CheckoutActivity gateway = Robolectric.buildActivity(CheckoutActivity.class, toGateway).setup().get();
        // The gateway screen finishes during setup with its result already set.
        assertTrue(gateway.isFinishing());
        // The gateway's result returns to the checkout as the answer to its start.
        shadowOf(a).receiveResult(pay.intent, shadowOf(gateway).getResultCode(), shadowOf(gateway).getResultIntent());
        MoreScreensTest.waitFor(() -> AccountScreens.alert() != null);
        assertEquals(app.getString(R.string.error_message), AccountScreens.alert());
        // Nothing was paid: the order placed waits for its payment.
        com.google.gson.JsonArray orders = MenuJobsTest.table(MoreScreensTest.backend.store(), "orders");
        // The last order is the one just placed.
        assertFalse(orders.get(orders.size() - 1).getAsJsonObject().get("Paid").getAsBoolean());
    }

}
