/*
 * Shows the user's past orders as a paged list that can be filtered, and keeps that list in step
 * with the server. A request is built from the current filter and paging fields and sent by
 * OrderHistoryApi through Retrofit. Each returned order is mapped into an OrderHistorySearch and
 * appended to orderHistorySearches, and invoice_no is used to skip orders already held. Scrolling
 * to the last loaded row requests the next page, while filter_pop, the filter chips and the
 * FilterPopup broadcast restart from page 1. A 403 reply runs RefreshTokenApi, which stores new
 * tokens and repeats the load through serviceCall; the first load comes from onResume, after
 * onCreate has wired everything.
 */
package com.cs.bakeryco.Activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.activity.enableEdgeToEdge
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cs.bakeryco.Adapters.HistoryFilterAdapter
import com.cs.bakeryco.Adapters.OrderHistoryListAdapter
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.OrderHistoryList
import com.cs.bakeryco.Models.OrderHistorySearch
import com.cs.bakeryco.Models.RefreshTokenList
import com.cs.bakeryco.R
import com.cs.bakeryco.Rest.APIInterface
import com.cs.bakeryco.Rest.ApiClient
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Widgets.LogoutAsyncTask
import com.cs.bakeryco.Widgets.NetworkUtil

import java.util.ArrayList

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OrderHistoryActivity : AppCompatActivity() {

    lateinit var main_layout : RelativeLayout
    lateinit var back_btn : ImageView
    lateinit var history_filter : ImageView
    lateinit var filter_layout : LinearLayout
    lateinit var order_history_list : RecyclerView
    lateinit var filter_list : RecyclerView
    lateinit var madapter : OrderHistoryListAdapter
    lateinit var mfilteradapter : HistoryFilterAdapter
    lateinit var context: Context

    /**
     * One-based page number sent as Pageno. It grows only in the scroll listener, steps back by
     * one after a failed or rejected request when above 1, and returns to 1 in filter_pop.
     */
    var page_no : Int = 1
    /**
     * Rows per page. Together with page_no and no_of_rows it decides whether another page exists.
     */
    var page_size : Int = 10
    /**
     * Adapter index of the last row on screen, refreshed on every scroll event.
     */
    var lastVisibleItem : Int = 0
    /**
     * Total order count from the server's totalOrders. It stays 0 until the first successful
     * reply, so no further page can be requested before then.
     */
    var no_of_rows : Int = 0
    /**
     * Index the last visible row must pass before another page may load. Starting at 8 lets a full
     * first page of ten rows (last index 9) trigger a load. After each load it moves up to the
     * index that triggered it, so the same row cannot fire twice.
     */
    var lastvisibleposition = 8
    /**
     * Chooses where the list is positioned after a reply: true after a paging load, false after a
     * refresh, a filter change or a resume.
     */
    var scroll_to : Boolean = false

    var ordertype : Int = 0      // 0 for All, 1 for DineIn, 3 for Pickup, 4 for Delivery
    var orderstatus : Int =  0  //  0 for All, 4 for Cancelled order
    /**
     * Copy of the "fav" extra that is handed to HistoryFilterAdapter at creation. Later filter
     * changes update favioute but not this field.
     */
    var favboolean : Boolean = false
    /**
     * Sent as Favourite. It starts from the "fav" extra, so the screen can open already showing
     * favourites.
     */
    var favioute : Boolean = false
    /**
     * Sent as IsSubscription. It is set only through filter_pop.
     */
    var isSubscription : Boolean = false

    /**
     * The LinearLayout fields are assigned only for the English layout and the RelativeLayout
     * fields only for the Arabic one, both from the same view ids. Code must use the set that
     * matches the language check, or it reads an uninitialised lateinit property.
     */
    lateinit var txt_fav : LinearLayout
    lateinit var txt_fav_relative : RelativeLayout
    lateinit var txt_dine_in : LinearLayout
    lateinit var txt_dine_in_relative : RelativeLayout
    lateinit var txt_pickup : LinearLayout
    lateinit var txt_pickup_relative : RelativeLayout
    lateinit var txt_delivery : LinearLayout
    lateinit var txt_delivery_relative : RelativeLayout
    lateinit var txt_cancelled : LinearLayout
    lateinit var txt_cancelled_relative : RelativeLayout
    lateinit var txt_subscription : LinearLayout
    lateinit var txt_subscription_relation : RelativeLayout
    lateinit var txt_no_record_found : TextView
    lateinit var header_name:TextView


    /**
     * Rows currently shown, in the order they arrived across pages. The list adapter is given this
     * same instance, so rows are cleared and appended in place rather than by swapping lists.
     */
    var orderHistorySearches: ArrayList<OrderHistorySearch>? = ArrayList<OrderHistorySearch>()
    /**
     * Invoice numbers of the rows in orderHistorySearches, kept in step with it. A page fetched
     * again, for example on resume with page_no unchanged, therefore adds no duplicate rows.
     */
    var invoice_no: ArrayList<String?>? = ArrayList<String?>()

    /**
     * Shared by all instances of this activity. When refresher is true, the next OrderHistoryApi
     * skips its progress dialog and clears the flag. scroll_to_pos is the row used to position the
     * list after a non-paging reply.
     */
    companion object {
        var refresher = false
        var scroll_to_pos = 0
    }

    /**
     * Reloads the current page when a local "Refresh" broadcast arrives. scroll_to is cleared
     * first, so the list lands at scroll_to_pos rather than near the end.
     */
    private val Refresh: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            scroll_to = false
            OrderHistoryApi().execute()
        }
    }

    private val FilterPopup : BroadcastReceiver= object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Expects an "id" extra laid out as "fav,ordertype,orderstatus,isSubscription", the
            // same layout as callval_list; for example "false,4,0,false" becomes filter_pop(false,
            // 4, 0, false). A missing extra throws at the !!, and an empty string is ignored.
            val idstr = intent.getStringExtra("id")!!
            if (!idstr.equals("")){
                // The split must give at least four parts. toInt throws on a non-numeric part, and
                // toBoolean gives false for anything other than "true" in any letter case.
                val list = idstr.split(",")
                val fav = list[0].toBoolean()
                val oredertype = list[1].toInt()
                val orstat = list[2].toInt()
                val issub = list[3].toBoolean()

                filter_pop(fav,oredertype,orstat,issub)
            }
        }
    }


    /**
     * Builds the screen for the stored language, applies the theme colours, fills the filter
     * strip, wires the click and scroll listeners and registers both local receivers. It fetches
     * no orders itself: onResume runs next and makes the first request.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The English and Arabic layouts share view ids but differ in some view types. The same
        // language check therefore recurs below to pick which fields to bind and which to use.
        if (LanguagePreferences(this@OrderHistoryActivity).Language().equals("En", ignoreCase = false)) {
            setContentView(R.layout.activity_order_history)
        } else {
            setContentView(R.layout.activity_order_history_ar)
        }
        // Content is drawn behind the system bars. The insets listener pads main_layout by the bar
        // sizes so the header and list stay clear of them.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main_layout))
        { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

        enableEdgeToEdge()

        context = this@OrderHistoryActivity

        // Cleared so the first load from onResume shows the progress dialog, even if an earlier
        // instance left the shared flag set.
        refresher = false

        main_layout = findViewById(R.id.main_layout)
        back_btn = findViewById(R.id.back_btn)
        history_filter = findViewById(R.id.history_filter)
        filter_layout = findViewById(R.id.filter_layout)
        order_history_list = findViewById(R.id.order_history_list)
        filter_list = findViewById(R.id.filter_list)
        txt_no_record_found = findViewById(R.id.txt_no_record_found)
        header_name = findViewById(R.id.header_name)

        if (LanguagePreferences(this@OrderHistoryActivity).Language().equals("En", ignoreCase = false)) {
            txt_fav = findViewById(R.id.txt_fav)
            txt_dine_in = findViewById(R.id.txt_dine_in)
            txt_pickup = findViewById(R.id.txt_pickup)
            txt_delivery = findViewById(R.id.txt_delivery)
            txt_cancelled = findViewById(R.id.txt_cancelled)
            txt_subscription = findViewById(R.id.txt_subscription)
        } else {
            txt_fav_relative = findViewById(R.id.txt_fav)
            txt_dine_in_relative = findViewById(R.id.txt_dine_in)
            txt_pickup_relative = findViewById(R.id.txt_pickup)
            txt_delivery_relative = findViewById(R.id.txt_delivery)
            txt_cancelled_relative = findViewById(R.id.txt_cancelled)
            txt_subscription_relation = findViewById(R.id.txt_subscription)
        }


        try {
            // A missing "fav" extra gives false, so the screen then opens on all orders.
            favioute = intent.getBooleanExtra("fav", false)
            favboolean = favioute
        }catch (e:Exception){
            favboolean = false
        }
        // checkThemeColor is force-unwrapped, so it must return a value. When it is true, colours
        // come from the stored theme strings, which Color.parseColor must accept; otherwise fixed
        // defaults are used.
        var themeColor: Boolean = UserPreferences(this@OrderHistoryActivity).checkThemeColor()!!
        if (themeColor){
            main_layout.setBackgroundColor(Color.parseColor(UserPreferences(this@OrderHistoryActivity).backgroundColor()))
            header_name.setTextColor(Color.parseColor(UserPreferences(this@OrderHistoryActivity).textColor()))
            filter_list.setBackgroundColor(Color.parseColor(UserPreferences(this@OrderHistoryActivity).foregroundColor()))

            // The Black theme always gets white empty-state text instead of the theme's text
            // colour.
            if (UserPreferences(this@OrderHistoryActivity).themeName().equals("Black",true)){
                txt_no_record_found.setTextColor(Color.parseColor("#FFFFFF"))
            }else {
                txt_no_record_found.setTextColor(Color.parseColor(UserPreferences(this@OrderHistoryActivity).textColor()))
            }

        }else{
            main_layout.setBackgroundColor(Color.parseColor("#A4B4AB"))
            header_name.setTextColor(Color.parseColor("#FFFFFF"))
            filter_list.setBackgroundColor(resources.getColor(R.color.buttonColor))
            txt_no_record_found.setTextColor(Color.parseColor("#FFFFFF"))

        }

        history_filter.visibility = View.INVISIBLE

        // These three lists are parallel: index i gives the label, the icon and the filter string
        // of the i-th chip in the horizontal strip. They must be filled in the same order and keep
        // the same length.
        val filter_txt_list = ArrayList<String>()
        val img_list = ArrayList<Int>()
        val callval_list = ArrayList<String>()


        if (LanguagePreferences(this@OrderHistoryActivity).Language().equals("En", ignoreCase = false)) {

            filter_txt_list.add(resources.getString(R.string.my_order))
            filter_txt_list.add(resources.getString(R.string.favourite))
            filter_txt_list.add(resources.getString(R.string.delivery))
            filter_txt_list.add(resources.getString(R.string.cancelled))
        }else {
            filter_txt_list.add(resources.getString(R.string.my_order_ar))
            filter_txt_list.add(resources.getString(R.string.favourite_ar))
            filter_txt_list.add(resources.getString(R.string.delivery_ar))
            filter_txt_list.add(resources.getString(R.string.cancelled_ar))
        }

        img_list.add(R.drawable.history_img_white)
        img_list.add(R.drawable.fav_img_white)
        img_list.add(R.drawable.delivery_img_white)
        img_list.add(R.drawable.cancel_img_white)

        // Each string reads "fav,ordertype,orderstatus,isSubscription". In order they give all
        // orders, favourites, ordertype 4 (delivery) and orderstatus 4 (cancelled), and
        // FilterPopup parses this same layout.
        callval_list.add("false,0,0,false")
        callval_list.add("true,0,0,false")
        callval_list.add("false,4,0,false")
        callval_list.add("false,0,4,false")

        val gridLayoutManager: LinearLayoutManager

        // The Arabic strip uses reverseLayout, so its items start from the right-hand end.
        if (LanguagePreferences(this@OrderHistoryActivity).Language().equals("En", ignoreCase = false)) {
            gridLayoutManager = LinearLayoutManager(
                this,
                LinearLayoutManager.HORIZONTAL,
                false
            )
        }else {
            gridLayoutManager = LinearLayoutManager(
                this,
                LinearLayoutManager.HORIZONTAL,
                true
            )
        }
        filter_list.layoutManager = gridLayoutManager
        // The adapter receives the strip data, the initial favourite flag and this activity.
        mfilteradapter = HistoryFilterAdapter(this, filter_txt_list, img_list, callval_list, favboolean, this)
        filter_list.adapter = mfilteradapter


        // Start with empty lists. After this, only filter_pop clears them; refreshes and resumes
        // keep the rows already held.
        orderHistorySearches!!.clear()
        invoice_no!!.clear()

        back_btn.setOnClickListener{
            finish()
        }

        if (LanguagePreferences(this@OrderHistoryActivity).Language().equals("En", ignoreCase = false)) {
            // Each chip restarts at page 1 with one filter set and the others at their "all"
            // value; for example, dine-in sends ordertype 1 with orderstatus 0.
            txt_fav.setOnClickListener {
                filter_pop(true, 0, 0, false)
            }
        }else {
            txt_fav_relative.setOnClickListener {
                filter_pop(true, 0, 0, false)
            }
        }

        if (LanguagePreferences(this@OrderHistoryActivity).Language().equals("En", ignoreCase = false)) {
            txt_dine_in.setOnClickListener {
                filter_pop(false, 1, 0, false)
            }
        }else {
            txt_dine_in_relative.setOnClickListener {
                filter_pop(false, 1, 0, false)
            }
        }

        if (LanguagePreferences(this@OrderHistoryActivity).Language().equals("En", ignoreCase = false)) {
            txt_pickup.setOnClickListener {
                filter_pop(false, 3, 0, false)
            }
        }else {
            txt_pickup_relative.setOnClickListener {
                filter_pop(false, 3, 0, false)
            }
        }

        if (LanguagePreferences(this@OrderHistoryActivity).Language().equals("En", ignoreCase = false)) {
            txt_delivery.setOnClickListener {
                filter_pop(false, 4, 0, false)
            }
        }else {
            txt_delivery_relative.setOnClickListener {
                filter_pop(false, 4, 0, false)
            }
        }

        if (LanguagePreferences(this@OrderHistoryActivity).Language().equals("En", ignoreCase = false)) {
            txt_cancelled.setOnClickListener {
                filter_pop(false, 0, 4, false)
            }
        }else {
            txt_cancelled_relative.setOnClickListener {
                filter_pop(false, 0, 4, false)
            }
        }

        if (LanguagePreferences(this@OrderHistoryActivity).Language().equals("En", ignoreCase = false)) {
            txt_subscription.setOnClickListener {
            }
        }else {
            txt_subscription_relation.setOnClickListener {
            }
        }

        // Shows or hides the filter panel. Every successful history reply hides it again.
        history_filter.setOnClickListener {
            if(filter_layout.visibility == View.VISIBLE) {
                filter_layout.visibility = View.GONE
            }else{
                filter_layout.visibility = View.VISIBLE
            }
        }

        val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        order_history_list.layoutManager = linearLayoutManager
        // onScrolled runs on every scroll step, so the checks below limit page requests to one per
        // threshold crossing.
        order_history_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition()
                    // Load the next page once the last loaded item becomes visible
                    if (lastvisibleposition < lastVisibleItem){
                        // A page loads only when the last row on screen is the last row held and
                        // the server total says more exist. With totalOrders 25: after page 1,
                        // 1*10 <= 25 loads page 2; after page 2, 20 <= 25 loads page 3; after page
                        // 3, 30 > 25 stops.
                        if (lastVisibleItem == orderHistorySearches!!.size-1){
                            if (page_no*page_size <= no_of_rows){
                                // scroll_to makes the reply scroll to size-10, which is the first
                                // new row when a full page of ten arrives; 20 rows leave row 10 in
                                // view. scroll_to_pos = 10 is kept for later non-paging reloads.
                                scroll_to_pos = 10
                                scroll_to = true
                                page_no++
                                OrderHistoryApi().execute()
                                // Raising the threshold to the triggering index means the next
                                // load needs a row beyond it, such as index 19 once 20 rows are
                                // held.
                                lastvisibleposition = lastVisibleItem
                            }
                        }
                    }
                }
        })

        // Both receivers are local to the app and stay registered until onDestroy.
        LocalBroadcastManager.getInstance(context).registerReceiver(
            Refresh, IntentFilter("Refresh"))
        LocalBroadcastManager.getInstance(context).registerReceiver(
            FilterPopup, IntentFilter("FilterPopup"))
    }

    /**
     * Applies a filter and restarts paging. All four filter fields are replaced, paging returns to
     * page 1 with threshold 8, and both row lists are cleared before any request is sent. When the
     * device is offline the lists are still cleared, and only a toast is shown.
     */
    fun filter_pop(fav : Boolean,ordertypevalue : Int,orderstat: Int,issub:Boolean){
        favioute = fav
        ordertype = ordertypevalue
        orderstatus = orderstat
        isSubscription = issub

        page_no = 1
        lastvisibleposition = 8
        scroll_to = false

        orderHistorySearches!!.clear()
        invoice_no!!.clear()

        // Connectivity is judged by comparing NetworkUtil's status text with the offline message.
        if (!NetworkUtil.getConnectivityStatusString(this).equals("Not connected to Internet", ignoreCase = true)) {
            OrderHistoryApi().execute()
        }else {
            if (LanguagePreferences(this@OrderHistoryActivity).Language().equals("En", ignoreCase = true)) {
                Toast.makeText(applicationContext, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
            }else {
                Toast.makeText(applicationContext, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }
        }

    }

    /**
     * Turns the current paging and filter fields into the request body, so it must run after those
     * fields are set. OrderHistoryApi calls it in onPreExecute, which fixes the values before the
     * request leaves. Page 2 of delivery orders, for example, gives Pageno 2, Pagesize 10,
     * Favourite false, OrderType 4, OrderStatusId 0, IsSubscription false, RequestBy 2.
     */
    private fun prepareOrderHistoryJson(): String {
        val obj = JSONObject()
        try {
            obj.put("Pageno", page_no)
            obj.put("Pagesize", page_size)
            obj.put("Favourite",favioute)
            obj.put("OrderType",ordertype)
            obj.put("OrderStatusId",orderstatus)
            obj.put("IsSubscription",isSubscription)
            obj.put("RequestBy", 2)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareOrderHistoryJson: $obj")
        return obj.toString()
    }

    /**
     * Fetches one page of order history and merges it into the shown list. An AsyncTask runs only
     * once, so every load creates a new instance. doInBackground only enqueues the Retrofit call
     * and returns; the reply is handled in Retrofit's callbacks, which on Android run on the main
     * thread and may therefore touch views.
     */
    inner class OrderHistoryApi : AsyncTask<String?, Int?, String?>() {

        var inputStr: String? = null
        /**
         * Progress dialog built in onPreExecute. It stays null when refresher skipped it, and each
         * reply path dismisses it if it is set.
         */
        var customDialog: androidx.appcompat.app.AlertDialog? = null

        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareOrderHistoryJson()
            // A set refresher means this request runs without a dialog, and clearing the flag
            // makes the next request show one again.
            if (!refresher) {
                try {
                    val alert = AlertDialog.Builder(context)
                    val inflater = layoutInflater
                    val dialogView: View
                    if (LanguagePreferences(this@OrderHistoryActivity).Language().equals("En", ignoreCase = false)) {
                        dialogView = inflater.inflate(R.layout.progress_bar_alert, null)
                    } else {
                        dialogView = inflater.inflate(R.layout.progress_bar_alert_ar, null)
                    }
                    alert.setView(dialogView)
                    alert.setCancelable(false)
                    customDialog = alert.create()
                    try {
                        customDialog!!.show()
                    } catch (e: WindowManager.BadTokenException) {
                        Log.e("WindowManagerBad ", e.toString())
                    }
                    // The dialog window is made transparent and 45% of the screen width, so a 1080
                    // px wide display gives 486 px. Its height wraps the content.
                    val lp = WindowManager.LayoutParams()
                    val window = customDialog!!.window
                    window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    lp.copyFrom(window.attributes)
                    val display = windowManager.defaultDisplay
                    val size = Point()
                    display.getSize(size)
                    val width_float = 0.45
                    val width_int = (size.x * width_float).toInt()
                    lp.width = width_int
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                    window.attributes = lp
                } catch (e: Exception) {
                }
            } else {
                refresher = false
            }
        }

        override fun doInBackground(vararg p0: String?): String? {

            // ApiClient.getClient is force-unwrapped, and the prepared string is sent as an
            // application/json body.
            val apiService = ApiClient.getClient()!!.create(APIInterface::class.java)
            val call = apiService.getOrderHistory(inputStr!!.toRequestBody("application/json".toMediaTypeOrNull()))

            // enqueue returns at once, so doInBackground ends before any reply arrives. All
            // handling of the reply, including dismissing the dialog, happens in the callbacks
            // below.
            call!!.enqueue(object : Callback<OrderHistoryList?> {
                override fun onResponse(call: Call<OrderHistoryList?>, response: Response<OrderHistoryList?>) {
                    if (response.isSuccessful) {

                        val searchList = response.body()
                        // status false means the server answered but declined the request; the
                        // else branch further down shows its message.
                        if (searchList!!.status) {

                            try {

                                Log.i("TAG", "onResponse: " + searchList.orders!!.size)
                                // A successful reply closes the filter panel whatever its state.
                                filter_layout.visibility = View.GONE

                                    // Orders whose invoice number is already held are skipped, so
                                    // fetching a page again adds nothing.
                                    for (i in searchList.orders!!.indices) {
                                        if (!invoice_no!!.contains(searchList.orders!![i]!!.invoiceNo)){
                                            val srchData = OrderHistorySearch()

                                            srchData.orderId = searchList.orders!![i]!!.orderId
                                            srchData.invoice_no = searchList.orders!![i]!!.invoiceNo
                                            srchData.expectedTime = searchList.orders!![i]!!.expectedTime
                                            // Store fields come from the first store entry, so the
                                            // order must have at least one. Otherwise the
                                            // exception is caught below: rows mapped before it
                                            // stay, but no_of_rows and the adapter are not updated
                                            // for this reply.
                                            srchData.storeNameEn = searchList.orders!![i]!!.store!![0].storeNameEn
                                            srchData.storeNameAr = searchList.orders!![i]!!.store!![0].storeNameAr
                                            srchData.storeAddressEn = searchList.orders!![i]!!.store!![0].storeAddressEn
                                            srchData.storeAddressAr = searchList.orders!![i]!!.store!![0].storeAr
                                            srchData.netPrice = searchList.orders!![i]!!.netPrice
                                            srchData.orderStatus = searchList.orders!![i]!!.orderStatus
                                            srchData.shippingTime = searchList.orders!![i]!!.shippingTime
                                            srchData.totalItems = searchList.orders!![i]!!.totalItems
                                            srchData.isArchive = searchList.orders!![i]!!.isArchive
                                            // value1 holds the first rating value, or -1 when the
                                            // rating list is missing or empty.
                                            if (searchList.orders!![i]!!.orderRating != null) {
                                                if (searchList.orders!![i]!!.orderRating!!.size != 0) {
                                                    srchData.value1 = searchList.orders!![i]!!.orderRating!![0].value
                                                } else {
                                                    srchData.value1 = -1
                                                }
                                            } else {
                                                srchData.value1 = -1
                                            }

                                            // A null or empty delivery address list leaves the
                                            // contact person empty, like the userAddress check
                                            // further down.
                                            if (searchList.orders!![i]!!.deliveryAddress != null && searchList.orders!![i]!!.deliveryAddress!!.size != 0) {
                                                srchData.contactPerson =
                                                    searchList.orders!![i]!!.deliveryAddress!![0].contactPerson!!
                                            } else {
                                                srchData.contactPerson = ""
                                            }

                                            srchData.ordertype = searchList.orders!![i]!!.orderType
                                            srchData.sectionType = searchList.orders!![i]!!.sectionType
                                            srchData.favouriteName = searchList.orders!![i]!!.favouriteName
                                            srchData.favourite = searchList.orders!![i]!!.favourite
                                            srchData.isSubscription = searchList.orders!![i]!!.isSubscription
                                            srchData.upcoming = searchList.orders!![i]!!.upcoming
                                            // lastDigits is set only from a non-empty payment
                                            // details list; otherwise it keeps the model's
                                            // default.
                                            if (searchList.orders!![i]!!.orderPaymentDetails !=null){
                                                if (searchList.orders!![i]!!.orderPaymentDetails!!.size!=0)
                                                    srchData.lastDigits = searchList.orders!![i]!!.orderPaymentDetails!![0].lastDigits
                                            }

                                            srchData.paymentMode = searchList.orders!![i]!!.paymentType
                                            srchData.paymentModeAr = searchList.orders!![i]!!.paymentTypeAr
                                            srchData.paymentModeimg = searchList.orders!![i]!!.paymentIcon

                                            // userAddress comes from the first delivery address's
                                            // details, or is an empty string when there is none.
                                            if (searchList.orders!![i]!!.deliveryAddress != null && searchList.orders!![i]!!.deliveryAddress!!.size != 0) {
                                                srchData.userAddress = searchList.orders!![i]!!.deliveryAddress!![0].details
                                            }else {
                                                srchData.userAddress = ""
                                            }
                                            // Each row is appended together with its invoice
                                            // number, so the two lists stay aligned.
                                            orderHistorySearches!!.add(srchData)

                                            invoice_no!!.add(srchData.invoice_no)
                                        }
                                    }
                                    // The empty-state text reflects every row held, not just this
                                    // page.
                                    if (orderHistorySearches!!.size == 0) {
                                        txt_no_record_found.visibility = View.VISIBLE
                                    }else {
                                        txt_no_record_found.visibility = View.GONE
                                    }

                                    // After a paging load the view moves to size-10; 30 rows put
                                    // row 20 in view. Otherwise it moves to scroll_to_pos, which
                                    // is 0 until a paging load sets it to 10.
                                    if (scroll_to){
                                        order_history_list.layoutManager!!.scrollToPosition(orderHistorySearches!!.size-10)
                                    }else{
                                        order_history_list.layoutManager!!.scrollToPosition(scroll_to_pos)
                                    }

                                Log.i("TAG", "onResponse: "+orderHistorySearches!!.size)

                                // Keeps the server total that the scroll listener compares against
                                // page_no*page_size.
                                no_of_rows = searchList.totalOrders
                                Log.i("TAG", "no_of_rows: $no_of_rows")

                                // A new adapter is built over the same list on every reply and
                                // attached, so the view redraws from the full set of held rows.
                                madapter = OrderHistoryListAdapter(
                                    context,
                                    orderHistorySearches,
                                    this@OrderHistoryActivity
                                )
                                order_history_list.adapter = madapter
                                madapter.notifyDataSetChanged()

                            }catch (e:Exception){
                                Log.i("TAG", "exception: $e")
                            }
                        }
                        else {
                            // Rejected request: the empty state is updated, then the server
                            // message is shown in the current language, with messageEn for English
                            // and messageAr otherwise.
                            try {
                                if (orderHistorySearches!!.size == 0) {
                                    txt_no_record_found.visibility = View.VISIBLE
                                }else {
                                    txt_no_record_found.visibility = View.GONE
                                }

                                var str_msg: String? = ""

                                str_msg = searchList.messageEn
                                if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                                    Constants.showOneButtonAlertDialog(
                                        str_msg, context.resources.getString(
                                            R.string.app_name
                                        ), context.resources.getString(R.string.ok), this@OrderHistoryActivity)
                                } else {
                                    str_msg = searchList.messageAr
                                    Constants.showOneButtonAlertDialog(
                                        str_msg, context.resources.getString(
                                            R.string.app_name_ar
                                        ), context.resources.getString(R.string.ok_ar), this@OrderHistoryActivity)
                                }
                            } catch (e: java.lang.Exception) {
                            }
                        }

                    }
                    else {
                        try {
                            if (orderHistorySearches!!.size == 0) {
                                txt_no_record_found.visibility = View.VISIBLE
                            }else {
                                txt_no_record_found.visibility = View.GONE
                            }

                            // 403 starts a token refresh, and on success RefreshTokenApi repeats
                            // this load through serviceCall. 401 logs the user out. Any other code
                            // shows a toast and undoes the page step.
                            if (response.code() == 403) {
                                if (!NetworkUtil.getConnectivityStatusString(this@OrderHistoryActivity).equals("Not connected to Internet", ignoreCase = true)) {
                                    RefreshTokenApi().execute()
                                } else {
                                    if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                                        Toast.makeText(
                                            this@OrderHistoryActivity,
                                            R.string.str_connection_error,
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    } else {
                                        Toast.makeText(
                                            this@OrderHistoryActivity,
                                            R.string.str_connection_error_ar,
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                }
                            } else if (response.code() == 401) {
                                LogoutAsyncTask(this@OrderHistoryActivity).execute()
                            } else {
                                Log.i("TAG", "onrespon: ")
                                // Undoes the page step so the next scroll asks for the same page
                                // again. If page 2 fails, page_no goes back to 1 and the threshold
                                // drops from 9 to 8, so index 9 passes it again.
                                if (page_no > 1) { page_no -= 1; lastvisibleposition -= 1 }
                                if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                                    Toast.makeText(context, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                                } else {
                                    Toast.makeText(context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                                }
                            }
                        }catch (e:Exception) {
                        }
                    }

                    // The dialog is dismissed after every onResponse path, once the reply has been
                    // handled.
                    try {
                        if (customDialog != null) {
                            customDialog!!.dismiss()
                        }
                    } catch (e: Exception) {
                    }
                }

                // No reply at all. The toast is chosen by current connectivity, and the page step
                // is undone as in the non-2xx branch.
                override fun onFailure(call: Call<OrderHistoryList?>, t: Throwable) {

                    try {
                        if (orderHistorySearches!!.size == 0) {
                           txt_no_record_found.visibility = View.VISIBLE
                        }else {
                           txt_no_record_found.visibility = View.GONE
                        }

                        if (NetworkUtil.getConnectivityStatusString(this@OrderHistoryActivity).equals("Not connected to Internet", ignoreCase = true)) {
                            if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                                Toast.makeText(context, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                            } else {
                                Toast.makeText(context, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                            }
                        } else {
                            if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                                Toast.makeText(context, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                            } else {
                                Toast.makeText(context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                            }
                        }
                        Log.i("TAG", "onFailure: $t")
                        if (page_no > 1) { page_no -= 1; lastvisibleposition -= 1 }
                        if (customDialog != null) {
                            customDialog!!.dismiss()
                        }
                    } catch (e: Exception) {
                    }
                }
            })
            return null
        }
    }

    /**
     * Reloads the current page with the current filters, without resetting them. After a token
     * refresh it repeats the request that got a 403.
     */
    fun serviceCall(){
        if (!NetworkUtil.getConnectivityStatusString(this@OrderHistoryActivity).equals("Not connected to Internet", ignoreCase = true)) {
            OrderHistoryApi().execute()
        }else {
            if (LanguagePreferences(this@OrderHistoryActivity).Language().equals("En", ignoreCase = false)) {
                Toast.makeText(applicationContext, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
            }else {
                Toast.makeText(applicationContext, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * The refresh request body is an empty JSON object. The refresh token itself goes as the first
     * argument of getRefreshToken.
     */
    private fun prepareRefreshTokenJson(): String {
        val obj = JSONObject()
        Log.i("TAG", "prepareRefreshTokenJson: $obj")
        return obj.toString()
    }

    /**
     * Follows the same pattern as OrderHistoryApi but always shows its dialog. On success it
     * stores the new refresh and auth tokens, then serviceCall repeats the history load. A 401
     * logs out, and other errors show a toast.
     */
    inner class RefreshTokenApi : AsyncTask<String?, Int?, String?>() {

        var inputStr: String? = null
        var customDialog: androidx.appcompat.app.AlertDialog? = null

        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareRefreshTokenJson()
            try {
                val alert = AlertDialog.Builder(context)
                val inflater = layoutInflater
                val dialogView: View
                if (LanguagePreferences(this@OrderHistoryActivity).Language().equals("En", ignoreCase = false)) {
                    dialogView = inflater.inflate(R.layout.progress_bar_alert, null)
                } else {
                    dialogView = inflater.inflate(R.layout.progress_bar_alert_ar, null)
                }
                alert.setView(dialogView)
                alert.setCancelable(false)
                customDialog = alert.create()
                try {
                    customDialog!!.show()
                } catch (e: WindowManager.BadTokenException) {
                    Log.e("WindowManagerBad ", e.toString())
                }
                val lp = WindowManager.LayoutParams()
                val window = customDialog!!.window
                window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                lp.copyFrom(window.attributes)
                val display = windowManager.defaultDisplay
                val size = Point()
                display.getSize(size)
                val width_float = 0.45
                val width_int = (size.x * width_float).toInt()
                lp.width = width_int
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.attributes = lp
            } catch (e: Exception) {
            }
        }

        override fun doInBackground(vararg p0: String?): String? {

            val apiService = ApiClient.getClient()!!.create(APIInterface::class.java)
            // The stored refresh token is force-unwrapped, so one must exist when a 403 leads
            // here.
            val call = apiService.getRefreshToken(UserPreferences(this@OrderHistoryActivity).refreshToken()!!, inputStr!!.toRequestBody("application/json".toMediaTypeOrNull()))

            call!!.enqueue(object : Callback<RefreshTokenList?> {
                override fun onResponse(call: Call<RefreshTokenList?>, response: Response<RefreshTokenList?>) {
                    if (response.isSuccessful) {
                        val searchList = response.body()
                        if (searchList!!.status) {

                            try {
                                // TokenData takes the refresh token first and the auth token
                                // second. Both must be present in data; otherwise the exception is
                                // swallowed and the history load is not repeated.
                                UserPreferences(this@OrderHistoryActivity).TokenData(searchList.data!!.refreshToken!!, searchList.data!!.authToken!!)
                                serviceCall()
                            }catch (e:java.lang.Exception){
                            }

                        }
                    }
                    else {
                        Log.i("TAG", "onrespon: ")

                        try {
                            if (response.code() == 401) {
                                LogoutAsyncTask(this@OrderHistoryActivity).execute()
                            } else {
                                if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                                    Toast.makeText(this@OrderHistoryActivity, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                                } else {
                                    Toast.makeText(context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                                }
                            }
                        }catch (e:Exception) {
                        }

                    }

                    // Dismissed after any reply, including a status-false one.
                    if (customDialog != null) {
                        customDialog!!.dismiss()
                    }
                }

                // Network-level failure. It shows a toast chosen by connectivity, and no retry
                // follows.
                override fun onFailure(call: Call<RefreshTokenList?>, t: Throwable) {

                    try {
                        if (NetworkUtil.getConnectivityStatusString(this@OrderHistoryActivity).equals("Not connected to Internet", ignoreCase = true)) {
                            if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                                Toast.makeText(this@OrderHistoryActivity, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                            } else {
                                Toast.makeText(context, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                            }
                        } else {
                            if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                                Toast.makeText(this@OrderHistoryActivity, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                            } else {
                                Toast.makeText(context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                            }
                        }
                    } catch (e: java.lang.Exception) {
                    }
                    Log.i("TAG", "onFailure: $t")
                    if (customDialog != null) {
                        customDialog!!.dismiss()
                    }
                }
            })
            return null
        }
    }

    /**
     * Unregisters the two receivers registered in onCreate.
     */
    override fun onDestroy() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(Refresh)
        LocalBroadcastManager.getInstance(context).unregisterReceiver(FilterPopup)
        super.onDestroy()
    }

    /**
     * Runs after onCreate and again on every return to the screen, reloading the current page_no
     * with the current filters. Rows already held stay, and invoice_no keeps them from being added
     * twice. With scroll_to false, the list is positioned at scroll_to_pos.
     */
    override fun onResume() {
        super.onResume()
        scroll_to = false
        if (!NetworkUtil.getConnectivityStatusString(this@OrderHistoryActivity).equals("Not connected to Internet", ignoreCase = true)) {
            OrderHistoryApi().execute()
        }else {
            if (LanguagePreferences(this@OrderHistoryActivity).Language().equals("En", ignoreCase = true)) {
                Toast.makeText(applicationContext, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
            }else {
                Toast.makeText(applicationContext, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }
        }
    }

}
