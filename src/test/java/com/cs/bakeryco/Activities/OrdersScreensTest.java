package com.cs.bakeryco.Activities;

import static com.cs.bakeryco.Activities.MoreScreensTest.rows;
import static com.cs.bakeryco.Activities.MoreScreensTest.signIn;
import static com.cs.bakeryco.Activities.MoreScreensTest.texts;
import static com.cs.bakeryco.Activities.MoreScreensTest.waitFor;
import static com.cs.bakeryco.AppStartTest.drag;
import static com.cs.bakeryco.AppStartTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.cs.bakeryco.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.lang.reflect.Field;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;
import stubs.backend.Store;

/**
 * Order history as the More tab opens it (its chips and empty label), an archived order's details, favourite, reorder,
 * tracking with cancel and refresh, item and order rating, feedback from the home tab's menu, against the backend
 * stand-in (seeded order BC-1001 of user 1); each job driven by touches on what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersScreensTest {
    @Before
    public void up() throws Exception {
        new MoreScreensTest().startBackend();
        signIn();
    }

    @AfterClass
    public static void down() {
        MoreScreensTest.stopBackend();
    }

    private static List<String> screen(android.app.Activity a) {
        return texts(a.getWindow().getDecorView(), new ArrayList<>());
    }

    /** Order history as the More tab's "My orders" row opens it, its first page shown. */
    private static OrderHistoryActivity history() throws Exception {
        OrderHistoryActivity a = Robolectric.buildActivity(OrderHistoryActivity.class, MoreTabsTest.fromMoreTab(R.id.my_order_layout)).setup().get();
        waitFor(() -> rows(a.order_history_list) > 0 && a.order_history_list.getChildCount() > 0);
        return a;
    }

    /** A touch on the history row of the order: the screen it opens. */
    private static Intent openRow(OrderHistoryActivity h) {
        tap(h.order_history_list.getChildAt(0).findViewById(R.id.main_layout));
        return shadowOf(h).getNextStartedActivity();
    }

    @Test
    public void historyListsTheUsersOrders() throws Exception {
        OrderHistoryActivity a = history();
        assertEquals(1, rows(a.order_history_list));
        List<String> row = texts(a.order_history_list, new ArrayList<>());
        assertTrue(row.toString(), row.contains("#BC-1001") && row.contains("Cash"));
        assertTrue(screen(a).contains("My orders") && a.findViewById(R.id.txt_no_record_found).getVisibility() == View.GONE);
    }

    @Test
    public void historyChipsFilterTheListAndAnEmptyOneSaysSo() throws Exception {
        OrderHistoryActivity a = history();
        View favourites = a.filter_list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(a.getString(R.string.favourite), ((TextView) favourites.findViewById(R.id.txt_filter_name)).getText().toString());
        tap(favourites);
        TextView empty = a.findViewById(R.id.txt_no_record_found);
        waitFor(() -> rows(a.order_history_list) == 0 && empty.isShown());
        assertTrue(empty.isShown());
        assertEquals(a.getString(R.string.no_record_found), empty.getText().toString());

        tap(a.filter_list.findViewHolderForAdapterPosition(0).itemView);
        waitFor(() -> rows(a.order_history_list) == 1);
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void anOrderIsMadeAFavouriteUnderTheNameTyped() throws Exception {
        JsonObject order = recent(order(1001));
        OrderDetailsActivity d = details(openRow(history()));
        tap(d.img_fav1);
        Dialog named = ShadowDialog.getLatestDialog();
        EditText name = named.findViewById(R.id.fav_name);
        assertTrue(name.isShown());
        name.setText("Friday breakfast");
        tap(named.findViewById(R.id.txt_yes));
        waitFor(() -> order.has("FavouriteName") && order.get("FavouriteName").getAsString().equals("Friday breakfast")
                && d.txt_type.isShown());
        assertTrue(order.get("Favourite").getAsBoolean());
        assertEquals("Friday breakfast", d.txt_type.getText().toString());
    }

    /** The heart on a history row asks a name; typed letter by letter, brackets and all, the order is stored as a favourite under it. */
    @Test
    public void theHistoryHeartMakesAFavouriteUnderTheNameTyped() throws Exception {
        JsonObject order = recent(order(1001));
        OrderHistoryActivity h = history();
        tap(h.order_history_list.getChildAt(0).findViewById(R.id.img_fav1));
        Dialog named = ShadowDialog.getLatestDialog();
        EditText name = named.findViewById(R.id.fav_name);
        for (char c : "Lunch(work)".toCharArray()) name.append(String.valueOf(c));
        tap(named.findViewById(R.id.txt_yes));
        waitFor(() -> order.has("FavouriteName") && texts(h.order_history_list, new ArrayList<>()).contains("Lunch(work)"));
        assertTrue(order.get("Favourite").getAsBoolean());
        assertEquals("Lunch(work)", order.get("FavouriteName").getAsString());
    }

    /** Typed key by key into the history heart's name field, a name stays as typed: its space, and letters alike at its ends or start. */
    @Test
    public void theHistoryHeartsNameFieldKeepsTheNameAsTyped() throws Exception {
        recent(order(1001));
        OrderHistoryActivity h = history();
        tap(h.order_history_list.getChildAt(0).findViewById(R.id.img_fav1));
        EditText name = ShadowDialog.getLatestDialog().findViewById(R.id.fav_name);
        for (char c : "anna aab".toCharArray()) name.append(String.valueOf(c));
        assertEquals("anna aab", name.getText().toString());
    }

    /** The question before a favourite is removed shows its Yes and No in words that read on the dialog. */
    @Test
    public void theFavouriteRemovalQuestionsAnswersReadOnTheDialog() throws Exception {
        JsonObject order = recent(order(1001));
        order.addProperty("Favourite", true);
        order.addProperty("FavouriteName", "Friday breakfast");
        OrderDetailsActivity d = details(openRow(history()));
        tap(d.img_fav1);
        View question = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(question, new ArrayList<>()).containsAll(List.of("Yes", "No")));
        assertEquals(List.of(), AccountScreens.unreadable(question));
    }

    @Test
    public void anArchivedOrderOpenedFromHistoryShowsItsItemsAndTotal() throws Exception {
        Intent open = openRow(history());
        assertEquals(OrderDetailsActivity.class.getName(), open.getComponent().getClassName());

        OrderDetailsActivity a = Robolectric.buildActivity(OrderDetailsActivity.class, open).setup().get();
        waitFor(() -> rows(a.order_details_list) > 0);
        assertEquals(2, rows(a.order_details_list));
        String shown = screen(a).toString();
        assertTrue(shown, shown.contains("149.15"));
    }

    /** The text shown beside a bill label: the amount view in the same row as the label the screen shows. */
    private static String amountBeside(android.app.Activity a, String label) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        for (View l : found) {
            if (!l.isShown() || !(l instanceof TextView) || !((TextView) l).getText().toString().equals(label)) continue;
            android.view.ViewGroup row = (android.view.ViewGroup) l.getParent();
            while (!(row instanceof android.widget.RelativeLayout)) row = (android.view.ViewGroup) row.getParent();
            for (String t : texts(row, new ArrayList<>())) if (!t.equals(label)) return t;
        }
        return null;
    }

    @Test
    public void theBillOfAnOrderShowsEachAmountBesideItsLabel() throws Exception {
        recent(order(1001));
        OrderDetailsActivity d = details(openRow(history()));
        waitFor(() -> d.txt_net_amount.getText().length() > 0);
        assertEquals("~SAR 121.00", amountBeside(d, d.getString(R.string.orders_sub_total)));
        assertEquals("~SAR 10.00", amountBeside(d, d.getString(R.string.delivery_changes)));
        assertEquals("~SAR 18.15", amountBeside(d, "VAT (15%) :"));
        assertEquals("~SAR 149.15", amountBeside(d, d.getString(R.string.net_total)));
        assertTrue("no promo, no promo row", !d.coupon_discount.isShown() && !d.txt_coupon_discount.isShown());

        order(1001).addProperty("PromoCode", "WELCOME10");
        order(1001).addProperty("Discount", 32.1); // 12.10 of the promo and 20.00 of a reward, as an order stores them
        order(1001).addProperty("ConsumedPoints", 200);
        order(1001).addProperty("ConsumedPointsAmount", 20.0);
        order(1001).addProperty("OrderTypeId", 3);
        OrderDetailsActivity p = details(openRow(history()));
        waitFor(() -> p.coupon_discount.isShown());
        assertEquals("~SAR - 12.10", amountBeside(p, "Promo code (WELCOME10)"));
        assertEquals("~SAR - 20.00", amountBeside(p, "Rewards (200 Point)"));
        assertEquals("a pickup order is shown as one", p.getString(R.string.pick_up), p.txt_order_type.getText().toString());
    }

    /** Tracking as the history row of a live order opens it, the order loaded. */
    private static TrackOrderActivity tracking() throws Exception {
        Intent open = openRow(history());
        assertEquals(TrackOrderActivity.class.getName(), open.getComponent().getClassName());
        TrackOrderActivity a = Robolectric.buildActivity(TrackOrderActivity.class, open).setup().get();
        waitFor(() -> a.invoice_no.getText().toString().contains("BC-1001") && !a.swipe_refresh.isRefreshing());
        return a;
    }

    @Test
    public void trackingCancelsAnOrderTheStoreHasNotStarted() throws Exception {
        JsonObject order = order(1001);
        setStatus(order, 2); // confirmed, not started
        TrackOrderActivity a = tracking();
        assertTrue(screen(a).toString(), screen(a).contains(a.getString(R.string.cancel_order)));
        tap(a.cancel_order_layout);
        confirm();
        waitFor(() -> order.get("StatusId").getAsInt() == 4);
        assertEquals(4, order.get("StatusId").getAsInt());
    }

    @Test
    public void aCancelTheStoreNoLongerTakesIsRefusedAndARefreshHidesIt() throws Exception {
        JsonObject order = order(1001);
        setStatus(order, 2);
        TrackOrderActivity a = tracking();
        assertEquals(View.VISIBLE, a.cancel_order_layout.getVisibility());

        setStatus(order, 6); // the store starts on it while the screen is open
        tap(a.cancel_order_layout);
        confirm();
        waitFor(() -> AccountScreens.alert() != null);
        assertTrue(AccountScreens.alert(), String.valueOf(AccountScreens.alert()).contains("can no longer be cancelled"));
        assertEquals(6, order.get("StatusId").getAsInt());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        assertEquals(View.VISIBLE, a.cancel_order_layout.getVisibility());

        pullDown(a.nestedScrollView);
        waitFor(() -> a.cancel_order_layout.getVisibility() == View.GONE && !a.swipe_refresh.isRefreshing());
        assertEquals(View.GONE, a.cancel_order_layout.getVisibility());
    }

    /** After a refused cancel, removing the order from the favourites removes it, and no cancel request goes out. */
    @Test
    public void aFavouriteIsRemovedAfterARefusedCancel() throws Exception {
        JsonObject order = order(1001);
        setStatus(order, 2);
        order.addProperty("Favourite", true);
        order.addProperty("FavouriteName", "Friday breakfast");
        TrackOrderActivity a = tracking();
        setStatus(order, 6);
        tap(a.cancel_order_layout);
        confirm();
        waitFor(() -> AccountScreens.alert() != null);
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        tap(a.img_star);
        confirm();
        waitFor(() -> !order.get("Favourite").getAsBoolean() || AccountScreens.alert() != null);
        assertFalse(String.valueOf(AccountScreens.alert()), order.get("Favourite").getAsBoolean());
        assertEquals(6, order.get("StatusId").getAsInt());
    }

    /** With the theme the home tab saves after sign-in, each step reached is coloured in: a delivered order's timeline runs to its last step. */
    @Test
    public void theTimelineOfADeliveredOrderRunsToItsLastStep() throws Exception {
        new com.cs.bakeryco.Utils.UserPreferences(org.robolectric.RuntimeEnvironment.getApplication())
                .themeColorData(true, "#FFFFFF", "#8B5A2B", "Classic", "#3E2723", "bg_classic.png", "#FFFFFF");
        Intent open = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), TrackOrderActivity.class)
                .putExtra("Orderid", 1001).putExtra("order_history", true);
        TrackOrderActivity a = Robolectric.buildActivity(TrackOrderActivity.class, open).setup().get();
        waitFor(() -> a.txt_delivered_time.getText().length() > 0);
        assertEquals(a.getString(R.string.accepted), a.txt_accept_text.getText().toString());
        assertTrue(screen(a).toString(), a.txt_delivered_time.getText().length() > 0);
    }

    /** A drive-thru order's tracking is headed with the store it is met at and its address; its timeline shows the steps reached. */
    @Test
    public void aDriveThruOrdersTrackingShowsTheStoreAndItsTimeline() throws Exception {
        JsonObject order = order(1001);
        order.addProperty("OrderTypeId", 2);
        order.addProperty("AddressId", 0);
        setStatus(order, 6);
        TrackOrderActivity a = tracking();
        waitFor(() -> a.txt_accept_time.getText().length() > 0);
        assertTrue(a.txt_order_type.getText().toString(), a.txt_order_type.isShown() && a.txt_order_type.getText().toString().endsWith("Olaya Bakery"));
        assertEquals("Olaya St, Riyadh", a.txt_address.getText().toString());
        assertEquals(a.getString(R.string.your_order_is_accepted), a.txt_accept_desc.getText().toString());
        assertTrue(a.txt_accept_time.isShown());
    }

    /** Order details as the screen before opened them, its items loaded. */
    private static OrderDetailsActivity details(Intent open) throws Exception {
        OrderDetailsActivity a = Robolectric.buildActivity(OrderDetailsActivity.class, open).setup().get();
        waitFor(() -> rows(a.order_details_list) > 0);
        return a;
    }

    @Test
    public void itemsOfADeliveredOrderAreRatedOneRequestEach() throws Exception {
        recent(order(1001));
        OrderDetailsActivity d = details(openRow(history()));
        tap(d.item_rating);
        Intent open = shadowOf(d).getNextStartedActivity();
        assertEquals(ItemRatingActivity.class.getName(), open.getComponent().getClassName());

        ItemRatingActivity a = Robolectric.buildActivity(ItemRatingActivity.class, open).setup().get();
        waitFor(() -> a.rating_list.getChildCount() == 2);
        tap(a.rating_list.getChildAt(0).findViewById(R.id.rate5));
        tap(a.rating_list.getChildAt(1).findViewById(R.id.rate3));
        shadowOf(Looper.getMainLooper()).idle();
        // The first item keeps the five stars picked for it once the second is rated.
        assertEquals(R.drawable.rate5, shadowOf(((android.widget.ImageView) a.rating_list.getChildAt(0)
                .findViewById(R.id.rate5)).getDrawable()).getCreatedFromResId());
        tap(a.submit_layout);
        waitFor(() -> table("ratings").size() == 2 && a.isFinishing());
        assertEquals("[1:5, 2:3]", ratings("Item"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void feedbackRatesTheLastDeliveredOrder() throws Exception {
        com.cs.bakeryco.MainActivity main = Robolectric.buildActivity(com.cs.bakeryco.MainActivity.class).setup().get();
        com.cs.bakeryco.Fragments.HomeFragment home =
                (com.cs.bakeryco.Fragments.HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
        tap(home.floatingActionMenu.getMenuIconView());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        tap(home.feed_back);
        Intent start = shadowOf(main).getNextStartedActivity();
        while (start != null && !start.getComponent().getClassName().equals(FeedBackActivity.class.getName()))
            start = shadowOf(main).getNextStartedActivity();
        FeedBackActivity f = Robolectric.buildActivity(FeedBackActivity.class, start).setup().get();
        tap(f.rating_layout);
        Intent open = shadowOf(f).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), open.getComponent().getClassName());

        OrderDetailsActivity d = details(open);
        assertTrue(screen(d).toString(), screen(d).toString().contains("BC-1001"));
        tap(d.rating_order_layout);
        tap(d.customItemRatingDialog.findViewById(R.id.rate4));
        tap(d.customItemRatingDialog.findViewById(R.id.btn_submit));
        waitFor(() -> !table("ratings").isEmpty());
        assertEquals("[0:4]", ratings("Order"));
        assertEquals("[]", ratings("Driver"));
    }

    @Test
    public void reorderPutsTheOrdersItemsIntoTheCart() throws Exception {
        recent(order(1001));
        OrderDetailsActivity d = details(openRow(history()));
        tap(d.order_again_layout);
        waitFor(() -> shadowOf(d).peekNextStartedActivity() != null);
        assertEquals(CartActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        List<String> lines = new ArrayList<>();
        for (var c : table("carts"))
            if (c.getAsJsonObject().get("UserId").getAsInt() == 1)
                for (var l : c.getAsJsonObject().getAsJsonArray("Items"))
                    lines.add(l.getAsJsonObject().get("ItemId") + "x" + l.getAsJsonObject().get("Quantity"));
        assertEquals("[101x2, 201x1]", lines.toString());
    }

    /** The stand-in's stored ratings of order 1001 of one kind, as orderItemId:value. */
    private static String ratings(String kind) {
        List<String> out = new ArrayList<>();
        for (var e : table("ratings")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("OrderId").getAsInt() == 1001 && r.get("Kind").getAsString().equals(kind))
                out.add(r.get("OrderItemId").getAsInt() + ":" + r.get("Value").getAsInt());
        }
        java.util.Collections.sort(out);
        return out.toString();
    }

    /** A touch on the yes of the two-button question just shown. */
    private static void confirm() {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        tap(d.findViewById(R.id.pos_btn));
    }

    /**
     * Back at the top of the scrolled view, a finger drawn down from its top edge, as a user pulls a screen to refresh
     * it; the window is then drawn frame by frame, each at the clock's time, so the spinner's settling animation runs
     * to its end as on a device.
     */
    private static void pullDown(View v) {
        ShadowView.setUseRealViewAnimations(true);
        try {
            v.scrollTo(0, 0);
            shadowOf(Looper.getMainLooper()).idle();
            int[] at = new int[2];
            v.getLocationInWindow(at);
            float x = at[0] + v.getWidth() / 2f, y = at[1] + 5;
            drag(v, x, y, 0, 30, 10);
            View root = v.getRootView();
            Canvas frame = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
                ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
                root.draw(frame);
            }
        } finally {
            ShadowView.setUseRealViewAnimations(false);
        }
    }

    static JsonArray table(String name) {
        try {
            Field f = Store.class.getDeclaredField("db");
            f.setAccessible(true);
            return ((JsonObject) f.get(MoreScreensTest.backend.store())).getAsJsonArray(name);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static JsonObject order(int id) throws Exception {
        for (var e : table("orders"))
            if (e.getAsJsonObject().get("Id").getAsInt() == id) return e.getAsJsonObject();
        throw new AssertionError("no order " + id);
    }

    /** Makes the order one of this week, so history lists it among the live orders rather than the archived ones. */
    private static JsonObject recent(JsonObject o) {
        o.addProperty("CreatedOn", LocalDateTime.now().minusHours(1).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")));
        return o;
    }

    /** Puts the order at the status just now, so the kitchen does not move it on during the test. */
    private static void setStatus(JsonObject o, int status) {
        JsonArray t = new JsonArray();
        for (int s : new int[] {2, 6}) {
            if (s > status) break;
            JsonObject step = new JsonObject();
            step.addProperty("StatusId", s);
            step.addProperty("Time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")));
            t.add(step);
        }
        o.add("Tracking", t);
        o.addProperty("StatusId", status);
        recent(o);
    }
}
