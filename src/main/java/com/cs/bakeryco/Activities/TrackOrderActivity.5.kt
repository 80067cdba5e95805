package com.cs.bakeryco.Activities

import android.Manifest
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Dialogs.CustomInfoDialog
import com.cs.bakeryco.Dialogs.CustomTrackOrderItemRatingDialog
import com.cs.bakeryco.MainActivity
import com.cs.bakeryco.Models.TrackOrderList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Utils.afterTextChanged
import com.cs.bakeryco.Widgets.CircleImageView
import com.cs.bakeryco.Widgets.NetworkUtil
import com.freshchat.consumer.sdk.Freshchat
import com.freshchat.consumer.sdk.FreshchatConfig
import com.google.android.gms.maps.OnMapReadyCallback
import com.xujiaji.happybubble.Auto

import java.text.DecimalFormat
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

import me.zhanghai.android.materialratingbar.MaterialRatingBar

import pl.droidsonroids.gif.GifImageView

/**
 * Screen for one order's progress and bill; also the SwipeRefreshLayout listener, so a
 * pull-to-refresh calls back into this activity.
 */
class TrackOrderActivity : AppCompatActivity(), OnMapReadyCallback, SwipeRefreshLayout.OnRefreshListener {

    companion object {
        /**
         * Process-wide flag in the companion object, so its value outlives any single instance of
         * this screen.
         */
        var re_order_cart: Boolean = false
    }

    lateinit var main_layout: RelativeLayout
    lateinit var drcafe_rewards: TextView
    lateinit var txt_drcafe_rewards: TextView
    lateinit var txt_date_time: TextView
    lateinit var txt_address: TextView
    lateinit var cancel_order_layout: LinearLayout
    lateinit var cancel_order_accept_image: ImageView
    lateinit var cancel_order_ready_image: ImageView
    lateinit var cancel_order_ontheway_image: ImageView
    lateinit var cancel_order_delivery_image: ImageView
    lateinit var car_details_layout: LinearLayout
    lateinit var img_delivery_info_icon: ImageView
    lateinit var share_order_layout: LinearLayout
    lateinit var location_layout: LinearLayout
    lateinit var new_order_layout: LinearLayout
    lateinit var no_record_found_layout: RelativeLayout
    lateinit var order_layout_track: RelativeLayout
    lateinit var accept_layout_track: RelativeLayout
    lateinit var ready_layout_track: RelativeLayout
    lateinit var ontheway_layout_track: RelativeLayout
    lateinit var delivery_layout_track: RelativeLayout
    lateinit var layout_bill_header: RelativeLayout
    lateinit var wallet_layout: RelativeLayout
    lateinit var delivery_layout: RelativeLayout
    lateinit var layout_price_details: LinearLayout
    lateinit var accept_line: View
    lateinit var accept_view: View
    lateinit var ready_line: View
    lateinit var ready_view: View
    lateinit var ontheway_line: View
    lateinit var ontheway_view: View
    lateinit var bottom_view: View
    lateinit var bottom_bar: LinearLayout
    lateinit var ontheway_gif: GifImageView
    lateinit var subscribe_frequency: TextView
    lateinit var rating_bar: MaterialRatingBar
    lateinit var order_details_list: RecyclerView
    lateinit var favcustomDialog: Dialog
    lateinit var back_btn: ImageView
    lateinit var txt_btn: TextView
    lateinit var txt_order_type: TextView
    lateinit var img_bill_arrow: ImageView
    lateinit var txt_coupon_discount: TextView
    lateinit var txt_wallet: TextView
    lateinit var coupon_discount: TextView
    lateinit var txt_earn_points: TextView
    lateinit var txt_new_order: TextView
    lateinit var txt_no_record_found: TextView
    lateinit var header_name: TextView
    lateinit var table_service_layout: RelativeLayout
    lateinit var txt_table_no: TextView
    /**
     * Favourite name typed in the dialog; read when the favourite request is sent.
     */
    private var str_fav_name: String = ""
    private var cancel_order: Boolean = false
    /**
     * Empty means no number is known, and the call button then does nothing.
     */
    private var call_no:String=""
    lateinit var img_star1: ImageView
    lateinit var img_star: LinearLayout
    /**
     * Expected time as a "yyyy-MM-dd'T'HH:mm:ss" string; the share text parses it with that
     * pattern.
     */
    private var ExpectedTime: String = ""
    /**
     * Zero means no order id was passed in; re-order is skipped in that case.
     */
    private var order_id: Int = 0
    private var order_history: Boolean = false
    private var orderNumber: String = ""
    private var orderType: String = ""
    private var totalQty: String = ""
    private var totalPrice: String = ""
    private var paymentMode: String = ""
    /**
     * Only element 0 is read by the click handlers below; an empty list disables share, favourite
     * and rating actions.
     */
    private var trackOrderList: ArrayList<TrackOrderList.DataEntity> = ArrayList()
    /**
     * Empty means no driver number, and the driver call card does nothing.
     */
    private var call_driver: String = ""
    lateinit var rating_order_layout: LinearLayout
    lateinit var rating_order_card: CardView
    lateinit var rating_order: TextView
    lateinit var txt_sub_order_type: TextView
    lateinit var txt_vehicle_no: TextView
    lateinit var txt_car_brand: TextView
    lateinit var txt_car_color: TextView
    lateinit var sub_order_view: View
    lateinit var sub_order_type_layout: LinearLayout
    lateinit var call_layout: LinearLayout
    lateinit var help_layout: LinearLayout
    lateinit var driver_details_layout: LinearLayout
    lateinit var driver_remarks_layout: LinearLayout
    lateinit var call_driver_layout: LinearLayout
    lateinit var driver_rating_layout1: LinearLayout
    lateinit var img_driver: CircleImageView
    lateinit var txt_driver_name: TextView
    lateinit var driver_remarks: TextView
    lateinit var driver_rating: TextView
    lateinit var driver_rating_card: CardView
    lateinit var driver_rating_card1: CardView
    lateinit var card_call_driver: CardView
    lateinit var driver_rating1: TextView
    lateinit var invoice_no: TextView
    lateinit var txt_re_order: TextView
    lateinit var you_save_layout: LinearLayout
    lateinit var earn_points_layout: LinearLayout
    lateinit var coupon_discount_layout: RelativeLayout
    lateinit var dr_cafe_rewards: RelativeLayout
    lateinit var driver_info: ImageView
    private val PHONE_PERMS = arrayOf(android.Manifest.permission.CALL_PHONE)
    private val PHONE_REQUEST: Int
    private lateinit var patern: String
    private val locale: Locale
    private val PushNotification: BroadcastReceiver


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var context = this
        var languagepreferences = LanguagePreferences(context)
        // The layout is picked by the saved language: "En" gets the English layout, any other
        // value the Arabic one.
        if (languagepreferences.Language().equals("En"))
            setContentView(R.layout.activity_track_order)
        else
            setContentView(R.layout.activity_track_order_ar)
        // The window draws under the system bars, so the listener below pads main_layout by the
        // bar insets to keep content clear of them.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main_layout)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Padding follows each inset change, e.g. a 24 px status bar gives 24 px top padding.
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            // Returning the insets unconsumed lets child views still see them.
            insets
        }

        enableEdgeToEdge()
        // The number format follows the locale field, then applyPattern replaces its pattern with
        // patern; both must be set before this line runs.
        decimalFormat = NumberFormat.getNumberInstance(locale) as DecimalFormat
        decimalFormat!!.applyPattern(patern)
        // A missing "Orderid" extra gives 0, which the re-order handler treats as no order.
        order_id = intent.getIntExtra("Orderid", 0)
        try {
            // A missing extra gives false, so the back button falls through to the MainActivity
            // branch.
            order_history = intent.getBooleanExtra("order_history", false)
        } catch (e: Exception) {
        }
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

        // The delivery fee info icon and the help entry both start hidden.
        img_delivery_info_icon.visibility = View.GONE
        help_layout.visibility = View.GONE
        help_layout.setOnClickListener {
            // The Freshchat SDK is configured and the user profile pushed each time help is
            // tapped, before the conversations screen opens.
            val freshchatConfig = FreshchatConfig("YOUR_FRESHCHAT_APP_ID", "YOUR_FRESHCHAT_APP_KEY")
            freshchatConfig.setCameraCaptureEnabled(true)
            freshchatConfig.setGallerySelectionEnabled(true)
            Freshchat.getInstance(this).init(freshchatConfig)
            val user = Freshchat.getInstance(this).getUser()
            user.firstName = UserPreferences(this).Name()
            user.lastName = ""
            user.email = UserPreferences(this).Email()
            // The phone is set as country code plus mobile number, the two parts passed
            // separately.
            user.setPhone(UserPreferences(this).CountryCode(), UserPreferences(this).MobileNo())
            Freshchat.getInstance(this).setUser(user)
            Log.i("TAG", "onCreate: " + Freshchat.getInstance(this).getUser())
            Freshchat.showConversations(this)
        }

        /*Back Button*/
        back_btn.setOnClickListener {
            // When opened from order history, back just closes this screen; otherwise it rebuilds
            // the task with MainActivity as its only root.
            if (order_history!!) {
                finish()
            } else {
                val intent = Intent(this, MainActivity::class.java)
                // NEW_TASK with CLEAR_TASK removes every activity in the task, so back from the
                // home screen cannot return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(intent)
                finish()
            }


        }

        img_delivery_info_icon.setOnClickListener {
            var text = ""
            if (languagepreferences!!.Language()
                    .equals("En")
            ) text = "" + resources.getString(R.string.delivery_fee_info) else text =
                "" + resources.getString(
                    R.string.delivery_fee_info_ar
                )
            // The info popup is anchored to the icon and placed around it by the bubble library's
            // Auto.AROUND mode.
            customInfoDialog = CustomInfoDialog(this, text)
                .setClickedView(img_delivery_info_icon)
                .autoPosition(Auto.AROUND)
            customInfoDialog!!.show()
        }

        // Starting a new order clears the task the same way as back does when not opened from
        // history.
        new_order_layout.setOnClickListener {
            val intent = Intent(this, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
            finish()
        }

        reorder_layout.setOnClickListener {
            if (order_id != 0) {
                // Set before the network check, so the flag is true even when no request is sent
                // for lack of connectivity.
                Constants.trackReorderClicked = true
                // Connectivity is judged by comparing NetworkUtil's status text with this fixed
                // phrase, ignoring case.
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
            // Toggles the price breakdown; the arrow points down while it is collapsed and right
            // while it is open.
            if (layout_price_details.visibility == View.VISIBLE) {
                img_bill_arrow.setImageDrawable(resources.getDrawable(R.drawable.black_down_arrow))
                layout_price_details.visibility = View.GONE
            } else {
                img_bill_arrow.setImageDrawable(resources.getDrawable(R.drawable.right_arrow))
                layout_price_details.visibility = View.VISIBLE
            }
        }

        call_layout.setOnClickListener {
            if (call_no != "") {
                // Without CALL_PHONE permission the first tap only asks for it; the user must tap
                // again after granting to place the call.
                if (!canAccessPhonecalls()) {
                    requestPermissions(PHONE_PERMS, PHONE_REQUEST)
                } else {
                    val call = Intent(
                        Intent.ACTION_CALL,
                        Uri.parse("tel: " + call_no)
                    )
                    // Checked again right before startActivity, since ACTION_CALL needs this
                    // permission at the moment of the call.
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

        // Same permission flow as call_layout, using the driver's number.
        card_call_driver.setOnClickListener {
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
            // Needs at least one loaded order, since element 0 supplies the shipping time and
            // section type.
            if (trackOrderList.size != 0) {
                val i = Intent(Intent.ACTION_SEND)
                i.type = "text/plain"
                // Locale.US keeps month names and digits in English no matter the device locale.
                val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
                val formatter2 = SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.US)
                val formatter3 = SimpleDateFormat("dd MMM yyyy", Locale.US)
                var dateobj: Date? = null

                try {
                    // If ExpectedTime does not parse, dateobj stays null and is then passed to
                    // format.
                    dateobj = formatter.parse(ExpectedTime)
                } catch (e: java.lang.Exception) {
                }
                var t1: String = ""
                var t2: String = ""
                // shippingTime is expected as "start-end"; e.g. "10:00-12:00" gives t1 "10:00" and
                // t2 "12:00". A value with no "-" would make split(...)[1] throw.
                var shippingTime = trackOrderList.get(0)!!.shippingTime
                if (shippingTime != "") {
                    t1 = shippingTime.split("-").get(0)
                    t2 = shippingTime.split("-").get(1)
                }

                // Section types 1 and 2 share only the date plus the shipping window, e.g. "05 Mar
                // 2024\n10:00to12:00"; other types share the full date and time.
                val strDate =
                    if (trackOrderList.get(0).sectionType == 2 || trackOrderList.get(
                            0
                        ).sectionType == 1
                    ) {
                        if (shippingTime != "") {
                            // t1 and t2 are joined with "to" and no spaces.
                            formatter3.format(dateobj) + "\n" + t1 + "to" + t2
                        } else
                            formatter3.format(dateobj)
                    } else
                        formatter2.format(dateobj)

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


        // Asks for confirmation in the current language; the cancel request itself is left to
        // showTwoButtonAlertDialog.
        cancel_order_layout.setOnClickListener {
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

        swipe_refresh.setOnRefreshListener(this)
        // Posted so the refresh spinner and the first load start after the layout is attached.
        swipe_refresh.post {
            swipe_refresh!!.isRefreshing = true
            loadRecyclerViewData()
        }

        /*Favorite star click*/
        img_star.setOnClickListener {
            if (trackOrderList.size != 0) {
                // An order that is not yet a favourite opens the naming dialog; a favourite one
                // asks for confirmation to remove it.
                if (!trackOrderList.get(0)!!.favorite) {
                    // Clearing this flag marks the next dialog as being about favourites rather
                    // than cancelling.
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


                    favcustomDialog = builder!!.create()

                    // show() can throw BadTokenException if the window is gone by now; it is
                    // logged and the rest of the setup still runs.
                    try {
                        favcustomDialog!!.show()
                    } catch (e: WindowManager.BadTokenException) {
                        Log.e("WindowManagerBad ", e.toString())
                    }

                    // Names over 35 characters are cut back: to 35 for English, to 33 for Arabic,
                    // e.g. 36 characters become 35 or 33.
                    etFavName.afterTextChanged {
                        if(languagepreferences!!.Language().equals("En")) {
                            if (it.length > 35) etFavName.setText(it.substring(0, 35))
                            if (UserPreferences(context!!).SecondaryLanguage().equals("Ar"))
                                // FIRST_STRONG sets the direction from the first strong character,
                                // so text in the other language lays out correctly.
                                etFavName.setTextDirection(View.TEXT_DIRECTION_FIRST_STRONG)
                        }else{
                            if (it.length > 35) etFavName.setText(it.substring(0, 33))
                            if (UserPreferences(context!!).SecondaryLanguage().equals("En"))
                                etFavName.setTextDirection(View.TEXT_DIRECTION_FIRST_STRONG)
                        }
                    }

                    txt_yes.setOnClickListener {
                        str_fav_name = etFavName.text.toString()
                        // An empty name is refused with a prompt and focus goes back to the field;
                        // whitespace-only names are accepted.
                        if (str_fav_name.length != 0) {
                            // Set before the connectivity check, like the re-order flag.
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

                    val lp = WindowManager.LayoutParams()
                    val window = favcustomDialog!!.window
                    // A transparent window background lets the dialog layout's own shape show.
                    window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    lp.copyFrom(window.attributes)
                    val display = windowManager.defaultDisplay
                    val size = Point()
                    display.getSize(size)
                    // Dialog width is 85% of the display width, e.g. 1080 px gives 918 px; height
                    // wraps its content.
                    val width = (size.x * 0.85).toInt()
                    lp.width = width
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                    window.attributes = lp
                } else {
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
            // Gets the saved driver rating to send along with the order rating.
            if (trackOrderList.size != 0) {
                var driver_comment: String = ""
                var driver_rating: Int = 0
                if (trackOrderList.get(0)!!.driverRating.size != 0) {
                    driver_comment = trackOrderList.get(0)!!.driverRating.get(0).comment
                    driver_rating = trackOrderList.get(0)!!.driverRating.get(0).value
                }
                if (trackOrderList.get(0)!!.orderRating.size != 0) {
                    // An existing order rating with value 0 counts as not yet rated, so the dialog
                    // opens; any other value blocks re-rating.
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
            // Mirror of the order rating handler: gets the order rating to send along with the
            // driver rating.
            if (trackOrderList.size != 0) {
                var order_comment: String = ""
                var order_rating: Int = 0
                if (trackOrderList.get(0)!!.orderRating.size != 0) {
                    order_comment = trackOrderList.get(0)!!.orderRating.get(0).comment
                    order_rating = trackOrderList.get(0)!!.orderRating.get(0).value
                }
                if (trackOrderList.get(0)!!.driverRating.size != 0) {
                    // A driver rating of 0 counts as unrated; a non-zero value keeps the dialog
                    // closed.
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

        // Listens for local "PushNotification" broadcasts through PushNotification while this
        // screen exists.
        LocalBroadcastManager.getInstance(context!!)
            .registerReceiver(PushNotification, IntentFilter("PushNotification"))
        // Called after every listener is set, so the rating popup can appear on opening.
        showRatingPopup()
    }
}
