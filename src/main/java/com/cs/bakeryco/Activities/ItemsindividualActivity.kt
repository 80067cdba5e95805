/*
 * Shows a store's items for one menu category, fetched from the server, with a cart bar showing
 * the saved item count and total. onCreate reads the launch extras into fields and uses several
 * entry flags to pick the header and the navigation mode. It then wires the click handlers and
 * starts either StoreItemApi or StoreDiscoverItemApi, chosen by discover_boolean. Each task builds
 * its JSON body and a progress dialog on the UI thread, then passes the request to a callback that
 * gets both the activity and the task. The list adapter is rebuilt from storeItemsFilterLists each
 * time a local "ChangeAdapter" broadcast arrives, and onResume refreshes theme colors, cart totals
 * and any cart navigation left pending by sign-in.
 */
package com.cs.bakeryco.Activities

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.AsyncTask
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.appsflyer.AppsFlyerLib
import com.cs.bakeryco.Adapters.MenuHeaderListAdapter
import com.cs.bakeryco.Adapters.SubItemListAdapter
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.CategoryList
import com.cs.bakeryco.Models.PopupCategoryList
import com.cs.bakeryco.Models.StoreItemsFilterList
import com.cs.bakeryco.Models.StoreItemsList
import com.cs.bakeryco.R
import com.cs.bakeryco.Rest.APIInterface
import com.cs.bakeryco.Rest.ApiClient
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Widgets.NetworkUtil
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONException
import org.json.JSONObject

/**
 * Screen whose views and launch state live in instance fields set during onCreate. The lateinit
 * views are only usable after the findViewById block in onCreate has run, so every click handler,
 * the receiver and onResume rely on that order.
 */
class ItemsindividualActivity : AppCompatActivity() {
    lateinit var firebaseAnalytics: FirebaseAnalytics
    lateinit var context: Context
    lateinit var back_btn: ImageView
    lateinit var main_layout:ConstraintLayout
    lateinit var title_bar:ConstraintLayout
    lateinit var transparent_layout:ConstraintLayout
    lateinit var view_cart_layout:CardView
    lateinit var itemslist: RecyclerView
    lateinit var swipe_refresh: SwipeRefreshLayout
    lateinit var address: TextView
    lateinit var total_count: TextView
    lateinit var txt_total_price: TextView
    lateinit var txt_sar: TextView
    lateinit var txt_add_more: TextView
    lateinit var txt_view_cart: TextView
    lateinit var madapter2: SubItemListAdapter
    /**
     * Rebuilt in both onCreate and onResume from the fixed locale and patern, then used only to
     * format the cart total price.
     */
    lateinit var decimalFormat: DecimalFormat
    lateinit var view: View
    var menuList = ArrayList<String>()

    var individual_list = ArrayList<String>()
    var sub_items_list = ArrayList<String>()
    var food_items_list = ArrayList<String>()
    var V12sub_items_list = ArrayList<String>()
    var beans_sub_items_list = ArrayList<String>()
    var beans_items_list = ArrayList<String>()
    var str_address = ""
    var storeItemsList: ArrayList<StoreItemsList.dataEntry>? = null
    /**
     * Starts non-null and stays the same list object. onCreate and TimeOutServiceCall clear it
     * before a new load, and every SubItemListAdapter that ChangeAdapter builds is handed this
     * list.
     */
    var storeItemsFilterLists: ArrayList<StoreItemsFilterList.dataEntry>? =
        ArrayList<StoreItemsFilterList.dataEntry>()
    lateinit var bottom_view: View
    /**
     * Chooses which field receives the "mainCatlist" extra in onCreate, and which of the two lists
     * is forwarded to PopMenu.
     */
    var delivery_boolean = false
    var pos = 0
    lateinit var add_more_layout1: LinearLayout
    lateinit var txt_check_out_btn: LinearLayout


    var catId = 0
    var store_id = 0
    var store_name: String = ""
    lateinit var menu_img:ImageView
    var mainCatlist: ArrayList<CategoryList>? = null
    var mainDeliverylist: ArrayList<CategoryList>? = null
    var popupmainCatlist: ArrayList<PopupCategoryList>? = null
    lateinit var menu_img_layout:RelativeLayout
    lateinit var menu_layout:RelativeLayout
    /**
     * banners_boolean, gift_boolean, banner_discover and deeplink_boolean hide the category
     * header. With any of them set, add-more rebuilds MenuActivity from saved preferences. The
     * back button checks only three of them and leaves out gift_boolean.
     */
    var gift_boolean = false
    var sectionType = 0
    /**
     * Both branches of the last extras try block assign lat and long, so they are always set
     * before any click handler reads them.
     */
    lateinit var lat: String
    lateinit var long: String
    var discover_boolean = false
    var banner_discover = false
    var banners_boolean = false
    var food_boolean = false
    var home_menu_boolean = false
    var subcatid = 0
    /**
     * Java's DecimalFormat groups by the interval after the last separator, which here is three
     * digits, and always shows two decimals. For example, 1234.5 becomes "1,234.50" and 0 becomes
     * "0.00".
     */
    var patern = "##,##,##0.00"
    var deeplink_boolean = false
    /**
     * Fixed to en-US so that prices use "," for grouping and "." for decimals in both the English
     * and Arabic layouts.
     */
    val locale: Locale = Locale("en", "US")
    var analytics_cat_list = ArrayList<String>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val langPref = LanguagePreferences(this)
        // "En" selects activity_item and any other language selects activity_item_ar. Both layouts
        // must contain every id looked up below, or assigning the missing view to a lateinit field
        // fails.
        if (langPref.Language().equals("En")) {
            setContentView(R.layout.activity_item)
        } else {
            setContentView(R.layout.activity_item_ar)
        }

        // Draws behind the system bars and pads main_layout by their insets, so content does not
        // sit under the status or navigation bar.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main_layout)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        enableEdgeToEdge()

        decimalFormat = NumberFormat.getNumberInstance(locale) as DecimalFormat
        decimalFormat.applyPattern(patern)

        // The load begins from an empty list. secondDiff lives in the companion object, so it is
        // reset here to drop any value kept from an earlier instance.
        storeItemsFilterLists!!.clear()
        secondDiff = -1
        // A missing string extra keeps its current value, so the other extras in this block are
        // still read.
        try {
            // Each string extra falls back to the field's current value, so a missing extra
            // neither throws nor overwrites. str_menu_name is a companion field, so without the
            // extra it keeps the text set by a previous screen.
            store_name = intent.getStringExtra("store_name") ?: store_name
            str_address = intent.getStringExtra("address") ?: str_address
            catId = intent.getIntExtra("catId", 0)
            store_id = intent.getIntExtra("store_id", 0)
            pos = intent.getIntExtra("pos", 0)
            str_menu_name = intent.getStringExtra("str_menu_name") ?: str_menu_name
            delivery_boolean = intent.getBooleanExtra("delivery_boolean", false)
        } catch (ignored: Exception) {
        }
        // Each flag is read in its own try block, so a failure on one extra falls back to false
        // without skipping the others.
        try {
            discover_boolean = intent.getBooleanExtra("discover_boolean", false)
        } catch (ignored: Exception) {
            discover_boolean = false
        }
        try {
            banner_discover = intent.getBooleanExtra("banner_discover", false)
        } catch (ignored: Exception) {
            banner_discover = false
        }
        try {
            home_menu_boolean = intent.getBooleanExtra("home_menu_boolean", false)
        } catch (ignored: Exception) {
            home_menu_boolean = false
        }
        try {
            deeplink_boolean = intent.getBooleanExtra("deeplink_boolean", false)
        } catch (ignored: Exception) {
            deeplink_boolean = false
        }
        try {
            subcatid = intent.getIntExtra("subcatid", 0)
        } catch (e: Exception) {
            subcatid = 0
        }
        // subcatid is read again next to banners_boolean. Only when banners_boolean is true is it
        // copied into the shared subcategoryid below.
        try {
            banners_boolean = intent.getBooleanExtra("banners_boolean", false)
            subcatid = intent.getIntExtra("subcatid", 0)
        } catch (ignored: Exception) {
            banners_boolean = false
        }
        try {
            gift_boolean = intent.getBooleanExtra("gift_boolean", false)
        } catch (ignored: Exception) {
            gift_boolean = false
        }
        // The !! on lat, long and address throws if any of them is missing. The catch then sets
        // all three to empty strings and also replaces the address read by the first block. For
        // example, extras with an address but no lat leave str_address empty.
        try {
            sectionType = intent.getIntExtra("SectionType", 0)
            lat = intent.getStringExtra("lat")!!
            long = intent.getStringExtra("long")!!
            str_address = intent.getStringExtra("address")!!
        } catch (ignored: java.lang.Exception) {
            if (sectionType == 0) sectionType = 0
            lat = ""
            long = ""
            str_address = ""
        }
        analytics_cat_list.clear()


        firebaseAnalytics = Firebase.analytics
        menu_img = findViewById(R.id.menu_img)
        menu_img_layout = findViewById(R.id.menu_img_layout)
        menu_layout = findViewById(R.id.menu_layout)

        // Entries with banners_boolean, gift_boolean, deeplink_boolean or banner_discover hide
        // menu_img_layout and read no category lists. Only the remaining path shows the header and
        // stores the lists that the popup later forwards.
        if (banners_boolean) {
            menu_img_layout.visibility = View.GONE
            subcategoryid = subcatid

        } else {
            if (gift_boolean) {
                menu_img_layout.visibility = View.GONE
            } else {
                if (deeplink_boolean) {
                    menu_img_layout.visibility = View.GONE
                } else {
                    if (banner_discover) {
                        menu_img_layout.visibility = View.GONE
                    } else {
                        menu_img_layout.visibility = View.VISIBLE

                        // With delivery_boolean true, the "mainCatlist" extra goes to
                        // mainDeliverylist, otherwise to mainCatlist. The unused field stays null.
                        if (delivery_boolean) {
                            mainDeliverylist =
                                intent.getSerializableExtra("mainCatlist") as ArrayList<CategoryList>?
                        } else {
                            mainCatlist =
                                intent.getSerializableExtra("mainCatlist") as ArrayList<CategoryList>?
                        }

                        popupmainCatlist =
                            intent.getSerializableExtra("popupmainCatlist") as ArrayList<PopupCategoryList>?

                    }
                }
            }
        }

        // Static reference in the companion object to the newest instance, replaced by each
        // onCreate.
        itemsindividualactivity = this
        this.context = this@ItemsindividualActivity

        menuList.clear()
        individual_list.clear()
        sub_items_list.clear()
        food_items_list.clear()
        V12sub_items_list.clear()
        beans_sub_items_list.clear()
        beans_items_list.clear()

        // Fixed labels added in this order, after the clears above.
        menuList.add("Featured")
        menuList.add("Best selling")
        menuList.add("Beverage")
        menuList.add("Food")
        menuList.add("V12")
        menuList.add("Beans")

        individual_list.add("Best selling")
        individual_list.add("New Launch")
        individual_list.add("Offers")
        individual_list.add("Coffee of the day")
        individual_list.add("Pastry of the week")

        sub_items_list.add("Coffee of the day")
        sub_items_list.add("Hot Drinks")
        sub_items_list.add("Espresso")
        sub_items_list.add("Espresso with additional")

        food_items_list.add("Donut")
        food_items_list.add("Croissants")
        food_items_list.add("Bagels")
        food_items_list.add("Classic")

        V12sub_items_list.add("Pour Over")
        V12sub_items_list.add("Immersion")
        V12sub_items_list.add("Immersion with pressure")
        V12sub_items_list.add("Cold Brew")

        beans_sub_items_list.add("Private Blend")
        beans_sub_items_list.add("Us Usual")
        beans_sub_items_list.add("Core Green Beans")
        beans_sub_items_list.add("Shaqra")

        beans_items_list.add("FLORAL")
        beans_items_list.add("SWEET / FLORAL")
        beans_items_list.add("SPICY")
        beans_items_list.add("COCOA / NUTTY")
        beans_items_list.add("FRUITY / CITRUSY")


        back_btn = findViewById(R.id.back_btn)
        // menu_lists is a companion field, so this view stays reachable statically until the next
        // onCreate replaces it.
        menu_lists = findViewById(R.id.menu_list)
        itemslist = findViewById(R.id.items_list)
        // Nested scrolling is turned off for the item list.
        itemslist.setNestedScrollingEnabled(false)
        swipe_refresh = findViewById(R.id.swipe_refesh)
        address = findViewById(R.id.address)
        total_count = findViewById(R.id.total_count)
        txt_total_price = findViewById(R.id.total_price)
        txt_sar = findViewById(R.id.txt_sar)
        txt_add_more = findViewById(R.id.txt_add_more)
        txt_view_cart = findViewById(R.id.txt_view_cart)
        main_layout = findViewById(R.id.main_layout)
        title_bar = findViewById(R.id.title_bar)
        transparent_layout = findViewById(R.id.transparent_layout)
        view_cart_layout = findViewById(R.id.view_cart_layout)
        view = findViewById(R.id.view)
        bottom_view = findViewById(R.id.bottom_view)
        txt_check_out_btn = findViewById(R.id.check_out_btn)
        add_more_layout1 = findViewById(R.id.add_more_layout1)

        if (langPref.Language().equals("En")) {
            txt_sar.setText("~" + resources.getString(R.string.riyal_space))

        } else {
            txt_sar.text = "~" + resources.getString(R.string.riyal_space)
        }

        // For these special entries, the store details are saved to LanguagePreferences right
        // away. add-more and back later build the MenuActivity intent by reading those saved
        // values back.
        if (banners_boolean || gift_boolean || banner_discover
            || deeplink_boolean
        ) {
            langPref.MenuDetailsData(
                str_address,
                store_id,
                store_name,
                store_name,
                sectionType,
                lat,
                long
            )
        }

        // An AppsFlyer click is logged first. A signed-in user is sent as their user id passed
        // through Constants.encryptMsg and Base64-encoded without line wrapping, and anyone else
        // is sent as 0. Any exception is swallowed so that the navigation below still runs.
        txt_check_out_btn.setOnClickListener {

            try {
                val eventMap: MutableMap<String, Any?> = HashMap()
                if (UserPreferences(this@ItemsindividualActivity).checkLoginStatus()) {
                    eventMap["af_customer_user_id"] = Base64.encodeToString(
                        Constants.encryptMsg(
                            UserPreferences(this@ItemsindividualActivity).userId()!!
                                .toString()
                        ), Base64.NO_WRAP
                    )
                } else {
                    eventMap["af_customer_user_id"] = 0
                }
                eventMap["Af_Button_id"] = "view_cart_click"
                eventMap["Af_Button_name"] = "View Cart"
                AppsFlyerLib.getInstance().logEvent(
                    this@ItemsindividualActivity,
                    "Af_clicks",
                    eventMap
                )
            } catch (ignored: java.lang.Exception) {
            }

            // Signed-in users go straight to CartActivity. Otherwise view_cart is set, so onResume
            // can open the cart once the user returns from SignInActivity.
            if (UserPreferences(context).checkLoginStatus()) {
                Constants.viewCartClicked = true
                startActivity(Intent(context, CartActivity::class.java))
            } else {
                view_cart = true
                startActivity(
                    Intent(
                        context,
                        SignInActivity::class.java
                    )
                )
            }
        }

        // A normal entry just finishes and returns to the previous screen. The special entries
        // close any existing MenuActivity, save the store details, finish this screen and start a
        // fresh MenuActivity built from the saved preferences with main_activity false.
        add_more_layout1.setOnClickListener {
            if (!banners_boolean && !gift_boolean && !banner_discover && !deeplink_boolean) {
                finish()
            } else {
                try {
                    if (MenuActivity.activity != null) {
                        MenuActivity.activity.finish()
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
                langPref.MenuDetailsData(
                    str_address,
                    store_id,
                    store_name,
                    store_name,
                    sectionType,
                    lat,
                    long
                )
                // finish only schedules this activity to close, so starting MenuActivity from the
                // still-valid context afterwards works.
                finish()
                val intent = Intent(context, MenuActivity::class.java)

                // The store name for MenuActivity comes from the saved English or Arabic name,
                // matching the current language.
                if (LanguagePreferences(context).Language().equals("En")) {
                    intent.putExtra("store_name", LanguagePreferences(context).MenuStorenameEn())
                } else {
                    intent.putExtra("store_name", LanguagePreferences(context).MenuStorenameAr())
                }
                intent.putExtra("address", LanguagePreferences(context).MenuAddress())
                intent.putExtra("store_id", LanguagePreferences(context).MenuStoreId())
                intent.putExtra("SectionType", LanguagePreferences(context).MenuSectionType())
                intent.putExtra("lat", LanguagePreferences(context).MenuLat())
                intent.putExtra("long", LanguagePreferences(context).MenuLong())
                intent.putExtra("main_activity", false)
                startActivity(intent)
            }
        }

        // Pull-to-refresh is turned off, so the list reloads only through onCreate or
        // TimeOutServiceCall.
        swipe_refresh.setEnabled(false)
        back_btn.setOnClickListener {
            // gift_boolean is not checked here, unlike in add-more, so gift entries just finish.
            // For the other three flags, home_menu_boolean decides between a plain finish and
            // rebuilding MenuActivity from saved preferences.
            if (banners_boolean || banner_discover
                || deeplink_boolean
            ) {
                if (home_menu_boolean) {
                    finish()
                } else {
                    langPref.MenuDetailsData(
                        str_address,
                        store_id,
                        store_name,
                        store_name,
                        sectionType,
                        lat,
                        long
                    )
                    finish()
                    val intent = Intent(context, MenuActivity::class.java)

                    if (LanguagePreferences(context).Language().equals("En")) {
                        intent.putExtra(
                            "store_name",
                            LanguagePreferences(context).MenuStorenameEn()
                        )
                    } else {
                        intent.putExtra(
                            "store_name",
                            LanguagePreferences(context).MenuStorenameAr()
                        )
                    }
                    intent.putExtra("address", LanguagePreferences(context).MenuAddress())
                    intent.putExtra("store_id", LanguagePreferences(context).MenuStoreId())
                    intent.putExtra("SectionType", LanguagePreferences(context).MenuSectionType())
                    intent.putExtra("lat", LanguagePreferences(context).MenuLat())
                    intent.putExtra("long", LanguagePreferences(context).MenuLong())
                    intent.putExtra("main_activity", false)
                    startActivity(intent)
                }
            } else {
                finish()
            }
        }

        val itemlist = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        itemslist.setLayoutManager(itemlist)
        // The scroll listener receives the same vertical layout manager as the list, plus this
        // activity.
        itemslist.addOnScrollListener(ItemsScrollListener(itemlist, this))

        // Shows the companion str_menu_name, which the launch extra replaced only if it was
        // present.
        address.text = "" + str_menu_name
        total_count.visibility = View.VISIBLE

        // The subscription setting chooses which saved cart count is shown. The !! requires that
        // preference to be non-null.
        val LoginBoolean1: Boolean = LanguagePreferences(context).IsSubscribe()!!
        if (LoginBoolean1) {
            total_count.setText("" + LanguagePreferences(context).SubTotalcount())
        } else {
            total_count.setText("" + LanguagePreferences(context).NonSubTotalcount())
        }

        // Same flow as view cart, but it sets topCartClicked and, when signed out, the pending
        // flag count_cart.
        total_count.setOnClickListener {

            try {
                val eventMap: MutableMap<String, Any?> = HashMap()
                if (UserPreferences(this@ItemsindividualActivity).checkLoginStatus()) {
                    eventMap["af_customer_user_id"] = Base64.encodeToString(
                        Constants.encryptMsg(
                            UserPreferences(this@ItemsindividualActivity).userId()!!
                                .toString()
                        ), Base64.NO_WRAP
                    )
                } else {
                    eventMap["af_customer_user_id"] = 0
                }
                eventMap["Af_Button_id"] = "total_count_click"
                eventMap["Af_Button_name"] = "Total Count"
                AppsFlyerLib.getInstance().logEvent(
                    this@ItemsindividualActivity,
                    "Af_clicks",
                    eventMap
                )
            } catch (ignored: java.lang.Exception) {
            }

            if (UserPreferences(context).checkLoginStatus()) {
                Constants.topCartClicked = true
                startActivity(Intent(this@ItemsindividualActivity, CartActivity::class.java))
            } else {
                count_cart = true
                startActivity(
                    Intent(
                        this@ItemsindividualActivity,
                        SignInActivity::class.java
                    )
                )
            }
        }
        // The overlay stays hidden until the popup opens.
        transparent_layout.visibility =
            View.GONE

        // Logs the click, shows transparent_layout as an overlay and opens PopMenu with the
        // current store, category, list and position extras. onResume hides the overlay again when
        // this screen returns.
        menu_img_layout.setOnClickListener {
            try {
                val eventMap: MutableMap<String, Any?> = HashMap()
                if (UserPreferences(this@ItemsindividualActivity).checkLoginStatus()) {
                    eventMap["af_customer_user_id"] = Base64.encodeToString(
                        Constants.encryptMsg(
                            UserPreferences(this@ItemsindividualActivity).userId()!!
                                .toString()
                        ), Base64.NO_WRAP
                    )
                } else {
                    eventMap["af_customer_user_id"] = 0
                }
                eventMap["Af_Button_id"] = "popup_click"
                eventMap["Af_Button_name"] = "Popup"
                AppsFlyerLib.getInstance().logEvent(
                    this@ItemsindividualActivity,
                    "Af_clicks",
                    eventMap
                )
            } catch (ignored: java.lang.Exception) {
            }

            transparent_layout.visibility = View.VISIBLE
            val intent = Intent(this@ItemsindividualActivity, PopMenu::class.java)
            intent.putExtra("store_name", store_name)
            intent.putExtra("address", str_address)
            intent.putExtra("catId", catId)
            intent.putExtra("store_id", store_id)
            // Uses the same delivery choice as onCreate, so the list read from the intent is the
            // one forwarded.
            if (delivery_boolean) {
                intent.putExtra("mainCatlist", mainDeliverylist)
            } else {
                intent.putExtra("mainCatlist", mainCatlist)
            }
            intent.putExtra("popupmainCatlist", popupmainCatlist)
            intent.putExtra("pos", pos)
            intent.putExtra("str_menu_name", str_menu_name)
            intent.putExtra("delivery_boolean", delivery_boolean)
            startActivity(intent)

        }


        // discover_boolean selects the discover request over the category request. The
        // connectivity check compares status text. When offline, a language-matched toast is shown
        // and no request starts.
        if (discover_boolean) {
            if (NetworkUtil.getConnectivityStatusString(context)
                    .equals("Not connected to Internet", ignoreCase = true)
            ) {
                if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                    Toast.makeText(
                        applicationContext,
                        R.string.str_connection_error,
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    Toast.makeText(
                        applicationContext,
                        R.string.str_connection_error_ar,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                StoreDiscoverItemApi().execute()
            }
        } else {
            if (NetworkUtil.getConnectivityStatusString(context)
                    .equals("Not connected to Internet", ignoreCase = true)
            ) {
                if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                    Toast.makeText(
                        applicationContext,
                        R.string.str_connection_error,
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    Toast.makeText(
                        applicationContext,
                        R.string.str_connection_error_ar,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                StoreItemApi().execute()
            }
        }

        // The header list gets a horizontal layout manager here. No adapter is set for it in this
        // class.
        val Linearlayoutmanager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

        menu_lists.setLayoutManager(Linearlayoutmanager)

        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        LocalBroadcastManager.getInstance(context)
            .registerReceiver(ChangeAdapter, IntentFilter("ChangeAdapter"))
    }

    /**
     * Repeats the load chosen in onCreate. It clears storeItemsFilterLists, checks connectivity
     * and runs a new task object each time, because an AsyncTask instance can be executed only
     * once.
     */
    fun TimeOutServiceCall(){
        storeItemsFilterLists!!.clear()
        if (discover_boolean) {
            if (NetworkUtil.getConnectivityStatusString(this@ItemsindividualActivity)
                    .equals("Not connected to Internet", ignoreCase = true)
            ) {
                if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                    Toast.makeText(
                        applicationContext,
                        R.string.str_connection_error,
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    Toast.makeText(
                        applicationContext,
                        R.string.str_connection_error_ar,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                StoreDiscoverItemApi().execute()
            }
        } else {
            if (NetworkUtil.getConnectivityStatusString(this@ItemsindividualActivity)
                    .equals("Not connected to Internet", ignoreCase = true)
            ) {
                if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                    Toast.makeText(
                        applicationContext,
                        R.string.str_connection_error,
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    Toast.makeText(
                        applicationContext,
                        R.string.str_connection_error_ar,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                StoreItemApi().execute()
            }
        }
    }

    /**
     * Loads category items. onPreExecute runs on the UI thread and builds the body before showing
     * the progress dialog. doInBackground only enqueues the call with StoreItemsCallback, which
     * receives this task, and returns null right away, so onPostExecute has no result to handle.
     */
    inner class StoreItemApi : AsyncTask<String?, Int?, String?>() {
        /**
         * Kept on the task, so it stays reachable through the task object passed to
         * StoreItemsCallback.
         */
        var customDialog: AlertDialog? = null
        var inputStr: String? = null
        override fun onPreExecute() {
            super.onPreExecute()
            // Built on the UI thread before the dialog, from catId, store_id and the saved
            // preferences as they are at launch time.
            inputStr = prepareStoreItemJson()
            val alertDialogBuilder = context?.let { AlertDialog.Builder(it) }
            val layoutInflaterAndroid = layoutInflater
            @SuppressLint("InflateParams") val dialogView: View =
                if (LanguagePreferences(this@ItemsindividualActivity).Language().equals("En")) {
                    layoutInflaterAndroid.inflate(R.layout.progress_bar_alert, null)
                } else {
                    layoutInflaterAndroid.inflate(R.layout.progress_bar_alert_ar, null)
                }
            if (alertDialogBuilder != null) {
                alertDialogBuilder.setView(dialogView)
            }
            if (alertDialogBuilder != null) {
                alertDialogBuilder.setCancelable(false)
            }
            // The !! expects a builder. context is set in onCreate before any task starts, so the
            // let above always yields one here.
            customDialog = alertDialogBuilder!!.create()
            // show throws BadTokenException if the activity window is no longer valid. The
            // exception is only logged, and the sizing below still runs.
            try {
                customDialog!!.show()
            } catch (e: WindowManager.BadTokenException) {
                Log.e("WindowManagerBad ", e.toString())
            }
            val layoutParams = WindowManager.LayoutParams()
            val window = customDialog!!.window
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            layoutParams.copyFrom(window.attributes)
            val display = windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            // The dialog width is 45 percent of the screen width, truncated. For example, a 1080
            // px wide display gives 486 px.
            layoutParams.width = (size.x * 0.45).toInt()
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = layoutParams
        }

        override fun doInBackground(vararg params: String?): String? {
            val apiService = ApiClient.client!!.create(
                APIInterface::class.java
            )
            // Sends the JSON text from onPreExecute with the application/json media type.
            val body = inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            val call = apiService.getStore_item(body)
            // enqueue returns before the response arrives. The result is handled by
            // StoreItemsCallback on its own schedule, not by this task.
            call!!.enqueue(StoreItemsCallback(this@ItemsindividualActivity, this))
            return null
        }
    }

    /**
     * Builds the category request body. For example, catId 5 and store_id 12 give CategoryId 5 and
     * StoreId 12, plus the saved OrderTypeId, IsSubscription and RequestBy 2. A JSONException is
     * printed, and whatever fields were already added are still returned.
     */
    private fun prepareStoreItemJson(): String {
        val parentObj = JSONObject()
        try {
            parentObj.put("CategoryId", catId)
            parentObj.put("StoreId", store_id)
            parentObj.put("OrderTypeId", LanguagePreferences(this).OrderType())
            parentObj.put("IsSubscription", LanguagePreferences(this).IsSubscribe())
            parentObj.put("RequestBy", 2);
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareStoreCatJson: " + parentObj)
        return parentObj.toString()
    }

    /**
     * Same steps as StoreItemApi, but with the discover body from prepareDiscoverItemsJson and
     * StoreDiscoverItemCallback handling the response.
     */
    inner class StoreDiscoverItemApi : AsyncTask<String, Int?, String?>() {
        var customDialog: AlertDialog? = null
        var inputStr: String? = null
        override fun onPreExecute() {
            super.onPreExecute()
            // The discover body is built on the UI thread first, as in StoreItemApi.
            inputStr = prepareDiscoverItemsJson()
            val alertDialogBuilder = context?.let { AlertDialog.Builder(it) }
            val layoutInflaterAndroid = layoutInflater
            @SuppressLint("InflateParams") val dialogView: View =
                if (LanguagePreferences(this@ItemsindividualActivity).Language().equals("En")) {
                    layoutInflaterAndroid.inflate(R.layout.progress_bar_alert, null)
                } else {
                    layoutInflaterAndroid.inflate(R.layout.progress_bar_alert_ar, null)
                }
            if (alertDialogBuilder != null) {
                alertDialogBuilder.setView(dialogView)
            }
            if (alertDialogBuilder != null) {
                alertDialogBuilder.setCancelable(false)
            }
            customDialog = alertDialogBuilder!!.create()
            try {
                // As in StoreItemApi, a BadTokenException is only logged, and the window sizing
                // that follows still runs.
                customDialog!!.show()
            } catch (e: WindowManager.BadTokenException) {
                Log.e("WindowManagerBad ", e.toString())
            }
            val layoutParams = WindowManager.LayoutParams()
            val window = customDialog!!.window
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            layoutParams.copyFrom(window.attributes)
            val display = windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            // The dialog is sized the same way, at 45 percent of the display width.
            layoutParams.width = (size.x * 0.45).toInt()
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = layoutParams
        }

        override fun doInBackground(vararg params: String): String? {
            val apiService = ApiClient.client!!.create(
                APIInterface::class.java
            )
            val body = inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            val call = apiService.getStore_discover_item(body)
            // The call is enqueued with this task, so the discover callback receives the task as
            // well as the activity.
            call!!.enqueue(
                StoreDiscoverItemCallback(
                    this@ItemsindividualActivity,
                    this
                )
            )
            return null
        }
    }

    /**
     * Builds the discover body, which has no CategoryId. For example, store_id 12 with an active
     * subscription gives StoreId 12, IsSubscription true, the saved OrderTypeId, SectionType 2 and
     * RequestBy 2. Without a subscription, SectionType is left out.
     */
    private fun prepareDiscoverItemsJson(): String {
        val parentObj = JSONObject()
        try {
            parentObj.put("StoreId", store_id)
            parentObj.put("IsSubscription", LanguagePreferences(this).IsSubscribe())
            parentObj.put("OrderTypeId", LanguagePreferences(this).OrderType())
            // The !! requires the subscription preference to be non-null, as in the other reads of
            // IsSubscribe.
            if (LanguagePreferences(this).IsSubscribe()!!) parentObj.put(
                "SectionType",
                2
            )
            parentObj.put("RequestBy", 2);
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareDiscoverItemsJson: " + parentObj)
        return parentObj.toString()
    }


    @SuppressLint("SetTextI18n")
    override fun onResume() {
        super.onResume()

        decimalFormat = NumberFormat.getNumberInstance(locale) as DecimalFormat
        decimalFormat.applyPattern(patern)


        transparent_layout.visibility = View.GONE

        // Theme colors are strings from UserPreferences, and Color.parseColor throws
        // IllegalArgumentException on a malformed one. The casts require the add-more and checkout
        // backgrounds to be GradientDrawable shapes. The "Black" theme keeps the layout's own
        // view-cart background.
        if (UserPreferences(context).checkThemeColor()!!) {
            main_layout.setBackgroundColor(Color.parseColor(UserPreferences(context).backgroundColor()))

            address.setTextColor(Color.parseColor(UserPreferences(context).textColor()))

            if (!UserPreferences(context).themeName()
                    .equals("Black", true)
            ) view_cart_layout.setBackgroundColor(Color.parseColor(UserPreferences(context).foregroundColor()))
            (add_more_layout1.background as GradientDrawable).setColor(Color.parseColor(UserPreferences(context).foregroundColor()))
            (txt_check_out_btn.background as GradientDrawable).setColor(Color.parseColor(UserPreferences(context).foregroundColor()))
            txt_add_more.setTextColor(Color.parseColor(UserPreferences(context).textColor()))
            txt_view_cart.setTextColor(Color.parseColor(UserPreferences(context).textColor()))
        } else {
            // Without a custom theme, fixed resource colors and one fixed button color are
            // applied.
            main_layout.setBackgroundColor(resources.getColor(R.color.backgroundColor))
            address.setTextColor(resources.getColor(R.color.white))
            txt_add_more.setTextColor(resources.getColor(R.color.white))
            txt_view_cart.setTextColor(resources.getColor(R.color.white));
            (add_more_layout1.background as GradientDrawable).setColor(Color.parseColor("#6B796C"))
            (txt_check_out_btn.background as GradientDrawable).setColor(Color.parseColor("#6B796C"))
        }

        // The same subscription split as in onCreate is used, so the count updates after cart
        // changes made on other screens.
        val LoginBoolean1: Boolean = LanguagePreferences(context).IsSubscribe()!!
        if (LoginBoolean1) {
            total_count.setText("" + LanguagePreferences(context).SubTotalcount())
        } else {
            total_count.setText("" + LanguagePreferences(context).NonSubTotalcount())
        }

        Log.i("TAG", "onResume: " + discover_boolean)
        // The sign-in marker is cleared first so that the pending navigation runs only once.
        // count_cart is checked before view_cart, and each flag is cleared before the cart opens.
        // If login still failed, nothing opens.
        if (LanguagePreferences(context).SignIn()!!) {
            LanguagePreferences(context).SignIn(false)
            if (count_cart) {
                count_cart = false
                if (UserPreferences(context).checkLoginStatus()) {
                    Constants.topCartClicked = true
                    startActivity(Intent(this, CartActivity::class.java))
                }
            } else if (view_cart) {
                view_cart = false
                if (UserPreferences(context).checkLoginStatus()) {
                    Constants.viewCartClicked = true
                    startActivity(Intent(this, CartActivity::class.java))
                }
            }
        } else {
            // This was not a return from sign-in, so pending flags are dropped and a later sign-in
            // started elsewhere will not open the cart from here.
            count_cart = false
            view_cart = false
        }

        // Both language branches format the saved total the same way. For example, 1234.5 shows as
        // "1,234.50".
        val LoginBoolean2: Boolean = LanguagePreferences(context).IsSubscribe()!!
        if (LoginBoolean2) {
            if (LanguagePreferences(context).Language().equals("En")) {
                txt_total_price.setText("" + decimalFormat.format(LanguagePreferences(context).SubTotalprice()))
            } else {
                txt_total_price.setText("" + decimalFormat.format(LanguagePreferences(context).SubTotalprice()))
            }
        } else {
            if (LanguagePreferences(context).Language().equals("En")) {
                txt_total_price.setText("" + decimalFormat.format(LanguagePreferences(context).NonSubTotalprice()))
            } else {
                txt_total_price.setText("" + decimalFormat.format(LanguagePreferences(context).NonSubTotalprice()))
            }
        }

        // The cart bar and its divider are visible only when the matching saved count is nonzero.
        // A count of 0 hides both.
        val LoginBoolean3: Boolean = LanguagePreferences(context).IsSubscribe()!!
        if (LoginBoolean3) {
            if (LanguagePreferences(context).SubTotalcount() != 0) {
                bottom_view.visibility = View.VISIBLE
                view_cart_layout.visibility = View.VISIBLE
            } else {
                bottom_view.visibility = View.GONE
                view_cart_layout.visibility = View.GONE
            }
        } else {
            if (LanguagePreferences(context).NonSubTotalcount() != 0) {
                bottom_view.visibility = View.VISIBLE
                view_cart_layout.visibility = View.VISIBLE
            } else {
                bottom_view.visibility = View.GONE
                view_cart_layout.visibility = View.GONE
            }
        }
    }


    /**
     * Static state shared by every instance and reachable from other classes for as long as the
     * process lives, even after this activity finishes.
     */
    companion object {
        /**
         * Shown as the header text and forwarded to PopMenu. Launch extras replace it only when
         * present.
         */
        var str_menu_name = ""
        var str_menu_name1 = ""
        var previous_menu = ""
        var subcategoryid = 0
        lateinit var headerListAdapter: MenuHeaderListAdapter
        lateinit var menu_lists: RecyclerView
        lateinit var itemsindividualactivity: Activity
        /**
         * Reset to -1 in each onCreate.
         */
        var secondDiff = -1
        /**
         * Pending flags set when a signed-out user taps a cart entry. onResume consumes them after
         * sign-in.
         */
        var count_cart = false
        var view_cart = false
    }

    /**
     * System back only finishes. It never takes the back_btn route that rebuilds MenuActivity.
     */
    override fun onBackPressed() {
        finish()
        super.onBackPressed()
    }

    override fun onDestroy() {
        // Pairs with the registration at the end of onCreate, so broadcasts stop reaching a
        // destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(ChangeAdapter)
        super.onDestroy()
    }


    /**
     * Each "ChangeAdapter" broadcast builds a new SubItemListAdapter over the current
     * storeItemsFilterLists and store_id, then scrolls to the broadcast's "pos", which defaults to
     * 0. madapter2 is first assigned here, so it is only initialized after the first broadcast.
     */
    private val ChangeAdapter: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // This local pos shadows the field pos for the scroll below.
            val pos = intent.getIntExtra("pos", 0)
            madapter2 = SubItemListAdapter(
                this@ItemsindividualActivity,
                storeItemsFilterLists,
                store_id,
                activity = this@ItemsindividualActivity as AppCompatActivity
            )
            itemslist.setAdapter(madapter2)
            itemslist.scrollToPosition(pos)
        }
    }

}
