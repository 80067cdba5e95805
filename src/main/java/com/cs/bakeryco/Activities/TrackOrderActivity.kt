/*
 * Shows the status and details of one order, identified by the "Orderid" intent extra, and lets
 * the user share, call about, cancel, rate, favourite or reorder it. onCreate binds the views of
 * an English or Arabic layout, wires every click handler and starts the first load.
 * loadRecyclerViewData is also run by swipe-to-refresh, by push broadcasts and after a rating; it
 * checks connectivity and starts TrackOrderApi. Cancel, favourite toggle and reorder each run
 * through an AsyncTask: onPreExecute builds a JSON body on the main thread, and doInBackground
 * only enqueues a Retrofit call that hands its reply to a callback class built with this activity.
 * The cancel_order field and the click flags on Constants are shared state, so they must be set
 * before a task starts, because prepareFavOrderJson and FavOrderToggleApi read them to choose the
 * body and the endpoint.
 */
package com.cs.bakeryco.Activities

import android.Manifest
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cs.bakeryco.Adapters.TrackOrderListAdapter
import com.cs.bakeryco.Dialogs.CustomInfoDialog
import com.cs.bakeryco.Dialogs.CustomTrackOrderItemRatingDialog
import com.cs.bakeryco.Models.TrackOrderList
import com.cs.bakeryco.Widgets.CircleImageView
import com.google.android.gms.maps.OnMapReadyCallback
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.Locale
import me.zhanghai.android.materialratingbar.MaterialRatingBar
import pl.droidsonroids.gif.GifImageView
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.WindowManager
import android.widget.EditText
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cs.bakeryco.Constants
import com.cs.bakeryco.MainActivity
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Utils.afterTextChanged
import com.cs.bakeryco.Widgets.NetworkUtil
import com.freshchat.consumer.sdk.Freshchat
import com.freshchat.consumer.sdk.FreshchatConfig
import com.xujiaji.happybubble.Auto
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Date
import android.annotation.SuppressLint
import android.app.Activity
import android.content.SharedPreferences
import android.content.pm.PackageInfo
import android.os.AsyncTask
import android.os.Build
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.jaredrummler.android.device.DeviceName
import com.nostra13.universalimageloader.core.ImageLoader
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import android.graphics.drawable.GradientDrawable
import com.cs.bakeryco.Models.FavOrderToggleList
import com.cs.bakeryco.Models.LogoutList
import com.cs.bakeryco.Models.RefreshTokenList
import com.cs.bakeryco.Rest.APIInterface
import com.cs.bakeryco.Rest.ApiClient
import com.google.android.gms.maps.GoogleMap
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Besides being the screen, this type is the SwipeRefreshLayout listener, registered in onCreate
 * and handled by onRefresh, and a map-ready callback whose onMapReady does nothing. The nested
 * AsyncTask classes are inner classes, so they read and write this activity's fields, such as
 * cancel_order, order_id and context, directly.
 */
class TrackOrderActivity : AppCompatActivity(), OnMapReadyCallback, SwipeRefreshLayout.OnRefreshListener {
    private val TAG = "TrackOrderActivity"

    lateinit var context: Context
    lateinit var main_layout:RelativeLayout
    lateinit var back_btn:ImageView
    lateinit var header_name:TextView
    lateinit var order_details_list:RecyclerView
    var ordertype = ""
    lateinit var sub_order_type_layout:LinearLayout
    lateinit var sub_order_view:View
    lateinit var txt_sub_order_type:TextView
    lateinit var subscription_freq_layout:LinearLayout
    lateinit var subscribe_frequency:TextView
    var brand_name = ""
    var brand_name_ar = ""
    lateinit var swipe_refresh:SwipeRefreshLayout
    lateinit var no_record_found_layout:RelativeLayout
    lateinit var delivery_layout:RelativeLayout
    lateinit var txt_no_record_found:TextView
    lateinit var nestedScrollView:NestedScrollView
    lateinit var img_star:LinearLayout
    lateinit var txt_order_type:TextView
    lateinit var txt_ordertype_date_time:TextView
    lateinit var txt_order_time:TextView
    lateinit var new_order_layout:LinearLayout
    lateinit var img_star1:ImageView
    lateinit var call_layout:LinearLayout
    lateinit var share_order_layout:LinearLayout
    lateinit var help_layout:LinearLayout
    lateinit var txt_order_desc:TextView
    lateinit var txt_new_order:TextView
    lateinit var txt_date_time:TextView
    lateinit var txt_exp_date_time:TextView
    lateinit var invoice_no:TextView
    lateinit var txt_ontheway_text:TextView
    lateinit var txt_ontheway_desc:TextView
    lateinit var txt_ontheway_time:TextView
    lateinit var txt_ready_text:TextView
    lateinit var txt_ready_desc:TextView
    lateinit var txt_ready_time:TextView
    lateinit var order_layout_track:RelativeLayout
    lateinit var accept_layout_track:RelativeLayout
    lateinit var txt_address:TextView
    lateinit var txt_vehicle_no:TextView
    lateinit var txt_car_brand:TextView
    lateinit var txt_car_color:TextView
    lateinit var table_service_layout:RelativeLayout
    lateinit var txt_table_no:TextView
    lateinit var ready_layout_track:RelativeLayout
    lateinit var txt_accept_text:TextView
    lateinit var txt_accept_desc:TextView
    lateinit var txt_accept_time:TextView
    lateinit var ontheway_layout_track:RelativeLayout
    lateinit var txt_delivered_text:TextView
    lateinit var txt_delivered_desc:TextView
    lateinit var txt_delivered_time:TextView
    lateinit var delivery_layout_track:RelativeLayout
    lateinit var car_details_layout:LinearLayout
    lateinit var layout_bill_header:RelativeLayout
    lateinit var layout_price_details:LinearLayout
    var user_lat = ""
    var user_long = ""
    lateinit var img_accept_image:ImageView
    lateinit var img_ready_image:ImageView
    lateinit var img_ontheway_image:ImageView
    lateinit var img_delivery_image:ImageView
    lateinit var cancel_order_layout:LinearLayout
    lateinit var img_delivery_info_icon:ImageView
    /**
     * Kept in the companion object, so one flag is shared by every instance and survives this
     * activity being recreated. onResume clears it on every pass, and acts on it only when the
     * sign-in flag in LanguagePreferences is also set.
     */
    companion object{

        var re_order_cart: Boolean=false
    }
    var str_fav_name = ""
    lateinit var img_bill_arrow:ImageView
    lateinit var orderDetailsListAdapter: TrackOrderListAdapter
    lateinit var cancel_order_ontheway_image:ImageView
    lateinit var cancel_order_ready_image:ImageView
    lateinit var cancel_order_accept_image:ImageView
    lateinit var cancel_order_delivery_image:ImageView
    lateinit var order_imagebg_layout:RelativeLayout
    /**
     * Holds the expected time as text. The share handler parses it with the pattern
     * yyyy-MM-dd'T'HH:mm:ss in Locale.US, so only text in that shape yields a date there.
     */
    var ExpectedTime: kotlin.String = ""
    lateinit var accept_imagebg_layout:RelativeLayout
    lateinit var ready_imagebg_layout:RelativeLayout
    lateinit var ontheway_imagebg_layout:RelativeLayout
    lateinit var delivery_imagebg_layout:RelativeLayout
    lateinit var txt_btn:TextView
    lateinit var favcustomDialog: Dialog
    /**
     * Built in onCreate from the en-US number format with the pattern held in patern. When a
     * pattern has several grouping separators, DecimalFormat keeps only the last interval, so
     * 1234567.5 formats as 1,234,567.50 and 5 as 5.00.
     */
    lateinit var decimalFormat: DecimalFormat

    lateinit var accept_view:View
    lateinit var ready_view:View
    lateinit var ontheway_view:View
    lateinit var bottom_view:View

    lateinit var accept_line:View
    lateinit var ready_line:View
    lateinit var ontheway_line:View

    lateinit var bottom_bar:LinearLayout

    //string
    var orderNumber: String = ""
    var orderType: String = ""
    var totalQty = ""
    var paymentMode = ""
    var totalPrice = ""
    var contact_person = ""
    lateinit var ontheway_gif:GifImageView

    var onTheWayAnimateStart = false
    lateinit var driver_rating_card:CardView
    lateinit var img_driver:CircleImageView
    lateinit var driver_info:ImageView
    lateinit var txt_driver_name:TextView
    lateinit var driver_rating:TextView
    lateinit var txt_earn_points:TextView
    lateinit var earn_points_layout:LinearLayout
    lateinit var driver_details_layout:LinearLayout
    /**
     * Only element 0 is ever read. Every handler that reads it first checks size != 0, so taps on
     * share, favourite or rating before an order is loaded do nothing.
     */
    var trackOrderList: ArrayList<TrackOrderList.DataEntity> = ArrayList()
    var item_list: ArrayList<TrackOrderList.ItemsEntity> = ArrayList()
    lateinit var driver_rating1:TextView
    lateinit var driver_rating_layout1:LinearLayout
    var DriverName = ""
    lateinit var driver_rating_card1:CardView
    lateinit var wallet_layout:RelativeLayout
    lateinit var you_save_layout:LinearLayout
    lateinit var dr_cafe_rewards:RelativeLayout
    lateinit var drcafe_rewards:TextView
    lateinit var coupon_discount:TextView
    lateinit var coupon_discount_layout:RelativeLayout
    lateinit var txt_wallet:TextView
    lateinit var txt_you_saved:TextView
    lateinit var txt_drcafe_rewards:TextView
    lateinit var txt_coupon_discount:TextView
    lateinit var txt_net_amount:TextView
    lateinit var rating_order_card:CardView
    lateinit var rating_order_layout:LinearLayout
    lateinit var rating_order:TextView
    lateinit var customInfoDialog: CustomInfoDialog
    var call_no = ""
    lateinit var txt_total_amount:TextView
    lateinit var reorder_layout:LinearLayout
    lateinit var call_order1_layout:RelativeLayout
    lateinit var help_order1_layout:RelativeLayout
    lateinit var cancel_order1_layout:RelativeLayout
    lateinit var fav_order1_layout:RelativeLayout
    lateinit var rating_bar: MaterialRatingBar
    lateinit var driver_remarks_layout:LinearLayout
    lateinit var driver_remarks:TextView
    lateinit var txt_re_order:TextView
    lateinit var txt_yousaved:TextView
    var value1:Int=0
    /**
     * True when the caller passed order_history. In that case back just finishes and returns to
     * the caller; otherwise back rebuilds the task around MainActivity.
     */
    var order_history:Boolean=false
    /**
     * Comes from the "Orderid" extra and is 0 when the extra is absent. Reorder is skipped while
     * it is 0, but the track, cancel and favourite bodies send whatever value it holds.
     */
    var order_id = 0
    /**
     * These three flags are checked by serviceCall, in the order reorder, favourite, track, to
     * decide which request to run again.
     */
    var re_order_bool = false
    lateinit var customTrackOrderItemRatingDialog: CustomTrackOrderItemRatingDialog
    /**
     * Chooses between the cancel endpoint and the favourite-toggle endpoint in FavOrderToggleApi,
     * and decides whether prepareFavOrderJson adds FavouriteName. Each entry point sets it just
     * before starting the task: the cancel dialog sets it true, and both favourite paths set it
     * false.
     */
    var cancel_order: Boolean = false
    var favourite : Boolean = false
    var fav_order_bool = false
    lateinit var share_order1_layout:RelativeLayout
    var track_order_bool = false

    var call_driver: String=""
    lateinit var get_direction_order1_layout:RelativeLayout
    lateinit var location_layout: LinearLayout
    lateinit var call_driver_layout:LinearLayout
    lateinit var card_call_driver:CardView
    /**
     * PHONE_REQUEST is the request code sent with PHONE_PERMS when either call handler asks for
     * CALL_PHONE.
     */
    private val PHONE_PERMS = arrayOf(Manifest.permission.CALL_PHONE)
    private val PHONE_REQUEST = 3
    private var patern = "##,##,##0.00"
    /**
     * A fixed en-US locale gives decimalFormat ASCII digits, ',' for grouping and '.' for
     * decimals, whatever the device language is.
     */
    private val locale = Locale("en", "US")
    lateinit var txt_delivery_chargers:TextView
    lateinit var delivery_chargers:TextView
    lateinit var txt_vat_changers:TextView
    lateinit var txt_vat_per:TextView

    // Reloads the order list whenever a push notification is broadcast.
    private  val PushNotification:BroadcastReceiver=object :BroadcastReceiver(){
        override fun onReceive(context: Context, intent: Intent) {
            loadRecyclerViewData()
        }

    }


    /**
     * Runs once per instance. It picks the layout, binds the views, wires every handler, starts
     * the first load through swipe_refresh.post, registers the push receiver and asks for an
     * in-app review. The order request it starts completes asynchronously, after this method has
     * returned.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var context = this
        var languagepreferences = LanguagePreferences(context)
        // Only a Language() value of exactly "En" picks the English layout; any other value,
        // including "en", gets the Arabic one. Every id looked up below is therefore read from
        // whichever of the two layouts was set.
        if (languagepreferences.Language().equals("En"))
            setContentView(R.layout.activity_track_order)
        else
            setContentView(R.layout.activity_track_order_ar)
        // Turns on drawing behind the system bars. The insets listener then pads main_layout by
        // the status and navigation bar sizes so content stays clear of them, and the padding is
        // recomputed each time insets are dispatched.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main_layout)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

        enableEdgeToEdge()
        // For en-US, getNumberInstance returns a DecimalFormat, which this cast relies on.
        // applyPattern then fixes the output to two decimal places.
        decimalFormat = NumberFormat.getNumberInstance(locale) as DecimalFormat
        decimalFormat!!.applyPattern(patern)
        order_id = intent.getIntExtra("Orderid", 0)
        // Any exception from reading the extra is swallowed and order_history stays false, so back
        // then goes to MainActivity.
        try {
            order_history = intent.getBooleanExtra("order_history", false)
        } catch (e: Exception) {
        }
        // Inside onCreate, the local context declared above shadows this field. Both point at this
        // activity, and the field is the one that the tasks, dialogs and onResume read.
        this.context = this

        back_btn = findViewById(R.id.back_btn)
        txt_ordertype_date_time = findViewById(R.id.ordertype_date_time)
        txt_exp_date_time = findViewById(R.id.exp_date_time)
        txt_order_time = findViewById(R.id.order_time)
        txt_order_desc = findViewById(R.id.order_desc)
        txt_accept_text = findViewById(R.id.accept_text)
        txt_accept_desc = findViewById(R.id.accepted_desc)
        txt_accept_time = findViewById(R.id.accept_time)
        txt_ready_text = findViewById(R.id.ready_text)
        txt_ready_desc = findViewById(R.id.ready_desc)
        txt_ready_time = findViewById(R.id.ready_time)
        txt_ontheway_text = findViewById(R.id.ontheway_text)
        txt_ontheway_desc = findViewById(R.id.ontheway_desc)
        txt_ontheway_time = findViewById(R.id.ontheway_time)
        txt_delivered_text = findViewById(R.id.delivered_text)
        txt_delivered_desc = findViewById(R.id.delivered_desc)
        txt_delivered_time = findViewById(R.id.delivered_time)
        txt_btn = findViewById(R.id.txt_btn)
        txt_date_time = findViewById(R.id.txt_date_time)
        txt_address = findViewById(R.id.txt_address)
        txt_order_type = findViewById(R.id.txt_order_type)
        txt_total_amount = findViewById(R.id.txt_total_amounts)
        delivery_chargers = findViewById(R.id.delivery_changes)
        txt_delivery_chargers = findViewById(R.id.txt_delivery_change)
        txt_vat_per = findViewById(R.id.txt_vat_pers)
        txt_vat_changers = findViewById(R.id.txt_vat)
        txt_net_amount = findViewById(R.id.txt_net_amounts)
        txt_yousaved = findViewById(R.id.txt_yousave)
        txt_you_saved = findViewById(R.id.txt_you_save)
        txt_wallet = findViewById(R.id.txt_wallet)
        txt_coupon_discount = findViewById(R.id.txt_coupon_discount)
        coupon_discount = findViewById(R.id.coupon_discount)
        drcafe_rewards = findViewById(R.id.drcafe_rewards)
        txt_earn_points = findViewById(R.id.txt_earn_points)
        txt_drcafe_rewards = findViewById(R.id.txt_drcafe_rewards)
        invoice_no = findViewById(R.id.invoice_no)
        subscribe_frequency = findViewById(R.id.subscribe_frequency)
        img_accept_image = findViewById(R.id.accept_image)
        img_ready_image = findViewById(R.id.ready_image)
        img_ontheway_image = findViewById(R.id.ontheway_image)
        img_delivery_image = findViewById(R.id.delivery_image)
        ontheway_gif = findViewById(R.id.ontheway_gif)
        cancel_order_accept_image = findViewById(R.id.cancel_order_accept_image)
        cancel_order_ready_image = findViewById(R.id.cancel_order_ready_image)
        cancel_order_ontheway_image = findViewById(R.id.cancel_order_ontheway_image)
        cancel_order_delivery_image = findViewById(R.id.cancel_order_delivery_image)
        img_bill_arrow = findViewById(R.id.img_bill_arrow)
        driver_info = findViewById(R.id.driver_info)
        txt_sub_order_type = findViewById(R.id.txt_sub_order_type)
        txt_vehicle_no = findViewById(R.id.txt_vehicle_no)
        txt_car_brand = findViewById(R.id.txt_car_brand)
        txt_car_color = findViewById(R.id.txt_car_color)
        sub_order_view = findViewById(R.id.sub_order_view)
        sub_order_type_layout = findViewById(R.id.sub_order_type_layout)
        car_details_layout = findViewById(R.id.car_details_layout)
        help_layout = findViewById(R.id.help_layout)
        call_layout = findViewById(R.id.call_layout)
        img_star = findViewById(R.id.img_star)

        img_star1 = findViewById(R.id.img_star1)
        img_delivery_info_icon = findViewById(R.id.img_delivery_info_icon)
        share_order_layout = findViewById(R.id.share_order_layout)

        cancel_order_layout = findViewById(R.id.cancel_order_layout)
        location_layout = findViewById(R.id.location_layout)
        reorder_layout = findViewById(R.id.re_order_layout)
        new_order_layout = findViewById(R.id.new_order_layout)
        order_imagebg_layout = findViewById(R.id.order_imagebg)
        accept_imagebg_layout = findViewById(R.id.accept_imagebg)
        ready_imagebg_layout = findViewById(R.id.ready_imagebg)
        ontheway_imagebg_layout = findViewById(R.id.ontheway_imagebg)
        delivery_imagebg_layout = findViewById(R.id.delivery_imagebg)
        no_record_found_layout = findViewById(R.id.no_record_found_layout)
        fav_order1_layout = findViewById(R.id.fav_order1)
        call_order1_layout = findViewById(R.id.call_order1)
        help_order1_layout = findViewById(R.id.help_order1)
        share_order1_layout = findViewById(R.id.share_order1)
        cancel_order1_layout = findViewById(R.id.cancel_order1)
        get_direction_order1_layout = findViewById(R.id.get_direction_order1)

        order_layout_track = findViewById(R.id.order_layout_track)
        accept_layout_track = findViewById(R.id.accept_layout_track)
        ready_layout_track = findViewById(R.id.ready_layout_track)
        ontheway_layout_track = findViewById(R.id.ontheway_layout_track)
        delivery_layout_track = findViewById(R.id.delivery_layout_track)
        layout_bill_header = findViewById(R.id.layout_bill_header)
        wallet_layout = findViewById(R.id.wallet_layout)
        delivery_layout = findViewById(R.id.delivery_layout)
        layout_price_details = findViewById(R.id.layout_price_details)

        subscription_freq_layout = findViewById(R.id.subscription_frequency_layout)
        accept_line = findViewById(R.id.accept_line)
        accept_view = findViewById(R.id.accept_view)
        ready_line = findViewById(R.id.ready_line)
        ready_view = findViewById(R.id.ready_view)
        ontheway_line = findViewById(R.id.ontheway_line)
        ontheway_view = findViewById(R.id.ontheway_view)
        bottom_view = findViewById(R.id.bottom_view)
        bottom_bar = findViewById(R.id.bottom_bar)
        rating_bar = findViewById(R.id.rating_bar)
        nestedScrollView = findViewById(R.id.nested_scroll_view)
        swipe_refresh = findViewById(R.id.swipe_refesh)
        order_details_list = findViewById(R.id.order_details_list)
        main_layout = findViewById(R.id.main_layout)
        txt_no_record_found = findViewById(R.id.txt_no_record_found)
        header_name = findViewById(R.id.header_name)
        txt_new_order = findViewById(R.id.txt_new_order)
        txt_re_order = findViewById(R.id.txt_re_order)
        driver_details_layout = findViewById(R.id.driver_details_layout)
        driver_remarks_layout = findViewById(R.id.driver_remarks_layout)
        call_driver_layout = findViewById(R.id.call_driver_layout)
        img_driver = findViewById(R.id.img_driver)
        txt_driver_name = findViewById(R.id.txt_driver_name)
        driver_remarks = findViewById(R.id.driver_remarks)
        driver_rating = findViewById(R.id.driver_rating)
        driver_rating_card = findViewById(R.id.driver_rating_card)
        card_call_driver = findViewById(R.id.card_call_driver)
        rating_order_layout = findViewById(R.id.rating_order_layout)
        rating_order_card = findViewById(R.id.rating_order_card)
        rating_order = findViewById(R.id.rating_order)
        driver_rating_layout1 = findViewById(R.id.driver_rating_layout1)
        driver_rating_card1 = findViewById(R.id.driver_rating_card1)
        driver_rating1 = findViewById(R.id.driver_rating1)
        you_save_layout = findViewById(R.id.you_save_layout)
        earn_points_layout = findViewById(R.id.earn_points_layout)
        coupon_discount_layout = findViewById(R.id.coupon_discount_layout)
        dr_cafe_rewards = findViewById(R.id.dr_cafe_rewards)

        txt_table_no = findViewById(R.id.txt_table_no)
        table_service_layout = findViewById(R.id.table_service_layout)

        // The info icon and the help entry start hidden, so their click handlers below take effect
        // only once these views are made visible.
        img_delivery_info_icon.visibility = View.GONE
        help_layout.visibility = View.GONE
        // Each tap configures and initialises the Freshchat SDK again, with camera capture and
        // gallery selection enabled. It then copies the user's name, email, country code and
        // mobile number from UserPreferences onto the Freshchat user and opens the conversation
        // list. lastName is sent empty.
        help_layout.setOnClickListener {
            val freshchatConfig = FreshchatConfig("YOUR_FRESHCHAT_APP_ID", "YOUR_FRESHCHAT_APP_KEY")
            freshchatConfig.setCameraCaptureEnabled(true)
            freshchatConfig.setGallerySelectionEnabled(true)
            Freshchat.getInstance(this).init(freshchatConfig)
            val user = Freshchat.getInstance(this).getUser()
            user.firstName = UserPreferences(this).Name()
            user.lastName = ""
            user.email = UserPreferences(this).Email()
            user.setPhone(UserPreferences(this).CountryCode(), UserPreferences(this).MobileNo())
            Freshchat.getInstance(this).setUser(user)
            Log.i("TAG", "onCreate: " + Freshchat.getInstance(this).getUser())
            Freshchat.showConversations(this)
        }

        /*Back Button*/
        back_btn.setOnClickListener {
            // When order_history is set, the activity just finishes and returns to its caller.
            // Otherwise MainActivity starts with NEW_TASK and CLEAR_TASK, which drops every
            // activity in the task, so back from the home screen cannot return here. onBackPressed
            // applies the same rule.
            if (order_history!!) {
                finish()
            } else {
                val intent = Intent(this, MainActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(intent)
                finish()
            }


        }

        // Shows the delivery fee note in a bubble dialog anchored to the icon and placed around it
        // by Auto.AROUND. The note comes from the English or the Arabic string resource, depending
        // on the current language.
        img_delivery_info_icon.setOnClickListener {
            var text = ""
            if (languagepreferences!!.Language()
                    .equals("En")
            ) text = "" + resources.getString(R.string.delivery_fee_info) else text =
                "" + resources.getString(
                    R.string.delivery_fee_info_ar
                )
            customInfoDialog = CustomInfoDialog(this, text)
                .setClickedView(img_delivery_info_icon)
                .autoPosition(Auto.AROUND)
            customInfoDialog!!.show()
        }

        // Starts a new order by clearing the whole task and opening MainActivity, the same
        // navigation that back uses when order_history is false.
        new_order_layout.setOnClickListener {
            val intent = Intent(this, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
            finish()
        }

        reorder_layout.setOnClickListener {
            // Nothing happens while order_id is 0, which is the default when the Orderid extra was
            // missing.
            if (order_id != 0) {
                // Set before the request so that prepareFavOrderJson, run in
                // Re_OrderApi.onPreExecute, sends the track-reorder source text as ActionSource
                // and clears the flag. If the device is offline, the flag stays set and is
                // consumed by the next body that function builds.
                Constants.trackReorderClicked = true
                if (!NetworkUtil.getConnectivityStatusString(context)
                        .equals("Not connected to Internet", ignoreCase = true)
                ) {
                    Re_OrderApi().execute()
                } else {
                    if (languagepreferences!!.Language()
                            .equals("En", ignoreCase = true)
                    ) {
                        Toast.makeText(context, R.string.str_connection_error, Toast.LENGTH_SHORT)
                            .show()
                    } else {
                        Toast.makeText(context, R.string.str_connection_error_ar, Toast.LENGTH_SHORT)
                            .show()
                    }
                }
                Log.i("TAG", "onBindViewHolder: " + order_id)
            }
        }


        layout_bill_header.setOnClickListener {
            // Toggles the price breakdown. If it is visible, this hides it and shows the down
            // arrow; in any other state (GONE or INVISIBLE), it shows the breakdown with the right
            // arrow.
            if (layout_price_details.visibility == View.VISIBLE) {
                img_bill_arrow.setImageDrawable(resources.getDrawable(R.drawable.black_down_arrow))
                layout_price_details.visibility = View.GONE
            } else {
                img_bill_arrow.setImageDrawable(resources.getDrawable(R.drawable.right_arrow))
                layout_price_details.visibility = View.VISIBLE
            }
        }

        call_layout.setOnClickListener {
            // A blank call_no means there is no number to dial, so the tap is ignored. Without
            // CALL_PHONE, the tap only requests the permission with PHONE_REQUEST and places no
            // call. Once the permission is granted, a later tap dials directly through ACTION_CALL
            // instead of opening the dialer.
            if (call_no != "") {
                if (!canAccessPhonecalls()) {
                    requestPermissions(PHONE_PERMS, PHONE_REQUEST)
                } else {
                    val call = Intent(
                        Intent.ACTION_CALL,
                        Uri.parse("tel: " + call_no)
                    )
                    // Repeats the permission check just before startActivity, because ACTION_CALL
                    // throws a SecurityException when CALL_PHONE is not held. If the permission is
                    // missing, the handler returns without doing anything.
                    if (ActivityCompat.checkSelfPermission(
                            this@TrackOrderActivity,
                            Manifest.permission.CALL_PHONE
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        return@setOnClickListener
                    }
                    startActivity(call)
                }
            }
        }

        card_call_driver.setOnClickListener {
            // Same flow as call_layout, but it dials call_driver; an empty call_driver means the
            // tap is ignored.
            if (call_driver != "") {
                if (!canAccessPhonecalls()) {
                    requestPermissions(PHONE_PERMS, PHONE_REQUEST)
                } else {
                    val call = Intent(
                        Intent.ACTION_CALL,
                        Uri.parse("tel: $call_driver")
                    )
                    if (ActivityCompat.checkSelfPermission(
                            this@TrackOrderActivity,
                            Manifest.permission.CALL_PHONE
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        return@setOnClickListener
                    }
                    startActivity(call)
                }
            }
        }

        share_order_layout.setOnClickListener {
            // Builds a plain-text order summary and opens the system share chooser. If no order is
            // loaded yet, the tap does nothing.
            if (trackOrderList.size != 0) {
                val i = Intent(Intent.ACTION_SEND)
                i.type = "text/plain"
                // formatter parses ExpectedTime, formatter2 prints the date with 12-hour time, and
                // formatter3 prints the date alone. All three use Locale.US, so month names and
                // digits stay English.
                val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
                val formatter2 = SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.US)
                val formatter3 = SimpleDateFormat("dd MMM yyyy", Locale.US)
                var dateobj: Date? = null

                try {
                    // A parse failure is swallowed and leaves dateobj null.
                    dateobj = formatter.parse(ExpectedTime)
                } catch (e: java.lang.Exception) {
                }
                var t1: String = ""
                var t2: String = ""
                // A non-empty shippingTime is split on '-'. For 10:00-12:00, t1 is 10:00 and t2 is
                // 12:00, and the text below joins them as 10:00to12:00.
                var shippingTime = trackOrderList.get(0)!!.shippingTime
                if (shippingTime != "") {
                    t1 = shippingTime.split("-").get(0)
                    t2 = shippingTime.split("-").get(1)
                }

                // Section types 1 and 2 show the date, followed on a new line by the shipping
                // window when one is set. Every other section type shows the date and time from
                // formatter2.
                val strDate =
                    if (trackOrderList.get(0).sectionType == 2 || trackOrderList.get(
                            0
                        ).sectionType == 1
                    ) {
                        if (shippingTime != "") {
                            formatter3.format(dateobj) + "\n" + t1 + "to" + t2
                        } else
                            formatter3.format(dateobj)
                    } else
                        formatter2.format(dateobj)

                // The summary lists the order number, the estimated time, the order type, the item
                // count, the total passed through Constants.convertToArabic with SAR appended, and
                // the payment mode. Each value is read from this activity's fields at the moment
                // of the tap.
                i.putExtra(
                    Intent.EXTRA_TEXT,
                    "Golden Crust" +
                            "\nOrder No : "
                            + orderNumber + "\nEstimated Time : "
                            + strDate + "\nOrder Type : "
                            + orderType + "\nTotal Items : "
                            + totalQty + "\nTotal Amount : "
                            + Constants.convertToArabic(totalPrice)
                            + "SAR \nPayment Mode : "
                            + paymentMode
                            + "\nThank you for ordering at golden crust. It has been a pleasure serving you. We hope to serve you again soon!"
                )
                startActivity(Intent.createChooser(i, "Share"))
            }
        }


        cancel_order_layout.setOnClickListener {
            // Asks for confirmation in the current language. Only the dialog's positive button
            // cancels the order: showTwoButtonAlertDialog then sets cancel_order and starts
            // FavOrderToggleApi.
            if (languagepreferences!!.Language().equals("En")) {
                showTwoButtonAlertDialog(
                    resources.getString(R.string.do_you_want_to_cancel),
                    context.resources.getString(R.string.app_name),
                    context.resources.getString(R.string.yes),
                    context.resources.getString(R.string.no),
                    this
                )
            } else {
                showTwoButtonAlertDialog(
                    resources.getString(R.string.do_you_want_to_cancel_ar),
                    context.resources.getString(R.string.app_name_ar),
                    context.resources.getString(R.string.yes_ar),
                    context.resources.getString(R.string.no_ar),
                    this
                )
            }
        }

        // Registers this activity as the refresh listener, so pulling down calls onRefresh.
        swipe_refresh.setOnRefreshListener(this)
        // Posted so it runs after the view is attached and laid out, which lets the spinner
        // appear. It then starts the first load through loadRecyclerViewData.
        swipe_refresh.post {
            swipe_refresh!!.isRefreshing = true
            loadRecyclerViewData()
        }

        /*Favorite star click*/
        img_star.setOnClickListener {
            // With no order loaded, the star does nothing. Otherwise the favorite flag of element
            // 0 decides the path: ask for a name to add the order as a favourite, or ask the user
            // to confirm removing it.
            if (trackOrderList.size != 0) {
                if (!trackOrderList.get(0)!!.favorite) {
                    // Cleared here so the request started from this dialog goes to the
                    // favourite-toggle endpoint and its body includes FavouriteName.
                    cancel_order = false
                    val builder = this?.let { AlertDialog.Builder(context) }
                    val layoutInflater = layoutInflater
                    val dialogView = layoutInflater.inflate(
                        if (languagepreferences!!.Language()
                                .equals("En")
                        ) R.layout.insert_fav_order_dialog else R.layout.insert_fav_order_dialog_ar, null
                    )
                    builder?.setView(dialogView)
                    builder?.setCancelable(false)
                    val etFavName = dialogView.findViewById<EditText>(R.id.fav_name)
                    val txt_yes = dialogView.findViewById<TextView>(R.id.txt_yes)
                    val txt_no = dialogView.findViewById<TextView>(R.id.txt_no)


                    // Kept in a field so the No button can dismiss it. If show raises a
                    // BadTokenException because the window can no longer host a dialog, the
                    // exception is logged and ignored.
                    favcustomDialog = builder!!.create()

                    try {
                        favcustomDialog!!.show()
                    } catch (e: WindowManager.BadTokenException) {
                        Log.e("WindowManagerBad ", e.toString())
                    }

                    // In the English layout, names longer than 35 characters are cut to 35 by
                    // writing the shortened text back. That write triggers this listener again,
                    // and it stops there because the length is then at most 35. When the secondary
                    // language differs from the app language, text direction follows the first
                    // strong character, so names in either script read correctly.
                    etFavName.afterTextChanged {
                        if(languagepreferences!!.Language().equals("En")) {
                            if (it.length > 35) etFavName.setText(it.substring(0, 35))
                            if (UserPreferences(context!!).SecondaryLanguage().equals("Ar"))
                                etFavName.setTextDirection(View.TEXT_DIRECTION_FIRST_STRONG)
                        }else{
                            if (it.length > 35) etFavName.setText(it.substring(0, 33))
                            if (UserPreferences(context!!).SecondaryLanguage().equals("En"))
                                etFavName.setTextDirection(View.TEXT_DIRECTION_FIRST_STRONG)
                        }
                    }

                    txt_yes.setOnClickListener {
                        // An empty name shows an alert and puts focus back on the field. A
                        // non-empty name marks the request as coming from track order and, when
                        // the device is online, starts FavOrderToggleApi, which sends str_fav_name
                        // as FavouriteName.
                        str_fav_name = etFavName.text.toString()
                        if (str_fav_name.length != 0) {
                            Constants.favTrackOrderClicked = true
                            if (!NetworkUtil.getConnectivityStatusString(this)
                                    .equals("Not connected to Internet", ignoreCase = true)
                            ) {
                                FavOrderToggleApi().execute()
                            } else {
                                if (languagepreferences!!.Language()
                                        .equals("En", ignoreCase = true)
                                ) {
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
                            if (languagepreferences!!.Language().equals("En")) {
                                Constants.showOneButtonAlertDialog(
                                    context.resources.getString(R.string.please_enter_favourite_name),
                                    resources.getString(R.string.app_name),
                                    resources.getString(R.string.ok),
                                    this
                                )
                            } else {
                                Constants.showOneButtonAlertDialog(
                                    context.resources.getString(R.string.please_enter_favourite_name_ar),
                                    resources.getString(R.string.app_name_ar),
                                    resources.getString(R.string.ok_ar),
                                    this
                                )
                            }
                            etFavName.requestFocus()
                        }
                    }

                    txt_no.setOnClickListener {
                        favcustomDialog!!.dismiss()
                    }

                    // Sized after show to 85% of the display width, with wrap-content height and a
                    // transparent window background, so only the inflated layout is drawn. On a
                    // 1080-pixel-wide display the width is 918 pixels.
                    val lp = WindowManager.LayoutParams()
                    val window = favcustomDialog!!.window
                    window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    lp.copyFrom(window.attributes)
                    val display = windowManager.defaultDisplay
                    val size = Point()
                    display.getSize(size)
                    val width = (size.x * 0.85).toInt()
                    lp.width = width
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                    window.attributes = lp
                } else {
                    // An order that is already a favourite goes to showTwoButtonAlertDialogFav,
                    // whose Yes button sends the toggle request that removes it.
                    if (languagepreferences!!.Language().equals("En")) {
                        showTwoButtonAlertDialogFav(
                            resources.getString(R.string.do_you_want_to_unfavourite_this_order),
                            resources.getString(R.string.app_name),
                            resources.getString(R.string.yes),
                            resources.getString(R.string.no),
                            this
                        )
                    } else {
                        showTwoButtonAlertDialogFav(
                            resources.getString(R.string.do_you_want_to_unfavourite_this_order_ar),
                            resources.getString(R.string.app_name_ar),
                            resources.getString(R.string.yes_ar),
                            resources.getString(R.string.no_ar),
                            this
                        )
                    }
                }
            }
        }

        /*Order Rating click*/
        rating_order_layout!!.setOnClickListener {
            // Collects the driver rating's comment and value, or "" and 0 when no driver rating
            // exists. It passes them to the dialog together with element 0's items, the
            // OrderRating mode and this activity.
            if (trackOrderList.size != 0) {
                var driver_comment: String = ""
                var driver_rating: Int = 0
                if (trackOrderList.get(0)!!.driverRating.size != 0) {
                    driver_comment = trackOrderList.get(0)!!.driverRating.get(0).comment
                    driver_rating = trackOrderList.get(0)!!.driverRating.get(0).value
                }
                if (trackOrderList.get(0)!!.orderRating.size != 0) {
                    // The dialog opens only when the order has no rating yet or its first rating
                    // has value 0. An order already rated above 0 ignores the tap.
                    if (trackOrderList.get(0)!!.orderRating.get(0).value == 0) {
                        customTrackOrderItemRatingDialog = CustomTrackOrderItemRatingDialog(
                            context,
                            0,
                            trackOrderList.get(0).items,
                            "OrderRating",
                            driver_comment,
                            driver_rating,
                            this
                        ).setClickedView(rating_order_card).autoPosition(Auto.AROUND)

                        customTrackOrderItemRatingDialog!!.show()
                    }
                } else {
                    customTrackOrderItemRatingDialog = CustomTrackOrderItemRatingDialog(
                        context,
                        0,
                        trackOrderList.get(0).items,
                        "OrderRating",
                        driver_comment,
                        driver_rating,
                        this
                    ).setClickedView(rating_order_card).autoPosition(Auto.AROUND)

                    customTrackOrderItemRatingDialog!!.show()
                }
            }
        }

        /*Driver Rating click*/
        driver_rating_card1.setOnClickListener {
            // Mirrors the order rating handler. It passes the order rating's comment and value,
            // uses the DriverRating mode, and opens the dialog only while the driver is unrated or
            // rated 0.
            if (trackOrderList.size != 0) {
                var order_comment: String = ""
                var order_rating: Int = 0
                if (trackOrderList.get(0)!!.orderRating.size != 0) {
                    order_comment = trackOrderList.get(0)!!.orderRating.get(0).comment
                    order_rating = trackOrderList.get(0)!!.orderRating.get(0).value
                }
                if (trackOrderList.get(0)!!.driverRating.size != 0) {
                    if (trackOrderList.get(0)!!.driverRating.get(0).value == 0) {
                        customTrackOrderItemRatingDialog = CustomTrackOrderItemRatingDialog(
                            context,
                            0,
                            trackOrderList.get(0).items,
                            "DriverRating",
                            order_comment,
                            order_rating,
                            this
                        ).setClickedView(driver_rating_card1).autoPosition(Auto.AROUND)

                        customTrackOrderItemRatingDialog!!.show()
                    }
                } else {
                    customTrackOrderItemRatingDialog = CustomTrackOrderItemRatingDialog(
                        context,
                        0,
                        trackOrderList.get(0).items,
                        "DriverRating",
                        order_comment,
                        order_rating,
                        this
                    ).setClickedView(driver_rating_card1).autoPosition(Auto.AROUND)

                    customTrackOrderItemRatingDialog!!.show()
                }
            }
        }

        // Any local broadcast with the action PushNotification reloads the order. The receiver
        // stays registered until onDestroy unregisters it, so it covers this instance's whole
        // lifetime, including while it is in the background.
        LocalBroadcastManager.getInstance(context!!)
            .registerReceiver(PushNotification, IntentFilter("PushNotification"))
        showRatingPopup()
    }
    var str_status_code = ""
    var str_city_name = ""


    /**
     * Asks the Play in-app review API for a ReviewInfo and launches the review flow over this
     * activity only if that succeeds. Failures and the flow's outcome are ignored, and the store
     * may choose not to show any prompt.
     */
    fun showRatingPopup() {
        val manager: ReviewManager = ReviewManagerFactory.create(this)
        val request: Task<ReviewInfo> = manager.requestReviewFlow()
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                // We got the ReviewInfo object
                val reviewInfo: ReviewInfo = task.result
                val flow: Task<Void> = manager.launchReviewFlow(this, reviewInfo)
                flow.addOnCompleteListener { _ ->
                }
            }
        }
    }

    /**
     * Shared reload path for the first load, swipe refresh, push broadcasts and
     * itemRatingSubmited. The device counts as online unless NetworkUtil's status text equals "Not
     * connected to Internet", ignoring case. When offline, the method only shows a toast in the
     * current language.
     */
    fun loadRecyclerViewData() {
        val status = NetworkUtil.getConnectivityStatusString(this)
        if (!status.equals("Not connected to Internet", ignoreCase = true)) {
            TrackOrderApi().execute()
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

    /**
     * True only when CALL_PHONE has been granted at runtime. Both call handlers use it to choose
     * between requesting the permission and dialing.
     */
    private fun canAccessPhonecalls(): Boolean {
        return hasPermission(Manifest.permission.CALL_PHONE)
    }

    private fun hasPermission(perm: String): Boolean {
        return PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(
            this,
            perm
        )
    }

    /**
     * Applies the same rule as the back button: finish when the screen was opened from order
     * history, otherwise restart MainActivity in a cleared task.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if (order_history) {
            finish()
        } else {
            val intent = Intent(this, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
            finish()
        }

    }

    /**
     * Builds the JSON body shared by cancel, favourite toggle and reorder. Besides OrderId, it
     * sends SourceApp, a device description serialised to a string and stored as a string value
     * rather than a nested object. It also sends ActionSource, taken from the first click flag
     * that is set, and RequestBy 2.
     */
    private fun prepareFavOrderJson(): String {
        val AddressListJson = JSONObject()
        try {
            AddressListJson.put("OrderId", order_id)
            // FavouriteName is sent only when cancel_order is false, so the cancel body carries
            // only the order id and metadata. A reorder does not touch cancel_order, so its body
            // includes FavouriteName whenever the last action left cancel_order false.
            if (!cancel_order) {
                AddressListJson.put("FavouriteName", str_fav_name)
            }
            val os_version = Build.VERSION.RELEASE               // OS version
            var sdk_version = Build.VERSION.SDK_INT           // API Version
            var device_name = DeviceName.getDeviceName()
            Log.i(TAG, "device_name: $device_name")          // device model
            var brand_name = Build.MANUFACTURER.toString()           // Brand name
            var pInfo: PackageInfo? = null
            try {
                pInfo = getPackageManager().getPackageInfo(getPackageName(), 0)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            // The app's own package is looked up to get its versionName, which is sent as
            // Android(<version>) in AppVersion.
            var version_name = pInfo!!.versionName!! // app version

            // The short display name of the default time zone, ignoring daylight saving. It is
            // sent next to the zone id from getID.
            var timeZone_name = java.util.TimeZone.getDefault().getDisplayName(
                false,
                java.util.TimeZone.SHORT
            )  // get user timezone
            var timeZoneregion_name = java.util.TimeZone.getDefault().getID()

            // Collects the device token, app language, OS and SDK version, model, brand, device
            // language, app version and time zone. The object is converted to a string and stored
            // under SourceApp.
            var JSONObj = JSONObject()
            JSONObj.put("devicetoken", SplashScreenActivity.regId)
            JSONObj.put("applang", LanguagePreferences(this).Language())
            JSONObj.put("OSversion", "Android($os_version)")
            JSONObj.put("SDKversion", sdk_version)
            JSONObj.put("Modelname", device_name)
            JSONObj.put("BrandName", brand_name)
            JSONObj.put("deivcelanguage", Locale.getDefault().displayLanguage)
            JSONObj.put("AppVersion", "Android($version_name)")
            JSONObj.put("TimeZone", timeZone_name)
            JSONObj.put("TimeZoneRegion", timeZoneregion_name)
            JSONObj.toString()
            AddressListJson.put("SourceApp", JSONObj.toString())
            var sourceTxt = ""
            // Only the first flag that is true, in this order, is used and reset. For example, if
            // bottomCartClicked and favTrackOrderClicked are both true, ActionSource is the
            // bottom-cart text and favTrackOrderClicked stays true for the next call. With no flag
            // set, ActionSource is sent empty.
            when {
                Constants.bottomCartClicked -> {
                    sourceTxt = Constants.bottomCartSourcetxt
                    Constants.bottomCartClicked = false
                }
                Constants.topCartClicked -> {
                    sourceTxt = Constants.topCartSourcetxt
                    Constants.topCartClicked = false
                }
                Constants.viewCartClicked -> {
                    sourceTxt = Constants.viewCartSourcetxt
                    Constants.viewCartClicked = false
                }
                Constants.orderDetailsReorderClicked -> {
                    sourceTxt = Constants.orderDetailsReorderSourcetxt
                    Constants.orderDetailsReorderClicked = false
                }
                Constants.trackReorderClicked -> {
                    sourceTxt = Constants.trackReorderSourcetxt
                    Constants.trackReorderClicked = false
                }
                Constants.cancelOrderClicked -> {
                    sourceTxt = Constants.cancelOrderSourcetxt
                    Constants.cancelOrderClicked = false
                }
                Constants.favHistoryClicked -> {
                    sourceTxt = Constants.favHistorySourcetxt
                    Constants.favHistoryClicked = false
                }
                Constants.favOrderDetailsClicked -> {
                    sourceTxt = Constants.favOrderDetailsSourcetxt
                    Constants.favOrderDetailsClicked = false
                }
                Constants.favTrackOrderClicked -> {
                    sourceTxt = Constants.favTrackOrderSourcetxt
                    Constants.favTrackOrderClicked = false
                }
                Constants.couponClicked -> {
                    sourceTxt = Constants.couponSourcetxt
                    Constants.couponClicked = false
                }
                Constants.generalClicked -> {
                    sourceTxt = Constants.generalSourcetxt
                    Constants.generalClicked = false
                }
            }
            AddressListJson.put("ActionSource", sourceTxt)
            AddressListJson.put("RequestBy", 2)
        } catch (e: JSONException) {
            // A JSONException is only logged, and the object built up to that point is still
            // returned.
            e.printStackTrace()
        }

        Log.i(TAG, "prepareAddressListJson: $AddressListJson")
        return AddressListJson.toString()
    }

    /**
     * Body for the order status request: the order id and RequestBy 2. For example, order_id 1234
     * gives {"OrderId":1234,"RequestBy":2}.
     */
    private fun prepareTrackOrderJson(): String {
        val AddressListJson = JSONObject()
        try {
            AddressListJson.put("OrderId", order_id)
            AddressListJson.put("RequestBy", 2)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        Log.i(TAG, "prepareTrackOrderJson: $AddressListJson")
        return AddressListJson.toString()
    }

    /**
     * Confirmation dialog for removing a favourite. The layout follows the current language, the
     * back button and outside taps cannot close it, and only the positive button sends a request.
     */
    fun showTwoButtonAlertDialogFav(
        descriptionStr: String?,
        titleStr: String?,
        buttonStr: String?,
        buttonStr_no: String?,
        context: Activity
    ) {
        val prefs: SharedPreferences = getSharedPreferences(
            "LANGUAGE_PREFS",
            Context.MODE_PRIVATE
        )
        val lang: String? = prefs.getString("language", "En")
        val dialogBuilder = android.app.AlertDialog.Builder(this)
        val layoutInflater = layoutInflater
        val dialogView = layoutInflater.inflate(if (LanguagePreferences(this).Language().equals("En", ignoreCase = true)) R.layout.alert_dialog
        else R.layout.alert_dialog_arabic, null)
        dialogBuilder.setView(dialogView)
        dialogBuilder.setCancelable(false)

        val title = dialogView.findViewById(R.id.title) as TextView
        val description = dialogView.findViewById(R.id.desc) as TextView
        val pos_button = dialogView.findViewById(R.id.pos_btn) as TextView
        val ngt_button = dialogView.findViewById(R.id.ngt_btn) as TextView
        val vert_line = dialogView.findViewById(R.id.vert_line) as View

        title.text = titleStr
        pos_button.text = buttonStr
        ngt_button.text = buttonStr_no
        description.text = descriptionStr
        val alertDialog = dialogBuilder.create()
        alertDialog.show()
        // Both buttons take btn_text_color from the resources of the activity passed in.
        pos_button.setTextColor(context.getResources().getColor(R.color.btn_text_color))
        ngt_button.setTextColor(context.getResources().getColor(R.color.btn_text_color))
        ngt_button.setOnClickListener {
            alertDialog.dismiss()

        }
        pos_button.setOnClickListener {
            alertDialog.dismiss()
            // Resetting cancel_order makes FavOrderToggleApi use the toggle endpoint. Setting
            // favTrackOrderClicked makes prepareFavOrderJson report the track-order favourite
            // source.
            cancel_order = false
            Constants.favTrackOrderClicked = true
            val status = NetworkUtil.getConnectivityStatusString(this@TrackOrderActivity)
            if (!status.equals("Not connected to Internet", ignoreCase = true)) {
                FavOrderToggleApi().execute()
            } else {
                if (LanguagePreferences(context).Language().equals("En", ignoreCase = true))
                    Toast.makeText(
                        applicationContext,
                        R.string.str_connection_error,
                        Toast.LENGTH_SHORT
                    ).show()
                else {
                    Toast.makeText(
                        applicationContext,
                        R.string.str_connection_error_ar,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
        // Same sizing as the favourite name dialog: 85% of the width of the passed activity's
        // display, with height wrapping the content.
        val lp = WindowManager.LayoutParams()
        alertDialog.getWindow()!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        lp.copyFrom(alertDialog.getWindow()!!.getAttributes())
        val display = context.getWindowManager().getDefaultDisplay()
        val size = Point()
        display.getSize(size)
        val screenWidth = size.x
        val d = screenWidth * 0.85
        lp.width = d.toInt()
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        alertDialog.getWindow()!!.setAttributes(lp)
    }

    /**
     * Starts the order status request. onPreExecute builds the body on the main thread.
     * doInBackground only creates the Retrofit service and enqueues the call, which runs on
     * OkHttp's own threads, then returns null at once. The reply goes to
     * TrackOrderResponseCallback, built with this activity; Retrofit on Android calls it on the
     * main thread.
     */
    inner class TrackOrderApi : AsyncTask<String, Int, String>() {
        var inputStr: String? = null

        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareTrackOrderJson()
        }

        override fun doInBackground(vararg params: String): String? {

            val apii: APIInterface = ApiClient.client!!.create(APIInterface::class.java)

            // The JSON string from prepareTrackOrderJson becomes the request body with the
            // application/json media type.
            val trackOrder = apii.getTrackOrder(inputStr!!.toRequestBody("application/json".toMediaTypeOrNull()))

            trackOrder!!.enqueue(TrackOrderResponseCallback(this@TrackOrderActivity))

            return null
        }
    }

    /**
     * Confirmation dialog for cancelling the order. The activity passed in supplies the inflater,
     * language, resources and display size, while the listeners change this activity's own state.
     */
    fun showTwoButtonAlertDialog(
        descriptionStr: String?,
        titleStr: String?,
        buttonStr: String?,
        buttonStr_no: String?,
        context: Activity
    ) {
        val layoutInflater = context.layoutInflater
        val dialogBuilder = android.app.AlertDialog.Builder(context)
        val dialogView = layoutInflater.inflate(
            if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) R.layout.alert_dialog
            else R.layout.alert_dialog_arabic, null
        )
        dialogBuilder.setView(dialogView)
        dialogBuilder.setCancelable(false)

        val title = dialogView.findViewById(R.id.title) as TextView
        val description = dialogView.findViewById(R.id.desc) as TextView
        val pos_button = dialogView.findViewById(R.id.pos_btn) as TextView
        val ngt_button = dialogView.findViewById(R.id.ngt_btn) as TextView
        val vert_line = dialogView.findViewById(R.id.vert_line) as View
        title.text = titleStr
        pos_button.text = buttonStr
        ngt_button.text = buttonStr_no
        description.text = descriptionStr
        val alertDialog = dialogBuilder.create()
        alertDialog.show()
        pos_button.setOnClickListener {
            alertDialog.dismiss()
            // Setting cancel_order to true switches FavOrderToggleApi to the cancel endpoint and
            // drops FavouriteName from the body. Setting cancelOrderClicked selects the cancel
            // source text for ActionSource.
            cancel_order = true
            Constants.cancelOrderClicked = true

            val status = NetworkUtil.getConnectivityStatusString(this@TrackOrderActivity)
            if (!status.equals("Not connected to Internet", ignoreCase = true)) {
                FavOrderToggleApi().execute()
            } else {
                if (LanguagePreferences(context).Language().equals("En", ignoreCase = true))
                    Toast.makeText(
                        applicationContext,
                        R.string.str_connection_error,
                        Toast.LENGTH_SHORT
                    ).show()
                else {
                    Toast.makeText(
                        applicationContext,
                        R.string.str_connection_error_ar,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
        ngt_button.setOnClickListener { alertDialog.dismiss() }
        val lp = WindowManager.LayoutParams()
        alertDialog.getWindow()!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        lp.copyFrom(alertDialog.getWindow()!!.getAttributes())
        val display = context.getWindowManager().getDefaultDisplay()
        val size = Point()
        display.getSize(size)
        val screenWidth = size.x
        val d: Double = screenWidth * 0.85
        lp.width = d.toInt()
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        alertDialog.getWindow()!!.setAttributes(lp)
    }

    /**
     * Sends either the cancel request or the favourite toggle request, chosen by cancel_order when
     * doInBackground runs, so the flag must not change between execute and that moment.
     * onPreExecute shows a progress dialog that cannot be dismissed and keeps it in customDialog.
     * The task passes itself to TrackOrderFavOrderToggleCallback, so code holding the task can
     * reach that dialog.
     */
    inner class FavOrderToggleApi : AsyncTask<String, Int, String>() {
        var customDialog: AlertDialog? = null
        var inputStr: String? = null

        override fun onPreExecute() {
            super.onPreExecute()

            inputStr = prepareFavOrderJson()

            val dialogBuilder = if (context != null) AlertDialog.Builder(
                    context) else null
            val inflater = layoutInflater
            // A case-sensitive check, so only "En" selects the English progress layout.
            val dialogView = if (LanguagePreferences(this@TrackOrderActivity).Language().equals("En", ignoreCase = false))
                inflater.inflate(R.layout.progress_bar_alert, null)
            else
                inflater.inflate(R.layout.progress_bar_alert_ar, null)
            if (dialogBuilder != null) {
                dialogBuilder.setView(dialogView)
            }
            if (dialogBuilder != null) {
                dialogBuilder.setCancelable(false)
            }

            customDialog = dialogBuilder!!.create()
            try {
                // A BadTokenException from show is logged, and the window sizing below still runs
                // on the created dialog.
                customDialog!!.show()
            } catch (e: WindowManager.BadTokenException) {
                Log.e("WindowManagerBad ", e.toString())
            }

            var layoutParams = WindowManager.LayoutParams()

            customDialog!!.window!!
                    .setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            layoutParams.copyFrom(customDialog!!.window!!
                    .attributes)

            val display = windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            val width = size.x

            // 45% of the display width, for example 486 pixels on a 1080-pixel-wide screen, with
            // height wrapping the content.
            layoutParams.width = (width * 0.45).toInt()
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            customDialog!!.window!!.attributes = layoutParams
        }

        override fun doInBackground(vararg params: String): String? {

            val apii: APIInterface = ApiClient.client!!.create(APIInterface::class.java)

            // Both endpoints return Call<FavOrderToggleList>, so one variable and one callback
            // type serve both cancel and toggle.
            val cancelOrder: Call<FavOrderToggleList>?

            if (cancel_order) {
                cancelOrder = apii.getCancelOrder(inputStr!!.toRequestBody("application/json".toMediaTypeOrNull()))
            } else {
                cancelOrder = apii.getToggleFav(inputStr!!.toRequestBody("application/json".toMediaTypeOrNull()))
            }

            cancelOrder!!.enqueue(TrackOrderFavOrderToggleCallback(this@TrackOrderActivity, this))

            return null
        }
    }

    /**
     * Reloads the order so that new ratings appear. It shows the same offline toast as
     * loadRecyclerViewData.
     */
    fun itemRatingSubmited() {
        loadRecyclerViewData()
    }

    /**
     * Re-runs one request chosen by flags in a fixed order: reorder if re_order_bool is set,
     * otherwise favourite toggle if fav_order_bool is set, otherwise order status if
     * track_order_bool is set. With none set, it does nothing. The favourite branch uses whatever
     * cancel_order currently holds to pick its endpoint.
     */
    fun serviceCall() {
        if (re_order_bool) {
            val status = NetworkUtil.getConnectivityStatusString(this)
            if (!status.equals("Not connected to Internet", ignoreCase = true)) {
                Re_OrderApi().execute()
            } else {
                if (LanguagePreferences(context).Language() == "En")
                    Toast.makeText(
                        applicationContext,
                        R.string.str_connection_error,
                        Toast.LENGTH_SHORT
                    ).show()
                else {
                    Toast.makeText(
                        applicationContext,
                        R.string.str_connection_error_ar,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        } else if (fav_order_bool) {
            val status = NetworkUtil.getConnectivityStatusString(this@TrackOrderActivity)
            if (!status.equals("Not connected to Internet", ignoreCase = true)) {
                FavOrderToggleApi().execute()
            } else {
                if (LanguagePreferences(context).Language() == "En")
                    Toast.makeText(
                        applicationContext,
                        R.string.str_connection_error,
                        Toast.LENGTH_SHORT
                    ).show()
                else {
                    Toast.makeText(
                        applicationContext,
                        R.string.str_connection_error_ar,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        } else if (track_order_bool) {
            val status = NetworkUtil.getConnectivityStatusString(this@TrackOrderActivity)
            if (!status.equals("Not connected to Internet", ignoreCase = true)) {
                TrackOrderApi().execute()
            } else {
                if (LanguagePreferences(context).Language() == "En")
                    Toast.makeText(
                        applicationContext,
                        R.string.str_connection_error,
                        Toast.LENGTH_SHORT
                    ).show()
                else {
                    Toast.makeText(
                        applicationContext,
                        R.string.str_connection_error_ar,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }

    }

    override fun onRefresh() {
        // Pull-to-refresh handler: keeps the spinner showing and reloads through the same path as
        // the first load.
        swipe_refresh.isRefreshing = true
        loadRecyclerViewData()
    }

    /**
     * Body for the token refresh request, an empty JSON object "{}". The token itself travels as a
     * separate argument in RefreshTokenApi.
     */
    private fun prepareRefreshTokenJson(): String {
        val ActiveUserJson = JSONObject()
        Log.i(TAG, "prepareRefreshTokenJson: $ActiveUserJson")
        return ActiveUserJson.toString()
    }

    /**
     * Reapplies colours on every resume, so theme changes made on other screens show when the user
     * returns here. It then handles a cart reorder that was pending until sign-in.
     */
    override fun onResume() {
        super.onResume()

        // With a custom theme, colours are read from UserPreferences as strings and passed to
        // Color.parseColor, which throws on text it cannot parse. A theme named Black forces white
        // no-record text. The button backgrounds are cast to GradientDrawable, so those layouts
        // must use shape drawables; setColor repaints them in place.
        if (UserPreferences(this).checkThemeColor()!!) {
            main_layout.setBackgroundColor(Color.parseColor(UserPreferences(this).backgroundColor()))
            if (UserPreferences(this).themeName().equals("Black", true)) {
                txt_no_record_found.setTextColor(Color.parseColor("#FFFFFF"))
            } else {
                txt_no_record_found.setTextColor(Color.parseColor(UserPreferences(this).textColor()))
            }
            header_name.setTextColor(Color.parseColor(UserPreferences(this).textColor()))

            txt_new_order.setTextColor(Color.parseColor(UserPreferences(this).textColor()))
            txt_re_order.setTextColor(Color.parseColor(UserPreferences(this).textColor()))
            (order_imagebg_layout.background as GradientDrawable).setColor(Color.parseColor(UserPreferences(this).foregroundColor()))
            (fav_order1_layout.background as GradientDrawable).setColor(Color.parseColor(UserPreferences(this).foregroundColor()))
            (call_order1_layout.background as GradientDrawable).setColor(Color.parseColor(UserPreferences(this).foregroundColor()))
            (help_order1_layout.background as GradientDrawable).setColor(Color.parseColor(UserPreferences(this).foregroundColor()))
            (share_order1_layout.background as GradientDrawable).setColor(Color.parseColor(UserPreferences(this).foregroundColor()))
            (cancel_order1_layout.background as GradientDrawable).setColor(Color.parseColor(UserPreferences(this).foregroundColor()))
            (get_direction_order1_layout.background as GradientDrawable).setColor(Color.parseColor(UserPreferences(this).foregroundColor()))
            (new_order_layout.background as GradientDrawable).setColor(Color.parseColor(UserPreferences(this).foregroundColor()))
            (reorder_layout.background as GradientDrawable).setColor(Color.parseColor(UserPreferences(this).foregroundColor()))
        } else {
            // Default theme: app colours come from resources, the header and no-record text are
            // white, and the new-order and reorder buttons get a fixed hex colour.
            main_layout.setBackgroundColor(resources.getColor(R.color.backgroundColor))
            header_name.setTextColor(Color.parseColor("#FFFFFF"))
            txt_no_record_found.setTextColor(Color.parseColor("#FFFFFF"))
            (order_imagebg_layout.background as GradientDrawable).setColor(resources.getColor(R.color.buttonColor))
            (fav_order1_layout.background as GradientDrawable).setColor(resources.getColor(R.color.buttonColor))
            (call_order1_layout.background as GradientDrawable).setColor(resources.getColor(R.color.buttonColor))
            (help_order1_layout.background as GradientDrawable).setColor(resources.getColor(R.color.buttonColor))
            (share_order1_layout.background as GradientDrawable).setColor(resources.getColor(R.color.buttonColor))
            (cancel_order1_layout.background as GradientDrawable).setColor(resources.getColor(R.color.buttonColor))
            (get_direction_order1_layout.background as GradientDrawable).setColor(resources.getColor(R.color.buttonColor))
            (new_order_layout.background as GradientDrawable).setColor(Color.parseColor("#6B796C"))
            (reorder_layout.background as GradientDrawable).setColor(Color.parseColor("#6B796C"))
        }
        // The SignIn flag is consumed on the first resume after it is set. If a cart reorder was
        // pending and the user is now logged in, the order-type and menu selection data are reset
        // and CartActivity opens. re_order_cart is cleared on every path, so a pending reorder
        // survives only one resume.
        if (LanguagePreferences(context).SignIn()!!) {
            LanguagePreferences(context).SignIn(false)
            if (re_order_cart) {
                re_order_cart = false
                if (UserPreferences(context).checkLoginStatus()) {
                    LanguagePreferences(context).OrderTypeData(0, 0)
                    LanguagePreferences(context).MenuDetailsData("", 0, "", "", 0, "", "")
                    val intent = Intent(context, CartActivity::class.java)
                    context.startActivity(intent)
                }
            }
        } else {
            re_order_cart = false
        }
    }

    override fun onMapReady(p0: GoogleMap) {
    }

    /**
     * Unregisters the push receiver that onCreate registered, before the activity is torn down, so
     * no broadcast reaches a destroyed activity.
     */
    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(PushNotification)
        super.onDestroy()
    }

    /**
     * Sends the reorder request with the same body that prepareFavOrderJson builds for the
     * favourite toggle, including whichever click flag is set. Its progress dialog and sizing
     * match FavOrderToggleApi.
     */
    inner class Re_OrderApi : AsyncTask<String, Int, String>() {
        var customDialog: AlertDialog? = null
        var inputStr: String? = null

        override fun onPreExecute() {
            super.onPreExecute()

            inputStr = prepareFavOrderJson()

            val dialogBuilder = if (context != null) AlertDialog.Builder(
                    context) else null
            val inflater = layoutInflater
            val dialogView = if (LanguagePreferences(this@TrackOrderActivity).Language().equals("En", ignoreCase = false))
                inflater.inflate(R.layout.progress_bar_alert, null)
            else
                inflater.inflate(R.layout.progress_bar_alert_ar, null)
            if (dialogBuilder != null) {
                dialogBuilder.setView(dialogView)
            }
            if (dialogBuilder != null) {
                dialogBuilder.setCancelable(false)
            }

            customDialog = dialogBuilder!!.create()
            try {
                customDialog!!.show()
            } catch (e: WindowManager.BadTokenException) {
                Log.e("WindowManagerBad ", e.toString())
            }

            var layoutParams = WindowManager.LayoutParams()

            customDialog!!.window!!
                    .setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            layoutParams.copyFrom(customDialog!!.window!!
                    .attributes)

            val display = windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            val width = size.x

            layoutParams.width = (width * 0.45).toInt()
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            customDialog!!.window!!.attributes = layoutParams
        }

        override fun doInBackground(vararg params: String): String? {

            val apii: APIInterface = ApiClient.client!!.create(APIInterface::class.java)

            val reOrder = apii.getReOrder(inputStr!!.toRequestBody("application/json".toMediaTypeOrNull()))
            // The reply and this task, with its customDialog, are handed to
            // TrackOrderReOrderCallback together with the activity.
            reOrder!!.enqueue(TrackOrderReOrderCallback(this@TrackOrderActivity, this))
            return null
        }
    }

    /**
     * Requests a token refresh. The stored refresh token from UserPreferences is passed as its own
     * argument next to the empty JSON body, and the reply goes to TrackOrderRefreshTokenCallback
     * along with this task.
     */
    inner class RefreshTokenApi : AsyncTask<String, Int, String>() {
        var customDialog: AlertDialog? = null
        var inputStr: String? = null

        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareRefreshTokenJson()
            // Any error while building or showing the progress dialog is swallowed, so
            // doInBackground still sends the request even if the dialog fails.
            try {
                val dialogBuilder = if (context != null) AlertDialog.Builder(
                        context) else null
                val inflater = layoutInflater
                val dialogView = if (LanguagePreferences(this@TrackOrderActivity).Language().equals("En", ignoreCase = false))
                    inflater.inflate(R.layout.progress_bar_alert, null)
                else
                    inflater.inflate(R.layout.progress_bar_alert_ar, null)
                if (dialogBuilder != null) {
                    dialogBuilder.setView(dialogView)
                }
                if (dialogBuilder != null) {
                    dialogBuilder.setCancelable(false)
                }

                customDialog = dialogBuilder!!.create()
                try {
                    customDialog!!.show()
                } catch (e: WindowManager.BadTokenException) {
                    Log.e("WindowManagerBad ", e.toString())
                }

                var layoutParams = WindowManager.LayoutParams()

                customDialog!!.window!!
                        .setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                layoutParams.copyFrom(customDialog!!.window!!
                        .attributes)

                val display = windowManager.defaultDisplay
                val size = Point()
                display.getSize(size)
                val width = size.x

                layoutParams.width = (width * 0.45).toInt()
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
                customDialog!!.window!!.attributes = layoutParams
            } catch (ex: Exception) {
            }

        }

        override fun doInBackground(vararg params: String): String? {
            val apii: APIInterface = ApiClient.client!!.create(APIInterface::class.java)
            // A stored refresh token is required: if refreshToken() returns null, the !! throws
            // here on the background thread before any request is made.
            val refreshToken = apii.getRefreshToken(UserPreferences(this@TrackOrderActivity).refreshToken()!!, inputStr!!.toRequestBody("application/json".toMediaTypeOrNull()))
            refreshToken!!.enqueue(TrackOrderRefreshTokenCallback(this@TrackOrderActivity, this))
            return null
        }
    }
}
