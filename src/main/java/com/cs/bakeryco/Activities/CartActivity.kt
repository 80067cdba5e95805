/*
 * Runs the cart screen: loads the user's carts, keeps the one whose subscription flag matches the
 * saved preference, loads its contents, and handles frequency changes, emptying, wishlist moves,
 * recommendations and checkout. Each network action stores its inputs in fields, checks
 * connectivity, and starts a nested AsyncTask. That task's onPreExecute builds the JSON body from
 * those fields, and its doInBackground enqueues a Retrofit call with a separate callback class.
 * State lives in instance fields, companion fields, LanguagePreferences and Constants, and several
 * builders consume one-shot Constants click flags. onCreate must run first, since it assigns the
 * lateinit views.
 */
package com.cs.bakeryco.Activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.cs.bakeryco.Adapters.ConfirmItemsListAdapter
import com.cs.bakeryco.Adapters.ConfirmRecommendedAdapter
import com.cs.bakeryco.Adapters.RewardsItemsAdapter
import com.cs.bakeryco.Adapters.WishItemsListAdapter
import com.cs.bakeryco.Dialogs.CustomInfoDialog
import com.cs.bakeryco.Models.AddressList
import com.cs.bakeryco.Models.LoadCartList
import com.cs.bakeryco.Models.WishList
import com.cs.bakeryco.Widgets.AddToCartPos
import com.cs.bakeryco.Widgets.FrequencyListener
import com.cs.bakeryco.Widgets.GPSTracker
import java.util.ArrayList
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.util.Log
import android.view.WindowManager
import com.cs.bakeryco.Models.CartsInfoList
import com.cs.bakeryco.Models.LogoutList
import com.cs.bakeryco.Models.UpdateInfoList
import com.cs.bakeryco.R
import com.cs.bakeryco.Rest.APIInterface
import com.cs.bakeryco.Rest.ApiClient
import com.cs.bakeryco.Utils.LanguagePreferences
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import android.annotation.SuppressLint
import android.app.Activity
import android.content.IntentFilter
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import com.appsflyer.AFInAppEventParameterName
import com.appsflyer.AFInAppEventType
import com.appsflyer.AppsFlyerLib
import com.cs.bakeryco.Constants
import com.cs.bakeryco.MainActivity
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Widgets.NetworkUtil
import com.google.gson.Gson
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONException
import org.json.JSONObject
import java.sql.Timestamp
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale
import org.json.JSONArray
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import com.jaredrummler.android.device.DeviceName
import java.util.TimeZone
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import android.view.Display
import android.view.ViewGroup
import android.view.Window
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * This class implements both callback interfaces itself. The listener and freq_listener fields can
 * therefore hold this same activity.
 *
 * pos and cart_id live in the companion object, so every instance of this activity shares them and
 * they outlast a single instance for as long as the process lives.
 *
 * Builds the add-to-cart request from the wishlist entry at wishlist_pos; that index must point
 * into wishLists before the builder runs.
 *
 * Builds the JSON request bodies for adding an item to the wishlist, adding to the cart and
 * emptying the cart. Each builder logs the finished body and returns it as a string.
 *
 * Cart screen. Each network action first records its inputs in fields, then starts a task, so the
 * task reads the state that the most recent caller set.
 *
 * Implements AddToCartPos and FrequencyListener; onFrequencyReceived is left with an empty body.
 *
 * Nested async tasks of CartActivity that call the server and show a progress dialog
 * while they work.
 
 */
class CartActivity : AppCompatActivity(),
    AddToCartPos, FrequencyListener {
    lateinit var back_btn: ImageView
    lateinit var title_bar: LinearLayout
    lateinit var context: Context
    /**
     * Assigned this activity in onCreate; as a lateinit, reading it before that assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var listener: AddToCartPos
    lateinit var img_loc: ImageView
    lateinit var txt_address: TextView
    lateinit var img_arrow: ImageView
    lateinit var change_address: LinearLayout
    lateinit var txt_order_type: TextView
    lateinit var add_menu: TextView
    lateinit var cart_info_list: RecyclerView
    lateinit var nested_scroll_view: NestedScrollView
    lateinit var subscription_layout: LinearLayout
    lateinit var txt_frequency: TextView
    lateinit var frequency_list: RecyclerView
    lateinit var confirm_address_layout: RelativeLayout
    lateinit var no_record_found_layout: RelativeLayout
    lateinit var txt_no_record_found: TextView
    lateinit var select_address_layout: RelativeLayout
    lateinit var confirm_layout: RelativeLayout
    lateinit var empty_cart_layout: RelativeLayout
    lateinit var layout_bottom_bar: RelativeLayout
    lateinit var confirm_list: RecyclerView
    lateinit var txt_sar: TextView
    lateinit var order_type_to: TextView
    lateinit var select_address_btn: TextView
    lateinit var carts_info_layout: LinearLayout
    lateinit var set_the_schedule: LinearLayout
    lateinit var layout_your_order: LinearLayout
    lateinit var cancel_img: ImageView
    /**
     * Together with main_categoryid, sub_categoryid, menu_itemid, size_id, promotion_Id,
     * promo_code, Qty and str_ed_note, this is filled by onRecommendAddToCart and read back by
     * prepareAddToCartJson, so these fields always describe only the most recent add request.
     */
    var categoryid: Int = 0
    /**
     * Set from the chosen cart id in cartInfoData or from the companion cart_id in initView1.
     * onResume reloads the cart only when this is non-zero, so it stays 0 until a cart has been
     * picked.
     */
    var orderid: Int = 0
    var storeid: Int = 0
    /**
     * Sent as StoreId by both prepareAddToCartJson and prepareAdditemToWishlistJson.
     */
    var store_id: Int = 0
    var main_categoryid: Int = 0
    var sub_categoryid: Int = 0
    var menu_itemid: Int = 0
    /**
     * This and the other service flags choose what serviceCall repeats. serviceCall tests them in
     * a fixed order and runs only the first that is true, so setting several runs just the
     * highest-priority request.
     */
    var load_cart_bool: Boolean = false
    var empty_cart_bool: Boolean = false
    var app_version_bool: Boolean = false
    var reward_points_bool: Boolean = false
    /**
     * Set true by changePos, initView and frequency_change. While true, prepareEmptyCartJson sends
     * only OrderId, FrequencyId and RequestBy, and EmptyCartApi calls the frequency-update
     * endpoint instead of the empty-cart one.
     */
    var frequency_bool: Boolean = false
    var address_btn_boolean: Boolean = false
    var add_to_cart_bool: Boolean = false
    var address_id_bool: Boolean = false
    var address_list_bool: Boolean = false
    var carts_bool: Boolean = false
    /**
     * Read from the changeAddress intent extra in onCreate, false when absent. The cart-loading
     * paths turn it into remove_reward: true here means the load is sent with IsRemove false, and
     * false means IsRemove true.
     */
    var changeAddress: Boolean = false
    /**
     * changePos, initView and frequency_change index this list directly. The index they use must
     * lie within its size, or the call throws IndexOutOfBoundsException before frequency_name or
     * frequency_id changes.
     */
    var frequencyLists: ArrayList<LoadCartList.Frequency> = ArrayList()
    var menu_item_name: String = ""
    var menu_item_price: String = ""
    var sectiontype: Int = 0
    var ordertype: Int = 0
    var promotion_Id: Int = 0
    /**
     * Sent as AddressId by prepareAddressIDJson, together with the OrderId saved in
     * LanguagePreferences.
     */
    var addressid: Int = 0
    /**
     * Taken from the cart_pos intent extra in onCreate; a missing extra or any error while reading
     * it leaves 0.
     */
    var cart_pos: Int = 0
    var storeCode: String = ""
    var promo_code: String = ""
    var str_ed_note: String = ""
    var Qty: Int = 0
    /**
     * This is the only flag here that starts as true. Code that resets the state must restore it
     * to true, not false.
     *
     * Starts true, so the default address applies until changed.
     */
    var address_default: Boolean = true
    /**
     * Read by the schedule row's click handler, which checks its size and then its first entry's
     * address. It must be assigned before that row is tapped, because reading an unassigned
     * lateinit throws.
     */
    lateinit var address_list: ArrayList<LoadCartList.AddressEntity>
    var addressLists: ArrayList<AddressList.dateEntry> = ArrayList()
    /**
     * Localised name of the chosen frequency, English or Arabic by the saved language, shown in
     * txt_frequency. onCreate resets it to empty.
     */
    var frequency_name: String = ""
    /**
     * This starts at -1, not 0, so it differs from the zero defaults used by the other ids.
     *
     * Starts at -1 rather than 0, so an unset frequency stays distinct from a real position 0.
     *
     * -1 until a frequency has been picked.
     */
    var frequency_id: Int = -1
    var size_id: Int = 0
    /**
     * Source of the product names, ids and categories sent in the checkout analytics event; its
     * size is reported as QUANTITY.
     */
    var item_list: ArrayList<LoadCartList.ItemsEntity> = ArrayList()
    var addToWishlist_service_bool: Boolean = false
    var remove_wishlist_item_bool: Boolean = false
    var wishlist_service_bool: Boolean = false
    /**
     * Indexed by wishlist_pos in both prepareWishlistAddToCartJson and
     * prepareRemoveWishlistItemJson.
     */
    var wishLists: ArrayList<WishList.DataEntity> = ArrayList()
    /**
     * Both wishlist position fields start at -1 instead of 0, so an unset position is never a
     * valid list index.
     *
     * -1 means no wishlist entry is selected; any valid index is 0 or higher.
     *
     * -1 means no entry is selected, and building the request while it is -1 throws inside the try
     * and yields a partial body.
     */
    var wishlist_pos: Int = -1
    /**
     * Selects AddToCartApi's body builder: true builds from the wishlist entry, false from the
     * recommended-item fields. onWishListAddToCart sets it; onRecommendAddToCart and
     * onAddItemToWishList clear it.
     */
    var wishlist_bool: Boolean = false
    /**
     * onAddItemToWishList replaces this with the caller's list, so the activity holds that same
     * list object rather than a copy. Changes the caller makes later are seen here.
     */
    var wishlistItem_list: ArrayList<LoadCartList.ItemsEntity> = ArrayList()
    /**
     * Set true by onAddItemToWishList and false by both add-to-cart entry points.
     */
    var addItemToWishlist_bool: Boolean = false
    var addItemToWishlist_pos: Int = -1
    lateinit var madapter: ConfirmItemsListAdapter
    /**
     * Sent as IsRemove in the load-cart body. cartInfoData and initView1 set it to the inverse of
     * changeAddress, while onResume forces it to true before its own reload.
     */
    var remove_reward = false
    lateinit var add_more_layout1: LinearLayout
    lateinit var bottom_bar1: CardView
    /**
     * Assigned this activity in onCreate, alongside listener.
     */
    lateinit var freq_listener: FrequencyListener
    /**
     * Created from this activity's context in onCreate.
     */
    lateinit var gps: GPSTracker

    /**
     * Everything in this companion object is shared by every CartActivity instance and outlives
     * any single one, so values set by one screen are still there when the next one opens. Reset
     * the counters and flags explicitly rather than relying on a fresh activity.
     *
     * These fields live for the whole process, not one activity instance. The lateinit views and
     * adapters throw UninitializedPropertyAccessException if read before they are assigned, and
     * once set they keep references to views after the activity is destroyed.
     */
    companion object {




        /**
         * Its displayed text is sent as the PRICE value of the checkout analytics event. The price
         * therefore goes out as whatever string the view shows, currency formatting included.
         */
        lateinit var total_price: TextView
        /**
         * Written by AddToCartPosition and by the multi-cart branch of cartInfoData; initView1
         * copies it into orderid.
         */
        var cart_id: Int = 0
        /**
         * remove_reward_points and apply_reward are sent as IsRemove and RewardBand by
         * prepareRewardPointsJson. Set both before initRewardView or serviceCall starts
         * RewardPointsApi, since the body is built at that moment.
         */
        var remove_reward_points: Int = 0
        var applied_reward_points: Int = 0
        var apply_reward: Int = 0
        /**
         * This is private to the class but still static, so every instance reads and writes the
         * same position.
         *
         * Last frequency index chosen through changePos; initView reads it again, so it must stay
         * within the bounds of frequencyLists.
         */
        var pos: Int = 0
        lateinit var mtxt_qty: TextView
        lateinit var mrecommend_list: RecyclerView
        lateinit var txt_check_out_btn: LinearLayout
        lateinit var wishListAdapter: WishItemsListAdapter
        lateinit var rewardAdapter: RewardsItemsAdapter
        lateinit var madapter1: ConfirmRecommendedAdapter


        /**
         * Checked first by the checkout button; while true, checkout only shows the
         * unavailable-item alert and goes no further.
         */
        var changecatlog: Boolean = false
        var items_reward_applied: String=""
        lateinit var customInfoDialog: CustomInfoDialog
        lateinit var wish_list: RecyclerView
        lateinit var mtxt_wishlist: TextView
        lateinit var reward_list: RecyclerView
        /**
         * Checked by the checkout button after changecatlog; while true, checkout only shows the
         * out-of-stock alert.
         */
        var outofstock: Boolean = false
        lateinit var txt_congrats: TextView
        /**
         * This starts as true for the whole process, not per screen, because it lives in the
         * companion object.
         *
         * Starts true; the other flags and counters start at false or 0.
         */
        var swipe: Boolean = true
        lateinit var mtxt_recommended: TextView
        lateinit var header_name: TextView
        lateinit var redeem_rewards_layout: LinearLayout
    



}

    // Closes this screen when the empty-cart broadcast arrives.
    private val Empty_cart: BroadcastReceiver = object : BroadcastReceiver() {
        // Registered at the end of onCreate for the local action Empty_cart and unregistered in
        // onDestroy. Broadcasts sent through LocalBroadcastManager therefore reach it only while
        // this instance exists.
        override fun onReceive(context: Context, intent: Intent) {
            finish()
        }
    }

    var address_Id = 0
    fun cartPos(pos: Int, from: String) {

    }

    fun frequency(pos: Int) {

    }



    /**
     * Runs in the background only to queue the request; doInBackground returns null as soon as
     * enqueue is called, so onPostExecute never sees the response. The progress dialog is closed
     * from the Retrofit callback instead.
     *
     * Loads the cart for this device and user, then drives every section of the screen from one
     * response: address, frequency, items, rewards, recommendations, deleted items and customer
     * info.
     */
    inner class CartsInfoApi : AsyncTask<String, Int, String>() {
        /**
         * Set on the main thread in onPreExecute and read in doInBackground. AsyncTask makes
         * values set in onPreExecute visible to the worker thread.
         */
        var inputStr: String? = null
        /**
         * Held on the task so that code given the task, such as the callback it is enqueued with,
         * can reach and dismiss this dialog.
         */
        var customDialog: androidx.appcompat.app.AlertDialog? = null

        override fun onPreExecute() {
            super.onPreExecute()
            // The body is built before the dialog appears, on the main thread, from the fields as
            // they stand when execute is called.
            inputStr = prepareCartsInfoJson()

            val dialogBuilder = context?.let { androidx.appcompat.app.AlertDialog.Builder(it) }
            val inflater = layoutInflater
            val layout: Int
            // Picks the English or Arabic progress layout. The comparison is case-sensitive, so
            // any language value other than exactly En gets the Arabic layout.
            if (LanguagePreferences(this@CartActivity.context).Language().equals("En")) {
                layout = R.layout.progress_bar_alert
            } else {
                layout = R.layout.progress_bar_alert_ar
            }
            val dialogView = inflater.inflate(layout, null)
            dialogBuilder!!.setView(dialogView)
            dialogBuilder.setCancelable(false)

            customDialog = dialogBuilder.create()
            // show can throw BadTokenException when the activity's window is no longer valid. The
            // exception is caught and logged, and the sizing below still runs on a dialog that is
            // not showing.
            try {
                customDialog!!.show()
            } catch (e: WindowManager.BadTokenException) {
                Log.e("WindowManagerBad ", e.toString())
            }

            val layoutParams = WindowManager.LayoutParams()
            val window = customDialog!!.window
            val display = windowManager.defaultDisplay
            val size = Point()

            // A transparent window background leaves only the inflated layout's own drawing
            // visible.
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Starting from the window's current attributes keeps every other setting and changes
            // only width and height.
            layoutParams.copyFrom(window!!.attributes)

            // Size the dialog to 45% of the screen width
            display.getSize(size)
            // Example: with a display area 1080 pixels wide, 1080 × 0.45 = 486.0, which toInt
            // truncates to 486.
            layoutParams.width = (size.x * 0.45).toInt()
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            window!!.attributes = layoutParams

        }

        /**
         * Creates the API service, wraps inputStr as an application/json body and enqueues
         * getCartsInfo. CartsInfoCallback receives both the activity and this task, which gives it
         * access to customDialog.
         */
        override fun doInBackground(vararg params: String): String? {
            val apiService = ApiClient.getClient()!!.create(APIInterface::class.java!!)
            val body = RequestBody.create(
                "application/json".toMediaTypeOrNull(),
                inputStr!!
            )
            val call = apiService.getCartsInfo(body)
            call!!.enqueue(CartsInfoCallback(this@CartActivity, this))

            return null
        }

    }

    /**
     * Posts the chosen address id for the saved order, with a progress dialog. Both callback
     * branches only dismiss the dialog and do not read the response body.
     */
    inner class AddressidApi : AsyncTask<String, Int, String>() {
        var inputStr: String? = null
        var customDialog: androidx.appcompat.app.AlertDialog? = null

        override fun onPreExecute() {
            super.onPreExecute()
            // The body comes from prepareAddressIDJson, so addressid must hold the intended id
            // before execute is called.
            inputStr = prepareAddressIDJson()

            val dialogBuilder = context?.let { androidx.appcompat.app.AlertDialog.Builder(it) }
            val inflater = layoutInflater
            val layout: Int
            if (LanguagePreferences(this@CartActivity.context).Language().equals("En")) {
                layout = R.layout.progress_bar_alert
            } else {
                layout = R.layout.progress_bar_alert_ar
            }
            val dialogView = inflater.inflate(layout, null)
            dialogBuilder!!.setView(dialogView)
            dialogBuilder.setCancelable(false)

            customDialog = dialogBuilder.create()
            try {
                customDialog!!.show()
            } catch (e: WindowManager.BadTokenException) {
                Log.e("WindowManagerBad ", e.toString())
            }

            val layoutParams = WindowManager.LayoutParams()
            val window = customDialog!!.window
            val display = windowManager.defaultDisplay
            val size = Point()

            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            layoutParams.copyFrom(window!!.attributes)

            // Size the dialog to 45% of the screen width
            display.getSize(size)
            layoutParams.width = (size.x * 0.45).toInt()
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            window!!.attributes = layoutParams

        }

        override fun doInBackground(vararg params: String): String? {
            val apiService = ApiClient.getClient()!!.create(APIInterface::class.java!!)
            val body = RequestBody.create(
                "application/json".toMediaTypeOrNull(),
                inputStr!!
            )
            val call = apiService.getAddressId(body)
            // Retrofit calls onResponse for any HTTP reply, error codes included, and onFailure
            // only for transport or conversion errors. Both branches here just close the dialog.
            call!!.enqueue(object : Callback<LogoutList> {
                override fun onResponse(call: Call<LogoutList>, response: Response<LogoutList>) {
                    customDialog?.dismiss()
                }

                override fun onFailure(call: Call<LogoutList>, t: Throwable) {
                    customDialog?.dismiss()
                }
            })

            return null
        }

    }

    /**
     * Sends the installed version name to getAppVerion with a progress dialog; like AddressidApi,
     * its callbacks only close the dialog.
     */
    inner class AppVersionApi : AsyncTask<String, Int, String>() {
        var inputStr: String? = null
        var customDialog: androidx.appcompat.app.AlertDialog? = null

        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareAppVersionJson()
            // Unlike most tasks here, the whole dialog setup sits in a try that swallows any
            // Exception, so a failure leaves customDialog null or unsized while the request still
            // goes out. The callbacks' safe calls skip dismiss when it is null.
            try {

                val dialogBuilder = context?.let { androidx.appcompat.app.AlertDialog.Builder(it) }
                val inflater = layoutInflater
                val layout: Int
                if (LanguagePreferences(this@CartActivity).Language().equals("En")) {
                    layout = R.layout.progress_bar_alert
                } else {
                    layout = R.layout.progress_bar_alert_ar
                }
                val dialogView = inflater.inflate(layout, null)
                dialogBuilder!!.setView(dialogView)
                dialogBuilder.setCancelable(false)

                customDialog = dialogBuilder.create()
                try {
                    customDialog!!.show()
                } catch (e: WindowManager.BadTokenException) {
                    Log.e("WindowManagerBad ", e.toString())
                }

                val layoutParams = WindowManager.LayoutParams()
                val window = customDialog!!.window
                val display = windowManager.defaultDisplay
                val size = Point()

                window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                layoutParams.copyFrom(window!!.attributes)

                // Size the dialog to 45% of the screen width
                display.getSize(size)
                layoutParams.width = (size.x * 0.45).toInt()
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
                window!!.attributes = layoutParams
            } catch (e: java.lang.Exception) {

            }
        }

        override fun doInBackground(vararg params: String): String? {
            val apiService = ApiClient.getClient()!!.create(APIInterface::class.java!!)
            val body = RequestBody.create(
                "application/json".toMediaTypeOrNull(),
                inputStr!!
            )
            val call = apiService.getAppVerion(body)
            call!!.enqueue(object : Callback<UpdateInfoList> {
                override fun onResponse(call: Call<UpdateInfoList>, response: Response<UpdateInfoList>) {
                    customDialog?.dismiss()
                }

                override fun onFailure(call: Call<UpdateInfoList>, t: Throwable) {
                    customDialog?.dismiss()
                }
            })

            return null
        }

    }

    fun FrequencyType(year: Int, month: Int, day: Int) {
    }

    /**
     * Writes two companion fields, so every CartActivity instance sees the new values. initView1
     * copies cart_id into orderid, and initView reads pos as an index into frequencyLists.
     */
    fun AddToCartPosition(ScrollPos: Int, CartID: Int) {

        cart_id = CartID
        pos = ScrollPos
    }

    /**
     * Chooses the layout by language, applies edge-to-edge insets and resets the frequency state.
     * It then reads intent extras, binds views, and wires click handlers and list layouts. Finally
     * it starts the carts request when online and registers the empty-cart receiver. Both language
     * layouts must contain every id looked up here, since the same lookups run for either.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (LanguagePreferences(this@CartActivity).Language()=="En") {
            setContentView(R.layout.activity_cart)
        }
        else{
            setContentView(R.layout.activity_cart_ar)
        }
        // Content draws behind the system bars, and the listener pads confirm_layout by the bar
        // insets. Example: with a 24 px status bar and a 48 px navigation bar, the top padding
        // becomes 24 and the bottom 48, so nothing sits under them.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.confirm_layout)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        enableEdgeToEdge()
        context = this@CartActivity
        // swipe is a companion field, so each new screen resets it here. Clearing frequency_name
        // and setting frequency_id to -1 makes a subscription checkout demand a frequency again
        // until one is chosen.
        swipe = true
        frequency_name = ""
        frequency_id = -1
        // getIntExtra already returns the default 0 for a missing extra; the try additionally
        // turns any exception from reading the extras into 0.
        cart_pos = try {
            intent.getIntExtra("cart_pos", 0)
        } catch (e: Exception) {
            0
        }
        changeAddress = try {
            intent.getBooleanExtra("changeAddress", false)
        } catch (e: Exception) {
            false
        }
        gps = GPSTracker(context)
        empty_cart_layout = findViewById(R.id.empty_cart_layout)
        no_record_found_layout = findViewById(R.id.no_record_found_layout)
        txt_no_record_found = findViewById(R.id.txt_no_record_found)
        add_menu = findViewById(R.id.add_menu)
        txt_sar = findViewById(R.id.txt_sar)
        confirm_list = findViewById(R.id.confirm_list)
        frequency_list = findViewById(R.id.frequency_list)
        mrecommend_list = findViewById(R.id.recommend_list)
        wish_list = findViewById(R.id.wish_list)
        cart_info_list = findViewById(R.id.cart_info_list)
        reward_list = findViewById(R.id.reward_list)
        header_name = findViewById(R.id.header_name)
        mtxt_wishlist = findViewById(R.id.txt_wishlist)
        mtxt_recommended = findViewById(R.id.txt_recommended)
        mtxt_qty = findViewById(R.id.txt_qty)
        total_price = findViewById(R.id.total_price2)
        order_type_to = findViewById(R.id.txt_order_type_to)
        txt_address = findViewById(R.id.txt_address)
        txt_order_type = findViewById(R.id.txt_order_type)
        select_address_btn = findViewById(R.id.select_address_btn)
        txt_check_out_btn = findViewById(R.id.check_out_btn)
        txt_frequency = findViewById(R.id.txt_frequency)
        txt_congrats = findViewById(R.id.txt_congrats)
        confirm_address_layout = findViewById(R.id.confirm_address_layout)
        select_address_layout = findViewById(R.id.select_address_layout)
        confirm_layout = findViewById(R.id.confirm_layout)
        title_bar = findViewById(R.id.title_bar)
        subscription_layout = findViewById(R.id.subscription_layout)
        layout_your_order = findViewById(R.id.layout_your_order)
        change_address = findViewById(R.id.change_address)
        set_the_schedule = findViewById(R.id.set_the_schedule)
        add_more_layout1 = findViewById(R.id.add_more_layout1)
        carts_info_layout = findViewById(R.id.carts_info_layout)
        redeem_rewards_layout = findViewById(R.id.redeem_rewards_layout)
        layout_bottom_bar = findViewById(R.id.bottom_bar)
        nested_scroll_view = findViewById(R.id.nested_scroll_view)
        img_arrow = findViewById(R.id.img_arrow)
        back_btn = findViewById(R.id.back_btn)
        cancel_img = findViewById(R.id.cancel_img)
        img_loc = findViewById(R.id.img_loc)
        bottom_bar1 = findViewById(R.id.bottom_bar1)
        listener = this@CartActivity
        freq_listener=this@CartActivity
        if (LanguagePreferences(context).Language()=="En"){
            txt_sar.text="~"+resources.getString(R.string.riyal_space)
        }
        else{
            txt_sar.text="~"+resources.getString(R.string.riyal_space)
        }
        // IsSubscribe's result is forced non-null with !!, so a null preference throws here. True
        // shows the frequency section and false hides it.
        val issubscription=LanguagePreferences(context).IsSubscribe()!!
        // The if and else have no braces, so the else covers only the GONE line. The empty-cart
        // click listener set just below is attached in both cases, whatever the indentation
        // suggests.
        if (issubscription)
            subscription_layout!!.visibility=View.VISIBLE
        else
            subscription_layout!!.visibility=View.GONE
            empty_cart_layout!!.setOnClickListener {
            if (LanguagePreferences(this@CartActivity).Language()=="En") {
                // The no label goes on the dialog's positive button, which only dismisses. The
                // clear label goes on the negative button, which starts EmptyCartApi, so swapping
                // these two arguments swaps which button empties the cart.
                showTwoButtonAlertDialog(
                    "" + resources.getString(R.string.empty_cart_desc),
                    resources.getString(R.string.app_name),
                    resources.getString(R.string.no),
                    resources.getString(R.string.clear),
                    this@CartActivity
                )
            }
            else{
                showTwoButtonAlertDialog(
                    "" + resources.getString(R.string.empty_cart_desc_ar),
                    resources.getString(R.string.app_name_ar),
                    resources.getString(R.string.no_ar),
                    resources.getString(R.string.clear_ar),
                    this@CartActivity
                )
            }
        }
        // Sets Constants.backFromCartClicked, finishes, and restarts MenuActivity from the store
        // name, address, id, section type and coordinates saved in LanguagePreferences. NEW_TASK
        // with CLEAR_TASK clears the existing task, so the menu becomes the only activity in it.
        back_btn!!.setOnClickListener {
            Constants.backFromCartClicked=true
            finish()
            val intent = Intent(this@CartActivity, MenuActivity::class.java)
            if (LanguagePreferences(this@CartActivity).Language() == "En") {
                intent.putExtra("store_name", LanguagePreferences(this@CartActivity).MenuStorenameEn())
            }
            else
            {
                intent.putExtra("store_name", LanguagePreferences(this@CartActivity).MenuStorenameAr())
            }
            intent.putExtra("address", LanguagePreferences(this@CartActivity).MenuAddress())
            intent.putExtra("store_id", LanguagePreferences(this@CartActivity).MenuStoreId())
            intent.putExtra("SectionType", LanguagePreferences(this@CartActivity).MenuSectionType())
            intent.putExtra("lat", LanguagePreferences(this@CartActivity).MenuLat())
            intent.putExtra("long", LanguagePreferences(this@CartActivity).MenuLong())
            intent.putExtra("main_activity", true)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
        }
        // Performs the same MenuActivity relaunch as the back arrow, except that
        // backFromCartClicked is left as it was.
        add_more_layout1!!.setOnClickListener {
            finish()
            val intent = Intent(this@CartActivity, MenuActivity::class.java)
            if (LanguagePreferences(this@CartActivity).Language() == "En") {
                intent.putExtra("store_name", LanguagePreferences(this@CartActivity).MenuStorenameEn())
            }
            else
            {
                intent.putExtra("store_name", LanguagePreferences(this@CartActivity).MenuStorenameAr())
            }
            intent.putExtra("address", LanguagePreferences(this@CartActivity).MenuAddress())
            intent.putExtra("store_id", LanguagePreferences(this@CartActivity).MenuStoreId())
            intent.putExtra("SectionType", LanguagePreferences(this@CartActivity).MenuSectionType())
            intent.putExtra("lat", LanguagePreferences(this@CartActivity).MenuLat())
            intent.putExtra("long", LanguagePreferences(this@CartActivity).MenuLong())
            intent.putExtra("main_activity", true)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
        }
    
        // Checks run in order: an unavailable item (changecatlog), then an out-of-stock item,
        // then, for subscriptions only, a missing frequency. Checkout continues only when every
        // check passes. Example: subscription on and frequency_id still -1 from onCreate shows the
        // please-select-frequency alert, and ConfirmationActivity does not start.
        txt_check_out_btn!!.setOnClickListener {
            if (changecatlog) {
                if (LanguagePreferences(this@CartActivity).Language()=="En") {
                    Constants.showOneButtonAlertDialog(
                        resources.getString(R.string.this_item_is_currently_unavaible),
                        resources.getString(R.string.app_name),
                        resources.getString(R.string.ok),
                        this@CartActivity
                    )
                }else{
                    Constants.showOneButtonAlertDialog(
                        resources.getString(R.string.this_item_is_currently_unavaible_ar),
                        resources.getString(R.string.app_name_ar),
                        resources.getString(R.string.ok_ar),
                        this@CartActivity
                    )
                }
            } else if (outofstock) {
                if (LanguagePreferences(this@CartActivity).Language()=="En") {
                    Constants.showOneButtonAlertDialog(
                        resources.getString(R.string.item_is_out_of_stock1),
                        resources.getString(R.string.app_name),
                        resources.getString(R.string.ok),
                        this@CartActivity
                    )
                }else{
                    Constants.showOneButtonAlertDialog(
                        resources.getString(R.string.item_is_out_of_stock1_ar),
                        resources.getString(R.string.app_name_ar),
                        resources.getString(R.string.ok_ar),
                        this@CartActivity
                    )
                }
            }
            else {
                // The subscription preference is read again at tap time instead of reusing the
                // value from onCreate, so a change made in between is honoured.
                val issubscription=LanguagePreferences(this@CartActivity).IsSubscribe()!!
                if (issubscription)
                {
                    if (frequency_id==-1)
                    {
                        if (LanguagePreferences(this@CartActivity).Language()=="En") {
                            Constants.showOneButtonAlertDialog(
                                resources.getString(R.string.please_select_frequency),
                                resources.getString(R.string.app_name),
                                resources.getString(R.string.ok),
                                this@CartActivity
                            )
                        }
                        else{
                            Constants.showOneButtonAlertDialog(
                                resources.getString(R.string.please_select_frequency_ar),
                                resources.getString(R.string.app_name_ar),
                                resources.getString(R.string.ok_ar),
                                this@CartActivity
                            )
                        }
                    }
                    else {
                        // Clears the payment and order values an earlier checkout may have left in
                        // Constants, so the confirmation screen starts from empty values.
                        Constants.isvisa = false
                        Constants.ismada = false
                        Constants.resourcePath=""
                        Constants.asyncCallbackReceived = false
                        Constants.strcheckoutId = ""
                        Constants.payment_type = 0
                        Constants.invoice_no = ""
                        Constants.currentTime = ""
                        Constants.expectedtime = ""
                        Constants.orderId = ""
                        // Any exception while collecting analytics, such as a null English name or
                        // category hitting !!, skips only the event. The confirmation screen still
                        // starts afterwards.
                        try {
                            val productName = ArrayList<String>()
                            val productID = ArrayList<String>()
                            val productCategory = ArrayList<String>()
                            for (i in item_list.indices) {
                                productName.add(item_list[i].itemNameEn!!)
                                productID.add(item_list[i].itemId.toString())
                                productCategory.add(item_list[i].categoryEn!!.toString())
                            }
                            Log.i("TAG", "productName: $productName")
                            val eventValues: MutableMap<String, Any> = HashMap()
                            if (UserPreferences(this@CartActivity).checkLoginStatus()) {
                                // A logged-in user's id is encrypted by Constants.encryptMsg and
                                // Base64-encoded without line breaks; a logged-out user is
                                // reported as the number 0.
                                eventValues[AFInAppEventParameterName.CUSTOMER_USER_ID] = Base64.encodeToString(
                                    Constants.encryptMsg(UserPreferences(this@CartActivity).userId()!!.toString()),
                                    Base64.NO_WRAP
                                )
                            } else {
                                eventValues[AFInAppEventParameterName.CUSTOMER_USER_ID] = 0
                            }
                            eventValues[AFInAppEventParameterName.PRICE] = total_price.text.toString()
                            eventValues[AFInAppEventParameterName.CONTENT] = productName.toString()
                            eventValues[AFInAppEventParameterName.CONTENT_ID] = productID.toString()
                            eventValues[AFInAppEventParameterName.CONTENT_TYPE] = productCategory.toString()
                            // QUANTITY counts cart lines, not units: two lines of 3 items each
                            // report 2.
                            eventValues[AFInAppEventParameterName.QUANTITY] = item_list!!.size.toString()
                            eventValues[AFInAppEventParameterName.CURRENCY] = "SAR"
                            AppsFlyerLib.getInstance().logEvent(
                                this@CartActivity, AFInAppEventType.INITIATED_CHECKOUT, eventValues
                            )
                        } catch (e: Exception) {
                        }
                        val intent = Intent(context, ConfirmationActivity::class.java)
                        intent.putExtra("frequencyid", frequency_id)
                        startActivity(intent)
                    }
                }
                else {
                    Constants.isvisa = false
                    Constants.ismada = false
                    Constants.resourcePath=""
                    Constants.asyncCallbackReceived = false
                    Constants.strcheckoutId = ""
                    Constants.payment_type = 0
                    Constants.invoice_no = ""
                    Constants.currentTime = ""
                    Constants.expectedtime = ""
                    Constants.orderId = ""
                    try {
                        val productName = ArrayList<String>()
                        val productID = ArrayList<String>()
                        val productCategory = ArrayList<String>()
                        for (i in item_list.indices) {
                            productName.add(item_list[i].itemNameEn!!)
                            productID.add(item_list[i].itemId.toString())
                            productCategory.add(item_list[i].categoryEn!!.toString())
                        }
                        Log.i("TAG", "productName: $productName")
                        val eventValues: MutableMap<String, Any> = HashMap()
                        if (UserPreferences(this@CartActivity).checkLoginStatus()) {
                            eventValues[AFInAppEventParameterName.CUSTOMER_USER_ID] = Base64.encodeToString(
                                Constants.encryptMsg(UserPreferences(this@CartActivity).userId()!!.toString()),
                                Base64.NO_WRAP
                            )
                        } else {
                            eventValues[AFInAppEventParameterName.CUSTOMER_USER_ID] = 0
                        }
                        eventValues[AFInAppEventParameterName.PRICE] = total_price.text.toString()
                        eventValues[AFInAppEventParameterName.CONTENT] = productName.toString()
                        eventValues[AFInAppEventParameterName.CONTENT_ID] = productID.toString()
                        eventValues[AFInAppEventParameterName.CONTENT_TYPE] = productCategory.toString()
                        eventValues[AFInAppEventParameterName.QUANTITY] = item_list!!.size.toString()
                        eventValues[AFInAppEventParameterName.CURRENCY] = "SAR"
                        AppsFlyerLib.getInstance().logEvent(
                            this@CartActivity, AFInAppEventType.INITIATED_CHECKOUT, eventValues
                        )
                    } catch (e: Exception) {
                    }
                    val intent = Intent(context, ConfirmationActivity::class.java)
                    // No frequency check runs for non-subscription carts, so this extra can carry
                    // -1 here.
                    intent.putExtra("frequencyid", frequency_id)
                    startActivity(intent)
                }
            }
        }

    
        // Toggles the item list: the arrow shows the down drawable while the list is hidden and
        // the right drawable while it is shown.
        layout_your_order!!.setOnClickListener {
            if (confirm_list!!.visibility == View.VISIBLE) {
                img_arrow!!.setImageDrawable(resources.getDrawable(R.drawable.black_down_arrow))
                confirm_list!!.visibility = View.GONE
            } else {
                img_arrow!!.setImageDrawable(resources.getDrawable(R.drawable.right_arrow))
                confirm_list!!.visibility = View.VISIBLE
            }
        }
        // Opens MainActivity as the only activity of a new task, then finishes this screen.
        add_menu!!.setOnClickListener {
            val intent = Intent(this@CartActivity, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
            finish()
        }
        // Opens AddressActivity in confirm mode with the saved order id, then finishes this
        // screen; the change_address row below does exactly the same.
        select_address_btn!!.setOnClickListener {
                val intent = Intent(context, AddressActivity::class.java)
                intent.putExtra("confirm", true)
                intent.putExtra("orderid", LanguagePreferences(context).OrderId())
                startActivity(intent)
                finish()
        }
        change_address!!.setOnClickListener {
                val intent = Intent(context, AddressActivity::class.java)
                intent.putExtra("confirm", true)
                intent.putExtra("orderid", LanguagePreferences(context).OrderId())
                startActivity(intent)
                finish()
        }
        // Requires a non-empty address list whose first entry has a non-null, non-empty address.
        // Otherwise, including when the list is empty, it shows the select-address alert in the
        // current language.
        set_the_schedule!!.setOnClickListener {
            if (address_list.size!=0)
            {
                if (address_list!![0].address!=null&&address_list!![0].address!=""){
                    for (i in frequencyLists.indices) {
                        if (frequency_id==frequencyLists[i].id) {
                            break
                        }
                    }
                }else{
                    if (LanguagePreferences(this@CartActivity).Language()=="En") {
                        Constants.showOneButtonAlertDialog(
                                resources.getString(R.string.please_select_address),
                                resources.getString(R.string.app_name),
                                resources.getString(R.string.ok),
                                this@CartActivity
                        )
                    }
                    else{
                        Constants.showOneButtonAlertDialog(
                                resources.getString(R.string.please_select_address_ar),
                                resources.getString(R.string.app_name_ar),
                                resources.getString(R.string.ok_ar),
                                this@CartActivity
                        )
                    }
                }
            }
            else{
                if (LanguagePreferences(this@CartActivity).Language()=="En") {
                    Constants.showOneButtonAlertDialog(
                            resources.getString(R.string.please_select_address),
                            resources.getString(R.string.app_name),
                            resources.getString(R.string.ok),
                            this@CartActivity
                    )
                }
                else{
                    Constants.showOneButtonAlertDialog(
                            resources.getString(R.string.please_select_address_ar),
                            resources.getString(R.string.app_name_ar),
                            resources.getString(R.string.ok_ar),
                            this@CartActivity
                    )
                }
            }

        }
        // Rewards are laid out as a 3-column grid, recommendations as a horizontal row and cart
        // items as a vertical list.
        val linearLayoutManager11 = GridLayoutManager(context, 3)
        reward_list!!.layoutManager = linearLayoutManager11

        val llmRecommend = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        mrecommend_list!!.layoutManager = llmRecommend

        val llmConfirm = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        confirm_list!!.layoutManager = llmConfirm

        // Connectivity is judged by comparing NetworkUtil's status text with Not connected to
        // Internet, ignoring case, and any other text counts as online. Online starts
        // CartsInfoApi; offline shows a toast and starts no request.
        if (!NetworkUtil.getConnectivityStatusString(context).equals("Not connected to Internet", ignoreCase = true)) {
            CartsInfoApi().execute()
        } else {
            if (LanguagePreferences(this@CartActivity).Language().equals("En", ignoreCase = true))
                Toast.makeText(
                    applicationContext,
                    R.string.str_connection_error,
                    Toast.LENGTH_SHORT
                ).show()
            else
                Toast.makeText(
                    applicationContext,
                    R.string.str_connection_error_ar,
                    Toast.LENGTH_SHORT
                ).show()
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(Empty_cart,IntentFilter("Empty_cart"))
    }


    /**
     * No fields are added, so this returns the text {}, which RefreshTokenApi sends as its body.
     */
    private fun prepareRefreshTokenJson(): String {
        val jsonObject = JSONObject()
        Log.i("TAG", "prepareRefreshTokenJson: $jsonObject")
        return jsonObject.toString()
    }

    /**
     * Sends only RequestBy 2; nothing about the order, store or subscription mode is included.
     */
    private fun prepareCartsInfoJson(): String {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("RequestBy", 2)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        Log.i("TAG", "prepareAddressListJson: $jsonObject")
        return jsonObject.toString()
    }

    /**
     * With two or more carts, takes the first whose isSubscription equals the saved preference.
     * With exactly one, loads it only when its type matches, and otherwise shows an empty-cart
     * message for the current mode. With none, shows the no-record layout. Each loading branch
     * hides the content sections and starts LoadCartApi when online. A null data list throws at
     * !!.
     */
    fun cartInfoData(cartsInfolist: CartsInfoList) {
        if (cartsInfolist.data!!.size > 1) {
            // Example: carts [regular id 10, subscription id 11] with subscription mode on. Index
            // 0 fails the match and index 1 matches, so 11 becomes the saved OrderID, orderid and
            // cart_id, and the loop breaks. If no entry matches, nothing on screen changes.
            for (i in 0 until cartsInfolist.data!!.size) {
                // Pick the cart whose subscription type matches the saved preference
                if (cartsInfolist.data!![i]!!.isSubscription == LanguagePreferences(this).IsSubscribe()) {
                    // The cart's type and id are saved to LanguagePreferences before the request
                    // because prepareLoadcartJson reads OrderId and IsSubscription from there, not
                    // from orderid.
                    LanguagePreferences(this).SubscribeData(cartsInfolist.data!![i]!!.isSubscription)
                    LanguagePreferences(this).OrderID(cartsInfolist.data!![i]!!.id)
                    orderid = cartsInfolist.data!![i]!!.id
                    cart_id = orderid
                    empty_cart_layout.visibility = View.INVISIBLE
                    nested_scroll_view.visibility = View.GONE
                    layout_bottom_bar.visibility = View.GONE
                    carts_info_layout.visibility = View.GONE
                    no_record_found_layout.visibility = View.GONE
                    // remove_reward is the inverse of changeAddress. Arriving without an address
                    // change sends the load with IsRemove true; arriving from an address change
                    // sends false.
                    if (changeAddress) {
                        remove_reward = false
                    } else {
                        remove_reward = true
                    }
                    if (!NetworkUtil.getConnectivityStatusString(this).equals("Not connected to Internet", ignoreCase = true)) {
                        LoadCartApi().execute()
                    } else {
                        if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                            Toast.makeText(applicationContext, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(applicationContext, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                        }
                    }
                    break
                }
            }
        } else if (cartsInfolist.data!!.size == 1) {
            // Single cart, four cases. Subscription cart with subscription mode on: load.
            // Subscription cart with the mode off: the plain empty-cart text. Regular cart with
            // the mode on: the subscription empty-cart text. Regular cart with the mode off: load.
            if (cartsInfolist.data!![0]!!.isSubscription) {
                if (LanguagePreferences(this).IsSubscribe()!!) {
                    empty_cart_layout.visibility = View.INVISIBLE
                    nested_scroll_view.visibility = View.GONE
                    layout_bottom_bar.visibility = View.GONE
                    carts_info_layout.visibility = View.GONE
                    no_record_found_layout.visibility = View.GONE
                    LanguagePreferences(this).SubscribeData(cartsInfolist.data!![0]!!.isSubscription)
                    LanguagePreferences(this).OrderID(cartsInfolist.data!![0]!!.id)
                    orderid = cartsInfolist.data!![0]!!.id
                    if (changeAddress) {
                        remove_reward = false
                    } else {
                        remove_reward = true
                    }
                    if (!NetworkUtil.getConnectivityStatusString(this).equals("Not connected to Internet", ignoreCase = true)) {
                        LoadCartApi().execute()
                    } else {
                        if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                            Toast.makeText(applicationContext, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(applicationContext, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                        }
                    }
                } else {
                    if (LanguagePreferences(this).Language().equals("En", ignoreCase = false)) {
                        txt_no_record_found.text = "" + resources.getString(R.string.your_card_is_empty)
                    } else {
                        txt_no_record_found.text = "" + resources.getString(R.string.your_card_is_empty_ar)
                    }
                    empty_cart_layout.visibility = View.INVISIBLE
                    nested_scroll_view.visibility = View.GONE
                    layout_bottom_bar.visibility = View.GONE
                    carts_info_layout.visibility = View.GONE
                    no_record_found_layout.visibility = View.VISIBLE
                }
            } else {
                if (LanguagePreferences(this).IsSubscribe()!!) {
                    if (LanguagePreferences(this).Language().equals("En", ignoreCase = false)) {
                        txt_no_record_found.text = "" + resources.getString(R.string.your_card_is_empty_sub)
                    } else {
                        txt_no_record_found.text = "" + resources.getString(R.string.your_card_is_empty_sub_ar)
                    }
                    empty_cart_layout.visibility = View.INVISIBLE
                    nested_scroll_view.visibility = View.GONE
                    layout_bottom_bar.visibility = View.GONE
                    carts_info_layout.visibility = View.GONE
                    no_record_found_layout.visibility = View.VISIBLE
                } else {
                    empty_cart_layout.visibility = View.INVISIBLE
                    nested_scroll_view.visibility = View.GONE
                    layout_bottom_bar.visibility = View.GONE
                    carts_info_layout.visibility = View.GONE
                    no_record_found_layout.visibility = View.GONE
                    LanguagePreferences(this).SubscribeData(cartsInfolist.data!![0]!!.isSubscription)
                    LanguagePreferences(this).OrderID(cartsInfolist.data!![0]!!.id)
                    orderid = cartsInfolist.data!![0]!!.id
                    if (changeAddress) {
                        remove_reward = false
                    } else {
                        remove_reward = true
                    }
                    if (!NetworkUtil.getConnectivityStatusString(this).equals("Not connected to Internet", ignoreCase = true)) {
                        LoadCartApi().execute()
                    } else {
                        if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                            Toast.makeText(applicationContext, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(applicationContext, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        } else {
            // With no carts, the no-record layout shows whatever text it already holds, since this
            // branch sets none.
            empty_cart_layout.visibility = View.INVISIBLE
            nested_scroll_view.visibility = View.GONE
            layout_bottom_bar.visibility = View.GONE
            carts_info_layout.visibility = View.GONE
            no_record_found_layout.visibility = View.VISIBLE
        }
    }

    /**
     * Starts RewardPointsApi, whose body is built at execute time from the companion fields
     * remove_reward_points and apply_reward, so those must be set first.
     */
    fun initRewardView() {
        if (!NetworkUtil.getConnectivityStatusString(this).equals("Not connected to Internet", ignoreCase = true)) {
            RewardPointsApi().execute()
        } else {
            if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                Toast.makeText(applicationContext, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(applicationContext, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Reloads the cart recorded in the companion cart_id. orderid takes that id, the sections are
     * hidden, remove_reward follows changeAddress as in cartInfoData, and LoadCartApi runs when
     * online. The load body itself uses the OrderId saved in LanguagePreferences, not orderid.
     */
    fun initView1() {
        orderid = cart_id
        empty_cart_layout.visibility = View.INVISIBLE
        nested_scroll_view.visibility = View.GONE
        layout_bottom_bar.visibility = View.GONE
        carts_info_layout.visibility = View.GONE
        no_record_found_layout.visibility = View.GONE
        if (changeAddress) {
            remove_reward = false
        } else {
            remove_reward = true
        }
        if (!NetworkUtil.getConnectivityStatusString(this).equals("Not connected to Internet", ignoreCase = true)) {
            LoadCartApi().execute()
        } else {
            if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                Toast.makeText(applicationContext, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(applicationContext, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Stores the index in the shared companion pos and shows the localised name of
     * frequencyLists[pos] in txt_frequency. It then takes its id and sets frequency_bool, so the
     * FrequancyService call sends a frequency update. A null argument throws at !!; an
     * out-of-range index throws after pos is already overwritten.
     */
    fun changePos(action_bar_back_btn: Int?) {
        pos = action_bar_back_btn!!
        if (LanguagePreferences(this).Language().equals("En", ignoreCase = false)) {
            frequency_name = frequencyLists[pos].nameEn!!
        } else {
            frequency_name = frequencyLists[pos].nameAr!!
        }
        frequency_id = frequencyLists[pos].id
        txt_frequency.text = "" + frequency_name
        frequency_bool = true
        FrequancyService()
    }

    /**
     * Performs the same steps as changePos but reuses the stored companion pos, which may have
     * been left by AddToCartPosition or an earlier changePos, even in another instance.
     */
    fun initView() {
        if (LanguagePreferences(this).Language().equals("En", ignoreCase = false)) {
            frequency_name = frequencyLists[pos].nameEn!!
        } else {
            frequency_name = frequencyLists[pos].nameAr!!
        }
        frequency_id = frequencyLists[pos].id
        txt_frequency.text = "" + frequency_name
        frequency_bool = true
        FrequancyService()
    }

    /**
     * Performs the same steps as changePos, indexing frequencyLists by position and leaving the
     * shared pos unchanged.
     */
    fun frequency_change(data: ArrayList<LoadCartList.Frequency>?, position: Int) {
        if (LanguagePreferences(this).Language().equals("En", ignoreCase = false)) {
            frequency_name = frequencyLists[position].nameEn!!
        } else {
            frequency_name = frequencyLists[position].nameAr!!
        }
        frequency_id = frequencyLists[position].id
        txt_frequency.text = "" + frequency_name
        frequency_bool = true
        FrequancyService()
    }

    /**
     * Starts EmptyCartApi, which sends the frequency update rather than emptying the cart whenever
     * frequency_bool is true, as the three frequency methods above leave it.
     */
    fun FrequancyService() {
        if (!NetworkUtil.getConnectivityStatusString(this).equals("Not connected to Internet", ignoreCase = true)) {
            EmptyCartApi().execute()
        } else {
            if (LanguagePreferences(this).Language().equals("En", ignoreCase = true)) {
                Toast.makeText(this, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }
        }
    }

    // Builds the request body for adding the selected wishlist entry to the cart.
    private fun prepareWishlistAddToCartJson(): String {
        val jMainObject = JSONObject()

        try {
            val jAdditionalsArray = JSONArray()

            // Item fields come from the wishlist entry, but OrderType is always 0 and Quantity
            // always 1, so each tap adds one unit of the saved configuration.
            jMainObject.put("RequestBy", 2)
            jMainObject.put("StoreId", wishLists[wishlist_pos].storeId)
            jMainObject.put("OrderType", 0)
            jMainObject.put("MainCategoryId", wishLists[wishlist_pos].mainCategoryId)
            jMainObject.put("CategoryId", wishLists[wishlist_pos].categoryId)
            jMainObject.put("SubCategoryId", wishLists[wishlist_pos].subCategoryId)
            jMainObject.put("MenuItemId", wishLists[wishlist_pos].itemId)
            jMainObject.put("GrinderItemId", wishLists[wishlist_pos].grinderItemId)
            jMainObject.put("OrderStatusId", 1)
            jMainObject.put("SectionType", LanguagePreferences(context).MenuSectionType())
            jMainObject.put("SizeId", wishLists[wishlist_pos].sizeId)
            jMainObject.put("PromoId", wishLists[wishlist_pos].promoId)
            jMainObject.put("PromoCode", wishLists[wishlist_pos].promoCode)
            jMainObject.put("Quantity", 1)
            jMainObject.put("Comment", wishLists[wishlist_pos].comments)
            jMainObject.put("IsSubscription", LanguagePreferences(this).IsSubscribe())
            jMainObject.put("IsCartitem", true)
            // AddressId is the saved address only when the saved order type is 4; any other type,
            // or no saved type, sends 0.
            val orderType = LanguagePreferences(this).OrderType()
            if (orderType != null) {
                if (orderType == 4) {
                    jMainObject.put("AddressId", LanguagePreferences(this).AddressId())
                }
                else {
                    jMainObject.put("AddressId", 0)
                }
            } else {
                jMainObject.put("AddressId", 0)
            }
            // Customised entries add the image and message fields from the first
            // customizedOrderDetails record. If that list is null or empty, the exception is
            // caught below and the body stops at this point.
            if (wishLists[wishlist_pos].isCustomised) {
                jMainObject.put("IsCustomized", wishLists[wishlist_pos].isCustomised)
                jMainObject.put("ReferenceImage", wishLists[wishlist_pos].customizedOrderDetails!!.get(0).referenceImage)
                jMainObject.put("PrintableImage", wishLists[wishlist_pos].customizedOrderDetails!!.get(0).printableImage)
                jMainObject.put("MsgOnCake", wishLists[wishlist_pos].customizedOrderDetails!!.get(0).msgOnCake)
                jMainObject.put("MsgOnCard", wishLists[wishlist_pos].customizedOrderDetails!!.get(0).msgOnCard)
            }
            // Box entries send each sub-item with AdditionalGroupId 0; other entries send their
            // wishlistAdditionals with real group ids. Example: a box with sub-items A×2 and B×1
            // yields two objects, both with group 0, quantities 2 and 1.
            if (wishLists[wishlist_pos].isBox) {
                for (i in wishLists[wishlist_pos].subItems!!.indices) {
                    val jAdditionalsObject = JSONObject()

                    jAdditionalsObject.put("AdditionalGroupId", 0)
                    jAdditionalsObject.put("MenuAdditionalId", wishLists[wishlist_pos].subItems!![i].additionalId)
                    jAdditionalsObject.put("Quantity", wishLists[wishlist_pos].subItems!![i].quantity)

                    jAdditionalsArray.put(jAdditionalsObject)
                }
            } else {
                for (i in wishLists[wishlist_pos].wishlistAdditionals!!.indices) {
                    val jAdditionalsObject = JSONObject()

                    jAdditionalsObject.put("AdditionalGroupId", wishLists[wishlist_pos].wishlistAdditionals!![i].groupId)
                    jAdditionalsObject.put("MenuAdditionalId", wishLists[wishlist_pos].wishlistAdditionals!![i].additionalId)
                    jAdditionalsObject.put("Quantity", wishLists[wishlist_pos].wishlistAdditionals!![i].qty)

                    jAdditionalsArray.put(jAdditionalsObject)
                }
            }



            // Additionals is added last, so when anything above throws, the logged and returned
            // body lacks it.
            jMainObject.put("Additionals", jAdditionalsArray)



        } catch (e: Exception) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareWishlistAddToCartJson: $jMainObject")
        return jMainObject.toString()
    }

    /**
     * Builds the add-to-wishlist body from the cart line at addItemToWishlist_pos, with Quantity 1
     * and IsCartitem true. Only JSONException is caught, so a bad index or a null list hitting !!
     * throws out of this method, out of onPreExecute and out of execute. onAddItemToWishList's try
     * catches that.
     */
    private fun prepareAdditemToWishlistJson(): String {
        val requestObject = JSONObject()
        try {
            val additionalsArray = JSONArray()
            requestObject.put("RequestBy", 2)
            requestObject.put("StoreId", store_id)
            // If OrderType() yields null, JSONObject.put removes the key, so OrderType is then
            // absent from the body rather than sent as null.
            requestObject.put("OrderType", LanguagePreferences(this@CartActivity).OrderType())
            requestObject.put("MainCategoryId", wishlistItem_list[addItemToWishlist_pos].mainCategoryId)
            requestObject.put("CategoryId", wishlistItem_list[addItemToWishlist_pos].categoryId)
            requestObject.put("SubCategoryId", wishlistItem_list[addItemToWishlist_pos].subCategoryId)
            requestObject.put("MenuItemId", wishlistItem_list[addItemToWishlist_pos].itemId)
            requestObject.put("GrinderItemId", wishlistItem_list[addItemToWishlist_pos].grinderItemId)
            requestObject.put("OrderStatusId", 1)
            requestObject.put("SectionType", LanguagePreferences(this@CartActivity).MenuSectionType())
            requestObject.put("SizeId", wishlistItem_list[addItemToWishlist_pos].sizeId)
            requestObject.put("Quantity", 1)
            requestObject.put("Comment", wishlistItem_list[addItemToWishlist_pos].comments)
            requestObject.put("IsSubscription",LanguagePreferences(this).IsSubscribe())
            requestObject.put("IsCartitem", true)
            // Only delivery orders (type 4) carry an address
            when (LanguagePreferences(this).OrderType()){
                4 -> {
                    requestObject.put("AddressId", LanguagePreferences(this).AddressId())
                }
                else ->{
                    requestObject.put("AddressId",0)
                }
            }
            if (wishlistItem_list[addItemToWishlist_pos].isCustomised) {
                requestObject.put("IsCustomized", wishlistItem_list[addItemToWishlist_pos].isCustomised)
                requestObject.put("ReferenceImage", wishlistItem_list[addItemToWishlist_pos].customizedOrderDetails!![0].referenceImage)
                requestObject.put("PrintableImage", wishlistItem_list[addItemToWishlist_pos].customizedOrderDetails!![0].printableImage)
                requestObject.put("MsgOnCake", wishlistItem_list[addItemToWishlist_pos].customizedOrderDetails!![0].msgOnCake)
                requestObject.put("MsgOnCard", wishlistItem_list[addItemToWishlist_pos].customizedOrderDetails!![0].msgOnCard)
            }

            // Box lines send their subItems with group 0; other lines send additionals with their
            // own group ids and quantities.
            if (wishlistItem_list[addItemToWishlist_pos].isBox) {
                for (i in 0 until wishlistItem_list[addItemToWishlist_pos].subItems!!.size) {
                    val additionalObject = JSONObject()
                    additionalObject.put("AdditionalGroupId", 0)
                    additionalObject.put("MenuAdditionalId", wishlistItem_list[addItemToWishlist_pos].subItems!![i].additionalId)
                    additionalObject.put("Quantity", wishlistItem_list[addItemToWishlist_pos].subItems!![i].quantity)
                    additionalsArray.put(additionalObject)
                }
            } else {

                for (i in 0 until wishlistItem_list[addItemToWishlist_pos].additionals!!.size) {
                    val additionalObject = JSONObject()
                    additionalObject.put("AdditionalGroupId", wishlistItem_list[addItemToWishlist_pos].additionals!![i].groupId)
                    additionalObject.put("MenuAdditionalId", wishlistItem_list[addItemToWishlist_pos].additionals!![i].additionalId)
                    additionalObject.put("Quantity", wishlistItem_list[addItemToWishlist_pos].additionals!![i].quantity)
                    additionalsArray.put(additionalObject)
                }
            }
            requestObject.put("Additionals", additionalsArray)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareAdditemToWishlistJson: $requestObject")

        return requestObject.toString()
    }

    /**
     * Builds the add-to-cart body from the fields onRecommendAddToCart fills, plus device details
     * in SourceApp and the click source in ActionSource. GrinderItemId is always 0 and Additionals
     * always an empty array in this builder.
     */
    private fun prepareAddToCartJson(): String {
        val requestObject = JSONObject()
        try {
            val additionalsArray = JSONArray()
            requestObject.put("RequestBy", 2)
            requestObject.put("StoreId", store_id)
            requestObject.put("OrderType", LanguagePreferences(this@CartActivity).OrderType())
            requestObject.put("MainCategoryId", main_categoryid)
            requestObject.put("CategoryId", categoryid)
            requestObject.put("SubCategoryId", sub_categoryid)
            requestObject.put("MenuItemId", menu_itemid)
            requestObject.put("GrinderItemId", 0)
            requestObject.put("OrderStatusId", 1)
            requestObject.put("SectionType", LanguagePreferences(context).MenuSectionType())
            requestObject.put("SizeId", size_id)
            requestObject.put("PromoId", promotion_Id)
            requestObject.put("PromoCode", promo_code)
            requestObject.put("Quantity", Qty)
            requestObject.put("Comment", str_ed_note)
            requestObject.put(
                "IsSubscription",
                LanguagePreferences(this).IsSubscribe()
            )
            // Only delivery orders (type 4) carry an address
            when (LanguagePreferences(this).OrderType()){
                4 -> {
                    requestObject.put("AddressId", LanguagePreferences(this).AddressId())
                }
                else ->{
                    requestObject.put("AddressId",0)
                }
            }
            // Gathers the device details: the Android release and SDK level, model and
            // manufacturer, and this app's version name. It also takes the default time zone's
            // short non-daylight name and its ID, for example Asia/Riyadh, and the device's
            // display language.
            var deviceOSName: String? = "Android"
            val deviceOSRelease: String = Build.VERSION.RELEASE
            var deviceOSVersionCode: Int = Build.VERSION.SDK_INT
            val device_name = DeviceName.getDeviceName()
            Log.i("TAG", "device_name: $device_name")
            val deviceBrandName: String = Build.MANUFACTURER.toString()
            val pInfo: PackageInfo? = try {
                packageManager.getPackageInfo(packageName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                null
            }
            val AppVersionName = pInfo!!.versionName!!
            val tz: TimeZone = TimeZone.getDefault()
            val TZOffset = tz.getDisplayName(false, TimeZone.SHORT)
            val TZregion = tz.id
            val device_language_name: String = Locale.getDefault().displayLanguage

            val sourceAppObject = JSONObject()
            sourceAppObject.put("devicetoken",SplashScreenActivity.regId)
            sourceAppObject.put("applang",LanguagePreferences(this).Language())
            // OSversion and AppVersion are both formatted as the word Android followed by the
            // value in parentheses.
            sourceAppObject.put("OSversion","$deviceOSName($deviceOSRelease)")
            sourceAppObject.put("SDKversion",deviceOSVersionCode)
            sourceAppObject.put("Modelname",device_name)
            sourceAppObject.put("BrandName",deviceBrandName)
            sourceAppObject.put("deivcelanguage",device_language_name)
            sourceAppObject.put("AppVersion","$deviceOSName($AppVersionName)")
            sourceAppObject.put("TimeZone",TZOffset)
            sourceAppObject.put("TimeZoneRegion",TZregion)
            sourceAppObject.toString()

            // SourceApp is put as a string, so the body carries the device object as escaped JSON
            // text rather than as a nested object.
            requestObject.put("SourceApp",sourceAppObject.toString())

            // Report the screen that led to this action, then reset its flag
            var sourceclick = ""
            // Only the first true flag is used and reset; later ones stay set. Example: with
            // menuClicked and crossClicked both true, ActionSource is the menu text and
            // menuClicked becomes false, while crossClicked remains true for the next request.
            // With no flag set, ActionSource is an empty string.
            when {
                Constants.menuClicked -> {
                    sourceclick = Constants.menuSourcetxt
                    Constants.menuClicked = false
                }
                Constants.discoverClicked -> {
                    sourceclick = Constants.discoverSourcetxt
                    Constants.discoverClicked = false
                }
                Constants.algoliaSearchClicked -> {
                    sourceclick = Constants.algoliaSourcetxt
                    Constants.algoliaSearchClicked = false
                }
                Constants.bannerClicked -> {
                    sourceclick = Constants.bannerSourcetxt
                    Constants.bannerClicked = false
                }
                Constants.popupClicked -> {
                    sourceclick = Constants.popupSourcetxt
                    Constants.popupClicked = false
                }
                Constants.secondaryBannerClicked -> {
                    sourceclick = Constants.secondaryBannerSourcetxt
                    Constants.secondaryBannerClicked = false
                }
                Constants.storiesClicked -> {
                    sourceclick = Constants.storiesSourcetxt
                    Constants.storiesClicked = false
                }
                Constants.suggestedClicked -> {
                    sourceclick = Constants.suggestedSourcetxt
                    Constants.suggestedClicked = false
                }
                Constants.crossClicked -> {
                    sourceclick = Constants.crossSourcetxt
                    Constants.crossClicked = false
                }
                Constants.wishlistClicked -> {
                    sourceclick = Constants.wishlistSourcetxt
                    Constants.wishlistClicked = false
                }
            }
            requestObject.put("ActionSource",sourceclick)

            requestObject.put("Additionals", additionalsArray)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareAddToCartJson: $requestObject")

        return requestObject.toString()
    }
    /**
     * Serves two requests chosen by frequency_bool. When true, the body is OrderId, FrequencyId
     * and RequestBy for the frequency update. When false, it adds SourceApp and an ActionSource
     * taken from the cart-entry click flags, for emptying the cart. OrderId comes from
     * LanguagePreferences, so a cart must have been saved there first.
     */
    private fun prepareEmptyCartJson(): String {
        val requestObject = JSONObject()
        try {
            requestObject.put("OrderId", LanguagePreferences(this@CartActivity).OrderId())
            if (frequency_bool){
                requestObject.put("FrequencyId", frequency_id)
            }else{
                var deviceOSName: String? = "Android"
                val deviceOSRelease: String = Build.VERSION.RELEASE
                var deviceOSVersionCode: Int = Build.VERSION.SDK_INT
                val device_name = DeviceName.getDeviceName()
                Log.i("TAG", "device_name: $device_name")
                val deviceBrandName: String = Build.MANUFACTURER.toString()
                val pInfo: PackageInfo? = try {
                    packageManager.getPackageInfo(packageName, 0)
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                    null
                }
                val AppVersionName = pInfo!!.versionName!!
                val tz: TimeZone = TimeZone.getDefault()
                val TZOffset = tz.getDisplayName(false, TimeZone.SHORT)
                val TZregion = tz.id
                val device_language_name: String = Locale.getDefault().displayLanguage

                val sourceAppObject = JSONObject()
                sourceAppObject.put("devicetoken",SplashScreenActivity.regId)
                sourceAppObject.put("applang",LanguagePreferences(this).Language())
                sourceAppObject.put("OSversion","$deviceOSName($deviceOSRelease)")
                sourceAppObject.put("SDKversion",deviceOSVersionCode)
                sourceAppObject.put("Modelname",device_name)
                sourceAppObject.put("BrandName",deviceBrandName)
                sourceAppObject.put("deivcelanguage",device_language_name)
                sourceAppObject.put("AppVersion","$deviceOSName($AppVersionName)")
                sourceAppObject.put("TimeZone",TZOffset)
                sourceAppObject.put("TimeZoneRegion",TZregion)
                sourceAppObject.toString()

                requestObject.put("SourceApp", sourceAppObject.toString())


                // Report the screen that led to this action, then reset its flag
                var sourceclick = ""
                // Follows the same first-wins rule as prepareAddToCartJson, over the cart-entry
                // flags plus generalClicked, which the clear button sets just before starting
                // EmptyCartApi. prepareLoadcartJson consumes these same flags, so whichever body
                // is built first reports and clears them.
                when {
                    Constants.bottomCartClicked -> {
                        sourceclick = Constants.bottomCartSourcetxt
                        Constants.bottomCartClicked = false
                    }
                    Constants.topCartClicked -> {
                        sourceclick = Constants.topCartSourcetxt
                        Constants.topCartClicked = false
                    }
                    Constants.viewCartClicked -> {
                        sourceclick = Constants.viewCartSourcetxt
                        Constants.viewCartClicked = false
                    }
                    Constants.orderDetailsReorderClicked -> {
                        sourceclick = Constants.orderDetailsReorderSourcetxt
                        Constants.orderDetailsReorderClicked = false
                    }
                    Constants.trackReorderClicked -> {
                        sourceclick = Constants.trackReorderSourcetxt
                        Constants.trackReorderClicked = false
                    }
                    Constants.cancelOrderClicked -> {
                        sourceclick = Constants.cancelOrderSourcetxt
                        Constants.cancelOrderClicked = false
                    }
                    Constants.favHistoryClicked -> {
                        sourceclick = Constants.favHistorySourcetxt
                        Constants.favHistoryClicked = false
                    }
                    Constants.favOrderDetailsClicked -> {
                        sourceclick = Constants.favOrderDetailsSourcetxt
                        Constants.favOrderDetailsClicked = false
                    }
                    Constants.favTrackOrderClicked -> {
                        sourceclick = Constants.favTrackOrderSourcetxt
                        Constants.favTrackOrderClicked = false
                    }
                    Constants.couponClicked -> {
                        sourceclick = Constants.couponSourcetxt
                        Constants.couponClicked = false
                    }
                    Constants.generalClicked -> {
                        sourceclick = Constants.generalSourcetxt
                        Constants.generalClicked = false
                    }
                }
                requestObject.put("ActionSource",sourceclick)

            }
            requestObject.put("RequestBy", 2)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "preparelogoutJson: $requestObject")
        return requestObject.toString()
    }



    /**
     * Builds the load-cart body from saved preferences: order id, store id, order type, section
     * type and subscription mode. It adds remove_reward as IsRemove, Screen set to cart, the same
     * kind of SourceApp device details, and an ActionSource.
     */
    private fun prepareLoadcartJson(): String {
        var jsonObj = JSONObject()
        try {
            jsonObj.put(
                    "OrderId",
                    LanguagePreferences(this@CartActivity).OrderId())
            jsonObj.put(
                    "storeId",
                    LanguagePreferences(this@CartActivity).MenuStoreId())
            jsonObj.put(
                    "OrderTypeId",
                    LanguagePreferences(this@CartActivity).OrderType())
            jsonObj.put(
                    "sectiontype",
                    LanguagePreferences(this@CartActivity).MenuSectionType())
            jsonObj.put(
                    "IsSubscription",
                    LanguagePreferences(this@CartActivity).IsSubscribe())
            jsonObj.put("IsRemove", remove_reward)
            jsonObj.put("Screen", "cart")
            val android_version = Build.VERSION.RELEASE
            val sdk_version = Build.VERSION.SDK_INT
            val device_name = DeviceName.getDeviceName()
            Log.i("TAG", "device_name: $device_name")
            val brand = Build.MANUFACTURER
            var pInfo: PackageInfo? = null
            try {
                pInfo = packageManager.getPackageInfo(packageName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            val version = pInfo!!.versionName!!
            val tz = TimeZone.getDefault()
            val tzName = tz.getDisplayName(false, TimeZone.SHORT)
            val timezone = tz.id
            val sourceObj = JSONObject()
            sourceObj.put("devicetoken", SplashScreenActivity.RegId)
            sourceObj.put(
                    "applang",
                    LanguagePreferences(this@CartActivity).Language())
            sourceObj.put("OSversion", "Android($android_version)")
            sourceObj.put("SDKversion", sdk_version)
            sourceObj.put("Modelname", device_name)
            sourceObj.put("BrandName", brand)
            sourceObj.put(
                    "deivcelanguage", Locale.getDefault().displayLanguage)
            sourceObj.put("AppVersion", "Android($version)")
            sourceObj.put("TimeZone", tzName)
            sourceObj.put("TimeZoneRegion", timezone)
            val s = sourceObj.toString()
            jsonObj.put("SourceApp", sourceObj.toString())
            var action_source_str = ""
            // backFromConfirmationClicked is checked first, so returning from the confirmation
            // screen wins over any cart-entry flag still set; as elsewhere, only the chosen flag
            // is cleared.
            if (Constants.backFromConfirmationClicked) {
                action_source_str = Constants.backFromConfirmationSourcetxt
                Constants.backFromConfirmationClicked = false
            } else if (Constants.bottomCartClicked) {
                action_source_str = Constants.bottomCartSourcetxt
                Constants.bottomCartClicked = false
            } else if (Constants.topCartClicked) {
                action_source_str = Constants.topCartSourcetxt
                Constants.topCartClicked = false
            } else if (Constants.viewCartClicked) {
                action_source_str = Constants.viewCartSourcetxt
                Constants.viewCartClicked = false
            } else if (Constants.orderDetailsReorderClicked) {
                action_source_str = Constants.orderDetailsReorderSourcetxt
                Constants.orderDetailsReorderClicked = false
            } else if (Constants.trackReorderClicked) {
                action_source_str = Constants.trackReorderSourcetxt
                Constants.trackReorderClicked = false
            } else if (Constants.cancelOrderClicked) {
                action_source_str = Constants.cancelOrderSourcetxt
                Constants.cancelOrderClicked = false
            } else if (Constants.favHistoryClicked) {
                action_source_str = Constants.favHistorySourcetxt
                Constants.favHistoryClicked = false
            } else if (Constants.favOrderDetailsClicked) {
                action_source_str = Constants.favOrderDetailsSourcetxt
                Constants.favOrderDetailsClicked = false
            } else if (Constants.favTrackOrderClicked) {
                action_source_str = Constants.favTrackOrderSourcetxt
                Constants.favTrackOrderClicked = false
            } else if (Constants.couponClicked) {
                action_source_str = Constants.couponSourcetxt
                Constants.couponClicked = false
            } else if (Constants.generalClicked) {
                action_source_str = Constants.generalSourcetxt
                Constants.generalClicked = false
            }
            jsonObj.put("ActionSource", action_source_str)
            jsonObj.put("RequestBy", 2)
        } catch (je: JSONException) {
            je.printStackTrace()
        }
        Log.i("TAG", "prepareLoadcartJson: $jsonObj")
        return jsonObj.toString()
    }

    /**
     * Sends a fixed body of SectionType 0, StoreId 0 and RequestBy 2; no field of this activity is
     * read.
     */
    private fun prepareAddresslistJson(): String {
        var jsonObj = JSONObject()
        try {
            jsonObj.put("SectionType", 0)
            jsonObj.put("StoreId", 0)
            jsonObj.put("RequestBy", 2)
        } catch (je: JSONException) {
            je.printStackTrace()
        }
        Log.i("TAG", "prepareAddressListJson: $jsonObj")
        return jsonObj.toString()
    }

    /**
     * OrderId comes from LanguagePreferences, so it names the order saved by the last cart
     * selection, whatever orderid holds.
     */
    private fun prepareAddressIDJson(): String {
        var jsonObj = JSONObject()
        try {
            jsonObj.put("AddressId", addressid)
            jsonObj.put(
                    "OrderId",
                    LanguagePreferences(this@CartActivity).OrderId())
            jsonObj.put("RequestBy", 2)
        } catch (je: JSONException) {
            je.printStackTrace()
        }
        Log.i("TAG", "prepareAddressListJson: $jsonObj")
        return jsonObj.toString()
    }

    /**
     * IsRemove and RewardBand come from companion fields, so the values sent are whatever any
     * CartActivity instance last set.
     */
    private fun prepareRewardPointsJson(): String {
        var jsonObj = JSONObject()
        try {
            jsonObj.put(
                    "OrderId",
                    LanguagePreferences(this@CartActivity).OrderId())
            jsonObj.put("IsRemove", remove_reward_points)
            jsonObj.put("RewardBand", apply_reward)
            jsonObj.put("RequestBy", 2)
        } catch (je: JSONException) {
            je.printStackTrace()
        }
        Log.i("TAG", "prepareRewardPointsJson: $jsonObj")
        return jsonObj.toString()
    }

    /**
     * Sends only RequestBy; onResume builds and sends this each time the screen resumes.
     */
    private fun prepareWishlistJson(): String {
        var jsonObj = JSONObject()
        try {
            jsonObj.put("RequestBy", 2)
        } catch (je: JSONException) {
            je.printStackTrace()
        }
        Log.i("TAG", "prepareWishlistJson: $jsonObj")
        return jsonObj.toString()
    }

    /**
     * Reads three fields of the wishlist entry at wishlist_pos. Only JSONException is caught, so
     * an index of -1 or past the end throws out through onPreExecute and execute to the caller.
     */
    private fun prepareRemoveWishlistItemJson(): String {
        var jsonObj = JSONObject()
        try {
            jsonObj.put(
                    "WishlistItemId", wishLists!![wishlist_pos]!!.wishlistItemId)
            jsonObj.put("ItemId", wishLists!![wishlist_pos]!!.itemId)
            jsonObj.put("StoreId", wishLists!![wishlist_pos]!!.storeId)
            jsonObj.put("RequestBy", 2)
        } catch (je: JSONException) {
            je.printStackTrace()
        }
        Log.i("TAG", "prepareRemoveWishlistItemJson: $jsonObj")
        return jsonObj.toString()
    }

    //for cross clicked
    override fun onRecommendAddToCart(suggestiveItems: ArrayList<LoadCartList.CrossItemsEntity>?, pos: Int) {
        main_categoryid = suggestiveItems!![pos].mainCategoryId
        categoryid = suggestiveItems[pos].categoryId
        sub_categoryid = suggestiveItems[pos].subCategoryId
        menu_itemid = suggestiveItems[pos].id
        size_id = suggestiveItems[pos].prices!![0]!!.sizeId
        promotion_Id = suggestiveItems[pos].prices!![0]!!.promoId
        promo_code = suggestiveItems[pos].prices!![0]!!.promoCode
        Qty = 1
        str_ed_note = ""
        wishlist_bool = false
        addItemToWishlist_bool = false
        Constants.crossClicked = true
        if (!NetworkUtil.getConnectivityStatusString(this@CartActivity).equals("Not connected to Internet", ignoreCase = true)) {
            AddToCartApi().execute()
        } else {
            if (LanguagePreferences(context).Language()
                    .equals("En", ignoreCase = true)) {
                Toast.makeText(this@CartActivity, R.string.str_connection_error, Toast.LENGTH_SHORT)
                    .show()
            } else {
                Toast.makeText(this@CartActivity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }

    /**
     * Sends the installed version name together with AppType Android and RequestBy 2.
     */
    private fun prepareAppVersionJson(): String {
        val jsonObj = JSONObject()
        try {
            var pInfo: PackageInfo? = null
            try {
                pInfo = packageManager.getPackageInfo(packageName, 0)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            val version = pInfo!!.versionName!!
            jsonObj.put("AppVersion", version)
            jsonObj.put("AppType", "Android")
            jsonObj.put("RequestBy", 2)
        } catch (jsone: JSONException) {
            jsone.printStackTrace()
        }
        Log.i("TAG", "prepareAppVersionJson: $jsonObj")
        return jsonObj.toString()
    }

    /**
     * Sets backFromCartClicked and relaunches MenuActivity from the saved menu preferences, the
     * same way as the back arrow in onCreate.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        Constants.backFromCartClicked = true
        finish()
        val intent = Intent(this, MenuActivity::class.java)
        if (LanguagePreferences(this@CartActivity).Language().equals("En", ignoreCase = false)) {
            intent.putExtra("store_name", LanguagePreferences(this@CartActivity).MenuStorenameEn())
        } else {
            intent.putExtra("store_name", LanguagePreferences(this@CartActivity).MenuStorenameAr())
        }
        intent.putExtra("address", LanguagePreferences(this@CartActivity).MenuAddress())
        intent.putExtra("store_id", LanguagePreferences(this@CartActivity).MenuStoreId())
        intent.putExtra("SectionType", LanguagePreferences(this@CartActivity).MenuSectionType())
        intent.putExtra("lat", LanguagePreferences(this@CartActivity).MenuLat())
        intent.putExtra("long", LanguagePreferences(this@CartActivity).MenuLong())
        intent.putExtra("main_activity", true)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
    }

    /**
     * Shows a non-cancelable confirm dialog using the current language's layout. buttonStr labels
     * the positive button, which only dismisses. buttonStr_no labels the negative button, which
     * dismisses, sets Constants.generalClicked and starts EmptyCartApi when online.
     */
    fun showTwoButtonAlertDialog(descriptionStr: String?, titleStr: String?, buttonStr: String?, buttonStr_no: String?, context: Activity) {

        val prefs = context.getSharedPreferences("LANGUAGE_PREFS", 0)
        prefs.getString("language", "En")
        val builder = AlertDialog.Builder(context)
        val inflater = context.layoutInflater
        val dialogView = inflater.inflate(
            if (LanguagePreferences(context).Language()
                    .equals("En", ignoreCase = true)
            ) R.layout.alert_dialog else R.layout.alert_dialog_arabic, null
        )
        builder.setView(dialogView)
        builder.setCancelable(false)
        val title = dialogView.findViewById<View>(R.id.title) as TextView
        val description = dialogView.findViewById<View>(R.id.desc) as TextView
        val positiveButton = dialogView.findViewById<View>(R.id.pos_btn) as TextView
        val negativeButton = dialogView.findViewById<View>(R.id.ngt_btn) as TextView
        val vertLine = dialogView.findViewById<View>(R.id.vert_line) as View
        title.text = titleStr
        positiveButton.text = buttonStr
        negativeButton.text = buttonStr_no
        description.text = descriptionStr
        val alertDialog = builder.create()
        alertDialog.show()
        positiveButton.setTextColor(context.resources.getColor(R.color.headertextColor))
        negativeButton.setTextColor(context.resources.getColor(R.color.headertextColor))
        negativeButton.setOnClickListener { // Dismiss the dialog
            alertDialog.dismiss()
            // The flag must be set before execute, because execute runs onPreExecute, where
            // prepareEmptyCartJson turns it into the ActionSource unless frequency_bool is true.
            Constants.generalClicked = true
            if (!NetworkUtil.getConnectivityStatusString(this@CartActivity).equals("Not connected to Internet", ignoreCase = true)) {
                EmptyCartApi().execute()
            } else {
                if (LanguagePreferences(this@CartActivity).Language()
                        .equals("En", ignoreCase = true)) {
                    Toast.makeText(this@CartActivity, R.string.str_connection_error, Toast.LENGTH_SHORT)
                        .show()
                } else {
                    Toast.makeText(this@CartActivity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT)
                        .show()
                }
            }
        }
        positiveButton.setOnClickListener { alertDialog.dismiss() }
        val layoutParams = WindowManager.LayoutParams()
        val window = alertDialog.window
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        layoutParams.copyFrom(window.attributes)
        val display = context.windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        // The dialog is sized after it is shown, to 85% of the display width: 1080 pixels gives
        // 918.
        val width = (size.x * 0.85).toInt()
        layoutParams.width = width
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = layoutParams
    }

    //for cart items
    fun onAddItemToWishList(wishlistItemlist: ArrayList<LoadCartList.ItemsEntity>, pos: Int) {
        try {
            wishlistItem_list = wishlistItemlist
            addItemToWishlist_pos = pos
            wishlist_bool = false
            addItemToWishlist_bool = true
            if (!NetworkUtil.getConnectivityStatusString(this@CartActivity).equals("Not connected to Internet", ignoreCase = true)) {
                AddItemToWishlistApi().execute()
            } else {
                if (LanguagePreferences(this@CartActivity).Language()
                        .equals("En", ignoreCase = true)) {
                    Toast.makeText(this@CartActivity, R.string.str_connection_error, Toast.LENGTH_SHORT)
                        .show()
                } else {
                    Toast.makeText(this@CartActivity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT)
                        .show()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //for wishlist items
    fun onWishListAddToCart(pos: Int) {
        Constants.wishlistClicked = true
        wishlist_pos = pos
        wishlist_bool = true
        addItemToWishlist_bool = false
        if (!NetworkUtil.getConnectivityStatusString(this@CartActivity).equals("Not connected to Internet", ignoreCase = true)) {
            AddToCartApi().execute()
        } else {
            if (LanguagePreferences(context).Language()
                    .equals("En", ignoreCase = true)) {
                Toast.makeText(this@CartActivity, R.string.str_connection_error, Toast.LENGTH_SHORT)
                    .show()
            } else {
                Toast.makeText(this@CartActivity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }

    //for wishlist items
    fun onWishListRemoveItem(pos: Int) {
        wishlist_pos = pos
        if (!NetworkUtil.getConnectivityStatusString(this@CartActivity).equals("Not connected to Internet", ignoreCase = true)) {
            RemoveWishlistItemApi().execute()
        } else {
            if (LanguagePreferences(context).Language()
                    .equals("En", ignoreCase = true)) {
                Toast.makeText(this@CartActivity, R.string.str_connection_error, Toast.LENGTH_SHORT)
                    .show()
            } else {
                Toast.makeText(this@CartActivity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }

    override fun onPause() {
        super.onPause()
    }

    // Runs the request selected by the first set flag, or shows a connection error when offline
    fun serviceCall() {
        // Priority order is carts, add to cart, empty cart, load cart, address list, address id,
        // rewards, wishlist, remove wishlist item, then add to wishlist, and no flag is cleared
        // here. Example: with add_to_cart_bool and load_cart_bool both true, only AddToCartApi
        // runs, building its body from whatever the fields hold now.
        if (carts_bool) {
            if(!NetworkUtil.getConnectivityStatusString(this@CartActivity).equals("Not connected to Internet", ignoreCase = true)){
                CartsInfoApi().execute()
            }
            else{
                if (LanguagePreferences(context).Language().equals("En",true)){
                    Toast.makeText(applicationContext, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                }
                else{
                    Toast.makeText(applicationContext, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                }
            }
        }
        else if (add_to_cart_bool) {
            if(!NetworkUtil.getConnectivityStatusString(this@CartActivity).equals("Not connected to Internet", ignoreCase = true)){
                AddToCartApi().execute()
            }
            else{
                if (LanguagePreferences(context).Language().equals("En",true)){
                    Toast.makeText(this@CartActivity, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                }
                else{
                    Toast.makeText(this@CartActivity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                }
            }
        }
        else if (empty_cart_bool) {
            if(!NetworkUtil.getConnectivityStatusString(this@CartActivity).equals("Not connected to Internet", ignoreCase = true)){
                EmptyCartApi().execute()
            }
            else{
                if (LanguagePreferences(this@CartActivity).Language().equals("En",true)){
                    Toast.makeText(this@CartActivity, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                }
                else{
                    Toast.makeText(this@CartActivity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                }
            }
        }
        else if (load_cart_bool) {
            if(!NetworkUtil.getConnectivityStatusString(this@CartActivity).equals("Not connected to Internet", ignoreCase = true)){
                LoadCartApi().execute()
            }
            else{
                if (LanguagePreferences(context).Language().equals("En",true)){
                    Toast.makeText(applicationContext, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                }
                else{
                    Toast.makeText(applicationContext, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                }
            }
        }
        else if (address_list_bool) {
            if(!NetworkUtil.getConnectivityStatusString(this@CartActivity).equals("Not connected to Internet", ignoreCase = true)){
                AddressListApi().execute()
            }
            else{
                if (LanguagePreferences(context).Language().equals("En",true)){
                    Toast.makeText(applicationContext, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                }
                else{
                    Toast.makeText(applicationContext, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                }
            }
        }
        else if (address_id_bool) {
            if(!NetworkUtil.getConnectivityStatusString(this@CartActivity).equals("Not connected to Internet", ignoreCase = true)){
                AddressidApi().execute()
            }
            else{
                if (LanguagePreferences(context).Language().equals("En",true)){
                    Toast.makeText(applicationContext, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                }
                else{
                    Toast.makeText(applicationContext, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                }
            }
        }
        else if (reward_points_bool) {
            if(!NetworkUtil.getConnectivityStatusString(this@CartActivity).equals("Not connected to Internet", ignoreCase = true)){
                RewardPointsApi().execute()
            }
            else{
                if (LanguagePreferences(context).Language().equals("En",true)){
                    Toast.makeText(applicationContext, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                }
                else{
                    Toast.makeText(applicationContext, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                }
            }
        }
        else if (wishlist_service_bool) {
            if(!NetworkUtil.getConnectivityStatusString(this@CartActivity).equals("Not connected to Internet", ignoreCase = true)){
                WishlistApi().execute()
            }
            else{
                if (LanguagePreferences(this@CartActivity).Language().equals("En",true)){
                    Toast.makeText(applicationContext, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                }
                else{
                    Toast.makeText(this@CartActivity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                }
            }
        }
        else if (remove_wishlist_item_bool) {
            if(!NetworkUtil.getConnectivityStatusString(this@CartActivity).equals("Not connected to Internet", ignoreCase = true)){
                RemoveWishlistItemApi().execute()
            }
            else{
                if (LanguagePreferences(this@CartActivity).Language().equals("En",true)){
                    Toast.makeText(applicationContext, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                }
                else{
                    Toast.makeText(this@CartActivity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                }
            }
        }
        else if (addToWishlist_service_bool) {
            if(!NetworkUtil.getConnectivityStatusString(this@CartActivity).equals("Not connected to Internet", ignoreCase = true)){
                AddItemToWishlistApi().execute()
            }
            else{
                if (LanguagePreferences(this@CartActivity).Language().equals("En",true)){
                    Toast.makeText(applicationContext, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                }
                else{
                    Toast.makeText(this@CartActivity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Every resume refreshes the wishlist, reapplies theme colours and, for a subscription cart
     * already chosen, reloads the cart with remove_reward true. orderid is set only by
     * cartInfoData and initView1, so on the first resume after onCreate it is still 0 and the
     * reload is skipped.
     */
    override fun onResume() {
        super.onResume()
        if(!NetworkUtil.getConnectivityStatusString(this@CartActivity).equals("Not connected to Internet", ignoreCase = true)){
            WishlistApi().execute()
        }
        else{
            if (LanguagePreferences(this@CartActivity).Language().equals("En",true)){
                Toast.makeText(applicationContext, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
            }
            else{
                Toast.makeText(this@CartActivity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }

        }
        // checkThemeColor is forced with !!. Colour strings from UserPreferences go through
        // Color.parseColor, which throws IllegalArgumentException on text it cannot parse. Each
        // background cast assumes a GradientDrawable and throws ClassCastException otherwise.
        if(UserPreferences(this@CartActivity).checkThemeColor()!!) {
            // The Black theme forces white text and a white add_menu background; other custom
            // themes take text and foreground colours from the saved preferences. The background
            // colours set after this if-else apply to both.
            if (UserPreferences(this@CartActivity).themeName().equals("Black",ignoreCase = true)){
                mtxt_recommended.setTextColor(Color.parseColor("#FFFFFF"))
            mtxt_wishlist.setTextColor(Color.parseColor("#FFFFFF"))
            txt_no_record_found.setTextColor(Color.parseColor("#FFFFFF"))
            header_name.setTextColor(Color.parseColor("#FFFFFF"))
                val img = add_menu.background as GradientDrawable
                img.setColor(Color.parseColor("#FFFFFF"))
            }
            else {
                (add_menu.background as GradientDrawable).setColor(Color.parseColor(UserPreferences(this@CartActivity).foregroundColor()))
                mtxt_recommended.setTextColor(Color.parseColor(UserPreferences(this@CartActivity).textColor()))
                mtxt_wishlist.setTextColor(Color.parseColor(UserPreferences(this@CartActivity).textColor()))
                txt_no_record_found.setTextColor(Color.parseColor(UserPreferences(this@CartActivity).textColor()))
                header_name.setTextColor(Color.parseColor(UserPreferences(this@CartActivity).textColor()))
                add_menu.setTextColor(Color.parseColor(UserPreferences(this@CartActivity).textColor()))
            }

            confirm_layout.setBackgroundColor(Color.parseColor(UserPreferences(this@CartActivity).backgroundColor()))
            no_record_found_layout.setBackgroundColor(Color.parseColor(UserPreferences(this@CartActivity).backgroundColor()))
            select_address_btn.setBackgroundColor(Color.parseColor(UserPreferences(this@CartActivity).foregroundColor()))
            img_loc.setImageDrawable(Constants.changeDrawableColor(this@CartActivity, R.drawable.get_direction, Color.parseColor(UserPreferences(this@CartActivity).foregroundColor())))
            (add_more_layout1.background as GradientDrawable).setColor(Color.parseColor(UserPreferences(this@CartActivity).foregroundColor()))
            (txt_check_out_btn.background as GradientDrawable).setColor(Color.parseColor(UserPreferences(this@CartActivity).foregroundColor()))
        }
        else {
            // Without a custom theme, fixed colours are used: white header and add_menu text, and
            // #6B796C for the location icon and the three button backgrounds.
            header_name.setTextColor(Color.parseColor("#FFFFFF"))
            img_loc.setImageDrawable(Constants.changeDrawableColor(this@CartActivity, R.drawable.get_direction, Color.parseColor("#6B796C")))
            (add_menu.background as GradientDrawable).setColor(Color.parseColor("#6B796C"))
            add_menu.setTextColor(Color.parseColor("#FFFFFF"))
            (add_more_layout1.background as GradientDrawable).setColor(Color.parseColor("#6B796C"))
            (txt_check_out_btn.background as GradientDrawable).setColor(Color.parseColor("#6B796C"))
        }
        // Reloads only in subscription mode with a chosen order; IsSubscribe is forced with !!, so
        // a null preference throws here.
        if(LanguagePreferences(this@CartActivity).IsSubscribe()!! && orderid!=0) {
            remove_reward = true
            if(!NetworkUtil.getConnectivityStatusString(this@CartActivity).equals("Not connected to Internet", ignoreCase = true)){
                LoadCartApi().execute()
            }
            else{
                if (LanguagePreferences(this@CartActivity).Language().equals("En",true)){
                    Toast.makeText(applicationContext, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                }
                else{
                    Toast.makeText(this@CartActivity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Pairs with the registration in onCreate; after this call the Empty_cart broadcast no longer
     * reaches this instance.
     */
    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(Empty_cart)
        super.onDestroy()
        Log.i("TAG", "onDestroy: ")
    }

    override fun onFrequencyReceived() {

    }

    /**
     * Unlike the other tasks, shows no progress dialog. onPreExecute picks the builder by
     * wishlist_bool, so the caller must set that flag before execute: true uses the wishlist entry
     * at wishlist_pos, false the recommended-item fields. CartActivityAddToCartCallback receives
     * only the activity.
     */
    private inner class AddToCartApi : AsyncTask<String, Int, String>() {
         var inputStr: String? = null
        protected override fun onPreExecute() {
            super.onPreExecute()
            if(wishlist_bool) {
                inputStr = prepareWishlistAddToCartJson()
            }
            else{
                inputStr = prepareAddToCartJson()
            }
        }

        protected override fun doInBackground(vararg params: String): String? {
            val apiService = ApiClient.client!!.create(APIInterface::class.java)
            val call = apiService.getAddToCart(RequestBody.create("application/json".toMediaTypeOrNull(), inputStr?.toString()!!))
            call!!.enqueue(CartActivityAddToCartCallback(this@CartActivity))
            return null
        }

    }

    /**
     * Also shows no progress dialog. Its body comes from prepareAdditemToWishlistJson, so
     * wishlistItem_list and addItemToWishlist_pos must be set first, as onAddItemToWishList does.
     */
    private inner class AddItemToWishlistApi : AsyncTask<String, Int, String>() {
         var inputStr: String? = null
        protected override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareAdditemToWishlistJson()
        }

        protected override fun doInBackground(vararg params: String): String? {
            val apiService = ApiClient.client!!.create(APIInterface::class.java)
            val call = apiService.getAddToWishlist(RequestBody.create("application/json".toMediaTypeOrNull(), inputStr?.toString()!!))
            call!!.enqueue(AddItemToWishlistCallback(this@CartActivity))
            return null
        }

    }

    /**
     * Requests the address list with a fixed body and a progress dialog; AddressListCallback
     * receives the activity and this task.
     */
    inner class AddressListApi : AsyncTask<String, Int, String>() {
         var inputStr: String? = null
         var customDialog: AlertDialog?=null
        protected override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareAddresslistJson()
            val dialogBuilder: AlertDialog.Builder? = context?.let { AlertDialog.Builder(it) }

            val inflater: LayoutInflater = layoutInflater
            var dialogView: View? = null
            if(LanguagePreferences(this@CartActivity).Language().equals("En",false)) {
                dialogView = inflater.inflate(R.layout.progress_bar_alert, null)
            }
            else{
                dialogView = inflater.inflate(R.layout.progress_bar_alert_ar, null)
            }
            dialogBuilder!!.setView(dialogView)
            dialogBuilder.setCancelable(false)
            customDialog = dialogBuilder.create()
            try {
                customDialog!!.show()
            } catch (e: WindowManager.BadTokenException) {
                Log.e("WindowManagerBad ", e.toString() + "")
            }
            val layoutParams = WindowManager.LayoutParams()
            val window = customDialog!!.window
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            layoutParams.copyFrom(window!!.attributes)
            val display = windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            val width = size.x
            layoutParams.width = (width * 0.45).toInt()
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = layoutParams
        }

        protected override fun doInBackground(vararg params: String): String? {
            val apiService = ApiClient.client!!.create(APIInterface::class.java)
            val call = apiService.getAddresslist(RequestBody.create("application/json".toMediaTypeOrNull(), inputStr?.toString()!!))
            call!!.enqueue(AddressListCallback(this@CartActivity,this))
            return null
        }

    }



    /**
     * Serves both the clear-cart and the frequency-update requests. frequency_bool is read twice:
     * through prepareEmptyCartJson in onPreExecute, then again in doInBackground to pick the
     * endpoint. It must not change between execute and the background step, or the body and
     * endpoint would not match.
     */
    @SuppressLint("StaticFieldLeak")
    inner  class EmptyCartApi : AsyncTask<String, Int, String>() {


        var customDialog: androidx.appcompat.app.AlertDialog?= null
        var inputStr: String? = null

        override fun onPreExecute() {
            super.onPreExecute()

            inputStr = prepareEmptyCartJson()


            // Inflating with a null parent is acceptable because the dialog supplies the parent;
            // the annotation silences the lint warning about it.
            @SuppressLint("InflateParams")
            val dialogView =
                if(LanguagePreferences(this@CartActivity).Language().equals("En")) layoutInflater.inflate(
                    R.layout.progress_bar_alert, null
                ) else layoutInflater.inflate(
                    R.layout.progress_bar_alert_ar, null
                )

            customDialog = AlertDialog.Builder(context)
                .setView(dialogView)
                .setCancelable(false)
                .create()
            try {
                customDialog!!.show()
            } catch (e: WindowManager.BadTokenException) {
                Log.e("WindowManagerBad ", e.toString())
            }
            // transparent background, width at 45% of the screen
            val  layoutParams = WindowManager.LayoutParams()
            val window: Window = customDialog!!.window!!
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            layoutParams.copyFrom(window.attributes)
            val display: Display = windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            val width = size.x
            layoutParams.width = (width * 0.45).toInt()
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = layoutParams
        }

        override fun doInBackground(vararg params: String): String? {

            val apiService = ApiClient.client!!.create(APIInterface::class.java)
            var call: Call<LogoutList>? = null

            // Both endpoints return LogoutList and share EmptyCartCallback, which receives the
            // activity and this task.
            if(frequency_bool){
                call = apiService.getUpdateFreq(inputStr!!.toRequestBody("application/json".toMediaTypeOrNull()))
            }
            else{
                call = apiService.getEmptyCart(inputStr!!.toRequestBody("application/json".toMediaTypeOrNull()))
            }
            call!!.enqueue(EmptyCartCallback(this@CartActivity, this))


            return null
        }
    }

    /**
     * Loads the saved order's contents behind a progress dialog. The body is built at execute time
     * from LanguagePreferences and remove_reward, and building it clears the first set cart-entry
     * click flag.
     */
    @SuppressLint("StaticFieldLeak")
    inner  class LoadCartApi : AsyncTask<String, Int, String>() {


        var customDialog: androidx.appcompat.app.AlertDialog?= null
        var inputStr: String? = null

        override fun onPreExecute() {
            super.onPreExecute()

            inputStr = prepareLoadcartJson()


            @SuppressLint("InflateParams")
            val dialogView =
                if(LanguagePreferences(this@CartActivity).Language().equals("En")) layoutInflater.inflate(
                    R.layout.progress_bar_alert, null
                ) else layoutInflater.inflate(
                    R.layout.progress_bar_alert_ar, null
                )

            customDialog = AlertDialog.Builder(context)
                .setView(dialogView)
                .setCancelable(false)
                .create()
            try {
                customDialog!!.show()
            } catch (e: WindowManager.BadTokenException) {
                Log.e("WindowManagerBad ", e.toString())
            }
            // transparent background, width at 45% of the screen
            val  layoutParams = WindowManager.LayoutParams()
            val window: Window = customDialog!!.window!!
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            layoutParams.copyFrom(window.attributes)
            val display: Display = windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            val width = size.x
            layoutParams.width = (width * 0.45).toInt()
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = layoutParams
        }

        override fun doInBackground(vararg params: String): String? {

            val apiService = ApiClient.client!!.create(APIInterface::class.java)
            val call = apiService.getLoadCart(inputStr!!.toRequestBody("application/json".toMediaTypeOrNull()))
            call!!.enqueue(LoadCartCallback(this@CartActivity, this))


            return null
        }
    }



    /**
     * Removes the wishlist entry at wishlist_pos behind a progress dialog. The body is fixed
     * during execute, so changing wishlist_pos afterwards does not affect this request.
     */
    @SuppressLint("StaticFieldLeak")
    inner  class RemoveWishlistItemApi : AsyncTask<String, Int, String>() {


        var customDialog: androidx.appcompat.app.AlertDialog?= null
        var inputStr: String? = null

        override fun onPreExecute() {
            super.onPreExecute()

            inputStr = prepareRemoveWishlistItemJson()


            @SuppressLint("InflateParams")
            val dialogView =
                if(LanguagePreferences(this@CartActivity.context).Language().equals("En")) layoutInflater.inflate(
                    R.layout.progress_bar_alert, null
                ) else layoutInflater.inflate(
                    R.layout.progress_bar_alert_ar, null
                )

            customDialog = AlertDialog.Builder(context)
                .setView(dialogView)
                .setCancelable(false)
                .create()
            try {
                customDialog!!.show()
            } catch (e: WindowManager.BadTokenException) {
                Log.e("WindowManagerBad ", e.toString())
            }
            // transparent background, width at 45% of the screen
            val  layoutParams = WindowManager.LayoutParams()
            val window: Window = customDialog!!.window!!
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            layoutParams.copyFrom(window.attributes)
            val display: Display = windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            val width = size.x
            layoutParams.width = (width * 0.45).toInt()
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = layoutParams
        }

        override fun doInBackground(vararg params: String): String? {

            val apiService = ApiClient.client!!.create(APIInterface::class.java)
            val call = apiService.getRemoveWishlistItem(inputStr!!.toRequestBody("application/json".toMediaTypeOrNull()))
            call!!.enqueue(RemoveWishlistItemCallback(this@CartActivity, this))


            return null
        }
    }

    /**
     * Fetches the wishlist behind a progress dialog. onResume starts one on every resume, and
     * WishlistCallback receives the activity and this task.
     */
    @SuppressLint("StaticFieldLeak")
    inner  class WishlistApi : AsyncTask<String, Int, String>() {


        var customDialog: androidx.appcompat.app.AlertDialog?= null
        var inputStr: String? = null

        override fun onPreExecute() {
            super.onPreExecute()

            inputStr = prepareWishlistJson()


            @SuppressLint("InflateParams")
            val dialogView =
                if(LanguagePreferences(this@CartActivity.context).Language().equals("En")) layoutInflater.inflate(
                    R.layout.progress_bar_alert, null
                ) else layoutInflater.inflate(
                    R.layout.progress_bar_alert_ar, null
                )

            customDialog = AlertDialog.Builder(context)
                .setView(dialogView)
                .setCancelable(false)
                .create()
            try {
                customDialog!!.show()
            } catch (e: WindowManager.BadTokenException) {
                Log.e("WindowManagerBad ", e.toString())
            }
            // transparent background, width at 45% of the screen
            val  layoutParams = WindowManager.LayoutParams()
            val window: Window = customDialog!!.window!!
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            layoutParams.copyFrom(window.attributes)
            val display: Display = windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            val width = size.x
            layoutParams.width = (width * 0.45).toInt()
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = layoutParams
        }

        override fun doInBackground(vararg params: String): String? {

            val apiService = ApiClient.client!!.create(APIInterface::class.java)
            val call = apiService.getWishlist(inputStr!!.toRequestBody("application/json".toMediaTypeOrNull()))
            call!!.enqueue(WishlistCallback(this@CartActivity, this))


            return null
        }
    }

    /**
     * Applies or removes a reward band for the saved order, with a body built from the companion
     * reward fields at execute time.
     */
    @SuppressLint("StaticFieldLeak")
    inner class RewardPointsApi : AsyncTask<String, Int, String>() {


        var customDialog: androidx.appcompat.app.AlertDialog?= null
        var inputStr: String? = null

        override fun onPreExecute() {
            super.onPreExecute()

            inputStr = prepareRewardPointsJson()


            @SuppressLint("InflateParams")
            val dialogView =
                if(LanguagePreferences(this@CartActivity.context).Language().equals("En")) layoutInflater.inflate(
                    R.layout.progress_bar_alert, null
                ) else layoutInflater.inflate(
                    R.layout.progress_bar_alert_ar, null
                )

            customDialog = AlertDialog.Builder(context)
                .setView(dialogView)
                .setCancelable(false)
                .create()
            try {
                customDialog!!.show()
            } catch (e: WindowManager.BadTokenException) {
                Log.e("WindowManagerBad ", e.toString())
            }
            // transparent background, width at 45% of the screen
            val  layoutParams = WindowManager.LayoutParams()
            val window: Window = customDialog!!.window!!
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            layoutParams.copyFrom(window.attributes)
            val display: Display = windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            val width = size.x
            layoutParams.width = (width * 0.45).toInt()
            // ViewGroup.LayoutParams.WRAP_CONTENT is the same constant WindowManager.LayoutParams
            // inherits, so the height matches the other tasks.
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window.attributes = layoutParams
        }

        override fun doInBackground(vararg params: String): String? {

            val apiService = ApiClient.client!!.create(APIInterface::class.java)
            val call = apiService.getRewardBand(inputStr!!.toRequestBody("application/json".toMediaTypeOrNull()))
            call!!.enqueue(RewardPointsCallback(this@CartActivity, this))


            return null
        }
    }


    /**
     * Requests a new token: the stored refresh token from UserPreferences is passed as a separate
     * argument and the empty JSON object as the body. The whole dialog setup is inside a try that
     * ignores any exception, so the request proceeds even if no dialog shows.
     */
    @SuppressLint("StaticFieldLeak")
    inner class RefreshTokenApi  : AsyncTask<String, Int, String>(){


        var customDialog: androidx.appcompat.app.AlertDialog? = null
        var inputStr: String? = null

        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareRefreshTokenJson()
            // Show Progress Dialog
            try{


            @SuppressLint("InflateParams") val dialogView =
                if(LanguagePreferences(this@CartActivity).Language().equals("En")) layoutInflater.inflate(
                    R.layout.progress_bar_alert, null
                ) else layoutInflater.inflate(
                    R.layout.progress_bar_alert_ar, null
                )

            customDialog = androidx.appcompat.app.AlertDialog.Builder(context)
                .setView(dialogView)
                .setCancelable(false)
                .create()

            try {
                customDialog!!.show()
            } catch (e: WindowManager.BadTokenException) {
                Log.e("WindowManagerBad ", e.toString())
            }
            // transparent background, width at 45% of the screen
            val layoutParams: WindowManager.LayoutParams = WindowManager.LayoutParams()
            val window = customDialog!!.window
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            layoutParams.copyFrom(window.attributes)
            val display = windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            val width = size.x
            layoutParams.width = (width * 0.45).toInt()
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = layoutParams

        }catch (e: Exception){}
        }

        override fun doInBackground(vararg params: String): String? {

            val apiService = ApiClient.client!!.create(APIInterface::class.java)
            val authenticaionToken: String = UserPreferences(this@CartActivity).refreshToken()!!
            val call = apiService.getRefreshToken(authenticaionToken, inputStr!!.toRequestBody("application/json".toMediaTypeOrNull()))
            call!!.enqueue(CartRefreshTokenCallback(this@CartActivity, this))


            return null
        }
    }




}
