package com.cs.bakeryco.Activities;

import static com.cs.bakeryco.Activities.MoreScreensTest.rowTexts;
import static com.cs.bakeryco.Activities.MoreScreensTest.rows;
import static com.cs.bakeryco.Activities.MoreScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.RecyclerView;
import com.cs.bakeryco.Fragments.CartFragment;
import com.cs.bakeryco.Fragments.OrderFragment;
import com.cs.bakeryco.AppStartTest;
import com.cs.bakeryco.MainActivity;
import com.cs.bakeryco.Models.AddToCartList;
import com.cs.bakeryco.R;
import com.cs.bakeryco.SwipeAnimateLayout.SwipeLayout;
import com.cs.bakeryco.Rest.APIInterface;
import com.cs.bakeryco.Rest.ApiClient;
import com.cs.bakeryco.Utils.LanguagePreferences;
import com.cs.bakeryco.Utils.UserPreferences;
import com.zentero.mobile.connect.checkout.dialog.CheckoutActivity;
import java.util.ArrayList;
import java.util.List;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The main screen's cart tab (list, remove a line, the emptied cart, rewards, wishlist, recommended items, the
 * subscription schedule), the car form's button and the saved cards opened from the More tab.
 */
@RunWith(RobolectricTestRunner.class)
public class CartTabAndCardsTest {
    private final CheckoutScreensTest checkout = new CheckoutScreensTest();

    @Before
    public void up() throws Exception {
        checkout.startBackend();
    }

    @After
    public void settle() throws Exception {
        checkout.settle();
    }

    @AfterClass
    public static void down() {
        CheckoutScreensTest.stopBackend();
    }

    private static MainActivity main() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        com.cs.bakeryco.HomeJobsTest.dashboardDone(main);
        return main;
    }

    /** Taps the cart tab of the bottom bar, once the dashboard has given the cart count, and waits for the cart lines. */
    private static CartFragment cartTab(MainActivity main) throws Exception {
        waitFor(() -> new LanguagePreferences(main).Totalcount() > 0);
        AccountScreens.click(main, R.id.navigation_order);
        Fragment tab = main.getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
        assertTrue(String.valueOf(tab), tab instanceof CartFragment);
        CartFragment cart = (CartFragment) tab;
        waitFor(() -> rows(cart.confirm_list) > 0);
        return cart;
    }

    /** The cart line that shows the item name, as laid out on the screen. */
    private static View line(RecyclerView list, String name) {
        list.requestLayout();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (MoreScreensTest.texts(list.getChildAt(i), new java.util.ArrayList<>()).contains(name)) row = list.getChildAt(i);
        }
        assertTrue("a line shows " + name, row != null);
        return row;
    }

    /** Swipes the cart line open by touch, then taps the action (remove, wishlist) it uncovers. */
    private static void swipeAndTap(RecyclerView list, String name, int action) {
        View row = line(list, name);
        SwipeLayout swipe = row.findViewById(R.id.swipe);
        swipeOpen(swipe);
        assertEquals(SwipeLayout.Status.Open, swipe.getOpenStatus());
        AppStartTest.tap(row.findViewById(action));
    }

    private static void remove(RecyclerView list, String name) {
        swipeAndTap(list, name, R.id.layout_delete);
    }

    /** A finger drawn across the row from near its end edge towards its start, as a user swipes a line open. */
    private static void swipeOpen(View row) {
        row.requestRectangleOnScreen(new android.graphics.Rect(0, 0, row.getWidth(), row.getHeight()), true);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        int[] at = new int[2];
        row.getLocationInWindow(at);
        AppStartTest.drag(row, at[0] + row.getWidth() - 8, at[1] + row.getHeight() / 2f, -row.getWidth() / 16f, 0, 12);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The texts a user sees in the view: those of shown text views with a size, in screen order. */
    private static List<String> shown(View v, List<String> out) {
        if (!v.isShown() || v.getWidth() == 0 || v.getHeight() == 0) return out;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) shown(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    private static List<String> shown(View v) {
        return shown(v, new ArrayList<>());
    }

    /** The input fields a user sees in the view. */
    private static int shownFields(View v) {
        if (!v.isShown() || v.getHeight() == 0) return 0;
        int n = v instanceof EditText ? 1 : 0;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) n += shownFields(((ViewGroup) v).getChildAt(i));
        return n;
    }

    /** The word shown right after the label, as the user reads the pair. */
    private static String after(List<String> texts, String label) {
        int at = texts.indexOf(label);
        assertTrue(label + " in " + texts, at >= 0 && at + 1 < texts.size());
        return texts.get(at + 1);
    }

    private static int fill(Drawable d) {
        if (d instanceof ColorDrawable) return ((ColorDrawable) d).getColor();
        return ((GradientDrawable) d).getColor().getDefaultColor();
    }

    @Test
    public void theCartTabListsTheLinesAndRemovingOneUpdatesTheTotal() throws Exception {
        CheckoutScreensTest.addLoaves(2);
        String croissant = "{\"StoreId\":1,\"OrderType\":1,\"MenuItemId\":102,\"SizeId\":1,\"Quantity\":1,\"Additionals\":[]}";
        AddToCartList r = ApiClient.getClient().create(APIInterface.class)
                .getAddToCart(RequestBody.create(croissant, MediaType.parse("application/json"))).execute().body();
        assertTrue(r.getStatus());

        CartFragment cart = cartTab(main());
        List<String> shown = rowTexts(cart.confirm_list);
        assertTrue(shown.toString(), shown.contains("Sourdough Loaf") && shown.contains("Butter Croissant"));
        // (2 x 18 + 9) plus 15% VAT.
        assertEquals("51.75", CartFragment.total_price.getText().toString());

        remove(cart.confirm_list, "Butter Croissant");
        waitFor(() -> rows(cart.confirm_list) == 1);
        assertEquals("41.40", CartFragment.total_price.getText().toString());
        assertTrue(rowTexts(cart.confirm_list).toString(), !rowTexts(cart.confirm_list).contains("Butter Croissant"));
    }

    /** The plus of a cart line, touched, asks the server for one more and the tab shows the new total. */
    @Test
    public void thePlusOnACartLineAddsOneAndTheTotalFollows() throws Exception {
        CheckoutScreensTest.addLoaves(1);
        CartFragment cart = cartTab(main());
        // 18 plus 15% VAT.
        assertEquals("20.70", CartFragment.total_price.getText().toString());
        AppStartTest.tap(line(cart.confirm_list, "Sourdough Loaf").findViewById(R.id.img_plus));
        waitFor(() -> !"20.70".equals(CartFragment.total_price.getText().toString()));
        assertEquals("41.40", CartFragment.total_price.getText().toString());
    }

    /** A cart line swiped open and its wishlist action touched: the item shows in the tab's wishlist. */
    @Test
    public void aCartLineMovedToTheWishlistShowsThere() throws Exception {
        CheckoutScreensTest.addLoaves(1);
        String croissant = "{\"StoreId\":1,\"OrderType\":1,\"MenuItemId\":102,\"SizeId\":1,\"Quantity\":1,\"Additionals\":[]}";
        assertTrue(ApiClient.getClient().create(APIInterface.class)
                .getAddToCart(RequestBody.create(croissant, MediaType.parse("application/json"))).execute().body().getStatus());
        CartFragment cart = cartTab(main());
        assertEquals(0, com.cs.bakeryco.MenuJobsTest.table(MoreScreensTest.backend.store(), "wishlist").size());
        swipeAndTap(cart.confirm_list, "Butter Croissant", R.id.wishlist_layout);
        waitFor(() -> rowTexts(CartFragment.wish_list).contains("Butter Croissant"));
        assertTrue(rowTexts(CartFragment.wish_list).toString(), rowTexts(CartFragment.wish_list).contains("Butter Croissant"));
    }

    /** A delivery cart in the tab shows its address; "Change address" touched opens the address list for this cart. */
    @Test
    public void theTabsChangeAddressOpensTheAddressListForTheCart() throws Exception {
        CheckoutScreensTest.addLoaves(1, 4, 2);
        MainActivity main = main();
        CartFragment cart = cartTab(main);
        waitFor(() -> cart.txt_address.getText().toString().contains("Olaya"));
        assertTrue(cart.txt_address.getText().toString(), cart.txt_address.getText().toString().contains("Olaya Towers"));
        AppStartTest.tap(main.findViewById(R.id.change_address));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AddressActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isfragment", false) && next.getBooleanExtra("confirm", false));
    }

    /** The branch: removing the last line empties the cart, the main screen restarts and its tab is the order one. */
    @Test
    public void removingTheLastLineLeadsToTheOrderTab() throws Exception {
        CheckoutScreensTest.addLoaves(1);
        MainActivity main = main();
        CartFragment cart = cartTab(main);
        remove(cart.confirm_list, "Sourdough Loaf");
        waitFor(main::isFinishing);
        Intent again = shadowOf(main).getNextStartedActivity();
        assertTrue(again != null && again.getBooleanExtra("cart", false));

        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, again).setup().get();
        waitFor(() -> restarted.getSupportFragmentManager().findFragmentById(R.id.fragment_layout) instanceof OrderFragment);
        assertTrue(restarted.getSupportFragmentManager().findFragmentById(R.id.fragment_layout) instanceof OrderFragment);
        assertEquals(Integer.valueOf(0), new LanguagePreferences(main).Totalcount());
    }

    /** The home tab's cart card, touched, opens the cart tab, which shows the wishlist entry below the cart lines. */
    @Test
    @Config(qualifiers = "w400dp-h4000dp")
    public void theHomeCartCardOpensTheCartTabWithTheWishlist() throws Exception {
        CheckoutScreensTest.addLoaves(1);
        String flatWhite = "{\"StoreId\":1,\"MenuItemId\":301,\"SizeId\":1,\"Quantity\":1,\"Additionals\":[]}";
        assertTrue(ApiClient.getClient().create(APIInterface.class)
                .getAddToWishlist(RequestBody.create(flatWhite, MediaType.parse("application/json"))).execute().body().getStatus());

        MainActivity main = main();
        ViewPager cards = main.findViewById(R.id.order_status_list);
        waitFor(() -> cards.getChildCount() > 0);
        AppStartTest.tap(cards.getChildAt(0).findViewById(R.id.order_status_layout));
        Fragment tab = main.getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
        assertTrue(String.valueOf(tab), tab instanceof CartFragment);
        waitFor(() -> rows(CartFragment.wish_list) > 0);
        assertTrue(rowTexts(CartFragment.wish_list).toString(), rowTexts(CartFragment.wish_list).toString().contains("Flat White"));
    }

    /** Saved cards as the More tab opens them: the user's card is listed; deleting it removes it at the backend; a new card is entered on a secure window. */
    @Test
    public void savedCardsListTheUsersCardAndOneCanBeDeleted() throws Exception {
        MainActivity main = main();
        AccountScreens.click(main, R.id.navigation_more);
        AccountScreens.click(main, R.id.manag_card_layout);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ManageCardActivity.class.getName(), next.getComponent().getClassName());
        ManageCardActivity cards = Robolectric.buildActivity(ManageCardActivity.class, next).setup().get();
        waitFor(() -> rows(cards.card_list) > 0);
        List<String> shown = rowTexts(cards.card_list);
        assertTrue(shown.toString(), shown.contains("SARA AHMED") && shown.contains("**** **** **** 1111"));

        CheckoutScreensTest.tapIn(cards.card_list, 0, R.id.delete_card);
        AppStartTest.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> rows(cards.card_list) == 0);
        assertEquals(0, rows(cards.card_list));

        ManageCardActivity reopened = Robolectric.buildActivity(ManageCardActivity.class, next).setup().get();
        waitFor(() -> reopened.card_list.getAdapter() != null);
        assertEquals(0, rows(reopened.card_list));
        assertEquals(View.VISIBLE, reopened.no_cards.getVisibility());

        // Add card opens the gateway's card entry with its window kept out of screenshots and previews.
        AppStartTest.tap(reopened.add_card_btn);
        Intent[] entryIntent = new Intent[1];
        waitFor(() -> shadowOf(reopened).peekNextStartedActivityForResult() != null
                && CheckoutActivity.class.getName().equals((entryIntent[0] = shadowOf(reopened).getNextStartedActivityForResult().intent).getComponent().getClassName()));
        Activity entry = Robolectric.buildActivity(CheckoutActivity.class, entryIntent[0]).setup().get();
        assertTrue((entry.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
    }

    /**
     * A reward-eligible line shows its band (the points it costs) beside its label; the reward tile, touched, takes the band off the total,
     * reads Redeemed and the line names the reward, the checkout's bill rows add up to its net, and a second touch removes the reward.
     */
    @Test
    public void aLinesRewardBandHasItsLabelAndTheRewardRowLowersTheTotal() throws Exception {
        CheckoutScreensTest.addLoaves(2);
        MainActivity main = main();
        CartFragment cart = cartTab(main);
        assertTrue("no schedule for a cart without subscription", !cart.set_the_schedule.isShown());
        String band = cart.getString(R.string.cart_reward_band);
        assertEquals("100", after(shown(line(cart.confirm_list, "Sourdough Loaf")), band));

        waitFor(() -> rows(CartFragment.reward_list) > 0);
        View reward = line(CartFragment.reward_list, "100");
        assertEquals("100", after(shown(reward), band));
        AppStartTest.tap(reward);
        // One loaf of the two is taken off: 18 plus 15% VAT.
        waitFor(() -> "20.70".equals(CartFragment.total_price.getText().toString()));
        assertEquals("20.70", CartFragment.total_price.getText().toString());
        assertEquals("Redeemed", after(shown(line(CartFragment.reward_list, "100")), "100"));
        assertTrue(shown(line(cart.confirm_list, "Sourdough Loaf")).contains("Its on us 100 Points reward applied"));

        // The checkout's bill: 36.00 - 18.00 for the reward + 2.70 VAT = 20.70.
        AppStartTest.tap(main.findViewById(R.id.check_out_btn));
        ConfirmationActivity c = Robolectric.buildActivity(ConfirmationActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(() -> c.getOrderid() != 0 && CheckoutScreensTest.net().length() > 0);
        assertEquals(List.of("Subtotal", "~SAR 36.00", "Delivery charges", "Rewards (100 Point)", "~SAR - 18.00", "VAT", "15%", "~SAR 2.70", "Net total", "~SAR 20.70"),
                shown(c.findViewById(R.id.layout_price_details)));

        AppStartTest.tap(line(CartFragment.reward_list, "100"));
        waitFor(() -> "41.40".equals(CartFragment.total_price.getText().toString()));
        assertEquals("Apply", after(shown(line(CartFragment.reward_list, "100")), "100"));

        // The reward again and WELCOME10, then a third loaf: the line saves 10% of what the reward leaves, 3 x 18 - 18 = 36, as the promo row takes it.
        AppStartTest.tap(line(CartFragment.reward_list, "100"));
        waitFor(() -> "20.70".equals(CartFragment.total_price.getText().toString()));
        AppStartTest.tap(main.findViewById(R.id.check_out_btn));
        ConfirmationActivity again = Robolectric.buildActivity(ConfirmationActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(() -> again.getOrderid() != 0 && CheckoutScreensTest.net().length() > 0);
        assertTrue(CheckoutScreensTest.applyPromo(again, "WELCOME10").isFinishing());
        AppStartTest.tap(line(cart.confirm_list, "Sourdough Loaf").findViewById(R.id.img_plus));
        waitFor(() -> "37.26".equals(CartFragment.total_price.getText().toString()));
        assertTrue(shown(line(cart.confirm_list, "Sourdough Loaf")).contains("You save ~SAR 3.60 with WELCOME10"));
    }

    /** A wishlist line shows its price beside its label and no message fields for an item that takes none. */
    @Test
    public void aWishlistLineShowsItsPriceAndNoEmptyFields() throws Exception {
        CheckoutScreensTest.addLoaves(1);
        String flatWhite = "{\"StoreId\":1,\"MenuItemId\":301,\"SizeId\":1,\"Quantity\":1,\"Additionals\":[]}";
        assertTrue(ApiClient.getClient().create(APIInterface.class)
                .getAddToWishlist(RequestBody.create(flatWhite, MediaType.parse("application/json"))).execute().body().getStatus());
        CartFragment cart = cartTab(main());
        waitFor(() -> rows(CartFragment.wish_list) > 0);
        View row = line(CartFragment.wish_list, "Flat White (Small)");
        assertEquals("14.00", after(shown(row), cart.getString(R.string.cart_price)));
        assertEquals(0, shownFields(row));
    }

    /** A wishlist line saved with its required milk, its Add to bag touched: the line goes into the cart with that milk. */
    @Test
    public void aWishlistLineWithItsRequiredAddOnGoesIntoTheBag() throws Exception {
        CheckoutScreensTest.addLoaves(1);
        String oatFlatWhite = "{\"StoreId\":1,\"MenuItemId\":301,\"SizeId\":5,\"Quantity\":1,"
                + "\"Additionals\":[{\"AdditionalGroupId\":3,\"MenuAdditionalId\":5,\"Quantity\":1}]}";
        assertTrue(ApiClient.getClient().create(APIInterface.class)
                .getAddToWishlist(RequestBody.create(oatFlatWhite, MediaType.parse("application/json"))).execute().body().getStatus());
        CartFragment cart = cartTab(main());
        waitFor(() -> rows(CartFragment.wish_list) > 0);
        AppStartTest.tap(line(CartFragment.wish_list, "Flat White (Small)").findViewById(R.id.add_bag));
        waitFor(() -> rows(cart.confirm_list) == 2);
        List<String> added = shown(line(cart.confirm_list, "Flat White (Small)"));
        assertTrue(added.toString(), added.stream().anyMatch(t -> t.contains("Oat X 1")));
        assertEquals("17.00", after(added, cart.getString(R.string.cart_price)));
        // (18 + 14 + 3 for the oat milk) plus 15% VAT.
        assertEquals("40.25", CartFragment.total_price.getText().toString());
    }

    /** A recommended item shows Add to bag, without an empty quantity stepper; touched, it opens that item's screen to choose its size and add-ons. */
    @Test
    public void aRecommendedItemsAddToBagOpensItsItemScreen() throws Exception {
        CheckoutScreensTest.addLoaves(1);
        MainActivity main = main();
        cartTab(main);
        waitFor(() -> rows(CartFragment.mrecommend_list) > 0);
        View item = line(CartFragment.mrecommend_list, "Butter Croissant");
        assertTrue(!item.findViewById(R.id.plus).isShown() && !item.findViewById(R.id.mins).isShown());
        AppStartTest.tap(item.findViewById(R.id.add_bag));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AdditionalActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(102, next.getIntExtra("item_id", 0));
    }

    /** A subscription cart shows its delivery schedule; a frequency's info icon, touched, tells how often it delivers. */
    @Test
    public void aSubscriptionShowsItsScheduleAndTheInfoIconTellsTheInterval() throws Exception {
        String body = "{\"StoreId\":1,\"OrderType\":4,\"AddressId\":1,\"SectionType\":1,\"IsSubscription\":true,"
                + "\"MenuItemId\":101,\"SizeId\":1,\"Quantity\":1,\"Additionals\":[]}";
        assertTrue(ApiClient.getClient().create(APIInterface.class)
                .getAddToCart(RequestBody.create(body, MediaType.parse("application/json"))).execute().body().getStatus());
        CartFragment cart = cartTab(main());
        waitFor(() -> rows(cart.frequency_list) == 2);
        assertTrue(shown(cart.requireView()).toString(), cart.set_the_schedule.isShown());
        View every2 = line(cart.frequency_list, "Every 2 weeks");
        AppStartTest.tap(every2.findViewById(R.id.info_icon));
        Dialog bubble = ShadowDialog.getLatestDialog();
        assertTrue(bubble != null && bubble.isShowing());
        assertTrue(shown(bubble.getWindow().getDecorView()).toString(),
                shown(bubble.getWindow().getDecorView()).contains("Order delivered every 14 Days"));
    }

    /** The car form, opened from the car list's Add car, shows its Add car word readable on its button in each theme. */
    @Test
    public void theCarFormsButtonReadsInEveryTheme() throws Exception {
        CarDetailsActivity list = Robolectric.buildActivity(CarDetailsActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CarDetailsActivity.class).putExtra("setting_fragment", true)).setup().get();
        waitFor(() -> rows(list.car_list) == 1);
        AccountScreens.click(list, R.id.txt_add_car);
        Intent form = shadowOf(list).getNextStartedActivity();
        assertEquals(CarInformationActivity.class.getName(), form.getComponent().getClassName());
        String[][] themes = {{"Classic", "#8B5A2B", "#3E2723"}, {"Mint", "#2E7D6B", "#10332B"}, {"Berry", "#8E244D", "#3B0D1F"}};
        for (String[] t : themes) {
            new UserPreferences(list).themeColorData(true, "#FFFFFF", t[1], t[0], t[2], "", "#8D6E63");
            CarInformationActivity a = Robolectric.buildActivity(CarInformationActivity.class, form).setup().get();
            TextView add = a.findViewById(R.id.txt_add_car);
            assertTrue(add.isShown() && add.getText().length() > 0);
            double ratio = com.cs.bakeryco.HomeJobsTest.contrast(add.getCurrentTextColor(), fill(add.getBackground()));
            assertTrue(t[0] + ": " + ratio, ratio >= 4.5);
        }
    }
}
