/*
 * Shows one order and the actions a user can take on it: loading the current or archived order
 * details, re-ordering, toggling the favourite, retrying a subscription payment and opening rating
 * dialogs. onCreate binds the views and wires the click listeners, and onResume starts the detail
 * load. Each action runs an inner AsyncTask. Its onPreExecute builds the JSON body and shows a
 * progress dialog on the UI thread, while doInBackground only enqueues a Retrofit call and hands
 * this activity and the task to a separate callback class. The activity fields are shared state:
 * most readers take the loaded order from index 0 of orderDetailsLists. Static click flags in
 * Constants pick the ActionSource text sent with a request and are cleared once they are used.
 */
package com.cs.bakeryco.Activities

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.cs.bakeryco.Adapters.OrderDetailsArchiveListAdapter
import com.cs.bakeryco.Adapters.OrderDetailsListAdapter
import com.cs.bakeryco.Dialogs.CustomInfoDialog
import com.cs.bakeryco.Dialogs.CustomItemRatingDialog
import com.cs.bakeryco.Models.OrderDetailsArchiveList
import com.cs.bakeryco.Models.OrderDetailsList
import com.cs.bakeryco.Widgets.CircleImageView
import java.text.DecimalFormat
import java.util.Locale
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.WindowManager
import android.widget.EditText
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AlertDialog
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import com.cs.bakeryco.Constants
import com.cs.bakeryco.R
import com.cs.bakeryco.Dialogs.EstimatedDateSubDialog
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Utils.afterTextChanged
import com.cs.bakeryco.Widgets.NetworkUtil
import com.xujiaji.happybubble.Auto
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import com.jaredrummler.android.device.DeviceName
import java.util.TimeZone
import org.json.JSONException
import org.json.JSONObject
import android.os.AsyncTask
import android.view.Display
import com.cs.bakeryco.Models.FavOrderToggleList
import com.cs.bakeryco.Models.LogoutList
import com.cs.bakeryco.Models.RefreshTokenList
import com.cs.bakeryco.Rest.APIInterface
import com.cs.bakeryco.Rest.ApiClient
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

/**
 * Covers the deprecated platform APIs used below: AsyncTask, WindowManager.defaultDisplay,
 * Display.getSize and Resources.getColor without a theme.
 */
@Suppress("DEPRECATION")
class OrderDetailsActivity : AppCompatActivity() {


    /**
     * Static state shared by every instance of this screen. Reading activity before something
     * assigns it throws UninitializedPropertyAccessException, as with any lateinit property.
     * estimateDate starts as an empty string and lives as long as the process.
     */
    companion object {

        lateinit var activity: Activity
        var estimateDate: String = ""
    }

    /**
     * Filled with the loaded order details. The listeners and prepareRetryJson read only index 0,
     * so while the list is empty those reads throw IndexOutOfBoundsException, and the try blocks
     * around them swallow it.
     */
    var orderDetailsLists = ArrayList<OrderDetailsList.DataEntity>()
    /**
     * Frequency options and the archive list are kept next to the current details. This class only
     * declares them and does not fill them itself.
     */
    var freqOptionLists = ArrayList<OrderDetailsList.FrequencyOptions>()
    var orderDetailsArchiveLists = ArrayList<OrderDetailsArchiveList.DataEntity>()
    /**
     * Initial favourite state taken from the intent extra "favourite" in onCreate. The star click
     * decides on orderDetailsLists[0].favourite instead, not on this field.
     */
    var favourite = false
    lateinit var context: Context
    var call_driver: String = ""
    /**
     * Sent as the "frequency" argument to EstimatedDateSubDialog when a subscription order is
     * rescheduled from the order-again button.
     */
    var frequency_id: String = ""
    /**
     * One of the five flags serviceCall checks. It comes fourth, after retry_bool,
     * order_details_bool and order_details_archive_bool.
     */
    var re_order_bool = false
    lateinit var customInfoDialog: CustomInfoDialog
    lateinit var order_details_list: RecyclerView
    lateinit var orderDetailsListAdapter: OrderDetailsListAdapter
    lateinit var orderDetailsArchiveListAdapter: OrderDetailsArchiveListAdapter
    /**
     * Order id from the required "orderId" extra. An empty value makes onResume and
     * itemRatingSubmited skip every detail load.
     */
    var morder_id: String = ""
    lateinit var header_name: TextView
    lateinit var back_btn: ImageView
    lateinit var img_fav: ImageView
    lateinit var txt_order_status: TextView
    lateinit var txt_exp_time: TextView
    lateinit var txt_exp_time1: TextView
    lateinit var img_driver: CircleImageView
    lateinit var txt_driver_name: TextView
    lateinit var txt_table_no: TextView
    lateinit var sub_order_type_layout: LinearLayout
    lateinit var txt_sub_order_type: TextView
    lateinit var txt_order_type: TextView
    lateinit var txt_vehicle_no: TextView
    lateinit var txt_car_brand: TextView
    lateinit var txt_car_color: TextView
    lateinit var rating_layout: LinearLayout
    lateinit var rate_layout: LinearLayout
    lateinit var rating: TextView
    lateinit var img_loc: ImageView
    lateinit var txt_address: TextView
    lateinit var txt_invoice_no: TextView
    lateinit var pay_method: TextView
    lateinit var delivery_charges: TextView
    lateinit var coupon_discount: TextView
    lateinit var drcafe_rewards: TextView
    lateinit var txt_vat_per: TextView
    lateinit var txt_vat_changers: TextView
    lateinit var txt_net_amount: TextView
    lateinit var txt_net_amount1: TextView
    lateinit var txt_wallet: TextView
    lateinit var img_payment: ImageView
    lateinit var txt_you_saved: TextView
    lateinit var txt_price: TextView
    lateinit var txt_change_card: TextView
    lateinit var txt_sar: TextView
    lateinit var txt_yousaved: TextView
    /**
     * Integer from the "value1" extra, 0 when absent. Nothing else in this class reads it.
     */
    var value1 = 0
    /**
     * First flag checked by serviceCall. When true it wins over every other pending request and
     * RetryApi is re-run.
     */
    var retry_bool = false
    lateinit var subscription_freq_layout: RelativeLayout
    lateinit var subscribe_frequency: TextView
    /**
     * Passed with isSubscription to ManageCardActivity when the card is changed. It starts at 0
     * and isSubscription starts false, so a non-subscription order sends those defaults.
     */
    var subscriptionId = 0;
    var isSubscription: Boolean = false
    lateinit var no_record_found: TextView
    lateinit var fav_name_layout: RelativeLayout
    lateinit var delivery_layout: RelativeLayout
    lateinit var vat_layout: RelativeLayout
    lateinit var wallet_layout: RelativeLayout
    lateinit var total_amount_layout: RelativeLayout
    lateinit var total_price_view: View
    lateinit var freq_view: View
    lateinit var sub_order_view: View
    lateinit var txt_coupon_discount: TextView
    lateinit var txt_delivery_chargers: TextView
    lateinit var rating_view: View
    lateinit var net_amount_view: View
    /**
     * Read only in onResume after a completed sign-in. When true and the user is logged in, the
     * cart screen opens. It is reset to false on every resume either way.
     */
    var view_cart = false
    lateinit var order_details_layout1: LinearLayout
    lateinit var img_fav1: ImageView
    lateinit var txt_order_again: TextView
    lateinit var car_details_layout: LinearLayout
    lateinit var change_card_layout: LinearLayout
    lateinit var you_save_layout: LinearLayout
    lateinit var earn_points_layout: LinearLayout
    lateinit var txt_earn_points: TextView
    lateinit var img_delivery_info_icon: ImageView
    lateinit var txt_drcafe_rewards: TextView
    lateinit var dr_cafe_rewards: RelativeLayout
    lateinit var order_again_layout: LinearLayout
    lateinit var item_rating_layout1: RelativeLayout
    lateinit var item_rating: TextView
    lateinit var img_filter: ImageView
    lateinit var driver_details_layout: LinearLayout
    lateinit var table_service_layout: RelativeLayout
    lateinit var bottom_view: View
    lateinit var bottom_bar: LinearLayout
    lateinit var bottom_bar1: LinearLayout
    lateinit var driver_remarks: TextView
    lateinit var driver_rating: TextView
    lateinit var driver_remarks_layout: LinearLayout
    lateinit var driver_rating_layout1: LinearLayout
    lateinit var driver_rating1: TextView
    lateinit var img_rating1: ImageView
    lateinit var img_rating2: ImageView
    lateinit var img_rating3: ImageView
    lateinit var img_rating4: ImageView
    lateinit var img_rating5: ImageView
    lateinit var arrow: ImageView
    lateinit var net_amount_layout: RelativeLayout
    lateinit var net_amount_layout1: RelativeLayout
    /**
     * Chooses the archive endpoint (OrderdetailsarchiveApi) instead of OrderdetailsApi for every
     * detail load from onResume and itemRatingSubmited.
     */
    var isarchive = false
    var ordertype: String = ""
    /**
     * Favourite name typed in the add-favourite dialog. prepareFavOrderJson falls back to the
     * stored favouriteName of the loaded order only while this is still empty.
     */
    var str_fav_name: String = ""
    /**
     * Assigned only when the add-favourite dialog is built, so it is uninitialised until the star
     * is tapped on a non-favourite order.
     */
    lateinit var favcustomDialog: Dialog
    lateinit var txt_total_amount: TextView
    lateinit var txt_qty: TextView
    lateinit var txt_type: TextView
    /**
     * These two flags pick which detail request serviceCall repeats. The current-order flag is
     * checked before the archive one.
     */
    var order_details_archive_bool = false
    var order_details_bool = false
    lateinit var driver_rating_card: CardView
    lateinit var driver_rating_card1: CardView
    lateinit var coupon_discount_layout: RelativeLayout
    var DriverName: String = ""
    lateinit var rating_layout1: RelativeLayout
    lateinit var rating_order_layout: LinearLayout
    lateinit var rating_order: TextView
    lateinit var rating_order_card: CardView
    /**
     * Read from the "openOrderRating" extra. It defaults to false when the extra is missing or the
     * read fails.
     */
    var openOrderRating = false
    lateinit var main_layout1: RelativeLayout
    lateinit var main_layout: LinearLayout
    lateinit var customItemRatingDialog: CustomItemRatingDialog
    lateinit var un_favourte_card: CardView
    /**
     * Gate for the subscription reschedule dialog. If this is false and isretry is false, tapping
     * order-again on a subscription order does nothing.
     */
    var onresume = false
    /**
     * For a subscription order, true makes order-again retry the payment through RetryApi instead
     * of opening the date dialog.
     */
    var isretry = false
    /**
     * Last flag serviceCall checks. It only takes effect when none of the other four flags is
     * true.
     */
    var fav_order_bool = false


    /**
     * Read only by OrderdetailsApi.onPreExecute. When false, that request shows no progress dialog
     * and sets this back to true, so the suppression lasts for one load.
     */
    var loader = true
    /**
     * Built in onCreate from locale and patern. It must be assigned before anything formats an
     * amount, because it is lateinit.
     */
    lateinit var decimalFormat: DecimalFormat
    /**
     * DecimalFormat uses only the interval between the last grouping separator and the integer
     * end. This pattern therefore groups by three and always shows two decimals: 1234567.5 becomes
     * 1,234,567.50 and 0 becomes 0.00.
     */
    var patern = "##,##,##0.00"


    /**
     * Fixed en-US locale, so the formatted amounts use '.' for decimals and ',' for grouping
     * whatever the device language is.
     */
    val locale = Locale("en", "US")
    lateinit var driver_rating1_top_layout: LinearLayout
    lateinit var archive_status_layout: LinearLayout
    lateinit var archivetype_txt: TextView
    lateinit var archivereason_txt: TextView
    lateinit var delivery_real_contactless_information: RelativeLayout
    lateinit var delivery_contactless_information: RelativeLayout
    lateinit var delivery_real_leave_at_door: RelativeLayout
    lateinit var reorder_btn: LinearLayout
    lateinit var cancel_btn: RelativeLayout
    lateinit var cancel_message: TextView

    /**
     * A list of maps with nullable keys and values. This class only declares it and does not fill
     * it.
     */
    var ordersByCategoryList = ArrayList<HashMap<String?, Any?>?>()

    var notifyDataSetChange = false

    var value = "TREND"


    var ggg = "0"
    lateinit var header_title: TextView

    lateinit var highscale_layout: LinearLayout
    lateinit var highscale_text: TextView
    lateinit var subtotal_bottom_view: View
    lateinit var wallet_view: View
    lateinit var delivery_charges_view: View
    /**
     * Picks the language layout, binds every view, reads the intent extras and attaches all click
     * handlers. Data is not loaded here: onResume starts the first request right after this
     * returns.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Any language value other than "En" gets the Arabic layout. Both layouts need every id
        // looked up below, or the non-null view assignments fail during creation.
        if (LanguagePreferences(this).Language().equals("En")) {
            setContentView(R.layout.activity_order_details_new)
        } else {
            setContentView(R.layout.activity_order_details_new_ar)
        }

        // Draws behind the system bars and pads main_layout1 by the current bar insets. Content
        // stays clear of the status and navigation bars while the window is edge to edge.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main_layout1)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        enableEdgeToEdge()
        // The cast assumes the platform returns a DecimalFormat for the en-US number instance.
        // applyPattern then replaces its default grouping and fraction settings with patern.
        decimalFormat = NumberFormat.getNumberInstance(locale) as DecimalFormat
        decimalFormat.applyPattern(patern)

        // The `!!` makes both extras mandatory: a missing orderId or DriverName throws
        // NullPointerException while the activity is being created. An empty string passes, and no
        // load follows.
        morder_id = intent.getStringExtra("orderId")!!
        DriverName = intent.getStringExtra("DriverName")!!
        value1 = intent.getIntExtra("value1", 0)
        favourite = intent.getBooleanExtra("favourite", false)
        // getBooleanExtra already returns the default when the extra is absent. The try
        // additionally forces false if reading the extras throws.
        try {
            openOrderRating = intent.getBooleanExtra("openOrderRating", false)
        } catch (e: Exception) {
            openOrderRating = false
        }
        try {
            isarchive = intent.getBooleanExtra("isarchive", false)
        } catch (e: Exception) {
            isarchive = false

        }


        context = this@OrderDetailsActivity
        back_btn = findViewById(R.id.back_btn)
        order_details_list = findViewById(R.id.order_details_list)
        main_layout1 = findViewById(R.id.main_layout1)
        main_layout = findViewById(R.id.main_layout)
        txt_invoice_no = findViewById(R.id.txt_invoice_no)
        txt_exp_time = findViewById(R.id.txt_exp_time)
        txt_exp_time1 = findViewById(R.id.txt_exp_time1)
        txt_address = findViewById(R.id.txt_address)
        txt_price = findViewById(R.id.txt_price)
        txt_order_status = findViewById(R.id.txt_order_status)
        txt_qty = findViewById(R.id.txt_qty)
        rating = findViewById(R.id.rating)
        item_rating = findViewById(R.id.item_rating)
        subscribe_frequency = findViewById(R.id.subscribe_frequency)
        txt_type = findViewById(R.id.txt_type)
        freq_view = findViewById(R.id.freq_view)
        bottom_view = findViewById(R.id.bottom_view)
        net_amount_view = findViewById(R.id.net_amount_view)
        total_price_view = findViewById(R.id.total_price_view)
        subscription_freq_layout = findViewById(R.id.subscription_frequency_layout)

        rating_layout = findViewById(R.id.rating_layout)
        img_rating1 = findViewById(R.id.img_rating1)
        img_rating2 = findViewById(R.id.img_rating2)
        img_rating3 = findViewById(R.id.img_rating3)
        img_rating4 = findViewById(R.id.img_rating4)
        img_rating5 = findViewById(R.id.img_rating5)
        img_fav = findViewById(R.id.img_fav)
        img_fav1 = findViewById(R.id.img_fav1)
        img_filter = findViewById(R.id.img_filter)
        img_payment = findViewById(R.id.img_payment)
        img_loc = findViewById(R.id.img_loc)
        arrow = findViewById(R.id.arrow)
        rating_view = findViewById(R.id.rating_view)
        rating_layout1 = findViewById(R.id.rating_layout1)
        item_rating_layout1 = findViewById(R.id.item_rating_layout1)
        wallet_layout = findViewById(R.id.wallet_layout)
        delivery_layout=findViewById(R.id.delivery_layout)
        fav_name_layout = findViewById(R.id.fav_name_layout)
        coupon_discount_layout = findViewById(R.id.coupon_discount_layout)
        vat_layout = findViewById(R.id.vat_layout)
        total_amount_layout = findViewById(R.id.total_amount_layout)
        net_amount_layout = findViewById(R.id.net_amount_layout)
        net_amount_layout1 = findViewById(R.id.net_amount_layout1)
        pay_method = findViewById(R.id.pay_method)

        txt_order_type = findViewById(R.id.txt_order_type)

        txt_total_amount = findViewById(R.id.txt_total_amounts)
        txt_delivery_chargers = findViewById(R.id.txt_delivery_change)
        delivery_charges = findViewById(R.id.delivery_charges)
        txt_vat_per = findViewById(R.id.txt_vat_pers)
        txt_vat_changers = findViewById(R.id.txt_vat)
        txt_net_amount = findViewById(R.id.txt_net_amounts)

        txt_yousaved = findViewById(R.id.txt_yousave)
        txt_you_saved = findViewById(R.id.txt_you_save)
        txt_net_amount1 = findViewById(R.id.txt_net_amounts1)
        txt_wallet = findViewById(R.id.txt_wallet)

        txt_coupon_discount = findViewById(R.id.txt_coupon_discount)
        coupon_discount = findViewById(R.id.coupon_discount)

        txt_order_again = findViewById(R.id.txt_order_again)
        txt_change_card = findViewById(R.id.txt_change_card)

        order_again_layout = findViewById(R.id.order_again_layout)
        change_card_layout = findViewById(R.id.change_card_layout)
        bottom_bar = findViewById(R.id.bottom_bar)

        txt_sub_order_type = findViewById(R.id.txt_sub_order_type)
        txt_vehicle_no = findViewById(R.id.txt_vehicle_no)
        txt_car_brand = findViewById(R.id.txt_car_brand)
        txt_car_color = findViewById(R.id.txt_car_color)
        sub_order_view = findViewById(R.id.sub_order_view)
        sub_order_type_layout = findViewById(R.id.sub_order_type_layout)
        car_details_layout = findViewById(R.id.car_details_layout)

        driver_details_layout = findViewById(R.id.driver_details_layout)
        driver_remarks_layout = findViewById(R.id.driver_remarks_layout)
        img_driver = findViewById(R.id.img_driver)
        txt_driver_name = findViewById(R.id.txt_driver_name)
        driver_remarks = findViewById(R.id.driver_remarks)
        driver_rating = findViewById(R.id.driver_rating)
        driver_rating_card = findViewById(R.id.driver_rating_card)
        rate_layout = findViewById(R.id.rate_layout)

        rating_order_layout = findViewById(R.id.rating_order_layout)
        rating_order_card = findViewById(R.id.rating_order_card)
        rating_order = findViewById(R.id.rating_order)

        driver_rating_layout1 = findViewById(R.id.driver_rating_layout1)
        driver_rating_card1 = findViewById(R.id.driver_rating_card1)
        driver_rating1 = findViewById(R.id.driver_rating1)



        you_save_layout = findViewById(R.id.you_save_layout)


        table_service_layout = findViewById(R.id.table_service_layout)
        txt_table_no = findViewById(R.id.txt_table_no)

        txt_sar = findViewById(R.id.txt_sar)
        un_favourte_card = findViewById(R.id.un_favourte_card)
        order_details_layout1 = findViewById(R.id.order_details_layout1)
        bottom_bar1 = findViewById(R.id.bottom_bar1)
        header_name = findViewById(R.id.header_name)
        no_record_found = findViewById(R.id.no_record_found)

        dr_cafe_rewards = findViewById(R.id.dr_cafe_rewards)
        earn_points_layout = findViewById(R.id.earn_points_layout)
        drcafe_rewards = findViewById(R.id.drcafe_rewards)
        txt_drcafe_rewards = findViewById(R.id.txt_drcafe_rewards)
        txt_earn_points = findViewById(R.id.txt_earn_points)

        img_delivery_info_icon = findViewById(R.id.img_delivery_info_icon)
        // Both views start hidden. Their click listeners below only matter once they are made
        // visible.
        img_delivery_info_icon.visibility = View.GONE
        un_favourte_card.visibility = View.GONE

        // Shows the delivery fee text in the current language as a bubble placed around the icon.
        // The chained builder calls are cast back so customInfoDialog keeps its CustomInfoDialog
        // type.
        img_delivery_info_icon.setOnClickListener {
            var message = ""
            message = if (LanguagePreferences(this@OrderDetailsActivity).Language().equals("En")) {
                "" + resources.getString(R.string.delivery_fee_info)
            } else {
                "" + resources.getString(R.string.delivery_fee_info_ar)
            }
            customInfoDialog = CustomInfoDialog(this@OrderDetailsActivity, message)
                    .setClickedView(img_delivery_info_icon)
                    .autoPosition(Auto.AROUND) as CustomInfoDialog
            customInfoDialog.show()
        }

        if (LanguagePreferences(context).Language().equals("En")) {
            txt_sar.text = "~" + resources.getString(R.string.riyal_space)
        } else {
            txt_sar.text = "~" + resources.getString(R.string.riyal_space)

        }

        // With a custom theme enabled, the background, order-again button and text colours come
        // from stored colour strings. Color.parseColor throws on a malformed string, and nothing
        // here catches it. The "Black" theme forces white no-record text; without a theme, fixed
        // colours tint the location and arrow icons.
        if (UserPreferences(context).checkThemeColor()!!) {
            main_layout1.setBackgroundColor(Color.parseColor(UserPreferences(context).backgroundColor()))
            order_again_layout.setBackgroundColor(Color.parseColor(UserPreferences(context).foregroundColor()))
            txt_order_again.setTextColor(Color.parseColor(UserPreferences(context).textColor()))
            if (UserPreferences(context).themeName().equals("Black", true)) {
                no_record_found.setTextColor(Color.parseColor("#FFFFFF"))
            } else {
                no_record_found.setTextColor(Color.parseColor(UserPreferences(context).textColor()))
            }
            header_name.setTextColor(Color.parseColor(UserPreferences(context).textColor()))
            img_loc.setImageDrawable(Constants.changeDrawableColor(context, R.drawable.icon_location, Color.parseColor(UserPreferences(context).backgroundColor())))
            arrow.setImageDrawable(Constants.changeDrawableColor(context, R.drawable.black_down_arrow, Color.parseColor(UserPreferences(context).textColor())))
        } else {
            img_loc.setImageDrawable(Constants.changeDrawableColor(context, R.drawable.icon_location, Color.parseColor("#A4B4AB")))
            arrow.setImageDrawable(Constants.changeDrawableColor(context, R.drawable.black_down_arrow, Color.parseColor("#FFFFFF")))
        }
        // Asks for confirmation before removing the favourite. The toggle request is only sent
        // from the positive button of showTwoButtonAlertDialog.
        un_favourte_card.setOnClickListener {
            if (LanguagePreferences(this@OrderDetailsActivity).Language().equals("En")) {
                showTwoButtonAlertDialog(resources.getString(R.string.do_you_want_to_unfavourite_this_order), resources.getString(R.string.app_name), resources.getString(R.string.yes), resources.getString(R.string.no), this@OrderDetailsActivity)
            } else {
                showTwoButtonAlertDialog(resources.getString(R.string.do_you_want_to_unfavourite_this_order_ar), resources.getString(R.string.app_name_ar), resources.getString(R.string.yes_ar), resources.getString(R.string.no_ar), this@OrderDetailsActivity)

            }
        }
        // A favourite order goes to the unfavourite confirmation. Any other order opens a dialog
        // asking for a favourite name. Until details have loaded, orderDetailsLists[0] throws and
        // the outer empty catch turns the tap into a no-op.
        img_fav1.setOnClickListener {
            try {
                if (orderDetailsLists[0].favourite) {
                    if (LanguagePreferences(this@OrderDetailsActivity).Language().equals("En")) {
                        showTwoButtonAlertDialog(resources.getString(R.string.do_you_want_to_unfavourite_this_order), resources.getString(R.string.app_name), resources.getString(R.string.yes), resources.getString(R.string.no), this@OrderDetailsActivity)
                    } else {
                        showTwoButtonAlertDialog(resources.getString(R.string.do_you_want_to_unfavourite_this_order_ar), resources.getString(R.string.app_name_ar), resources.getString(R.string.yes_ar), resources.getString(R.string.no_ar), this@OrderDetailsActivity)

                    }
                } else {
                    // context is a non-null lateinit, so the let always runs and builder is never
                    // null here.
                    val builder = context?.let { it1 -> AlertDialog.Builder(it1) }
                    val layoutInflater = this@OrderDetailsActivity.layoutInflater
                    val dialogLayout: View
                    if (LanguagePreferences(context!!).Language().equals("En")) {
                        dialogLayout = layoutInflater.inflate(R.layout.insert_fav_order_dialog, null)
                    } else {
                        dialogLayout = layoutInflater.inflate(R.layout.insert_fav_order_dialog_ar, null)
                    }
                    builder!!.setView(dialogLayout)
                    builder.setCancelable(false)
                    val fav_name = dialogLayout.findViewById<EditText>(R.id.fav_name)
                    val txt_yes = dialogLayout.findViewById<TextView>(R.id.txt_yes)
                    val txt_no = dialogLayout.findViewById<TextView>(R.id.txt_no)
                    // A BadTokenException from show is only logged, which happens when the window
                    // is no longer valid. The code after it still sizes the dialog window.
                    favcustomDialog = builder.create()
                    try {
                        favcustomDialog.show()
                    } catch (e: WindowManager.BadTokenException) {
                        Log.e("WindowManagerBad ", e.toString())
                    }
                    // Clears any error on the name field as soon as it holds text.
                    fav_name.afterTextChanged {
                        if (it.isNotEmpty()) {
                            fav_name.error = null
                        }
                    }
                    // Stores the typed name for prepareFavOrderJson and sets
                    // favOrderDetailsClicked, so the request's ActionSource is the
                    // favourite-order-details text unless a flag earlier in the chain is also set.
                    // The dialog stays open after sending; only the no button dismisses it here.
                    txt_yes.setOnClickListener {
                        str_fav_name = fav_name.text.toString()
                        if (str_fav_name.length != 0) {
                            Constants.setFavOrderDetailsClicked(true)
                            // Connectivity is judged by string comparison. Only NetworkUtil's
                            // exact "Not connected to Internet" text, ignoring case, counts as
                            // offline, and any other status sends the request.
                            if (!NetworkUtil.getConnectivityStatusString(context).equals("Not connected to Internet", true))
                                FavOrderToggleApi().execute()
                            else
                                if (LanguagePreferences(context).Language().equals("En", true))
                                    Toast.makeText(context, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                                else
                                    Toast.makeText(context, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                        } else {
                            // An empty name keeps the dialog open, shows an alert and returns
                            // focus to the name field. Nothing is sent.
                            if (LanguagePreferences(context).Language().equals("En")) {
                                Constants.showOneButtonAlertDialog(context.resources.getString(R.string.please_enter_favourite_name), context.resources.getString(R.string.app_name), context.resources.getString(R.string.ok), this@OrderDetailsActivity)
                            } else {
                                Constants.showOneButtonAlertDialog(context.resources.getString(R.string.please_enter_favourite_name_ar), context.resources.getString(R.string.app_name_ar), context.resources.getString(R.string.ok_ar), this@OrderDetailsActivity)
                            }

                            fav_name.requestFocus()
                        }
                    }

                    txt_no.setOnClickListener { favcustomDialog.dismiss() }
                    // Sizes the dialog after show so the attributes apply to the created window.
                    // It uses 85% of the display width with wrapped height, for example 918 px on
                    // a 1080 px wide screen.
                    val lp = WindowManager.LayoutParams()
                    val window = favcustomDialog.window
                    window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    lp.copyFrom(window.attributes)
                    val display = windowManager.defaultDisplay
                    val displaySize = Point()
                    display.getSize(displaySize)

                    val width = (displaySize.x * 0.85).toInt()
                    lp.width = width
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                    window.attributes = lp
                }
            } catch (e: Exception) {
            }
        }
        back_btn.setOnClickListener { finish() }

        // Passes the subscription state and order id on to ManageCardActivity. When the user
        // returns, onResume reloads the details.
        change_card_layout.setOnClickListener {
            val intent = Intent(context, ManageCardActivity::class.java)
            intent.putExtra("isSubscription", isSubscription)
            intent.putExtra("subscriptionId", subscriptionId)
            intent.putExtra("orderId", morder_id)
            context.startActivity(intent)
        }

        // The action depends on the order kind. A subscription either retries its payment
        // (isretry) or, when onresume is set, opens the reschedule dialog. Any other order is
        // re-ordered. Offline, a toast in the current language is shown instead of a request.
        order_again_layout.setOnClickListener {

            try {
                if (isSubscription) {
                    if (isretry) {
                        if (!NetworkUtil.getConnectivityStatusString(context).equals("Not connected to Internet", true))
                            RetryApi().execute()
                        else
                            if (LanguagePreferences(context).Language().equals("En", true))
                                Toast.makeText(context, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                            else
                                Toast.makeText(context, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()

                    } else {
                        if (onresume) {
                            // Today's date in dd-MM-yyyy with US digits is passed as the dialog's
                            // starting estimated time, together with the order id, frequency_id
                            // and a 90-day future window.
                            val c = Calendar.getInstance()
                            val df = SimpleDateFormat("dd-MM-yyyy", Locale.US)
                            val formattedDate: String = df.format(c.time)
                            val bundle = Bundle()
                            bundle.putSerializable("orderId", morder_id)
                            bundle.putSerializable("estimated_time", formattedDate)
                            bundle.putSerializable("frequency", frequency_id)
                            bundle.putSerializable("futuredays", 90)

                            val dialog = EstimatedDateSubDialog.newInstance()!!
                            dialog.isCancelable = true
                            dialog.arguments = bundle
                            dialog.show(supportFragmentManager, "estimated")
                            // Runs the show transaction at once so dialog.dialog already exists.
                            // Otherwise the safe calls below would see null and silently skip the
                            // insets listener and the dismiss listener.
                            supportFragmentManager.executePendingTransactions()
                            WindowCompat.setDecorFitsSystemWindows(window, false)
                            dialog.dialog?.findViewById<View>(R.id.confirm_layout)?.let { confirmLayout ->
                                ViewCompat.setOnApplyWindowInsetsListener(confirmLayout) { v, insets ->
                                    val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                                    v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
                                    insets
                                }
                            }
                            enableEdgeToEdge()

                            // Closing the reschedule dialog always reloads the order through
                            // OrderdetailsApi, whether or not a date was chosen.
                            dialog.dialog?.setOnDismissListener {
                                dialog.dismiss()
                                OrderdetailsApi().execute()
                            }
                        }
                    }
                } else {
                    // Marks this click so prepareReOrderJson picks the order-details reorder text
                    // as ActionSource, unless a flag earlier in that chain is also set.
                    Constants.setOrderDetailsReorderClicked(true)
                    if (!NetworkUtil.getConnectivityStatusString(context).equals("Not connected to Internet", true))
                        Re_OrderApi().execute()
                    else
                        if (LanguagePreferences(context).Language().equals("En", true))
                            Toast.makeText(context, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                        else
                            Toast.makeText(context, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
            }
        }

        // The dialog is prefilled from the first driverRatings entry, or an empty comment and 0
        // when there is none. It opens in "OrderRating" mode anchored at rating_order_card. Any
        // exception, including an empty detail list, is swallowed and the tap does nothing.
        rating_order_layout.setOnClickListener {
            try {
                val comment: String
                val ratingvalue: Int
                if (orderDetailsLists[0].driverRatings!!.size != 0) {
                    comment = orderDetailsLists[0].driverRatings!!.get(0).comment!!
                    ratingvalue = orderDetailsLists[0].driverRatings!!.get(0).value
                } else {
                    comment = ""
                    ratingvalue = 0
                }
                // An existing rating can only be changed while the order still allows rating
                if (orderDetailsLists[0].orderRatings!!.size == 0 || orderDetailsLists[0].orderRatings!![0].value == 0 || orderDetailsLists[0].allowRating) {
                    customItemRatingDialog = CustomItemRatingDialog(context, 0, orderDetailsLists[0].items!!, "OrderRating", comment, ratingvalue, this@OrderDetailsActivity)
                            .setClickedView(rating_order_card)
                            .autoPosition(Auto.AROUND) as CustomItemRatingDialog
                    customItemRatingDialog.show()
                }

            } catch (e: Exception) {
            }
        }

        // This is the mirror of the order rating handler. It prefills from the first orderRatings
        // entry, checks driverRatings before opening, and uses "DriverRating" mode anchored at
        // driver_rating_card1.
        driver_rating_card1.setOnClickListener {
            try {
                val comment: String
                val ratingvalue: Int
                if (orderDetailsLists[0].orderRatings!!.size != 0) {
                    comment = orderDetailsLists[0].orderRatings!!.get(0).comment!!
                    ratingvalue = orderDetailsLists[0].orderRatings!!.get(0).value
                } else {
                    comment = ""
                    ratingvalue = 0
                }

                // An existing rating can only be changed while the order still allows rating
                if (orderDetailsLists[0].driverRatings!!.size == 0 || orderDetailsLists[0].driverRatings!![0].value == 0 || orderDetailsLists[0].allowRating) {
                    customItemRatingDialog = CustomItemRatingDialog(context, 0, orderDetailsLists[0].items!!, "DriverRating", comment, ratingvalue, this@OrderDetailsActivity)
                            .setClickedView(driver_rating_card1)
                            .autoPosition(Auto.AROUND) as CustomItemRatingDialog
                    customItemRatingDialog.show()
                }

            } catch (e: Exception) {
            }
        }
    }

    /**
     * Reloads the order every time the screen comes to the foreground, including right after
     * onCreate and after returning from the card or cart screens. Each reload shows its own
     * progress dialog unless loader was cleared.
     */
    override fun onResume() {
        super.onResume()
        if (!morder_id.equals("")) {
            if (isarchive) {
                OrderdetailsarchiveApi().execute()
            } else {
                OrderdetailsApi().execute()
            }
        }
        // The sign-in flag is consumed here: once seen as true it is written back as false, so the
        // cart redirect happens at most once per sign-in.
        val signInDone = LanguagePreferences(this).SignIn()
        if (signInDone!!) {
            LanguagePreferences(this).SignIn(false)
            if (view_cart) {
                view_cart = false
                if (UserPreferences(context).checkLoginStatus()) {
                    // Clears the stored order type to zeros and the menu details to empty values
                    // before opening the cart screen.
                    LanguagePreferences(context).OrderTypeData(0, 0)
                    LanguagePreferences(context).MenuDetailsData("", 0, "", "", 0, "", "")
                    val move_Cart_Activity = Intent(context, CartActivity::class.java)
                    context.startActivity(move_Cart_Activity)
                }
            }
        } else {
            view_cart = false
        }
    }

    /**
     * Writes the time left until expTime into txt_exp_time1, as days, hours and minutes or as
     * minutes and seconds. A parse failure is swallowed and leaves the text unchanged.
     */
    private fun calculateRemainingTime(expTime: String) {
        var expmil = 0L
        try {

            val endTime = expTime;
            val currentDate = Date();
            // The pattern is parsed in the device's default time zone and locale, so expTime must
            // be a local time in exactly this form.
            val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            val expdate = formatter.parse(endTime);

            // Example: a difference of 97,500,000 ms gives 1 day, (97,500,000 / 3,600,000) % 24 =
            // 27 % 24 = 3 hours and 1625 % 60 = 5 minutes, so "1D, 3Hr 5M" is shown. A time
            // already past gives values of zero or below and falls to the last branch.
            val diff = expdate.time - currentDate.time
            expmil = diff / (24 * 60 * 60 * 1000)
            val min = (diff / (60 * 1000)) % 60;
            val hour = ((diff / (60 * 60 * 1000)) % 24)
            val seconds = diff / 1000 % 60
            // Seconds appear only when less than an hour remains. Hours are left out whenever the
            // hour part is 0, so 2 days and 0 hours 7 minutes shows "2D, 7M".
            if (expmil > 0) {
                if (hour > 0) {
                    txt_exp_time1.text = expmil.toString() + "D," + " " + hour.toString() + "Hr " + min.toString() + "M"
                } else {
                    txt_exp_time1.text = expmil.toString() + "D," + " " + min.toString() + "M"
                }
            } else {
                if (hour > 0) {
                    txt_exp_time1.text = hour.toString() + "Hr " + min.toString() + "M"
                } else {
                    txt_exp_time1.text = "" + min.toString() + "M" + " " + seconds.toString() + "S"
                }
            }

        } catch (e: Exception) {
        }
    }

    /* Api calls */

    /*Update Card Api*/
    private fun prepareRetryJson(): String {

        // Builds the recurring-payment retry body from the loaded order and the stored user
        // details. If the list is empty, the read of index 0 throws right after OrderId is added.
        // The generic catch logs it, and a body holding only OrderId is sent.
        val jsonRequest = JSONObject()
        try {


            jsonRequest.put("OrderId", morder_id)
            jsonRequest.put("registrationId", orderDetailsLists!![0]!!.registrationId)
            jsonRequest.put("SubscriptionId", orderDetailsLists!![0]!!.getSubscriptionId())
            jsonRequest.put("isVisaMaster", true)
            jsonRequest.put("amount", orderDetailsLists!![0]!!.netTotal)
            jsonRequest.put("merchantTransactionId", orderDetailsLists!![0]!!.invoice)
            jsonRequest.put("Email", UserPreferences(this).Email())
            jsonRequest.put("PhoneNo", UserPreferences(this).MobileNo())
            jsonRequest.put("CustomerName",UserPreferences(this).Name())
            jsonRequest.put("RequestBy", 2)


        } catch (e: Exception) {
            e.printStackTrace()
        }



        Log.i("TAG", "prepareCardUpdateJson: $jsonRequest")
        return jsonRequest.toString()
    }

    /**
     * Nothing is added to the object, so the body is always "{}". The refresh token itself travels
     * as a separate argument in RefreshTokenApi.
     */
    private fun prepareRefreshTokenJson(): String {

        val jsonRequest = JSONObject()

        Log.i("TAG", "prepareRefreshTokenJson: $jsonRequest")
        return jsonRequest.toString()
    }

    /****Re-Order Api**/
    private fun prepareReOrderJson(): String {
        // Builds the re-order body: the order id, device and app details in SourceApp, the
        // ActionSource text for the click that started it, and RequestBy.
        var Device_Brand = ""
        var Model_Name = ""
        var OsVersion = ""
        var SDKVersion = 0
        var deviceAppversion = ""

        val jsonRequest = JSONObject()
        try {

            jsonRequest.put("OrderId", morder_id)

            OsVersion = Build.VERSION.RELEASE


            SDKVersion = Build.VERSION.SDK_INT

            Model_Name = DeviceName.getDeviceName()
            Log.i("TAG", "device_name: " + Model_Name)

            Device_Brand = Build.MANUFACTURER.toString()

            // If the package lookup fails, the exception is printed and pInfo1 stays null, so the
            // `!!` that follows throws NullPointerException. The JSONException catch below does
            // not catch that.
            var pInfo1: PackageInfo? = null
            try {
                pInfo1 = packageManager.getPackageInfo(packageName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            deviceAppversion = pInfo1!!.versionName!!


            // The short standard-time name of the default zone, ignoring daylight saving, goes in
            // TimeZone, and the zone ID goes in TimeZoneRegion.
            val tz = TimeZone.getDefault()
            val timezoneName: String = tz.getDisplayName(false, TimeZone.SHORT)
            val timezoneREgion: String = tz.getID();


            // The device token is read from SplashScreenActivity.regId at the moment the request
            // is built.
            var SourceApp = JSONObject();
            SourceApp.put("devicetoken", SplashScreenActivity.regId);
            SourceApp.put("applang", LanguagePreferences(this).Language());
            SourceApp.put("OSversion", "Android(" + OsVersion + ")")
            SourceApp.put("SDKversion", SDKVersion)
            SourceApp.put("Modelname", Model_Name)
            SourceApp.put("BrandName", Device_Brand)
            SourceApp.put("deivcelanguage", Locale.getDefault().getDisplayLanguage());
            SourceApp.put("AppVersion", "Android(" + deviceAppversion + ")")
            SourceApp.put("TimeZone", timezoneName)
            SourceApp.put("TimeZoneRegion", timezoneREgion)


            val OrderModuledconstant = SourceApp.toString()
            // SourceApp is stored as its serialized string, so the server receives a string field
            // that contains JSON text, not a nested object.
            jsonRequest.put("SourceApp", SourceApp.toString())
            var ActionSourcetxt = ""
            // Checks eleven static click flags in a fixed order. The first true one supplies
            // ActionSource and is cleared, and the rest keep their values. Example: with
            // favOrderDetailsClicked and couponClicked both set, the favourite text is sent and
            // couponClicked stays set for the next request that runs this chain. If no flag is
            // set, ActionSource is empty.
            if (Constants.bottomCartClicked) {
                ActionSourcetxt = Constants.bottomCartSourcetxt
                Constants.bottomCartClicked = false
            } else if (Constants.topCartClicked) {
                ActionSourcetxt = Constants.topCartSourcetxt
                Constants.topCartClicked = false
            } else if (Constants.viewCartClicked) {
                ActionSourcetxt = Constants.viewCartSourcetxt
                Constants.viewCartClicked = false
            } else if (Constants.orderDetailsReorderClicked) {
                ActionSourcetxt = Constants.orderDetailsReorderSourcetxt
                Constants.orderDetailsReorderClicked = false
            } else if (Constants.trackReorderClicked) {
                ActionSourcetxt = Constants.trackReorderSourcetxt
                Constants.trackReorderClicked = false
            } else if (Constants.cancelOrderClicked) {
                ActionSourcetxt = Constants.cancelOrderSourcetxt
                Constants.cancelOrderClicked = false
            } else if (Constants.favHistoryClicked) {
                ActionSourcetxt = Constants.favHistorySourcetxt
                Constants.favHistoryClicked = false
            } else if (Constants.favOrderDetailsClicked) {
                ActionSourcetxt = Constants.favOrderDetailsSourcetxt
                Constants.favOrderDetailsClicked = false
            } else if (Constants.favTrackOrderClicked) {
                ActionSourcetxt = Constants.favTrackOrderSourcetxt
                Constants.favTrackOrderClicked = false
            } else if (Constants.couponClicked) {
                ActionSourcetxt = Constants.couponSourcetxt
                Constants.couponClicked = false
            } else if (Constants.generalClicked) {
                ActionSourcetxt = Constants.generalSourcetxt
                Constants.generalClicked = false
            }
            jsonRequest.put("ActionSource", ActionSourcetxt)
            jsonRequest.put("RequestBy", 2)


        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareUpdatecartJson: $jsonRequest")
        return jsonRequest.toString()
    }


    /****fav order Api**/
    private fun prepareFavOrderJson(): String {
        // Builds the favourite toggle body: the order id, a FavouriteName, the same device details
        // and ActionSource chain as the re-order body, and RequestBy.
        var Device_Brand = ""
        var Model_Name = ""
        var OsVersion = ""
        var SDKVersion = 0
        var deviceAppversion = ""
        // The unfavourite confirmation never fills str_fav_name, so that path sends the order's
        // stored favouriteName. A name typed earlier in this activity keeps being sent because the
        // field is not cleared after a toggle.
        if (str_fav_name == "") {
            if (orderDetailsLists!!.size != 0) {
                str_fav_name = orderDetailsLists!![0]!!.favouriteName
            }
        }
        val jsonRequest = JSONObject()
        try {

            jsonRequest.put("OrderId", morder_id)
            jsonRequest.put("FavouriteName", str_fav_name)


            OsVersion = Build.VERSION.RELEASE


            SDKVersion = Build.VERSION.SDK_INT

            Model_Name = DeviceName.getDeviceName()
            Log.i("TAG", "device_name: " + Model_Name)

            Device_Brand = Build.MANUFACTURER.toString()

            var pInfo1: PackageInfo? = null
            try {
                pInfo1 = packageManager.getPackageInfo(packageName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            deviceAppversion = pInfo1!!.versionName!!


            val tz = TimeZone.getDefault()
            val timezoneName: String = tz.getDisplayName(false, TimeZone.SHORT)
            val timezoneREgion: String = tz.getID();


            val SourceApp = JSONObject();
            SourceApp.put("devicetoken", SplashScreenActivity.regId);
            SourceApp.put("applang", LanguagePreferences(this).Language());
            SourceApp.put("OSversion", "Android(" + OsVersion + ")")
            SourceApp.put("SDKversion", SDKVersion)
            SourceApp.put("Modelname", Model_Name)
            SourceApp.put("BrandName", Device_Brand)
            SourceApp.put("deivcelanguage", Locale.getDefault().getDisplayLanguage());
            SourceApp.put("AppVersion", "Android(" + deviceAppversion + ")")
            SourceApp.put("TimeZone", timezoneName)
            SourceApp.put("TimeZoneRegion", timezoneREgion)


            val OrderModuledconstant = SourceApp.toString()
            jsonRequest.put("SourceApp", SourceApp.toString())
            var ActionSourcetxt = ""
            if (Constants.bottomCartClicked) {
                ActionSourcetxt = Constants.bottomCartSourcetxt
                Constants.bottomCartClicked = false
            } else if (Constants.topCartClicked) {
                ActionSourcetxt = Constants.topCartSourcetxt
                Constants.topCartClicked = false
            } else if (Constants.viewCartClicked) {
                ActionSourcetxt = Constants.viewCartSourcetxt
                Constants.viewCartClicked = false
            } else if (Constants.orderDetailsReorderClicked) {
                ActionSourcetxt = Constants.orderDetailsReorderSourcetxt
                Constants.orderDetailsReorderClicked = false
            } else if (Constants.trackReorderClicked) {
                ActionSourcetxt = Constants.trackReorderSourcetxt
                Constants.trackReorderClicked = false
            } else if (Constants.cancelOrderClicked) {
                ActionSourcetxt = Constants.cancelOrderSourcetxt
                Constants.cancelOrderClicked = false
            } else if (Constants.favHistoryClicked) {
                ActionSourcetxt = Constants.favHistorySourcetxt
                Constants.favHistoryClicked = false
            } else if (Constants.favOrderDetailsClicked) {
                ActionSourcetxt = Constants.favOrderDetailsSourcetxt
                Constants.favOrderDetailsClicked = false
            } else if (Constants.favTrackOrderClicked) {
                ActionSourcetxt = Constants.favTrackOrderSourcetxt
                Constants.favTrackOrderClicked = false
            } else if (Constants.couponClicked) {
                ActionSourcetxt = Constants.couponSourcetxt
                Constants.couponClicked = false
            } else if (Constants.generalClicked) {
                ActionSourcetxt = Constants.generalSourcetxt
                Constants.generalClicked = false
            }
            jsonRequest.put("ActionSource", ActionSourcetxt)
            jsonRequest.put("RequestBy", 2)


        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareUpdatecartJson: $jsonRequest")
        return jsonRequest.toString()
    }

    /**
     * A confirmation dialog whose positive button always sends FavOrderToggleApi, whatever text it
     * shows. In this class it is used only to confirm removing a favourite. The context argument
     * supplies the button colour and the display size.
     */
    fun showTwoButtonAlertDialog(
        descriptionStr: String?,
        titleStr: String?,
        buttonStr: String?,
        buttonStr_no: String?,
        context: Activity
    ) {
        this.getSharedPreferences("LANGUAGE_PREFS", Context.MODE_PRIVATE).getString(
            "language", "En"
        )


        val builder = android.app.AlertDialog.Builder(this)
        val inflater = layoutInflater
        // Only "En" picks the English layout. Every other language value uses the Arabic one, and
        // both layouts must provide the title, desc, pos_btn, ngt_btn and vert_line ids.
        val dialogView = inflater.inflate(
            if (LanguagePreferences(this).Language().equals("En", ignoreCase = true)) {
                R.layout.alert_dialog
            } else {
                R.layout.alert_dialog_arabic
            }, null
        )
        builder.setView(dialogView)
        builder.setCancelable(false)
        val title: TextView
        val description: TextView
        val posBtn: TextView
        val ngtBtn: TextView
        val vertLine: View
        title = dialogView.findViewById(R.id.title)
        description = dialogView.findViewById(R.id.desc)
        posBtn = dialogView.findViewById(R.id.pos_btn)
        ngtBtn = dialogView.findViewById(R.id.ngt_btn)
        vertLine = dialogView.findViewById(R.id.vert_line)
        title.text = titleStr
        posBtn.setText(buttonStr)
        ngtBtn.setText(buttonStr_no)
        description.setText(descriptionStr)

        val dialog = builder.create()
        // The button colours and window attributes are set after show. The listeners reference
        // this dialog, so it must exist before they are attached.
        dialog.show()

        posBtn.setTextColor(context.getResources().getColor(R.color.btn_text_color))
        ngtBtn.setTextColor(context.getResources().getColor(R.color.btn_text_color))

        ngtBtn.setOnClickListener(View.OnClickListener { dialog.dismiss() })
        posBtn.setOnClickListener(View.OnClickListener {
            dialog.dismiss()
            // Set before the connectivity check, so it stays set even when the request is not sent
            // offline. The next request that runs the ActionSource chain then consumes it.
            Constants.favOrderDetailsClicked = true
            //check the connection avalilability
            if (!NetworkUtil.getConnectivityStatusString((this)).equals(
                    "Not connected to Internet",
                    ignoreCase = true
                )
            ) {
                FavOrderToggleApi().execute()
            } else {
                if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                    Toast.makeText(
                        applicationContext,
                        R.string.str_connection_error,
                        Toast.LENGTH_SHORT
                    )
                        .show()
                } else {
                    Toast.makeText(
                        applicationContext,
                        R.string.str_connection_error_ar,
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
            }
        })
        // Gives the dialog a transparent window background and 85% of the display width with
        // wrapped height.
        val window = dialog.window
        val layoutParams = WindowManager.LayoutParams()
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        layoutParams.copyFrom(window.attributes)
        val display = context.getWindowManager().getDefaultDisplay()
        val size = Point()
        display.getSize(size)
        layoutParams.width = (size.x * 0.85).toInt()
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = layoutParams
    }


    /**
     * Repeats one pending request. The flags are checked in a fixed order: retry_bool,
     * order_details_bool, order_details_archive_bool, re_order_bool and then fav_order_bool. Only
     * the first true one runs, and none is cleared here. When all five are false nothing happens.
     * Offline, a toast in the current language replaces the request.
     */
    fun serviceCall() {
        if (retry_bool) {
            if (!NetworkUtil.getConnectivityStatusString((this)).equals(
                    "Not connected to Internet",
                    ignoreCase = true
                )
            ) {
                RetryApi().execute()
            } else {
                if (LanguagePreferences(context).Language().equals(
                        "En"
                    )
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
        } else if (order_details_bool) {
            if (!NetworkUtil.getConnectivityStatusString((this)).equals(
                    "Not connected to Internet",
                    ignoreCase = true
                )
            ) {
                OrderdetailsApi().execute()
            } else {
                if (LanguagePreferences(context).Language().equals(
                        "En"
                    )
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
        } else if (order_details_archive_bool) {
            if (!NetworkUtil.getConnectivityStatusString((this)).equals(
                    "Not connected to Internet",
                    ignoreCase = true
                )
            ) {
                OrderdetailsarchiveApi().execute()
            } else {
                if (LanguagePreferences(context).Language().equals(
                        "En"
                    )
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
        } else if (re_order_bool) {
            if (!NetworkUtil.getConnectivityStatusString((this)).equals(
                    "Not connected to Internet",
                    ignoreCase = true
                )
            ) {
                Re_OrderApi().execute()
            } else {
                if (LanguagePreferences(context).Language().equals(
                        "En"
                    )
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
        } else if (fav_order_bool) {
            if (!NetworkUtil.getConnectivityStatusString((this)).equals(
                    "Not connected to Internet",
                    ignoreCase = true
                )
            ) {
                FavOrderToggleApi().execute()
            } else {
                if (LanguagePreferences(context).Language().equals(
                        "En"
                    )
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
        }
    }

    /**
     * Reloads the order after a rating has been submitted. Clearing loader hides the progress
     * dialog only if the current-details path runs, because the archive task never reads loader
     * and so leaves it false until the next OrderdetailsApi.
     */
    fun itemRatingSubmited() {
        loader = false
        if (!morder_id.equals("")) {
            if (isarchive) {
                OrderdetailsarchiveApi().execute()
            } else {
                OrderdetailsApi().execute()
            }
        }
    }
  /**
   * Loads the current order by id. onPreExecute shows the progress dialog unless loader is false,
   * and doInBackground enqueues the GET, leaving the response to OrderdetailsApiCallback.
   */
  inner  class OrderdetailsApi :
        AsyncTask<String, Int, String>() {
        /**
         * Stays null when the dialog was skipped or its creation threw. Anything dismissing it
         * through this task must allow for null.
         */
        var customDialog: AlertDialog? = null
        override fun onPreExecute() {
            super.onPreExecute()
            try {
                // The progress dialog is skipped once, on the first load
                if(loader) {
                    val dialogBuilder =
                        AlertDialog.Builder(context)
                    val dialogView: View =
                        layoutInflater.inflate(
                            if(LanguagePreferences(this@OrderDetailsActivity).Language().equals("En")){
                                R.layout.progress_bar_alert
                            }else{
                                R.layout.progress_bar_alert_ar
                            }, null
                        )
                    dialogBuilder.setView(dialogView)
                    dialogBuilder.setCancelable(false)
                    customDialog = dialogBuilder.create()
                    try {
                        customDialog!!.show()
                    } catch (e: WindowManager.BadTokenException) {
                        Log.e("WindowManagerBad ", e.toString())
                    }
                    val lp = WindowManager.LayoutParams()
                    val window = customDialog!!.window
                    window!!.setBackgroundDrawable(ColorDrawable(0))
                    lp.copyFrom(window.attributes)
                    val display: Display = windowManager.defaultDisplay
                    val size = Point()
                    display.getSize(size)
                    // The progress dialog takes 45% of the display width, for example 486 px on a
                    // 1080 px wide screen.
                    val width = (size.x * 0.45).toInt()
                    lp.width = width
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                    window.attributes = lp
                }else{
                    // A skipped dialog re-arms loader, so only one load after itemRatingSubmited
                    // goes without a progress dialog.
                    loader = true
                }
            }catch (e:Exception){

            }
        }

        /**
         * Runs on a worker thread, but enqueue returns at once and Retrofit delivers the response
         * on its own callback. The task therefore finishes immediately with null, and the progress
         * dialog stays up until the callback closes it.
         */
        override fun doInBackground(vararg strings: String): String? {
            val client: Retrofit = ApiClient.client!!
            val apiInterface = client.create(
                APIInterface::class.java
            )
            val call =
                apiInterface.getorderdetails(morder_id.toString())
            Log.i("TAG", "doInBackground: $morder_id")
            call!!.enqueue(OrderdetailsApiCallback(this@OrderDetailsActivity, this))
            return null
        }

    }

    /**
     * Retries a subscription payment. The body is built on the UI thread from the loaded order
     * before the dialog appears, then posted as application/json to the recurring-payment
     * endpoint, with the result going to RetryCallback.
     */
    inner class RetryApi : AsyncTask<String, Int, String>() {
        var customDialog: AlertDialog? = null
        var inputStr: String? = null

        override fun onPreExecute() {
            super.onPreExecute()
            // Built before the try, so it exists even if showing the dialog fails.
            // prepareRetryJson never throws, because it catches every exception itself.
            inputStr = prepareRetryJson()
            try {
                val dialogBuilder =
                    AlertDialog.Builder(context)
                val dialogView: View = layoutInflater.inflate(
                    if(LanguagePreferences(this@OrderDetailsActivity).Language().equals("En")){
                        R.layout.progress_bar_alert
                    }else{
                        R.layout.progress_bar_alert_ar
                    }, null)
                dialogBuilder.setView(dialogView)
                dialogBuilder.setCancelable(false)
                customDialog = dialogBuilder.create()

                try {
                    customDialog!!.show()
                }catch (e:WindowManager.BadTokenException){
                    Log.e("WindowManagerBad ",e.toString())
                }
                val lp = WindowManager.LayoutParams()
                val window = customDialog!!.window
                window!!.setBackgroundDrawable(ColorDrawable(0))
                lp.copyFrom(window.attributes)
                val display = windowManager.defaultDisplay
                val size = Point()
                display.getSize(size)
                val width = (size.x * 0.45).toInt()
                lp.width = width
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.attributes = lp
            } catch (e: java.lang.Exception) {
            }
        }

        override fun doInBackground(vararg params: String): String? {
            val client = ApiClient.client
            val apiInterface =
                client!!.create(APIInterface::class.java)
            val call =
                apiInterface.getrecurringPayment(
                    inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
                )
            call!!.enqueue(RetryCallback(this@OrderDetailsActivity, this))
            return null
        }
    }
    /**
     * Re-creates the order. The body built from prepareReOrderJson is posted as application/json,
     * and OrderDetailsReOrderCallback receives the result.
     */
    inner class Re_OrderApi :
        AsyncTask<String?, Int, String>() {
        var customDialog: AlertDialog? = null
        var inputStr:String?=null
        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareReOrderJson()
            // Unlike most of the other tasks, this onPreExecute has no outer try. A failure while
            // building or sizing the dialog, other than BadTokenException from show, propagates
            // out of execute.
            val dialogBuilder =
                AlertDialog.Builder(context)
            val dialogView: View =
                layoutInflater.inflate(
                    if(LanguagePreferences(this@OrderDetailsActivity).Language().equals("En")){
                        R.layout.progress_bar_alert
                    }else{
                        R.layout.progress_bar_alert_ar
                    }, null
                )
            dialogBuilder.setView(dialogView)
            dialogBuilder.setCancelable(false)
            customDialog = dialogBuilder.create()
            try {
                customDialog!!.show()
            }catch (e:WindowManager.BadTokenException){
                Log.e("WindowManagerBad ",e.toString())
            }
            val lp = WindowManager.LayoutParams()
            val window = customDialog!!.window
            window!!.setBackgroundDrawable(ColorDrawable(0))
            lp.copyFrom(window.attributes)
            val display: Display = windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            val width = (size.x * 0.45).toInt()
            lp.width = width
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = lp
        }

        override fun doInBackground(vararg params: String?): String? {
            val client: Retrofit = ApiClient.client!!
            val apiInterface = client.create(
                APIInterface::class.java
            )
            val call = apiInterface.getReOrder(
                inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            )
            call!!.enqueue(OrderDetailsReOrderCallback(this@OrderDetailsActivity, this))
            return null
        }
    }

    /**
     * Toggles the order's favourite state with the body from prepareFavOrderJson. The same request
     * serves both adding and removing, and the result goes to OrderDetailsFavOrderToggleCallback.
     */
    inner class FavOrderToggleApi : AsyncTask<String, Int, String>() {
        var customDialog: AlertDialog? = null
        var inputStr: String? = null

        override fun onPreExecute() {
            super.onPreExecute()
            // The body is built first, which consumes the ActionSource flag before the progress
            // dialog is shown.
            inputStr = prepareFavOrderJson()
            val dialogBuilder = AlertDialog.Builder(context)
            val dialogView: View = layoutInflater.inflate(if(LanguagePreferences(context).Language().equals("En")){
                R.layout.progress_bar_alert
            }else{
                R.layout.progress_bar_alert_ar
            }, null)
            dialogBuilder.setView(dialogView)
            dialogBuilder.setCancelable(false)
            customDialog = dialogBuilder.create()

            try {
                customDialog!!.show()
            } catch (e: WindowManager.BadTokenException) {
                Log.e("WindowManagerBad ", e.toString())
            }
            val lp = WindowManager.LayoutParams()
            val window = customDialog!!.window
            window!!.setBackgroundDrawable(ColorDrawable(0))
            lp.copyFrom(window.attributes)
            val display = windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            val width = (size.x * 0.45).toInt()
            lp.width = width
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = lp
        }

        override fun doInBackground(vararg params: String): String? {
            val client = ApiClient.client
            val apiInterface =
                client!!.create(APIInterface::class.java)
            val call =
                apiInterface.getToggleFav(
                    inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
                )
            call!!.enqueue(OrderDetailsFavOrderToggleCallback(this@OrderDetailsActivity, this))
            return null
        }
    }


    /**
     * Loads an archived order by id. It always shows a progress dialog because it does not read
     * loader, and OrderDetailsArchiveCallback receives the response.
     */
    inner class OrderdetailsarchiveApi :
        AsyncTask<String, Int, String>() {
        var customDialog: AlertDialog? = null
        override fun onPreExecute() {
            super.onPreExecute()
            try {
                    val dialogBuilder =
                        AlertDialog.Builder(context)
                    val dialogView: View =
                        layoutInflater.inflate(
                            if(LanguagePreferences(this@OrderDetailsActivity).Language().equals("En")){
                                R.layout.progress_bar_alert
                            }else{
                                R.layout.progress_bar_alert_ar
                            }, null
                        )
                    dialogBuilder.setView(dialogView)
                    dialogBuilder.setCancelable(false)
                    customDialog = dialogBuilder.create()
                    try {
                        customDialog!!.show()
                    } catch (e: WindowManager.BadTokenException) {
                        Log.e("WindowManagerBad ", e.toString())
                    }
                    val lp = WindowManager.LayoutParams()
                    val window = customDialog!!.window
                    window!!.setBackgroundDrawable(ColorDrawable(0))
                    lp.copyFrom(window.attributes)
                    val display: Display = windowManager.defaultDisplay
                    val size = Point()
                    display.getSize(size)
                    val width = (size.x * 0.45).toInt()
                    lp.width = width
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                    window.attributes = lp
            }catch (e:Exception){

            }
        }

        /**
         * As with the current-details task, enqueue returns at once, so the task ends with null
         * before the response arrives.
         */
        override fun doInBackground(vararg strings: String): String? {
            val client: Retrofit = ApiClient.client!!
            val apiInterface = client.create(
                APIInterface::class.java
            )
            val call =
                apiInterface.getorderdetailsArchive(morder_id.toString())
            Log.i("TAG", "doInBackground: $morder_id")
            call!!.enqueue(OrderDetailsArchiveCallback(this@OrderDetailsActivity, this))
            return null
        }

    }

    /**
     * Requests a new token, sending the stored refresh token as a separate argument with an empty
     * JSON body. OrderDetailsRefreshTokenCallback receives the response.
     */
    inner class RefreshTokenApi : AsyncTask<String?, Int, String>(){
        var customDialog: AlertDialog? = null
        var inputStr: String? = null

        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareRefreshTokenJson()
            try {
                val dialogBuilder = AlertDialog.Builder(context)
                val dialogView: View = layoutInflater.inflate(if(LanguagePreferences(this@OrderDetailsActivity).Language().equals("En")){
                    R.layout.progress_bar_alert
                }else{
                    R.layout.progress_bar_alert_ar
                }, null)
                dialogBuilder.setView(dialogView)
                dialogBuilder.setCancelable(false)
                customDialog = dialogBuilder.create()

                try {
                    customDialog!!.show()
                } catch (e: WindowManager.BadTokenException) {
                    Log.e("WindowManagerBad ", e.toString())
                }
                val lp = WindowManager.LayoutParams()
                val window = customDialog!!.window
                window!!.setBackgroundDrawable(ColorDrawable(0))
                lp.copyFrom(window.attributes)
                val display = windowManager.defaultDisplay
                val size = Point()
                display.getSize(size)
                val width = (size.x * 0.45).toInt()
                lp.width = width
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.attributes = lp
            } catch (e: java.lang.Exception) {
            }
        }

        override fun doInBackground(vararg params: String?): String? {
            val client: Retrofit = ApiClient.client!!
            val apiInterface = client.create(
                APIInterface::class.java
            )
            // The `!!` throws NullPointerException on the worker thread when no refresh token is
            // stored, and then no call is enqueued.
            val call = apiInterface.getRefreshToken(UserPreferences(this@OrderDetailsActivity).refreshToken()!!,
                inputStr!!.toRequestBody("application/json".toMediaTypeOrNull()))
            call!!.enqueue(OrderDetailsRefreshTokenCallback(this@OrderDetailsActivity, this))
            return null
        }


    }
}
