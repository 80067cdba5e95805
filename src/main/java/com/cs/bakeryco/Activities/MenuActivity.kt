/*
 * Shows one store's menu screen, with a cart summary bar and links to item search, the cart and
 * sign-in. onCreate reads the Intent extras, saves them through LanguagePreferences, binds the
 * views and fills the cart count and price from stored totals. It then starts StoreDeliveryApi or
 * StoreCatApi, depending on sectionType and on connectivity. Each AsyncTask inner class builds its
 * JSON body and shows a modal progress dialog in onPreExecute on the main thread; doInBackground
 * only enqueues a Retrofit call whose callback gets the activity and the task. The companion
 * object's flags record which cart control led to sign-in, and onResume reads them to open the
 * cart, reapplies theme colours and reloads the stored cart totals.
 */
package com.cs.bakeryco.Activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.appsflyer.AppsFlyerLib
import com.cs.bakeryco.Adapters.ItemSearchListAdapter
import com.cs.bakeryco.Adapters.MenuListAdapter1
import com.cs.bakeryco.Adapters.SubMenuListAdapter
import com.cs.bakeryco.Constants
import com.cs.bakeryco.MainActivity
import com.cs.bakeryco.Models.NewCatList
import com.cs.bakeryco.Models.RefreshTokenList
import com.cs.bakeryco.Models.StoreCategoryList
import com.cs.bakeryco.Models.StoreDeliveryList
import com.cs.bakeryco.R
import com.cs.bakeryco.Rest.APIInterface
import com.cs.bakeryco.Rest.ApiClient
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Widgets.NetworkUtil

import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call

/**
 * The view fields are lateinit and bound in onCreate, so every listener and onResume assumes
 * onCreate has already run; reading one before binding throws
 * UninitializedPropertyAccessException.
 */
class MenuActivity : AppCompatActivity() {
    lateinit var context: Context
    /**
     * Set from the "main_activity" extra; when true, both the back button and onBackPressed
     * restart MainActivity in a fresh task instead of only finishing.
     */
    var main_activity = false
    /**
     * Read from the "emptycart" extra and sent as EmptyCart in both request bodies.
     */
    var emptyCart = false
    var store_fragment = false
    lateinit var madapter: SubMenuListAdapter
    lateinit var menuadapter: MenuListAdapter1
    lateinit var mItemSearchadapter: ItemSearchListAdapter
    lateinit var back_btn: ImageView
    lateinit var menu_img: ImageView
    lateinit var img_search: ImageView
    lateinit var address: TextView
    lateinit var total_count: TextView
    lateinit var txt_total_price: TextView
    lateinit var txt_view_cart: TextView
    lateinit var sub_item_name: TextView
    lateinit var main_layout: ConstraintLayout
    lateinit var title_bar: ConstraintLayout
    lateinit var view_cart_layout: ConstraintLayout
    lateinit var menu_header: RecyclerView
    lateinit var items_list: RecyclerView
    lateinit var items_search_list: RecyclerView
    lateinit var discover_list: RecyclerView
    lateinit var view: View
    lateinit var bottom_view: View
    lateinit var swipe_refresh: SwipeRefreshLayout
    lateinit var swipe_refesh1: SwipeRefreshLayout
    lateinit var no_record_found: TextView
    lateinit var cat_name_layout: RelativeLayout
    lateinit var search_layout: RelativeLayout
    lateinit var ed_search: EditText
    /**
     * Both strings come from required extras, read with !!, so a caller that leaves out "address"
     * or "store_name" makes onCreate throw.
     */
    lateinit var str_address: String
    lateinit var store_name: String
    /**
     * store_id defaults to 0 when the extra is absent and is sent as StoreId in both requests.
     */
    var store_id = 0
    /**
     * sectionType 1 selects the delivery request and shows str_address in the header; any other
     * value selects the category request and shows store_name.
     */
    var sectionType = 0
    /**
     * Chooses the request that serviceCall repeats: true runs StoreCatApi, false runs
     * StoreDeliveryApi.
     */
    var store_cat_bool = false
    /**
     * lat and long stay empty strings unless the Intent carries both "lat" and "long".
     */
    var lat = ""
    var long = ""
    lateinit var decimalFormat: DecimalFormat
    /**
     * Java's DecimalFormat groups by the rightmost interval when a pattern has several separators,
     * so this pattern groups in threes: 1234.5 formats as "1,234.50".
     */
    var patern = "##,##,##0.00"
    /**
     * A fixed en-US locale keeps ',' as the grouping mark and '.' as the decimal mark whatever the
     * device language is.
     */
    val locale = Locale("en", "US")
    var Cat_list: ArrayList<NewCatList> = ArrayList();
    /**
     * Passed to ItemSearchActivity as "searchIndex"; nothing shown here changes it from the empty
     * default.
     */
    var searchIndex: String = "";

    /**
     * These members are static, so they outlive this instance and are shared with any code that
     * reaches MenuActivity.activity.
     */
    companion object {
        lateinit var activity: Activity
        /**
         * view_cart and count_cart record which cart control sent a signed-out user to
         * SignInActivity; onResume consumes them.
         */
        var view_cart = false
        var count_cart = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout file is chosen by language: "En" loads the English layout, and every other
        // value loads the Arabic one.
        if (LanguagePreferences(this@MenuActivity).Language() == "En") {
            setContentView(R.layout.activity_menu)
        } else {
            setContentView(R.layout.activity_menu_ar)
        }

        WindowCompat.setDecorFitsSystemWindows(getWindow(), false)
        // Edge-to-edge drawing is enabled, so main_layout is padded by the system bar insets to
        // keep its content out from under the status and navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main_layout)) { v, windowInsets ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(
                insets.left,
                insets.top,
                insets.right,
                insets.bottom
            )
            // The insets are returned unconsumed, so child views still receive them.
            windowInsets
        }

        enableEdgeToEdge()

        // getNumberInstance returns a DecimalFormat for this locale, which makes the cast hold;
        // the pattern is then applied over its defaults.
        decimalFormat = NumberFormat.getNumberInstance(locale) as DecimalFormat
        decimalFormat!!.applyPattern(patern)
        // getBooleanExtra returns the default for a missing key, and the catch also sets false on
        // any exception.
        try {
            main_activity = intent.getBooleanExtra("main_activity", false)
        } catch (e: java.lang.Exception) {
            main_activity = false
        }
        str_address = intent.getStringExtra("address")!!
        store_name = intent.getStringExtra("store_name")!!
        try {
            emptyCart = intent.getBooleanExtra("emptycart", false)
        } catch (e: java.lang.Exception) {
            emptyCart = false
        }
        try {
            store_fragment = intent.getBooleanExtra("store_fragment", false)
        } catch (e: java.lang.Exception) {
        }
        try {
            store_id = intent.getIntExtra("store_id", 0)
        } catch (e: java.lang.Exception) {
            store_id = 0
        }
        // The three reads share one try, so a missing "lat" or "long" (its !! throws) also resets
        // sectionType to 0. For example, SectionType=1 without coordinates ends up on the category
        // request, not the delivery one.
        try {
            sectionType = intent.getIntExtra("SectionType", 0)
            lat = intent.getStringExtra("lat")!!
            long = intent.getStringExtra("long")!!
        } catch (e: java.lang.Exception) {
            sectionType = 0
            lat = ""
            long = ""
        };
        // activity is stored statically so other classes can reach this instance.
        context = this@MenuActivity
        activity = this@MenuActivity
        // Stores the menu details through LanguagePreferences; store_name is passed for two of the
        // arguments.
        LanguagePreferences(context!!).MenuDetailsData(str_address,store_id,store_name,store_name,sectionType,lat,long)
        menu_header = findViewById<View>(R.id.menu_list) as RecyclerView
        items_list = findViewById<View>(R.id.items_list) as RecyclerView
        items_search_list = findViewById<View>(R.id.items_search_list) as RecyclerView
        discover_list = findViewById<View>(R.id.discover_list) as RecyclerView
        view = findViewById<View>(R.id.view) as View
        address = findViewById<View>(R.id.address) as TextView
        total_count = findViewById<View>(R.id.total_count) as TextView
        txt_view_cart = findViewById<View>(R.id.txt_view_cart) as TextView
        txt_total_price = findViewById<View>(R.id.total_price) as TextView
        no_record_found = findViewById<View>(R.id.no_record_found) as TextView
        back_btn = findViewById<View>(R.id.back_btn) as ImageView
        menu_img = findViewById<View>(R.id.menu_img) as ImageView
        main_layout = findViewById<View>(R.id.main_layout) as ConstraintLayout
        title_bar = findViewById<View>(R.id.title_bar) as ConstraintLayout
        view_cart_layout = findViewById<View>(R.id.view_cart_layout) as ConstraintLayout
        swipe_refresh = findViewById<View>(R.id.swipe_refesh) as SwipeRefreshLayout
        swipe_refesh1 = findViewById<View>(R.id.swipe_refesh1) as SwipeRefreshLayout
        bottom_view = findViewById<View>(R.id.bottom_view) as View
        cat_name_layout = findViewById<View>(R.id.cat_name_layout) as RelativeLayout
        sub_item_name = findViewById<View>(R.id.sub_item_name) as TextView

        search_layout = findViewById<View>(R.id.search_layout) as RelativeLayout
        ed_search = findViewById<View>(R.id.ed_search) as EditText
        img_search = findViewById<View>(R.id.img_search) as ImageView

        // Both refresh layouts are disabled, so swipe gestures start no reload.
        swipe_refresh.isEnabled = false
        swipe_refesh1.isEnabled = false
        // Hiding the cursor and opening a separate screen on click makes the field act as a search
        // button rather than a text input here.
        ed_search.setCursorVisible(false)
        ed_search.setOnClickListener {
            // The analytics block sits in its own empty catch, so a failure to encrypt or log the
            // event never stops the search screen from opening.
            try {
                val products = HashMap<String, Any>()
                if (UserPreferences(this@MenuActivity).checkLoginStatus()) {
                    // For a signed-in user, the customer id sent to AppsFlyer is the Base64 text
                    // (NO_WRAP, no line breaks) of Constants.encryptMsg applied to the user id.
                    val encodeValue = Base64.encodeToString(
                        Constants.encryptMsg(
                            UserPreferences(this@MenuActivity).userId()!!.toString()
                        ), Base64.NO_WRAP
                    )
                    products["af_customer_user_id"] = encodeValue
                } else {
                    // Signed-out users are logged with the integer 0 in place of an encoded id.
                    products["af_customer_user_id"] = 0
                }
                products["Af_Button_id"] = "item_search_click"
                products["Af_Button_name"] = "Item Search"
                AppsFlyerLib.getInstance().logEvent(this@MenuActivity, "Af_clicks", products)
            } catch (e: Exception) {
            }

            // ItemSearchActivity gets the current header text, which is the address or the store
            // name depending on sectionType.
            val ss=  Intent(this@MenuActivity,ItemSearchActivity::class.java)
            ss.putExtra("searchIndex",searchIndex);
            ss.putExtra("header_name",address.text.toString())
            ss.putExtra("store_id",store_id)
            startActivity(ss)
        }

        // The scroll listener receives the same LinearLayoutManager that items_list uses, plus
        // this activity.
        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        items_list.setLayoutManager(layoutManager)
        items_list.addOnScrollListener(CatScrollListener(layoutManager, this@MenuActivity))
        // The subscription flag decides which pair of stored totals, Sub or NonSub, feeds the
        // price and count. English text puts "~" before riyal_space; Arabic puts sar_ar there. For
        // a stored subtotal of 1234.5 the English label ends in "1,234.50".
        if (LanguagePreferences(context!!).IsSubscribe()!!) {
            if (LanguagePreferences(this@MenuActivity).Language() == "En") {
                txt_total_price.setText(
                    "~" + resources.getString(R.string.riyal_space) + decimalFormat!!.format(
                        LanguagePreferences(context!!).SubTotalprice()
                    )
                )
            } else {
                txt_total_price.setText(
                    resources.getString(R.string.sar_ar) + resources.getString(R.string.riyal_space) + decimalFormat!!.format(
                        LanguagePreferences(context!!).SubTotalprice()
                    )
                )
            }
        } else {
            if (LanguagePreferences(this@MenuActivity).Language() == "En") {
                txt_total_price.setText(
                    "~" + resources.getString(R.string.riyal_space) + decimalFormat!!.format(
                        LanguagePreferences(context!!).NonSubTotalprice()
                    )
                )
            } else {
                txt_total_price.setText(
                    resources.getString(R.string.sar_ar) + resources.getString(R.string.riyal_space) + decimalFormat!!.format(
                        LanguagePreferences(context!!).NonSubTotalprice()
                    )
                )
            }
        }

        // The cart bar stays visible unless the stored count is exactly zero
        if (LanguagePreferences(context!!).IsSubscribe()!!) {
            val count = LanguagePreferences(context!!).SubTotalcount()
            if (count == 0) {
                bottom_view.setVisibility(View.GONE)
                view_cart_layout.setVisibility(View.GONE)
            } else {
                bottom_view.setVisibility(View.VISIBLE)
                view_cart_layout.setVisibility(View.VISIBLE)
            }
        } else {
            val count = LanguagePreferences(context!!).NonSubTotalcount()
            if (count == 0) {
                bottom_view.setVisibility(View.GONE)
                view_cart_layout.setVisibility(View.GONE)
            } else {
                bottom_view.setVisibility(View.VISIBLE)
                view_cart_layout.setVisibility(View.VISIBLE)
            }
        }
        // Same analytics pattern as the search field, with a different button id and name.
        view_cart_layout.setOnClickListener(View.OnClickListener {
            try {
                val products = HashMap<String, Any>()
                if (UserPreferences(this@MenuActivity).checkLoginStatus()) {
                    val encodeValue = Base64.encodeToString(
                        Constants.encryptMsg(
                            UserPreferences(this@MenuActivity).userId()!!.toString()
                        ), Base64.NO_WRAP
                    )
                    products["af_customer_user_id"] = encodeValue
                } else {
                    products["af_customer_user_id"] = 0
                }
                products["Af_Button_id"] = "view_cart_click"
                products["Af_Button_name"] = "View Cart"
                AppsFlyerLib.getInstance().logEvent(this@MenuActivity, "Af_clicks", products)
            } catch (e: Exception) {
            }
            // Signed in: marks the view-cart origin through Constants and opens CartActivity.
            // Signed out: sets view_cart so onResume can open the cart after sign-in.
            if (UserPreferences(context!!).checkLoginStatus()) {
                Constants.setViewCartClicked(true)
                startActivity(Intent(context, CartActivity::class.java))
            } else {
                view_cart = true
                startActivity(Intent(context, SignInActivity::class.java))
            }
        })
        // The badge text is the stored item count for the current subscription mode; it stays
        // visible even when the count is 0.
        total_count.setVisibility(View.VISIBLE)
        if (LanguagePreferences(context!!).IsSubscribe()!!) {
            total_count.setText("" + LanguagePreferences(context!!).SubTotalcount())
        } else {
            total_count.setText("" + LanguagePreferences(context!!).NonSubTotalcount())
        }
        // The top count badge also opens the cart, but through setTopCartClicked and count_cart,
        // so the cart screen and onResume can tell it apart from the bottom bar.
        total_count.setOnClickListener { try {
            val products = HashMap<String, Any>()
            if (UserPreferences(this@MenuActivity).checkLoginStatus()) {
                val encodeValue = Base64.encodeToString(
                    Constants.encryptMsg(
                        UserPreferences(this@MenuActivity).userId()!!.toString()
                    ), Base64.NO_WRAP
                )
                products["af_customer_user_id"] = encodeValue
            } else {
                products["af_customer_user_id"] = 0
            }
            products["Af_Button_id"] = "total_count_click"
            products["Af_Button_name"] = "Total Count"
            AppsFlyerLib.getInstance().logEvent(this@MenuActivity, "Af_clicks", products)
        } catch (e: Exception) {
        }
            if (UserPreferences(context!!).checkLoginStatus()) {
                Constants.setTopCartClicked(true)
                startActivity(Intent(this@MenuActivity, CartActivity::class.java))
            } else {
                count_cart = true
                startActivity(Intent(this@MenuActivity, SignInActivity::class.java))
            }
        }
        // The menu image, category header list and divider are hidden here, and nothing shown in
        // this class makes them visible again.
        menu_img.setVisibility(View.GONE)
        menu_header.setVisibility(View.GONE)
        view.setVisibility(View.GONE)
        // Mirrors onBackPressed: from MainActivity it rebuilds that screen in a new task;
        // otherwise it goes back through onBackPressed.
        back_btn.setOnClickListener(View.OnClickListener {
            if (main_activity) {
                val intent = Intent(this@MenuActivity, MainActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(intent)
                finish()
            } else if (store_fragment) {
                onBackPressed()
            } else {
                onBackPressed()
            }
        })
        if (sectionType == 1) {
            address!!.setText("" + str_address)
        } else {
            address!!.setText("" + store_name)
        }

        // The connectivity check compares against the exact text from NetworkUtil, ignoring case;
        // any other text counts as connected and starts the request.
        if (sectionType == 1) {
            if (!NetworkUtil.getConnectivityStatusString(context).equals(
                    "Not connected to Internet",
                    ignoreCase = true
                )
            ) {
                // execute() runs the task on AsyncTask's serial executor; the network call itself
                // is asynchronous through enqueue.
                StoreDeliveryApi().execute()
            } else {
                // With no network, no request is made and only a toast in the current language is
                // shown.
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
            }
        } else {
            if (!NetworkUtil.getConnectivityStatusString(context).equals(
                    "Not connected to Internet",
                    ignoreCase = true
                )
            ) {
                StoreCatApi().execute()
            } else {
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
            }
        }
    }

    suspend fun search(search:String){
    }

    /**
     * super.onBackPressed runs first, and then one branch starts MainActivity in a new task with
     * the old one cleared; both other branches finish this activity.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if (main_activity) {
            val intent = Intent(this@MenuActivity, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
            finish()
        } else if (store_fragment) {
            finish()
        } else {
            finish()
        }
    }

    /**
     * Builds the body for the category request; a JSONException is printed and whatever fields
     * were already added are still sent.
     */
    private fun prepareStoreCatJson(): String {
        val jsonObject = JSONObject()
        try {
            // IsSubscription takes the preference value as returned, and UserId takes userId() as
            // returned.
            jsonObject.put("UserId", UserPreferences(context!!).userId())
            jsonObject.put("StoreId", store_id)
            jsonObject.put("IsSubscription", LanguagePreferences(this@MenuActivity).IsSubscribe())
            jsonObject.put("EmptyCart", emptyCart)
            jsonObject.put("SectionType", sectionType)
            jsonObject.put("RequestBy", 2)

        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareStoreCatJson: $jsonObject")
        return jsonObject.toString()
    }

    /**
     * Builds the delivery request body. It adds coordinates, the device token stored on
     * SplashScreenActivity and fixed OrderType, OnlineStores and RequestBy values to the fields
     * the category body also sends.
     */
    private fun prepareDeliveryJson(): String {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("UserId", UserPreferences(context!!).userId())
            jsonObject.put("Latitude", lat)
            jsonObject.put("Longitude", long)
            jsonObject.put("DeviceToken", SplashScreenActivity.regId)
            jsonObject.put("OrderType", 4)
            jsonObject.put("SectionType", sectionType)
            jsonObject.put("StoreId", store_id)
            jsonObject.put("EmptyCart", emptyCart)
            jsonObject.put("IsSubscription", LanguagePreferences(this@MenuActivity).IsSubscribe())
            jsonObject.put("OnlineStores", 1)
            jsonObject.put("RequestBy", 2)

        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareStoreCatJson: $jsonObject")
        return jsonObject.toString()
    }

    /**
     * Repeats the store request without going through onCreate, with the same connectivity check
     * and language-specific toast.
     */
    fun serviceCall() {
        if (store_cat_bool) {
            if (!NetworkUtil.getConnectivityStatusString(this).equals(
                    "Not connected to Internet",
                    ignoreCase = true
                )
            ) {
                StoreCatApi().execute()
            } else {
                if (LanguagePreferences(context).Language() == "En") {
                    Toast.makeText(this, R.string.str_connection_error, Toast.LENGTH_SHORT)
                        .show()
                } else {
                    Toast.makeText(this, R.string.str_connection_error_ar, Toast.LENGTH_SHORT)
                        .show()
                }
            }
        } else {
            if (!NetworkUtil.getConnectivityStatusString(this).equals(
                    "Not connected to Internet",
                    ignoreCase = true
                )
            ) {
                StoreDeliveryApi().execute()
            } else {
                if (LanguagePreferences(context).Language() == "En") {
                    Toast.makeText(this, R.string.str_connection_error, Toast.LENGTH_SHORT)
                        .show()
                } else {
                    Toast.makeText(this, R.string.str_connection_error_ar, Toast.LENGTH_SHORT)
                        .show()
                }
            }
        }
    }

    /**
     * Starts the category request. The dialog is cancellable false, so it blocks input until code
     * holding this task dismisses it.
     */
    inner class StoreCatApi internal constructor() :
        AsyncTask<String?, Int?, String?>() {
        /**
         * Kept on the task so the callback, which receives this task, can reach the dialog.
         */
        var customDialog: AlertDialog? = null
        var inputStr: String? = null
        override fun onPreExecute() {
            super.onPreExecute()
            // The JSON is built on the main thread before doInBackground, because it reads
            // preferences and activity fields.
            inputStr = prepareStoreCatJson()
            val dialogBuilder = AlertDialog.Builder(context!!)
            val inflater = layoutInflater
            val dialogView: View
            dialogView = if (LanguagePreferences(this@MenuActivity).Language() == "En") {
                inflater.inflate(R.layout.progress_bar_alert, null)
            } else {
                inflater.inflate(R.layout.progress_bar_alert_ar, null)
            }
            dialogBuilder.setView(dialogView)
            dialogBuilder.setCancelable(false)
            customDialog = dialogBuilder.create()
            // show() can throw BadTokenException if the activity window is gone; it is logged, and
            // the window sizing below still runs on the unshown dialog.
            try {
                customDialog!!.show()
            } catch (e: WindowManager.BadTokenException) {
                Log.e("WindowManagerBad ", e.toString())
            }
            // Copies the current window attributes, then overrides only width and height. On a
            // 1080-pixel-wide display the dialog becomes (1080 * 0.45).toInt() = 486 pixels wide.
            val layoutParams = WindowManager.LayoutParams()
            customDialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            layoutParams.copyFrom(customDialog!!.window!!.attributes)
            val display = windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            val width = (size.x * 0.45).toInt()
            layoutParams.width = width
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            customDialog!!.window!!.attributes = layoutParams
        }

        /**
         * No network I/O happens here: the call is only enqueued, and doInBackground returns null
         * right away, so the result goes only to StoreCatCallback.
         */
        override fun doInBackground(vararg params: String?): String? {
            val apiService =
                ApiClient.getClient()!!.create(APIInterface::class.java)
            var call: Call<StoreCategoryList>? = null
            call = apiService.getStore_category(
                inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            )
            call!!.enqueue(StoreCatCallback(this@MenuActivity, this@StoreCatApi))
            return null
        }
    }

    /**
     * Same lifecycle as StoreCatApi, but posts the delivery body to getStore_delivery and reports
     * to StoreDeliveryCallback.
     */
    inner class StoreDeliveryApi internal constructor() :
        AsyncTask<String?, Int?, String?>() {
        var customDialog: AlertDialog? = null
        var inputStr: String? = null
        override fun onPreExecute() {
            super.onPreExecute()
            // prepareDeliveryJson reads lat, long and store_id when the task starts, so later
            // changes to those fields do not affect a request already running.
            inputStr = prepareDeliveryJson()
            val dialogBuilder = AlertDialog.Builder(
                context!!
            )
            val inflater = layoutInflater
            val dialogView: View
            dialogView = if (LanguagePreferences(this@MenuActivity).Language() == "En") {
                inflater.inflate(R.layout.progress_bar_alert, null)
            } else {
                inflater.inflate(R.layout.progress_bar_alert_ar, null)
            }
            dialogBuilder.setView(dialogView)
            dialogBuilder.setCancelable(false)
            customDialog = dialogBuilder.create()
            try {
                customDialog!!.show()
            } catch (e: WindowManager.BadTokenException) {
                Log.e("WindowManagerBad ", e.toString())
            }
            val layoutParams = WindowManager.LayoutParams()
            customDialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            layoutParams.copyFrom(customDialog!!.window!!.attributes)
            val display = windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            val width = (size.x * 0.45).toInt()
            layoutParams.width = width
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            customDialog!!.window!!.attributes = layoutParams
        }

        override fun doInBackground(vararg params: String?): String? {
            val apiService =
                ApiClient.getClient()!!.create(APIInterface::class.java)
            var call: Call<StoreDeliveryList>? = null
            call = apiService.getStore_delivery(
                inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            )
            call!!.enqueue(StoreDeliveryCallback(this@MenuActivity, this@StoreDeliveryApi))
            return null
        }
    }

    /**
     * Returns an empty JSON object, "{}"; the refresh token itself goes to the API as a separate
     * argument.
     */
    private fun prepareRefreshTokenJson(): String {
        val jsonObject = JSONObject()
        Log.i("TAG", "prepareRefreshTokenJson: $jsonObject")
        return jsonObject.toString()
    }
    /**
     * Refreshes the access token with the stored refresh token and reports to
     * MenuRefreshTokenCallback with this task.
     */
    inner class RefreshTokenApi internal constructor() :
        AsyncTask<String?, Int?, String?>() {
        var customDialog: AlertDialog? = null
        var inputStr: String? = null
        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareRefreshTokenJson()
            // Unlike the other two tasks, the whole dialog setup is wrapped in a catch-all, so any
            // failure there is swallowed and the request is still sent.
            try{
                val dialogBuilder = AlertDialog.Builder(context!!)
                val inflater = layoutInflater
                val dialogView: View
                dialogView = if (LanguagePreferences(this@MenuActivity).Language().equals("En")) {
                    inflater.inflate(R.layout.progress_bar_alert, null)
                } else {
                    inflater.inflate(R.layout.progress_bar_alert_ar, null)
                }
                dialogBuilder.setView(dialogView)
                dialogBuilder.setCancelable(false)
                customDialog = dialogBuilder.create()

                try {
                    customDialog!!.show()
                }catch (e: WindowManager.BadTokenException){

                    Log.e("WindowManagerBad ",e.toString());

                }
                val layoutParams = WindowManager.LayoutParams()
                customDialog!!.getWindow()!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                layoutParams.copyFrom(customDialog!!.getWindow()!!.getAttributes())
                val display = windowManager.defaultDisplay
                val size = Point()
                display.getSize(size)
                val width = (size.x * 0.45).toInt()
                layoutParams.width = width
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
                customDialog!!.getWindow()!!.setAttributes(layoutParams)
            }catch (e: Exception){}
        }

        override fun doInBackground(vararg params: String?): String? {
            val apiService = ApiClient.getClient()!!.create(APIInterface::class.java)
            val call: Call<RefreshTokenList>
            // refreshToken() is read with !!, so a missing stored refresh token throws inside
            // doInBackground.
            call = apiService.getRefreshToken(UserPreferences(this@MenuActivity).refreshToken()!!, inputStr!!.toRequestBody("application/json".toMediaTypeOrNull()))
            call.enqueue(MenuRefreshTokenCallback(this@MenuActivity,this@RefreshTokenApi))
            return null
        }
    }

    /**
     * Runs after onCreate and on every return to this screen, including from sign-in and the cart,
     * so colours and cart totals are reloaded from storage each time.
     */
    override fun onResume() {
        super.onResume()
        // The formatter is rebuilt with the same locale and pattern, so later formatting matches
        // onCreate.
        decimalFormat = NumberFormat.getNumberInstance(locale) as DecimalFormat
        decimalFormat!!.applyPattern(patern)
        // With a custom theme, colours come from stored strings through Color.parseColor, which
        // throws IllegalArgumentException on malformed colour text; without one, fixed resources
        // and white text are used.
        if (UserPreferences(context).checkThemeColor()!!) {
            main_layout!!.setBackgroundColor(Color.parseColor(UserPreferences(context).backgroundColor()))
            address!!.setTextColor(Color.parseColor(UserPreferences(context).textColor()))
            // In the "Black" theme the empty-state text uses textColor; in other themes it uses
            // foregroundColor. The cart bar uses foregroundColor in both cases.
            if (UserPreferences(context).themeName().equals("Black", ignoreCase = true)) {
                no_record_found!!.setTextColor(Color.parseColor(UserPreferences(context).textColor()))
                view_cart_layout!!.setBackgroundColor(Color.parseColor(UserPreferences(context).foregroundColor()))
            } else {
                no_record_found!!.setTextColor(Color.parseColor(UserPreferences(context).foregroundColor()))
                view_cart_layout!!.setBackgroundColor(Color.parseColor(UserPreferences(context).foregroundColor()))
            }
            txt_view_cart!!.setTextColor(Color.parseColor(UserPreferences(context).textColor()))
            txt_total_price!!.setTextColor(Color.parseColor(UserPreferences(context).textColor()))
        } else {
            main_layout!!.setBackgroundColor(resources.getColor(R.color.backgroundColor))
            address!!.setTextColor(Color.parseColor("#FFFFFF"))
            no_record_found!!.setTextColor(Color.parseColor("#FFFFFF"))
            view_cart_layout!!.setBackgroundColor(resources.getColor(R.color.buttonColor))
            txt_view_cart!!.setTextColor(Color.parseColor("#FFFFFF"))
            txt_total_price!!.setTextColor(Color.parseColor("#FFFFFF"))
        }
        // Same count, price and cart-bar visibility rules as in onCreate, applied again with the
        // stored totals.
        if (LanguagePreferences(context!!).IsSubscribe()!!) {
            total_count!!.setText("" + LanguagePreferences(context!!).SubTotalcount())
            if (LanguagePreferences(this@MenuActivity).Language() == "En") {
                txt_total_price.setText(
                    "~" + resources.getString(R.string.riyal_space) + decimalFormat!!.format(
                        LanguagePreferences(context!!).SubTotalprice()
                    )
                )
            } else {
                txt_total_price.setText(
                    resources.getString(R.string.sar_ar) + resources.getString(R.string.riyal_space) + decimalFormat!!.format(
                        LanguagePreferences(context!!).SubTotalprice()
                    )
                )
            }
        } else {
            total_count.setText("" + LanguagePreferences(context!!).NonSubTotalcount())
            if (LanguagePreferences(this@MenuActivity).Language() == "En") {
                txt_total_price.setText(
                    "~" + resources.getString(R.string.riyal_space) + decimalFormat!!.format(
                        LanguagePreferences(context!!).NonSubTotalprice()
                    )
                )
            } else {
                txt_total_price.setText(
                    resources.getString(R.string.sar_ar) + resources.getString(R.string.riyal_space) + decimalFormat!!.format(
                        LanguagePreferences(context!!).NonSubTotalprice()
                    )
                )
            }
        }

        if (LanguagePreferences(context!!).IsSubscribe()!!) {
            val count = LanguagePreferences(context!!).SubTotalcount()
            if (count == 0) {
                bottom_view.setVisibility(View.GONE)
                view_cart_layout.setVisibility(View.GONE)
            } else {
                bottom_view.setVisibility(View.VISIBLE)
                view_cart_layout.setVisibility(View.VISIBLE)
            }
        } else {
            val count = LanguagePreferences(context!!).NonSubTotalcount()
            if (count == 0) {
                bottom_view.setVisibility(View.GONE)
                view_cart_layout.setVisibility(View.GONE)
            } else {
                bottom_view.setVisibility(View.VISIBLE)
                view_cart_layout.setVisibility(View.VISIBLE)
            }
        }

        // After returning from sign-in, continue the cart action that required it
        if (LanguagePreferences(context!!).SignIn()!!) {
            // The flag is cleared before acting, so the cart opens only once per sign-in. It opens
            // only if the user actually ended up logged in.
            LanguagePreferences(context!!).SignIn(false)
            // view_cart is checked first; if both flags were set, only the view-cart path runs,
            // and count_cart stays set.
            if (view_cart) {
                view_cart = false
                if (UserPreferences(context!!).checkLoginStatus()) {
                    Constants.setViewCartClicked(true)
                    startActivity(Intent(context, CartActivity::class.java))
                }
            } else if (count_cart) {
                count_cart = false
                if (UserPreferences(context!!).checkLoginStatus()) {
                    Constants.setTopCartClicked(true)
                    startActivity(Intent(this@MenuActivity, CartActivity::class.java))
                }
            }
        } else {
            // Without a fresh sign-in, both static flags are cleared, so an abandoned sign-in
            // cannot open the cart on a later resume.
            view_cart = false
            count_cart = false
        }
    }
}
