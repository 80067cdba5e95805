package com.cs.bakeryco.Activities

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.AsyncTask
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.widget.NestedScrollView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.appsflyer.AFInAppEventParameterName
import com.appsflyer.AFInAppEventType
import com.appsflyer.AppsFlyerLib
import com.cs.bakeryco.Constants
import com.cs.bakeryco.MainActivity
import com.cs.bakeryco.Models.LoadCartList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Widgets.AddToCartPos
import com.cs.bakeryco.Widgets.FrequencyListener
import com.cs.bakeryco.Widgets.GPSTracker
import com.cs.bakeryco.Widgets.NetworkUtil
import com.google.gson.Gson

import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONException
import org.json.JSONObject

import java.sql.Timestamp
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Locale

class CartActivity : AppCompatActivity(),AddToCartPos,FrequencyListener {
    lateinit var context: Context
    lateinit var change_address: LinearLayout
    lateinit var carts_info_layout: LinearLayout
    lateinit var set_the_schedule: LinearLayout
    lateinit var add_more_layout1: LinearLayout
    lateinit var subscription_layout: LinearLayout
    lateinit var add_menu: TextView
    lateinit var no_record_found_layout: RelativeLayout
    lateinit var txt_no_record_found: TextView
    lateinit var back_btn: ImageView
    lateinit var bottom_bar1: CardView
    lateinit var cancel_img: ImageView
    lateinit var cart_info_list: RecyclerView
    lateinit var confirm_address_layout: RelativeLayout
    lateinit var confirm_layout: RelativeLayout
    lateinit var confirm_list: RecyclerView
    lateinit var empty_cart_layout: RelativeLayout
    lateinit var frequency_list: RecyclerView
    lateinit var img_arrow: ImageView
    lateinit var img_loc: ImageView
    lateinit var layout_your_order: LinearLayout
    lateinit var nested_scroll_view: NestedScrollView
    lateinit var select_address_btn: TextView
    lateinit var select_address_layout: RelativeLayout
    lateinit var title_bar: LinearLayout
    lateinit var txt_address: TextView
    lateinit var txt_frequency: TextView
    lateinit var txt_order_type: TextView
    lateinit var txt_sar: TextView
    private var frequencyLists = ArrayList<LoadCartList.Frequency>()
    private var frequency_name = ""
    private var frequency_id = -1
    private var item_list = ArrayList<LoadCartList.ItemsEntity>()
    companion object {
        lateinit var txt_congrats: TextView
        lateinit var txt_check_out_btn: LinearLayout
        lateinit var reward_list: RecyclerView
        lateinit var redeem_rewards_layout: LinearLayout
        lateinit var mtxt_qty: TextView
        private var changecatlog = false
        private var outofstock = false
        private var swipe = true
        lateinit var wish_list: RecyclerView
        var mtxt_wishlist: TextView? = null
        var mrecommend_list: RecyclerView? = null
        var mtxt_recommended: TextView? = null
        lateinit var total_price: TextView
        lateinit var header_name: TextView
    }
    var cart_pos =0
    private var changeAddress = false
    
    private val Empty_cart: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            finish()
        }
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (LanguagePreferences(this@CartActivity).Language()=="En") {
            setContentView(R.layout.activity_cart)
        }
        else{
            setContentView(R.layout.activity_cart_ar)
        }
        // Drawing behind the system bars means the root layout must pad itself by the bar insets,
        // otherwise content sits under the status and navigation bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.confirm_layout)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        enableEdgeToEdge()
        context = this@CartActivity
        // These fields live in the companion or are reset here so state from an earlier instance
        // of this screen does not carry over; swipe must start true so the delete gesture is
        // attached unless recommendations turn it off.
        swipe = true
        frequency_name = ""
        // -1 means no frequency chosen; checkout for subscribers is blocked while it stays -1.
        frequency_id = -1
        // A missing extra yields the default, so the catch only guards against a malformed intent;
        // the position falls back to 0.
        cart_pos = try {
            intent.getIntExtra("cart_pos", 0)
        } catch (e: Exception) {
            0
        }
        // When true, the cart load ends with a dialog saying prices and availability may have
        // changed after a location change.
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
        val issubscription=LanguagePreferences(context).IsSubscribe()!!
        if (issubscription)
            subscription_layout!!.visibility=View.VISIBLE
        else
            subscription_layout!!.visibility=View.GONE
            // Tapping the clear-cart area asks for confirmation first; the dialog gets this
            // activity so its result can come back here.
            empty_cart_layout!!.setOnClickListener {
            if (LanguagePreferences(this@CartActivity).Language()=="En") {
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
        back_btn!!.setOnClickListener {
            // Marks that the user left the cart by the back button, set before finishing so the
            // next screen can read it.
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
            // NEW_TASK with CLEAR_TASK rebuilds the task around the menu, so back from the menu
            // does not return to this cart.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
        }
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
    
        txt_check_out_btn!!.setOnClickListener {
            // The unavailable check comes before stock, so when both flags are set only the
            // unavailable message is shown.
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
                val issubscription=LanguagePreferences(this@CartActivity).IsSubscribe()!!
                if (issubscription)
                {
                    // Subscribers must pick a delivery frequency before going to confirmation.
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
                        // Payment and order state is shared and static; it is reset here so a new
                        // checkout does not reuse values from an earlier attempt.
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
                        // Analytics failures are swallowed so checkout still proceeds; a null item
                        // name or category throws here and skips only the event.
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
                                // A signed-in user id is sent encrypted and Base64 encoded without
                                // line breaks; guests are reported as 0.
                                eventValues[AFInAppEventParameterName.CUSTOMER_USER_ID] = Base64.encodeToString(
                                    Constants.encryptMsg(UserPreferences(this@CartActivity).userId()!!.toString()),
                                    Base64.NO_WRAP
                                )
                            } else {
                                eventValues[AFInAppEventParameterName.CUSTOMER_USER_ID] = 0
                            }
                            // Price is read from the displayed total text, so it matches the grand
                            // total set after the last cart load.
                            eventValues[AFInAppEventParameterName.PRICE] = total_price.text.toString()
                            eventValues[AFInAppEventParameterName.CONTENT] = productName.toString()
                            eventValues[AFInAppEventParameterName.CONTENT_ID] = productID.toString()
                            eventValues[AFInAppEventParameterName.CONTENT_TYPE] = productCategory.toString()
                            // Quantity counts cart lines, not units; two of one item and one of
                            // another gives "2".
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
                    // Non-subscribers skip the frequency check; frequency_id is still passed and
                    // may be -1.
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
                    intent.putExtra("frequencyid", frequency_id)
                    startActivity(intent)
                }
            }
        }

    
        layout_your_order!!.setOnClickListener {
            // Toggles the item list; the arrow points down while the list is hidden and right
            // while it is shown.
            if (confirm_list!!.visibility == View.VISIBLE) {
                img_arrow!!.setImageDrawable(resources.getDrawable(R.drawable.black_down_arrow))
                confirm_list!!.visibility = View.GONE
            } else {
                img_arrow!!.setImageDrawable(resources.getDrawable(R.drawable.right_arrow))
                confirm_list!!.visibility = View.VISIBLE
            }
        }
        add_menu!!.setOnClickListener {
            val intent = Intent(this@CartActivity, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
            finish()
        }
        select_address_btn!!.setOnClickListener {
                val intent = Intent(context, AddressActivity::class.java)
                intent.putExtra("confirm", true)
                intent.putExtra("orderid", LanguagePreferences(context).OrderId())
                startActivity(intent)
                // This screen finishes because the address screen is started in confirm mode for
                // the current order.
                finish()
        }
        change_address!!.setOnClickListener {
                val intent = Intent(context, AddressActivity::class.java)
                intent.putExtra("confirm", true)
                intent.putExtra("orderid", LanguagePreferences(context).OrderId())
                startActivity(intent)
                finish()
        }
        set_the_schedule!!.setOnClickListener {
            // Scheduling needs a stored address with non-empty text; an empty list and a blank
            // first address get the same prompt.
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
        val linearLayoutManager11 = GridLayoutManager(context, 3)
        reward_list!!.layoutManager = linearLayoutManager11

        val llmRecommend = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        mrecommend_list!!.layoutManager = llmRecommend

        val llmConfirm = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        confirm_list!!.layoutManager = llmConfirm

        // The cart is only requested when a connection exists; otherwise a short toast is shown
        // and the layout stays as inflated.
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
        // Any local broadcast named "Empty_cart" closes this screen.
        LocalBroadcastManager.getInstance(context).registerReceiver(Empty_cart,IntentFilter("Empty_cart"))
    }


    /**
     * Loads the cart for this device and user, then drives every section of the screen from one
     * response: address, frequency, items, rewards, recommendations, deleted items and customer
     * info.
     */
    internal inner class CartsInfoApi : AsyncTask<String, Void, Void>() {
        var resp: String? = null
        override fun onPreExecute() {
            super.onPreExecute()
            Constants.loaderView(context)
        }

        override fun doInBackground(vararg param: String?): Void? {
            val client = OkHttpClient()
            val request: Request = Request.Builder()
                .url(Constants.Base_Url+Constants.cartlist+"?uuid="+Constants.getUUID(context)+"&user_id="+UserPreferences(context).userId())
                .build()

            // Runs on the background thread; a failed call throws here, and a null body makes the
            // non-null assertion throw.
            val response: okhttp3.Response? = client.newCall(request).execute()
            resp ="${response!!.body!!.string()}"
            return null
        }
        @SuppressLint("NewApi")
        override fun onPostExecute(result: java.lang.Void?) {
            super.onPostExecute(result)
            Constants.loader.dismiss()
            // resp stays null only if the request never produced a body; that case shows a generic
            // error toast.
            if (resp != null) {
                try {
                    // Lists are cleared before parsing so a reload does not append to the previous
                    // cart.
                    info_list!!.clear()
                    item_list!!.clear()
                    var obj = JSONObject(resp!!)
                    // A response with success false leaves the cart screen and reopens the menu
                    // for the stored store.
                    if (obj.getBoolean("success")) {
                        val gson = Gson()
                        loadCartList = gson.fromJson<LoadCartList>(resp, LoadCartList::class.java)
                        if (loadCartList!!.items!!.size != 0) {
                            empty_cart_layout!!.visibility = View.VISIBLE
                            no_record_found_layout!!.visibility = View.GONE
                            // Delivery text comes from shared state set elsewhere; an empty value
                            // leaves the order type label unchanged.
                            if (Constants.delivery_time_text!="") {
                                txt_order_type!!.text = Constants.delivery_time_text
                                if (Constants.delivery_time_text=="Later"){
                                order_type_to!!.visibility=View.VISIBLE
                                    // delivery_on_time holds epoch milliseconds as text; for
                                    // example "1700000000000" is shown as a date "dd-MM-yyyy" and
                                    // a time "HH:mm a" joined by ", ".
                                    val timestamp: Timestamp = Timestamp(Constants.delivery_on_time!!.toLong())
                                    val createddate =Date(timestamp.time)
                                    val dateformat = SimpleDateFormat("dd-MM-yyyy", Locale("en"))
                                    val time = SimpleDateFormat("HH:mm a", Locale("en"))
                                    if (LanguagePreferences(this@CartActivity).Language()=="En") {
                                        order_type_to!!.text =
                                            dateformat.format(createddate).toString() +", "+ time.format(createddate).toString()
                                    }
                                    else{
                                        order_type_to!!.text =
                                                dateformat.format(createddate).toString() +", "+ time.format(createddate).toString()
                                    }
                                }
                                else
                                {
                                    order_type_to!!.visibility=View.GONE
                                }
                                // The "As soon as Possible" option shows no order type text.
                                if (Constants.delivery_time_text=="As soon as Possible") {
                                    txt_order_type!!.text = ""
                                }
                            }
                            // The address is checked both as text and by size, so a missing list
                            // and an empty one both lead to the select-address layout.
                            if (loadCartList!!.address.toString()!="" && loadCartList!!.address.toString()!="null" && loadCartList!!.address!!.size!=0) {
                                txt_address!!.text =
                                    loadCartList!!.address?.get(0)?.address.toString() + ", " +
                                        loadCartList!!.address?.get(0)?.areaName.toString() + ", " +
                                        loadCartList!!.address?.get(0)?.city.toString()
                                confirm_address_layout!!.visibility = View.VISIBLE
                                select_address_layout!!.visibility = View.GONE
                                address_list= loadCartList!!.address!!
                                change_address!!.visibility=View.VISIBLE
                                // A non-zero fee shows the fee and the free-delivery threshold;
                                // this text replaces any delivery time label set above.
                                if (loadCartList!!.delivery_fees!=0)
                                    txt_order_type!!.text =
                                        "Delivery Fee: SAR " + loadCartList!!.delivery_fees!!.toDouble() + " .Orders over  SAR" + loadCartList!!.delivery_threshold!!.toDouble() + " delivery fees FREE!"
                                else
                                    txt_order_type!!.text =
                                        "Free Delivery"
                            } else {
                                confirm_address_layout!!.visibility = View.GONE
                                select_address_layout!!.visibility = View.VISIBLE
                                change_address!!.visibility=View.GONE
                                txt_order_type!!.visibility=View.GONE
                                txt_address!!.visibility=View.GONE
                                order_type_to!!.visibility=View.GONE
                                img_loc!!.visibility=View.GONE
                            }

                            if (loadCartList!!.frequency!!.size!=0) {
                                subscription_layout!!.visibility=View.VISIBLE
                                txt_frequency!!.visibility=View.GONE
                                frequency_list!!.visibility=View.VISIBLE
                            }
                            else {
                                subscription_layout!!.visibility=View.GONE
                                txt_frequency!!.visibility=View.VISIBLE
                                frequency_list!!.visibility=View.GONE
                            }
                            // schedule becomes false once the saved frequency_id matches an
                            // offered frequency.
                            var schedule=true
                            frequencyLists= loadCartList!!.frequency!!
                            for (i in loadCartList!!.frequency!!.indices){
                                if (loadCartList!!.frequency!![i].id==loadCartList!!.frequency_id){
                                    schedule=false
                                    break
                                }
                            }

                            total_price!!.text = loadCartList!!.grand_total.toString()
                            // The cast assumes Gson built the items list as an ArrayList.
                            item_list = loadCartList!!.items as ArrayList<LoadCartList.ItemsEntity>
                            item_data = item_list
                            adapter = CartsListAdapter(context, item_list)
                            confirm_list!!.adapter = adapter
                            confirm_list!!.setHasFixedSize(true)

                            // A single unavailable item sets changecatlog and a single line with
                            // more quantity than stock sets outofstock; either one greys out and
                            // disables checkout.
                            var shouldenable=false
                            for (i in loadCartList!!.items!!.indices){
                                if (!loadCartList!!.items!![i].IsAvailable!!){
                                    shouldenable=true
                                    changecatlog=true
                                    break
                                }
                            }

                            for (i in loadCartList!!.items!!.indices){
                                // Example: quantity 3 with countQuantity 2 counts as out of stock.
                                if (loadCartList!!.items!![i].quantity!!>loadCartList!!.items!![i].countQuantity!!){
                                    shouldenable=true
                                    outofstock=true
                                    break
                                }
                            }
                            if (!shouldenable)
                            {
                                txt_check_out_btn!!.setBackgroundResource(R.drawable.top_colored_background_curve)
                                txt_check_out_btn!!.isClickable = true
                                txt_check_out_btn!!.isEnabled = true
                            }
                            else{
                                txt_check_out_btn!!.setBackgroundResource(R.drawable.curve_orange_background)
                                txt_check_out_btn!!.isClickable=false
                                txt_check_out_btn!!.isEnabled=false
                            }
    
                            if (changeAddress){
                                if (LanguagePreferences(context).Language()=="En") {
                                    Constants.showCustomAddressChangedAlertDialog(
                                            resources.getString(R.string.as_you_have_changed_your_location_menu_items_prices_and_availability_might_have_changed_click_ok_to_continue),
                                            resources.getString(R.string.app_name),
                                            resources.getString(R.string.ok),
                                            context as Activity?
                                    )
                                }
                                else{
                                    Constants.showCustomAddressChangedAlertDialog(
                                            resources.getString(R.string.as_you_have_changed_your_location_menu_items_prices_and_availability_might_have_changed_click_ok_to_continue_ar),
                                            resources.getString(R.string.app_name_ar),
                                            resources.getString(R.string.ok_ar),
                                            context as Activity?
                                    )
                                }
                            }


                            // The offer heading follows the app language and is then added to the
                            // shared params under offer_made_by.
                            if (loadCartList!!.offer!!.heading_en!! != null) {
                                if (LanguagePreferences(this@CartActivity).Language()=="En") {
                                    offeramadeby = loadCartList!!.offer!!.heading_en.toString()
                                }
                                else{
                                    offeramadeby = loadCartList!!.offer!!.heading_ar.toString()
                                }
                                }
                            params.add(Constants.offer_made_by, offeramadeby)
                            val adapter = GridAdapter(context, loadCartList!!.rewards)
                            reward_list!!.adapter = adapter

                            // Recommendations are shown only to signed-in users with a non-empty
                            // user cart; in every other case the rewards section is shown.
                            if (loadCartList!!.recommedations!!.size != 0) {
                                if (UserPreferences(this@CartActivity).checkLoginStatus()) {
                                    if (loadCartList!!.userCart!!.size != 0) {
                                        mtxt_recommended!!.visibility = View.VISIBLE
                                        mrecommend_list!!.visibility = View.VISIBLE
                                        redeem_rewards_layout!!.visibility = View.GONE
                                        // Turning swipe off here means the swipe-to-delete handler
                                        // below is not attached on this load.
                                        swipe = false


                                        val adapter = RecommendedCartsAdapter(
                                            this@CartActivity,
                                            loadCartList!!.recommedations
                                        )
                                        mrecommend_list!!.adapter = adapter

                                        val llname = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                                        mrecommend_list!!.layoutManager = llname
                                    } else {
                                        redeem_rewards_layout!!.visibility = View.VISIBLE
                                        mrecommend_list!!.visibility = View.GONE
                                        mtxt_recommended!!.visibility = View.GONE
                                    }
                                } else {
                                    redeem_rewards_layout!!.visibility = View.VISIBLE
                                    mrecommend_list!!.visibility = View.GONE
                                    mtxt_recommended!!.visibility = View.GONE
                                }
                            } else {
                                redeem_rewards_layout!!.visibility = View.VISIBLE
                                mrecommend_list!!.visibility = View.GONE
                                mtxt_recommended!!.visibility = View.GONE
                            }

                            // Items removed from the cart are listed in a horizontal row when any
                            // exist.
                            if (loadCartList!!.deleted_items!!.size != 0) {
                                mtxt_wishlist!!.visibility = View.VISIBLE
                                wish_list!!.visibility = View.VISIBLE


                                val adapter = WishListAdapter(
                                    this@CartActivity,
                                    loadCartList!!.deleted_items
                                )
                                wish_list!!.adapter = adapter

                                wish_list!!.setHasFixedSize(true)
                                wish_list!!.isNestedScrollingEnabled = false

                                val llname = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                                wish_list!!.layoutManager = llname
                            }
                            else {
                                mtxt_wishlist!!.visibility = View.GONE
                                wish_list!!.visibility = View.GONE
                            }
                            if (loadCartList!!.customer_info!!.size != 0) {
                                val custominfo = CustomerInfoAdapter(this@CartActivity, loadCartList!!.customer_info)
                                cart_info_list!!.adapter = custominfo
                                cart_info_list!!.setHasFixedSize(true)

                                carts_info_layout!!.visibility=View.VISIBLE
                            }
                            else {
                                carts_info_layout!!.visibility=View.GONE
                            }
                        } else {
                            // An empty item list keeps the same screen and shows the empty-cart
                            // message with an add-menu action.
                            empty_cart_layout!!.visibility= View.GONE
                            no_record_found_layout!!.visibility=View.VISIBLE
                            txt_no_record_found!!.text = resources.getString(R.string.your_cart_is_empty)
                            add_menu!!.text=resources.getString(R.string.str_add_menu_ar)
                        }
                        // Swipe-to-delete is attached only while swipe is true; it passes the
                        // swiped row's adapter position to the remove flow.
                        if (swipe) {
                            var delete = resources.getString(R.string.str_delete)

                            val swipeHandler = object : SwipeToDeleteCallback(context,delete) {
                                override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                                    if (LanguagePreferences(this@CartActivity).Language()=="En") {
                                        removeItemListener(context!!, resources.getString(R.string.str_remove_from_cart)!!, "shorturl", "menuid", viewHolder.absoluteAdapterPosition, resources.getString(R.string.moved_from_cart)!!)
                                    }
                                    else{
                                        removeItemListener(context!!, resources.getString(R.string.str_remove_from_cart_ar)!!, "shorturl", "menuid", viewHolder.absoluteAdapterPosition, resources.getString(R.string.moved_from_cart_ar)!!)
                                    }
                                }
                            }
                            val itemTouchHelper = ItemTouchHelper(swipeHandler)
                            itemTouchHelper.attachToRecyclerView(mrecommend_list)
                        }
                    } else {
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
                        intent.putExtra("lat",LanguagePreferences(this@CartActivity).MenuLat())
                        intent.putExtra("long",Constants.lng)
                        // CLEAR_TOP with NEW_TASK reuses an existing menu instance in the task
                        // rather than clearing the whole task.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                        startActivity(intent)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            else
            {
                if(LanguagePreferences(this@CartActivity).Language().equals("En", ignoreCase = true))
                    Toast.makeText(context, R.string.str_something_went_wrong, Toast.LENGTH_SHORT)
                        .show()
                else
                    Toast.makeText(context, R.string.str_something_went_wrong_ar, Toast.LENGTH_SHORT)
                        .show()
            }
        }

    }
}
