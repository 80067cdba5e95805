package com.cs.bakeryco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import com.cs.bakeryco.Activities.AdditionalActivity;
import com.cs.bakeryco.Activities.ItemSearchActivity;
import com.cs.bakeryco.Activities.ItemsindividualActivity;
import com.cs.bakeryco.Activities.MenuActivity;
import com.cs.bakeryco.Activities.MoreScreensTest;
import com.cs.bakeryco.Activities.MultipleImgVideoPopup;
import com.cs.bakeryco.Activities.PopMenu;
import com.cs.bakeryco.Fragments.OrderFragment;
import com.cs.bakeryco.Utils.JzvdStdTikTok;
import com.cs.bakeryco.Utils.LanguagePreferences;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import stubs.backend.BackendServer;
import stubs.backend.Store;

/**
 * The order-type tab, the menu, item search and the item screen (sizes, add to cart, wishlist, notify-me, nutrition,
 * images popup), each through its real screens against the backend stand-in; then the rules the item screen rests on
 * (a required add-on group, the price of a size plus its add-ons, an item without add-ons is no box to fill).
 */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {
    private static BackendServer backend;
    /**
     * Application context set anew before each test; used for the preferences the screens read and
     * for building the intents that open them.
     */
    private Context ctx;

    @BeforeClass
    public static void startBackend() throws Exception {
        // The port is taken from the app's configured backend URL, so the app's HTTP calls land on
        // this server without being redirected.
        backend = BackendServer.start(java.net.URI.create(BuildConfig.BACKEND_URL).getPort());
    }

    /** Lets the home tab's dashboard calls and any request still under way answer within this test: they outlive it. */
    @After
    public void settle() throws Exception {
        // Reuses the settling step of another test class through a fresh instance, so the home
        // tab's dashboard calls and late replies finish here and not inside the next test.
        new com.cs.bakeryco.Activities.CheckoutScreensTest().settle();
    }

    @AfterClass
    public static void stopBackend() {
        // Stopped once after the last test of the class, matching the single start in
        // startBackend.
        backend.stop();
    }

    @Before
    public void freshData() {
        // Restores the seeded data before each test, since several tests edit item rows in place
        // (ComingSoon, Image, AdditionalGroups) and the app's calls add wishlist, cart, notify and
        // rating rows.
        backend.reset();
        ctx = RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds, while the app's HTTP calls answer on their own threads. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Only forwards to AppStartTest.waitFor, so the helpers of this class wait in the same way
        // as the other test classes.
        AppStartTest.waitFor(condition);
    }

    static List<String> texts(View view, List<String> out) {
        // A view that is not VISIBLE (INVISIBLE or GONE) is skipped together with its whole
        // subtree, so hidden rows never count as shown.
        if (view.getVisibility() != View.VISIBLE) return out;
        // Only non-empty texts are collected, and in pre-order, parent before children and
        // children in layout order; tests rely on that order to read a value as the entry right
        // after its label, for example "Quantity" followed by "1".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        // Recursion passes the same list down, so one depth-first walk fills it.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        return out;
    }

    /** The first view showing exactly this text, or null. */
    static View withText(View v, String text) {
        // Hidden subtrees are skipped, as in texts, so a hidden view with the same text is never
        // returned.
        if (v.getVisibility() != View.VISIBLE) return null;
        // contentEquals compares the characters of the shown CharSequence, so a styled or spanned
        // text still matches the plain string.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // Depth-first search returning the first hit, so when a text appears twice the one
                // earlier in layout order wins.
                View f = withText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    /** A finger on the text where the user sees it; the touch goes to the view that listens there. */
    static void tap(Activity a, String text) throws InterruptedException {
        waitFor(() -> withText(a.getWindow().getDecorView(), text) != null);
        // The view is looked up again because the lambda can only report whether it exists, not
        // hand it back.
        View v = withText(a.getWindow().getDecorView(), text);
        // Should the lookup still come back null, the assertion names the text that was expected
        // on screen.
        assertNotNull("shown: " + text, v);
        AppStartTest.tap(v);
    }

    static Intent nextStarted(Activity a) throws InterruptedException {
        // Peeks rather than takes, so waiting does not consume the intent; getNextStartedActivity
        // then removes it, and the following call sees the screen started after it.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertNotNull("a screen is started", next);
        return next;
    }

    static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView(), new ArrayList<>());
    }

    /** Delivery on the order tab opens the delivery store's menu; an item of it goes into the cart. */
    @Test
    public void deliveryOnTheOrderTabOpensTheDeliveryStoresMenuAndItsItemGoesIntoTheCart() throws Exception {
        MoreScreensTest.signIn(backend);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppStartTest.tap(main.findViewById(R.id.navigation_order));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_layout) instanceof OrderFragment);
        // The delivery choice is touched by its localized label, as a user finds it on the order
        // tab.
        tap(main, main.getString(R.string.delivery));
        Intent menu = nextStarted(main);
        assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());

        // The menu is built from the exact intent the order tab started, so its extras are the
        // ones the app passes.
        MenuActivity screen = Robolectric.buildActivity(MenuActivity.class, menu).setup().get();
        tap(screen, "Hot Coffee");
        ItemsindividualActivity list = Robolectric.buildActivity(ItemsindividualActivity.class, nextStarted(screen)).setup().get();
        tap(list, "House Blend Beans");
        // Chains menu, category list and item screen, each built from the intent the screen before
        // started.
        addsToTheCart(nextStarted(list));
    }

    /** The item screen that a menu or a home target opened for the delivery store, as the user adds its item. */
    static void addsToTheCart(Intent in) throws InterruptedException {
        assertEquals(190, in.getIntExtra("store_id", 0));
        LanguagePreferences prefs = addsToTheCart(in, 1);
        // 45.00 × 1.15 = 51.75, checked to within 0.01; the cart total holds the VAT but no
        // delivery fee yet.
        assertEquals("the House Blend Beans 45.00 with 15% VAT, no delivery before a shipping method", 45.0 * 1.15, prefs.NonSubTotalprice(), 0.01);
    }

    /** The item screen opened, its Add to bag touched: the cart then holds this many items. */
    static LanguagePreferences addsToTheCart(Intent in, int count) throws InterruptedException {
        // The intent must open the item screen, otherwise building it below would test the wrong
        // activity.
        assertEquals(AdditionalActivity.class.getName(), in.getComponent().getClassName());
        AdditionalActivity item = Robolectric.buildActivity(AdditionalActivity.class, in).setup().get();
        // An adapter on the add-on list marks the item's details as loaded; touching Add to bag
        // earlier would find no item.
        waitFor(() -> item.getDrink_list().getAdapter() != null);
        AppStartTest.tap(item.findViewById(R.id.add_bag));
        LanguagePreferences prefs = new LanguagePreferences(item);
        // The cart count in preferences changes only after the add request answers, so the test
        // waits on it instead of reading it at once.
        waitFor(() -> prefs.NonSubTotalcount() == count);
        assertEquals(count, (int) prefs.NonSubTotalcount());
        return prefs;
    }

    /** Store 1's menu, opened with the extras the order tab passes. */
    private MenuActivity menu() {
        return menu(1, "Olaya Bakery");
    }

    private MenuActivity menu(int store, String name) {
        // Extras in the form the order tab passes them, with empty lat and long strings since no
        // location is used.
        Intent in = new Intent(ctx, MenuActivity.class).putExtra("store_id", store).putExtra("store_name", name)
                .putExtra("address", name).putExtra("SectionType", 0).putExtra("lat", "").putExtra("long", "");
        return Robolectric.buildActivity(MenuActivity.class, in).setup().get();
    }

    @Test
    public void aCategoryOfTheMenuListsItsItems() throws Exception {
        MenuActivity menu = menu();
        tap(menu, "Breads");
        Intent items = nextStarted(menu);
        assertEquals(ItemsindividualActivity.class.getName(), items.getComponent().getClassName());

        ItemsindividualActivity list = Robolectric.buildActivity(ItemsindividualActivity.class, items).setup().get();
        waitFor(() -> texts(list).contains("Sourdough Loaf"));
        List<String> shown = texts(list);
        // "~SAR 18.00" shown while no bare "18.00" is shown means no second, struck-through price
        // is drawn beside the loaf.
        assertTrue("the loaf at its full price, no discount beside it: " + shown, shown.contains("Sourdough Loaf") && shown.contains("~SAR 18.00")
                && !shown.contains("18.00"));
    }

    /** With an empty cart the category's item list shows no cart bar: neither View cart nor Add more items. */
    @Test
    public void anEmptyCartShowsNoCartBarOnTheItemList() throws Exception {
        MenuActivity menu = menu();
        tap(menu, "Breads");
        ItemsindividualActivity list = Robolectric.buildActivity(ItemsindividualActivity.class, nextStarted(menu)).setup().get();
        waitFor(() -> texts(list).contains("Sourdough Loaf"));
        // The View cart and Add more items labels are looked up by their localized strings, so the
        // check holds in any language.
        assertTrue(texts(list).toString(), texts(list).contains("Sourdough Loaf") && !texts(list).contains(list.getString(R.string.view_cart))
                && !texts(list).contains(list.getString(R.string.add_more_items)));
    }

    @Test
    public void thePopMenuJumpsToAnotherCategory() throws Exception {
        MenuActivity menu = menu();
        tap(menu, "Breads");
        ItemsindividualActivity breads = Robolectric.buildActivity(ItemsindividualActivity.class, nextStarted(menu)).setup().get();
        // The menu icon in the list's header opens the category popup.
        AppStartTest.tap(breads.findViewById(R.id.menu_img_layout));
        Intent pop = nextStarted(breads);
        assertEquals(PopMenu.class.getName(), pop.getComponent().getClassName());

        PopMenu popup = Robolectric.buildActivity(PopMenu.class, pop).setup().get();
        tap(popup, "Celebration Cakes");
        ItemsindividualActivity cakes = Robolectric.buildActivity(ItemsindividualActivity.class, nextStarted(popup)).setup().get();
        waitFor(() -> texts(cakes).contains("Chocolate Fudge Cake"));
        assertTrue(texts(cakes).toString(), texts(cakes).contains("Chocolate Fudge Cake") && !texts(cakes).contains("Sourdough Loaf"));
        // Picking a category has to finish both the popup and the old list, so back does not
        // return to the breads.
        assertTrue("the popup and the old list close", popup.isFinishing() && breads.isFinishing());
    }

    /** In Arabic the pop menu's categories read the right way round, and each nutrition name stands at the start of its row, apart from its amount. */
    @Test
    public void inArabicThePopMenuAndTheNutritionFactsRead() throws Exception {
        // The language is stored before the menu is built, so every screen of the test reads
        // Arabic from its creation.
        new LanguagePreferences(ctx).ChangelanguageData("Ar");
        MenuActivity menu = menu();
        tap(menu, "خبز");
        ItemsindividualActivity breads = Robolectric.buildActivity(ItemsindividualActivity.class, nextStarted(menu)).setup().get();
        AppStartTest.tap(breads.findViewById(R.id.menu_img_layout));
        PopMenu popup = Robolectric.buildActivity(PopMenu.class, nextStarted(breads)).setup().get();
        waitFor(() -> withText(popup.getWindow().getDecorView(), "كعك المناسبات") != null);
        // The two values HomeJobsTest.turn returns for the Arabic category label must both be 0.
        assertEquals(List.of(0f, 0f), HomeJobsTest.turn(withText(popup.getWindow().getDecorView(), "كعك المناسبات")));

        AdditionalActivity item = openItem(301, "Flat White");
        AppStartTest.tap(item.findViewById(R.id.nutrition_layout));
        shadowOf(Looper.getMainLooper()).idle();
        // The sheet is found by the fragment tag the item screen uses for it, and its list is read
        // from the shown dialog.
        RecyclerView facts = ((DialogFragment) item.getSupportFragmentManager().findFragmentByTag("nutirtion")).requireDialog().findViewById(R.id.nutrition_list);
        TextView name = facts.getChildAt(0).findViewById(R.id.nutrition_name);
        // The first line ending at the right edge of the content area, width minus right padding,
        // within one pixel, means the name is aligned to the right as Arabic reads.
        assertEquals("the name ends where its row starts, on the right", name.getWidth() - name.getTotalPaddingRight(), name.getLayout().getLineRight(0), 1f);
    }

    /** One touch on the menu's search box opens the item search for the store. */
    private ItemSearchActivity searchFrom(MenuActivity menu, int store) throws InterruptedException {
        // Waiting for the Drinks header makes sure the menu has loaded before its search box is
        // touched.
        waitFor(() -> withText(menu.getWindow().getDecorView(), "Drinks") != null);
        AppStartTest.tap(menu.findViewById(R.id.ed_search));
        Intent search = nextStarted(menu);
        assertEquals(ItemSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(store, search.getIntExtra("store_id", 0));
        return Robolectric.buildActivity(ItemSearchActivity.class, search).setup().get();
    }

    private static void search(ItemSearchActivity search, String text) {
        EditText box = search.findViewById(R.id.ed_search);
        box.setText(text);
        // Sends the keyboard's search action, as the search key on the soft keyboard does, rather
        // than only typing.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void searchFindsAnItemOfTheStoreAndOpensIt() throws Exception {
        ItemSearchActivity search = searchFrom(menu(), 1);
        EditText box = search.findViewById(R.id.ed_search);
        // Before any search, the box shows a hint and no empty-result line.
        assertTrue("the box asks for a search and no empty-result line shows yet",
                box.getHint().length() > 0 && !texts(search).contains("No record found"));
        // A text that matches nothing gives the empty-result line, checked before a real search.
        search(search, "zzzz");
        waitFor(() -> texts(search).contains("No record found"));
        assertTrue(texts(search).toString(), texts(search).contains("No record found"));
        search(search, "loaf");
        tap(search, "Sourdough Loaf");
        Intent item = nextStarted(search);
        assertEquals(AdditionalActivity.class.getName(), item.getComponent().getClassName());
        // 101 is the loaf's item id, so the search result opens the right item.
        assertEquals(101, item.getIntExtra("item_id", 0));
    }

    /** The delivery store sells no loaf: its search finds none, and finds its beans. */
    @Test
    public void theDeliveryStoresSearchFindsOnlyItsOwnItems() throws Exception {
        // Searching from store 190's menu passes 190 on, and the results come from that store
        // only.
        ItemSearchActivity search = searchFrom(menu(190, "Beans & Merchandise"), 190);
        search(search, "loaf");
        waitFor(() -> texts(search).contains("No record found"));
        assertTrue(texts(search).toString(), texts(search).contains("No record found") && !texts(search).contains("Sourdough Loaf"));
        search(search, "beans");
        waitFor(() -> texts(search).contains("House Blend Beans"));
        assertTrue(texts(search).toString(), texts(search).contains("House Blend Beans"));
    }

    /** In each theme of the stand-in data the menu's section headers read on their band: contrast of at least 4.5. */
    @Test
    public void theMenusSectionHeadersReadInEachTheme() throws Exception {
        for (String[] theme : HomeJobsTest.THEMES) {
            // Each theme row gives its name at 0 and colours at 1 to 3; the background image is
            // left empty.
            new com.cs.bakeryco.Utils.UserPreferences(ctx).themeColorData(true, theme[1], theme[2], theme[0], theme[3], "", theme[2]);
            MenuActivity menu = menu();
            waitFor(() -> withText(menu.getWindow().getDecorView(), "Drinks") != null);
            TextView header = (TextView) withText(menu.getWindow().getDecorView(), "Drinks");
            // The header's parent is the band painted behind it; its background has to be a plain
            // ColorDrawable, or the cast fails.
            View band = (View) header.getParent();
            int ground = ((android.graphics.drawable.ColorDrawable) band.getBackground()).getColor();
            // 4.5:1 is the WCAG AA contrast ratio for normal text; the theme name is the failure
            // message.
            assertTrue(theme[0], HomeJobsTest.contrast(header.getCurrentTextColor(), ground) >= 4.5);
        }
    }

    private AdditionalActivity openItem(int itemId, String name) throws InterruptedException {
        // Stores store 1 as the chosen store first, since the item screen reads it from
        // preferences as well as from the intent.
        new LanguagePreferences(ctx).MenuDetailsData("Olaya", 1, "Olaya Bakery", "Olaya Bakery", 0, "", "");
        Intent in = new Intent(ctx, AdditionalActivity.class).putExtra("store_id", 1).putExtra("item_id", itemId)
                .putExtra("item_name", name).putExtra("item_desc", "").putExtra("item_img", "");
        AdditionalActivity item = Robolectric.buildActivity(AdditionalActivity.class, in).setup().get();
        // As in addsToTheCart, an adapter on the add-on list means the item has loaded.
        waitFor(() -> item.getDrink_list().getAdapter() != null);
        return item;
    }

    @Test
    public void anItemWithItsAddOnGoesIntoTheCart() throws Exception {
        MoreScreensTest.signIn(backend);
        AdditionalActivity item = openItem(301, "Flat White");
        // Oat fills the required add-on group, without which the add is stopped (see
        // aRequiredGroupLeftEmptyStopsTheAdd).
        tap(item, "Oat");
        AppStartTest.tap(item.findViewById(R.id.add_bag));
        waitFor(() -> new LanguagePreferences(ctx).NonSubTotalcount() > 0);
        assertEquals(1, (int) new LanguagePreferences(ctx).NonSubTotalcount());
        // (14.00 + 3.00) × 1.15 = 19.55 in the cart total.
        assertEquals("the Small size 14.00 plus Oat 3.00, with 15% VAT", (14.0 + 3.0) * 1.15, new LanguagePreferences(ctx).NonSubTotalprice(), 0.01);
        String added = item.getString(R.string.detail_added);
        waitFor(() -> texts(item).contains(added));
        List<String> shown = texts(item);
        // The added line shows the price without VAT: 17.00 × 1 = 17.00, right after its label in
        // the visible order.
        assertEquals("the line added sits beside its label: " + shown, "17.00 X 1 = ~SAR 17.00", shown.get(shown.indexOf(added) + 1));
    }

    @Test
    public void aRequiredGroupLeftEmptyStopsTheAdd() throws Exception {
        MoreScreensTest.signIn(backend);
        AdditionalActivity item = openItem(301, "Flat White");
        AppStartTest.tap(item.findViewById(R.id.add_bag));
        // The dialog naming the unfilled group is the only answer to the touch, and the cart stays
        // at 0.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertNotNull("the missing group is named", ShadowDialog.getLatestDialog());
        assertEquals(0, (int) new LanguagePreferences(ctx).NonSubTotalcount());
    }

    @Test
    public void theItemShowsItsSizesAndATapPicksOne() throws Exception {
        AdditionalActivity item = openItem(301, "Flat White");
        assertTrue(texts(item).toString(), texts(item).contains("Small") && texts(item).contains("Medium"));
        // Each size label appears once and is followed by its price, both before and after a size
        // is picked.
        eachSizeShowsOnceWithItsPrice(item, "Small", "14.00", "Medium", "17.00");
        tap(item, "Medium");
        // Picking Medium changes the total shown to its 17.00.
        waitFor(() -> "17.00".contentEquals(item.txt_total_price.getText()));
        assertEquals("17.00", item.txt_total_price.getText().toString());
        eachSizeShowsOnceWithItsPrice(item, "Small", "14.00", "Medium", "17.00");
        // A second item checks that the rule is not tied to the coffee's sizes.
        eachSizeShowsOnceWithItsPrice(openItem(101, "Sourdough Loaf"), "Regular", "18.00", "Large", "26.00");
    }

    private static void eachSizeShowsOnceWithItsPrice(AdditionalActivity item, String... sizesAndPrices) {
        List<String> shown = texts(item);
        // The arguments come in pairs: an even index holds a size and the odd one after it its
        // expected price.
        for (int i = 0; i < sizesAndPrices.length; i += 2) {
            // Exactly one occurrence, so a size drawn twice (say in a selected and an unselected
            // row) fails.
            assertEquals(shown.toString(), 1, java.util.Collections.frequency(shown, sizesAndPrices[i]));
            assertEquals(shown.toString(), sizesAndPrices[i + 1], shown.get(shown.indexOf(sizesAndPrices[i]) + 1));
        }
    }

    /** Every image control of the item screen is drawn, and every amount it fills follows its label. */
    @Test
    public void theItemScreensControlsAreDrawnAndItsAmountsLabelled() throws Exception {
        AdditionalActivity item = openItem(301, "Flat White");
        for (android.widget.ImageView control : List.of(item.back_btn, item.share_item_details, item.wishlist_layout, item.img_mins, item.img_plus))
            assertTrue(item.getResources().getResourceEntryName(control.getId()) + " shows an image",
                    control.isShown() && control.getWidth() > 0 && control.getDrawable() != null);
        List<String> shown = texts(item);
        // The cart count 0, the reward 200 and quantity 1 are each read as the text just after
        // their label.
        assertEquals(shown.toString(), "0", shown.get(shown.indexOf(item.getString(R.string.cart)) + 1));
        assertEquals(shown.toString(), "200", shown.get(shown.indexOf(item.getString(R.string.reward_info)) + 1));
        assertEquals(shown.toString(), "1", shown.get(shown.indexOf(item.getString(R.string.quantity)) + 1));
        int amount = shown.indexOf(item.getString(R.string.amount));
        // The amount is drawn as two texts, the currency "~SAR " and the number, both after the
        // Amount label.
        assertEquals(shown.toString(), List.of("~SAR ", "14.00"), shown.subList(amount + 1, amount + 3));
        AppStartTest.tap(item.back_btn);
        assertTrue("the back arrow closes the item", item.isFinishing());
    }

    /** The cake's message, card and photo rows show on a cake that takes them, never on coffee beans. */
    @Test
    public void theCakeRowsShowOnlyOnAnItemThatTakesThem() throws Exception {
        int[] rows = {R.id.ed_msg_on_cake, R.id.ed_msg_on_card, R.id.ed_ref_photo, R.id.ed_img_on_cake};
        AdditionalActivity beans = openItem(401, "House Blend Beans");
        List<String> shown = texts(beans);
        assertTrue(shown.toString(), !shown.contains(beans.getString(R.string.reference_photo)) && !shown.contains(beans.getString(R.string.image_on_cake)));
        // On the beans every cake row is hidden, checked one view at a time with its resource name
        // as the message.
        for (int id : rows) assertTrue(beans.getResources().getResourceEntryName(id), !beans.findViewById(id).isShown());
        AdditionalActivity cake = openItem(201, "Chocolate Fudge Cake");
        shown = texts(cake);
        assertTrue(shown.toString(), shown.contains(cake.getString(R.string.reference_photo)) && shown.contains(cake.getString(R.string.image_on_cake)));
        for (int id : rows) assertTrue(cake.getResources().getResourceEntryName(id), cake.findViewById(id).isShown());
    }

    @Test
    public void thePlusAndMinusChangeTheQuantityOfAnItemWithoutAPromotion() throws Exception {
        AdditionalActivity item = openItem(301, "Flat White");
        assertEquals("1", item.txt_qty.getText().toString());
        AppStartTest.tap(item.img_mins);
        // At quantity 1 the minus leaves it at 1.
        assertEquals("the minus stops at one", "1", item.txt_qty.getText().toString());
        AppStartTest.tap(item.img_plus);
        assertEquals("2", item.txt_qty.getText().toString());
        // Two units of the 14.00 Small size give 28.00 before VAT.
        assertEquals("28.00", item.txt_total_price.getText().toString());
        AppStartTest.tap(item.img_mins);
        assertEquals("1", item.txt_qty.getText().toString());
        assertEquals("14.00", item.txt_total_price.getText().toString());
    }

    @Test
    public void theHeartPutsTheItemOnTheWishlist() throws Exception {
        MoreScreensTest.signIn(backend);
        AdditionalActivity item = openItem(301, "Flat White");
        // Oat is picked first so the wishlist entry carries a complete choice.
        tap(item, "Oat");
        AppStartTest.tap(item.findViewById(R.id.wishlist_layout));
        waitFor(() -> table("wishlist").size() > 0);
        JsonObject saved = table("wishlist").get(0).getAsJsonObject();
        assertEquals(1, saved.get("UserId").getAsInt());
        assertEquals(301, saved.get("ItemId").getAsInt());
    }

    @Test
    public void notifyMeOnAComingItemIsRecorded() throws Exception {
        MoreScreensTest.signIn(backend);
        for (var it : table("items")) if (it.getAsJsonObject().get("Id").getAsInt() == 201) it.getAsJsonObject().addProperty("ComingSoon", true);
        AdditionalActivity item = openItem(201, "Chocolate Fudge Cake");
        assertTrue(texts(item).toString(), texts(item).contains(item.getString(R.string.notify_me)));
        // On a coming item, Add to bag works as Notify me: a notify request is stored and the cart
        // stays empty.
        AppStartTest.tap(item.findViewById(R.id.add_bag));
        waitFor(() -> table("notifyRequests").size() > 0);
        JsonObject asked = table("notifyRequests").get(0).getAsJsonObject();
        assertEquals(201, asked.get("ItemId").getAsInt());
        assertEquals("Upcoming", asked.get("StatusType").getAsString());
        assertEquals(0, (int) new LanguagePreferences(ctx).NonSubTotalcount());
    }

    @Test
    public void nutritionShowsTheFactsOfTheSize() throws Exception {
        AdditionalActivity item = openItem(301, "Flat White");
        AppStartTest.tap(item.findViewById(R.id.nutrition_layout));
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) item.getSupportFragmentManager().findFragmentByTag("nutirtion");
        RecyclerView facts = sheet.requireDialog().findViewById(R.id.nutrition_list);
        // The list binds rows only as they come into view, so it is scrolled to the end to draw
        // the calories row.
        facts.scrollToPosition(facts.getAdapter().getItemCount() - 1); // the user scrolls down the facts
        shadowOf(Looper.getMainLooper()).idle();
        List<String> shown = texts(sheet.requireDialog().getWindow().getDecorView(), new ArrayList<>());
        int calories = shown.indexOf(item.getString(R.string.calories));
        // Calories must be present and followed by 110, the value for the default size.
        assertTrue(shown.toString(), calories >= 0 && "110".equals(shown.get(calories + 1)));
    }

    @Test
    public void theItemImageOpensTheImagesPopup() throws Exception {
        AdditionalActivity item = openItem(301, "Flat White");
        AppStartTest.tap(item.findViewById(R.id.item_img));
        Intent in = nextStarted(item);
        assertEquals(MultipleImgVideoPopup.class.getName(), in.getComponent().getClassName());
        MultipleImgVideoPopup popup = Robolectric.buildActivity(MultipleImgVideoPopup.class, in).setup().get();
        // The popup gets the item's one image name and counts it as page 1 of 1.
        assertEquals(List.of("flat_white.png"), popup.getItemImages());
        assertTrue(texts(popup).toString(), texts(popup).contains("Flat White") && texts(popup).contains("1 of 1"));
    }

    /** The player is set up with the item's video; playing it needs a real clip (the stand-in serves a PNG) and a decoder. */
    @Test
    public void anItemVideoIsSetUpInTheImagesPopup() throws Exception {
        // A name ending in .mp4 makes the item's media a video, so its page uses the player
        // instead of the image view.
        for (var it : table("items")) if (it.getAsJsonObject().get("Id").getAsInt() == 301) it.getAsJsonObject().addProperty("Image", "flat_white.mp4");
        AdditionalActivity item = openItem(301, "Flat White");
        AppStartTest.tap(item.findViewById(R.id.item_img));
        MultipleImgVideoPopup popup = Robolectric.buildActivity(MultipleImgVideoPopup.class, nextStarted(item)).setup().get();
        // The pager's first child is its inner RecyclerView, through which the page's view holder
        // is found.
        RecyclerView pages = (RecyclerView) popup.view_pager.getChildAt(0);
        waitFor(() -> pages.findViewHolderForAdapterPosition(0) != null);
        View page = pages.findViewHolderForAdapterPosition(0).itemView;
        JzvdStdTikTok video = page.findViewById(R.id.video_view);
        assertTrue(video.getVisibility() == View.VISIBLE && page.findViewById(R.id.img_banners).getVisibility() == View.GONE);
        // The player's source is the image base URL plus the item's file name.
        assertEquals(Constants.Companion.getIMAGE_URL() + "flat_white.mp4", video.jzDataSource.url);
        assertNotNull("the player is started", video.mediaInterface);
    }

    @Test
    public void anItemWithoutAddOnsGoesIntoTheCartAsItIs() throws Exception {
        MoreScreensTest.signIn(backend);
        AdditionalActivity item = openItem(201, "Chocolate Fudge Cake");
        AppStartTest.tap(item.findViewById(R.id.add_bag));
        waitFor(() -> new LanguagePreferences(ctx).NonSubTotalcount() > 0);
        assertEquals("not taken for an unfilled box", 1, (int) new LanguagePreferences(ctx).NonSubTotalcount());
    }

    /** A reference photo picked from the gallery for a cake goes up with it: the cake's cart line names the stored picture. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)  // the picked picture is decoded and scaled
    public void aReferencePhotoPickedForACakeGoesIntoTheCartWithIt() throws Exception {
        MoreScreensTest.signIn(backend);
        AdditionalActivity cake = openItem(201, "Chocolate Fudge Cake");
        AppStartTest.tap(cake.findViewById(R.id.ref_photo_layout));
        // The dialog's negative button starts the gallery pick, caught below as a started activity
        // for result.
        AppStartTest.tap(ShadowDialog.getLatestDialog().findViewById(R.id.ngt_btn));
        ShadowActivity.IntentForResult pick = shadowOf(cake).getNextStartedActivityForResult();
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // A blank 90 × 80 PNG stands for the picked photo; NATIVE graphics are needed to decode
        // and scale it.
        Bitmap.createBitmap(90, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri photo = Uri.parse("content://media/picker/0/com.android.providers.media.photopicker/media/7");
        // The content resolver hands those bytes back for the picked URI, as the media provider
        // would.
        shadowOf(cake.getContentResolver()).registerInputStream(photo, new java.io.ByteArrayInputStream(png.toByteArray()));
        // Delivers the pick to the item screen as an OK result carrying that URI.
        shadowOf(cake).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        String name = ((TextView) cake.findViewById(R.id.ed_ref_photo)).getText().toString();
        // The field shows a name starting with RefImg_ for the picture.
        assertTrue(name, name.startsWith("RefImg_"));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());  // the upload's progress closes
        AppStartTest.tap(cake.findViewById(R.id.add_bag));
        waitFor(() -> new LanguagePreferences(ctx).NonSubTotalcount() > 0);
        JsonObject line = table("carts").get(0).getAsJsonObject().getAsJsonArray("Items").get(0).getAsJsonObject();
        String sent = line.get("ReferenceImage").getAsString();
        // The stored reference path starts with custom/1_ and ends with the shown name, linking
        // the cart line to the upload.
        assertTrue("the stored picture: " + sent, sent.startsWith("custom/1_") && sent.endsWith(name));
    }

    /** A filling whose quantity was raised and that is then taken off again leaves no price behind in the total. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xhdpi")  // a phone where the row shows its plus whole
    public void aFillingTakenOffAfterItsQuantityWasRaisedLeavesNoPriceInTheTotal() throws Exception {
        // Raises the croissant's filling group to 3 units, lets almond (the second add-on) take 3,
        // and prices it at 1.10.
        for (var it : table("items")) if (it.getAsJsonObject().get("Id").getAsInt() == 102) {
            JsonObject fillings = it.getAsJsonObject().getAsJsonArray("AdditionalGroups").get(0).getAsJsonObject();
            fillings.addProperty("AddGroupMaxQty", 3);
            JsonObject almond = fillings.getAsJsonArray("Additionals").get(1).getAsJsonObject();
            almond.addProperty("MaxQty", 3);
            almond.getAsJsonArray("AdditionalPrices").get(0).getAsJsonObject().addProperty("Price", 1.1);
        }
        AdditionalActivity item = openItem(102, "Butter Croissant");
        tap(item, "Almond");
        // Choosing almond gives 9.00 + 1.10 = 10.10.
        waitFor(() -> "10.10".contentEquals(item.txt_total_price.getText()));
        AppStartTest.tap(shownPlus(item, "Almond"));
        AppStartTest.tap(shownPlus(item, "Almond"));
        // Two plus touches make three almond units: 9.00 + 3 × 1.10 = 12.30.
        waitFor(() -> "12.30".contentEquals(item.txt_total_price.getText()));
        assertEquals("9.00 with 3 almond fillings at 1.10", "12.30", item.txt_total_price.getText().toString());
        tap(item, "Almond");
        // Touching Almond again takes it off, and the total drops back to the croissant's 9.00,
        // with no unit price left in it.
        waitFor(() -> "9.00".contentEquals(item.txt_total_price.getText()));
        assertEquals("the croissant alone once the filling is off", "9.00", item.txt_total_price.getText().toString());
    }

    /** With both fillings chosen, the plus on one of them still adds a unit while the group has room for it. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xhdpi")  // a phone where the row shows its plus whole
    public void aChosenFillingTakesAnotherUnitWhenBothFillingsAreChosen() throws Exception {
        for (var it : table("items")) if (it.getAsJsonObject().get("Id").getAsInt() == 102) {
            JsonObject fillings = it.getAsJsonObject().getAsJsonArray("AdditionalGroups").get(0).getAsJsonObject();
            // The group takes 3 units and almond up to 2, so with chocolate and one almond chosen
            // there is room for one more almond.
            fillings.addProperty("AddGroupMaxQty", 3);
            fillings.getAsJsonArray("Additionals").get(1).getAsJsonObject().addProperty("MaxQty", 2);
        }
        AdditionalActivity item = openItem(102, "Butter Croissant");
        tap(item, "Chocolate");
        tap(item, "Almond");
        // 9.00 + 3.00 chocolate + 4.00 almond = 16.00.
        waitFor(() -> "16.00".contentEquals(item.txt_total_price.getText()));
        AppStartTest.tap(shownPlus(item, "Almond"));
        // A second almond unit adds another 4.00: 9.00 + 3.00 + 2 × 4.00 = 20.00.
        waitFor(() -> "20.00".contentEquals(item.txt_total_price.getText()));
        assertEquals("9.00 with a chocolate filling at 3.00 and two almond ones at 4.00", "20.00", item.txt_total_price.getText().toString());
    }

    /** The plus that the add-on's row shows. */
    private static View shownPlus(AdditionalActivity item, String addOn) {
        // Idling first runs any pending layout, so the row reflects the last touch.
        shadowOf(Looper.getMainLooper()).idle();
        View row = withText(item.getWindow().getDecorView(), addOn);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        // A row holds two plus views, and which one is shown depends on its state; the shown one
        // is returned, falling back to plus1.
        return row.findViewById(R.id.plus).isShown() ? row.findViewById(R.id.plus) : row.findViewById(R.id.plus1);
    }

    /** A table of the backend stand-in's store, to see what the app's calls left there. */
    static JsonArray table(String name) {
        // Reads the running server's store, so every edit goes into the data the app is being
        // served.
        return table(backend.store(), name);
    }

    public static JsonArray table(Store store, String name) {
        try {
            // The store keeps its tables in a private field named db, reached by reflection since
            // no accessor is used here.
            Field db = Store.class.getDeclaredField("db");
            db.setAccessible(true);
            return ((JsonObject) db.get(store)).getAsJsonArray(name);
        } catch (ReflectiveOperationException e) {
            // Reflection failures end the test as an assertion failure, so callers need no checked
            // exceptions.
            throw new AssertionError(e);
        }
    }
}
