package com.cs.bakeryco.Activities;

import static com.cs.bakeryco.Activities.MoreScreensTest.rowTexts;
import static com.cs.bakeryco.Activities.MoreScreensTest.rows;
import static com.cs.bakeryco.Activities.MoreScreensTest.signIn;
import static com.cs.bakeryco.Activities.MoreScreensTest.texts;
import static com.cs.bakeryco.Activities.MoreScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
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
import stubs.backend.Store;

/** Order history, order details, tracking with cancel, rating, feedback and reorder, against the backend stand-in (seeded order BC-1001 of user 1). */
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

    @Test
    public void historyListsTheUsersOrders() throws Exception {
        OrderHistoryActivity a = Robolectric.buildActivity(OrderHistoryActivity.class).setup().get();
        waitFor(() -> rows(a.order_history_list) > 0);
        assertEquals(1, rows(a.order_history_list));
        assertTrue(rowTexts(a.order_history_list).toString(), rowTexts(a.order_history_list).toString().contains("BC-1001"));
        assertTrue(screen(a).contains("My orders") && a.findViewById(R.id.txt_no_record_found).getVisibility() == View.GONE);
    }

    @Test
    public void detailsOpenedFromHistoryShowTheItemsAndTotal() throws Exception {
        OrderHistoryActivity h = Robolectric.buildActivity(OrderHistoryActivity.class).setup().get();
        waitFor(() -> rows(h.order_history_list) > 0);
        rowTexts(h.order_history_list);
        h.order_history_list.getChildAt(0).findViewById(R.id.main_layout).performClick();
        Intent open = shadowOf(h).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), open.getComponent().getClassName());

        OrderDetailsActivity a = Robolectric.buildActivity(OrderDetailsActivity.class, open).setup().get();
        waitFor(() -> rows(a.order_details_list) > 0);
        assertEquals(2, rows(a.order_details_list));
        String shown = screen(a) + " " + rowTexts(a.order_details_list);
        assertTrue(shown, shown.contains("150.65"));
    }

    @Test
    public void trackingShowsTheStatusAndCancelFollowsTheStoresRule() throws Exception {
        JsonObject order = order(1001);
        setStatus(order, 6); // the store has started on it
        Intent open = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), TrackOrderActivity.class)
                .putExtra("Orderid", 1001).putExtra("order_history", true);
        TrackOrderActivity a = Robolectric.buildActivity(TrackOrderActivity.class, open).setup().get();
        waitFor(() -> a.invoice_no.getText().toString().contains("BC-1001"));
        assertTrue(screen(a).toString(), a.invoice_no.getText().toString().contains("BC-1001"));
        assertEquals(View.GONE, a.cancel_order_layout.getVisibility());

        a.cancel_order_layout.performClick();
        confirm();
        waitFor(() -> AccountScreens.alert() != null);
        assertTrue(AccountScreens.alert(), String.valueOf(AccountScreens.alert()).contains("can no longer be cancelled"));
        assertEquals(6, order.get("StatusId").getAsInt());

        setStatus(order, 2); // confirmed, not started
        TrackOrderActivity b = Robolectric.buildActivity(TrackOrderActivity.class, open).setup().get();
        waitFor(() -> b.cancel_order_layout.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, b.cancel_order_layout.getVisibility());
        b.cancel_order_layout.performClick();
        confirm();
        waitFor(() -> order.get("StatusId").getAsInt() == 4);
        assertEquals(4, order.get("StatusId").getAsInt());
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

    /** Order details as the history list opens them. */
    private static OrderDetailsActivity details(String orderId) throws Exception {
        Intent open = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), OrderDetailsActivity.class).putExtra("isSubscription", false)
                .putExtra("orderId", orderId).putExtra("isarchive", false).putExtra("DriverName", "").putExtra("value1", -1).putExtra("favourite", false);
        return details(open);
    }

    private static OrderDetailsActivity details(Intent open) throws Exception {
        OrderDetailsActivity a = Robolectric.buildActivity(OrderDetailsActivity.class, open).setup().get();
        waitFor(() -> rows(a.order_details_list) > 0);
        return a;
    }

    @Test
    public void itemsOfADeliveredOrderAreRatedOneRequestEach() throws Exception {
        OrderDetailsActivity d = details("1001");
        d.item_rating.performClick();
        Intent open = shadowOf(d).getNextStartedActivity();
        assertEquals(ItemRatingActivity.class.getName(), open.getComponent().getClassName());

        ItemRatingActivity a = Robolectric.buildActivity(ItemRatingActivity.class, open).setup().get();
        rowTexts(a.rating_list);
        a.rating_list.getChildAt(0).findViewById(R.id.rate5).performClick();
        rowTexts(a.rating_list);
        a.rating_list.getChildAt(1).findViewById(R.id.rate3).performClick();
        rowTexts(a.rating_list);
        a.submit_layout.performClick();
        waitFor(() -> table("ratings").size() == 2 && a.isFinishing());
        assertEquals("[1:5, 2:3]", ratings("Item"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void feedbackRatesTheLastDeliveredOrder() throws Exception {
        Intent start = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), FeedBackActivity.class).putExtra("closeOrderList", new ArrayList<>());
        FeedBackActivity f = Robolectric.buildActivity(FeedBackActivity.class, start).setup().get();
        f.rating_layout.performClick();
        Intent open = shadowOf(f).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), open.getComponent().getClassName());

        OrderDetailsActivity d = details(open);
        assertTrue(screen(d).toString(), screen(d).toString().contains("BC-1001"));
        d.rating_order_layout.performClick();
        d.customItemRatingDialog.findViewById(R.id.rate4).performClick();
        d.customItemRatingDialog.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> !table("ratings").isEmpty());
        assertEquals("[0:4]", ratings("Order"));
        assertEquals("[]", ratings("Driver"));
    }

    @Test
    public void reorderPutsTheOrdersItemsIntoTheCart() throws Exception {
        OrderDetailsActivity d = details("1001");
        d.order_again_layout.performClick();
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

    private static void confirm() {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.findViewById(R.id.pos_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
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
    }
}
