/*
 * Turns the current cart into a placed order: onCreate binds the views and wires every tap,
 * onResume reloads shipping methods and the cart, and the PreperationTime broadcast plus a
 * one-minute timer keep the estimate in txt_est_time in step with the server clock. Each request
 * is an inner AsyncTask whose onPreExecute builds a JSON body from the fields and whose
 * doInBackground only enqueues a Retrofit call with a callback object that receives this activity.
 * Choices such as shipping method, slot, wallet and car sit in the companion object and in
 * Constants, so other screens and callbacks read and change them; onCreate clears them only when
 * no payment resource path is pending. A card payment runs from requestCheckoutId through
 * checkoutLauncher to requestPaymentStatus, and the resource path is saved across recreation so
 * the status is still requested afterwards.
 */
package com.cs.bakeryco.Activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.cs.bakeryco.Adapters.ConfirmPaymentMethodAdapter
import com.cs.bakeryco.Adapters.ConfirmShippingMethodAdapter
import com.cs.bakeryco.Adapters.SubOrderTypeAdapter
import com.cs.bakeryco.Models.AdditionalList
import com.cs.bakeryco.Models.LoadCartList
import com.cs.bakeryco.Models.MyCards
import com.cs.bakeryco.Models.PromotionList
import com.cs.bakeryco.Models.ShippingMethodList
import com.cs.bakeryco.Models.SubOrderTypeList
import com.cs.bakeryco.Models.TimeSlotList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.Utils
import com.cs.bakeryco.Widgets.AddToCartPos
import com.cs.bakeryco.Widgets.EstimateDateTimeSlot
import com.cs.bakeryco.Widgets.GPSTracker
import com.cs.bakeryco.Widgets.InsertCarDetailsListener
import com.cs.bakeryco.hyperpay.CheckoutIdRequestListener
import com.cs.bakeryco.hyperpay.PaymentStatusRequestListener
import com.google.firebase.analytics.FirebaseAnalytics
import com.zentero.mobile.connect.checkout.meta.CheckoutActivityResultContract
import com.zentero.mobile.connect.checkout.meta.CheckoutSettings
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import com.cs.bakeryco.BuildConfig
import android.content.IntentFilter
import android.os.Bundle
import android.os.Looper
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.Log
import android.view.inputmethod.EditorInfo
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.cs.bakeryco.BasicApplication
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Dialogs.EstimatedDateTimeDialog
import com.cs.bakeryco.MainActivity
import com.cs.bakeryco.Widgets.NetworkUtil
import com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlin.math.roundToInt
import android.graphics.Color
import java.text.ParseException
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import android.annotation.SuppressLint
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import com.jaredrummler.android.device.DeviceName
import java.util.TimeZone
import android.app.Activity
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.view.ViewGroup
import android.view.WindowManager
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.hyperpay.CheckoutIdRequestAsyncTask
import com.zentero.mobile.connect.checkout.meta.CheckoutActivityResult
import com.zentero.mobile.connect.provider.TransactionType
import java.io.IOException
import android.content.ComponentName
import android.util.Base64
import com.appsflyer.AppsFlyerLib
import com.cs.bakeryco.hyperpay.PaymentStatusRequestAsyncTask
import com.cs.bakeryco.receiver.CheckoutBroadcastReceiver
import com.zentero.mobile.connect.checkout.meta.CheckoutStorePaymentDetailsMode
import com.zentero.mobile.connect.provider.Connect
import androidx.core.graphics.drawable.toDrawable
import java.io.Serializable
import android.os.AsyncTask
import android.view.Display
import android.view.LayoutInflater
import android.view.Window
import androidx.recyclerview.widget.GridLayoutManager
import com.cs.bakeryco.Models.AddToCartList
import com.cs.bakeryco.Models.ApplyPromotionList
import com.cs.bakeryco.Rest.APIInterface
import com.cs.bakeryco.Rest.ApiClient
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Call
import retrofit2.Retrofit
import com.cs.bakeryco.Models.InsertOrderList
import com.cs.bakeryco.Models.RefreshTokenList
import com.cs.bakeryco.Models.CurrentTimeList
import com.cs.bakeryco.Models.TrackOrderList
import com.cs.bakeryco.Models.TrafficTimeResponse
import com.cs.bakeryco.Rest.GoogleApiClient
import okhttp3.RequestBody
/**
 * Order confirmation screen. Holds the view fields for the activity's checkboxes,
 * layouts, lists and text views, along with the stored order, date and promo values.
 *
 * Implements the date and time picker callbacks itself, so the dialogs can be given this activity
 * as their listener.
 *
 * The activity implements all these callbacks itself, so it can pass itself as the listener to
 * pickers, payment requests and cart widgets.
 *
 * Checkout screen for an order: lays out the cart, shipping, estimated time, promo, wallet and
 * payment choices, then places the order through InsertOrderApi. Most order state sits in the
 * companion object, so it outlives a single instance and is reset only when no payment result is
 * pending.
 *
 * Members used here and declared elsewhere in the class:
 * val wallet_layout: RelativeLayout
 * val earn_points_layout: LinearLayout
 * val net_amount_view: View
 * val net_amount_layout: RelativeLayout
 * val currentHandler: Handler?
 * val currentrunnable: Runnable
 * var madapter_payment: ConfirmPaymentMethodAdapter?
 * wallet_amount_check: CheckBox (in the companion object)
 * inner class ApplyPromoApi : AsyncTask<String, Integer, String>
 *
 * Implements the date, time, payment, cart, time-slot and car-details callbacks, so one instance
 * serves as the listener for all of them.
 *
 * Checkout screen that opens date and time pickers, builds the cart-load and track-order request
 * bodies, and drives the card payment flow by requesting a checkout id, then the payment status.
 *
 * The companion object keeps the shared views, amounts, shipping values and
 * order details as static properties that the activity and other classes read and update.
 
 */
class ConfirmationActivity : AppCompatActivity(), DatePickerDialog.OnDateSetListener,
    TimePickerDialog.OnTimeSetListener, CheckoutIdRequestListener, PaymentStatusRequestListener, AddToCartPos,
    EstimateDateTimeSlot, InsertCarDetailsListener {    /**
     * Starts as an empty list rather than null, but the nullable type still allows null to be
     * assigned later, so readers must handle both null and empty.
     */
    var paymentSortedMethods: ArrayList<LoadCartList.PayementSortedMethods>? = ArrayList<LoadCartList.PayementSortedMethods>()
    /**
     * An empty string means no code is applied. Both promo_layout and promo_arrow branch on it:
     * with a code, the tap first computes promo_est and then calls promoRemove, which sends this
     * code through ApplyPromoApi; without one, the tap opens PromotionActivity and passes it as
     * the promo_code extra. prepareApplyPromoJson reads it as PromoCode, so it must hold the code
     * exactly as the server knows it.
     */
    var promo_code=""
    /**
     * Estimated time in "yyyy-MM-dd HH:mm:ss.SSS" form, written by the promo click handlers just
     * before promoRemove and sent as EstimatedDateTime by prepareApplyPromoJson. It keeps the last
     * value until a later promo tap overwrites it, so a request built without a tap carries the
     * previous estimate.
     */
    var promo_est=""
    /**
     * Date picked in the date picker, stored by onDateSet as "dd-MM-yyyy". The time picker
     * callback writes it back into txt_est_time followed by a line break and the chosen time,
     * which gives the two-line form that other code turns into one line by replacing the newline
     * with a space.
     */
    var exp_date=""
    /**
     * Server clock as an ISO string, with or without milliseconds. Empty means no server time is
     * known yet: the minute runnable then skips its work, and the PreperationTime receiver asks
     * getCurrentTimeapi for it. Each timer tick advances it by one minute and rewrites it with
     * milliseconds, and generateEstimatedTime and generateFnBEstimatedTime start every estimate
     * from it.
     */
    var current_date_time = ""

    private var suggestiveItems = ArrayList<AdditionalList.SuggestiveItems>()
    var shippingMethods = ArrayList<ShippingMethodList.DataEntity>()
    private var paymentMethod_list = ArrayList<LoadCartList.PaymentEntity>()
    /**
     * Stores from the cart response. confirm_btn1 reads only element 0, for storeStatus, is24x7,
     * isShiftOpen, orderTypeBusy and opensInMinutes, so it must be assigned and non-empty before
     * the confirm button is tapped.
     */
    lateinit var store_list: ArrayList<LoadCartList.StoresEntity>
    /**
     * Null means no cached promotions. onCreate and onResume fill it from Constants.promotionList,
     * and before PromotionActivity is started it is copied back into Constants.promotionList so
     * that screen works on the same list.
     */
    var promotionList: ArrayList<PromotionList.DataEntity>? = ArrayList()

    lateinit var txt_dc_wallet: TextView
    lateinit var layout_payment_method: LinearLayout
    lateinit var bottom_view: View

    lateinit var apply_pay_view: View
    lateinit var net_amount_layout: RelativeLayout
    lateinit var txt_net_amount1: TextView
    lateinit var net_amount_view: View
    lateinit var apply_pay_checkbox: CheckBox
    lateinit var add_menu: TextView
    lateinit var back_btn: ImageView
    lateinit var coupon_discount: TextView
    lateinit var cash_on_pickup_checkbox: CheckBox
    lateinit var online_pay_checkbox: CheckBox
    lateinit var stc_pay_checkbox: CheckBox
    lateinit var cash_on_pickup_view: View
    lateinit var online_pay_view: View
    lateinit var stc_pay_view: View
    lateinit var txt_apply_coupon: TextView
    lateinit var coupon_discount_layout: RelativeLayout
    lateinit var img_coupon: ImageView
    lateinit var img_cashback: ImageView
    lateinit var cashback_layout: LinearLayout
    lateinit var header_name: TextView
    lateinit var ed_command: EditText
    lateinit var confirm_layout: RelativeLayout
    lateinit var layout_bottom_bar: RelativeLayout
    lateinit var promo_layout: LinearLayout
    lateinit var title_bar: RelativeLayout
    lateinit var promo_arrow: ImageView
    lateinit var delivery_layout: RelativeLayout
    lateinit var img_loc: ImageView
    lateinit var edit_layout: LinearLayout
    lateinit var comment_chars: TextView
    lateinit var txt_details: TextView
    lateinit var mSubOrderTypeAdapter: SubOrderTypeAdapter
    lateinit var madapter_payment: ConfirmPaymentMethodAdapter
    lateinit var txt_date_time: TextView
    lateinit var txt_promo_code: TextView
    lateinit var promo_edit_layout: RelativeLayout
    lateinit var edit_address: LinearLayout
    /**
     * All three listener fields are set to this activity in onCreate, so the activity itself
     * answers the cart, estimate and car-details callbacks it hands out.
     */
    lateinit var listener: AddToCartPos
    lateinit var listener_estTime: AddToCartPos
    lateinit var listener_insertCarDetails: InsertCarDetailsListener
    lateinit var txt_sar: TextView
    lateinit var nested_scroll_view: NestedScrollView
    lateinit var txt_select_delivery:TextView
    lateinit var img_payment_arrow:ImageView
    lateinit var txt_order_type:TextView
    lateinit var order_type_to:TextView
    lateinit var txt_net_total:TextView
    lateinit var drcafe_rewards:TextView
    lateinit var txt_drcafe_rewards:TextView
    lateinit var txt_earn_points:TextView
    lateinit var wallet_amt_txt:TextView
    lateinit var txt_address: TextView
    lateinit var txt_title: TextView
    lateinit var txt_no_record_found: TextView
    lateinit var no_record_found_layout: RelativeLayout
    lateinit var dr_cafe_rewards: RelativeLayout
    lateinit var wallet_layout: RelativeLayout
    lateinit var you_save_layout: LinearLayout
    lateinit var payment_list: RecyclerView
    lateinit var online_pay_layout: RelativeLayout
    lateinit var apply_pay_layout: RelativeLayout
    lateinit var stc_pay_layout: RelativeLayout
    lateinit var cash_on_pickup_layout: RelativeLayout

    lateinit var subscription_frequency_layout:LinearLayout
    lateinit var subscribe_frequency: TextView
    lateinit var txt_est_time: TextView
    lateinit var txt_est_time_slot: TextView
    lateinit var sub_order_type: RecyclerView
    lateinit var select_address_layout: RelativeLayout
    lateinit var select_address_btn: TextView
    lateinit var confirm_address_layout: RelativeLayout
    lateinit var layout_exp_time: LinearLayout
    lateinit var img_est: ImageView
    lateinit var img_bill_arrow: ImageView
    lateinit var layout_bill_header: RelativeLayout
    lateinit var layout_payment_header: RelativeLayout
    /**
     * One of the request flags serviceCall checks; it comes last in that chain, so TrackOrderApi
     * is repeated only when none of the other flags is true.
     */
    var track_order_bool = false

    /**
     * When true the confirm button skips validation() and every store check, sends the user to
     * AddressActivity with the order id and finishes this screen.
     */
    var address_btn_boolean: Boolean = false
    /**
     * Filled with today's day, month and year by datepicker and overwritten by onDateSet; the
     * month is the zero-based Calendar month, so May is 4.
     */
    var mDay: Int = 0
    var mMonth: Int = 0
    var mYear: Int = 0
    var mendDay = 0
    var mendMonth = 0
    var mendYear = 0
    lateinit var context: Context
    /**
     * Order type code used in the time arithmetic. Value 4 adds trafficMins to preparation time in
     * the picker range, the kitchen start time and requestPaymentStatus. generateEstimatedTime
     * sums preparation and traffic for 0 and 4 and takes the larger of the two for any other
     * value. validation() tests 1 and 3 when a sub order type is required.
     */
    var order_type = 0
    /**
     * Passed unchanged into every ConfirmPaymentMethodAdapter this class builds.
     */
    private var order_type_Id = 0
    /**
     * Cart id, sent as CartId by prepareInsertOrderJson and prepareApplyPromoJson and passed as
     * the orderId or orderid extra to PromotionActivity and AddressActivity.
     */
    var orderid = 0
    /**
     * Quantity for the next add-to-cart request; onRecommendAddToCart sets it to 1 together with
     * the item ids below, and prepareAddToCartJson reads them all.
     */
    var Qty = 0
    /**
     * Checked by serviceCall only after the add-to-cart, insert, shipping, load-cart and promo
     * flags, so SubOrderTypeApi is repeated only when all of those are false.
     */
    var sub_order_type_bool = false

    /**
     * serviceCall tests its flags in this order: add_to_cart_bool, insert_order_bool,
     * shipping_method_bool, load_cart_bool, apply_promo_bool, sub_order_type_bool,
     * track_order_bool. Only the first true flag decides the request it repeats, so leaving an
     * earlier flag true hides every later one.
     */
    var load_cart_bool = false
    var add_to_cart_bool = false
    var apply_promo_bool = false
    /**
     * Ids for an item added from a recommendation: onRecommendAddToCart copies them from the
     * chosen entry, and prepareAddToCartJson sends them as CategoryId, MainCategoryId,
     * SubCategoryId, SizeId and MenuItemId.
     */
    var categoryid = 0
    var main_categoryid = 0
    var sub_categoryid = 0
    var size_id = 0
    var menu_itemid = 0
    /**
     * Read from the cart_pos extra in onCreate, falling back to 0 when the extra is missing or
     * reading it fails.
     */
    var cart_pos = 0
    /**
     * Built in onCreate from the fixed en-US locale and patern. Every amount shown on this screen
     * is formatted with it, and several checks compare its output with the literal "0.00", so
     * changing the pattern changes those checks too.
     */
    lateinit var decimalFormat: DecimalFormat


    /**
     * Stays null until car details are supplied, so readers must handle the case where none have
     * been entered.
     *
     * Stays null until car details are set, so every read must handle null.
     */
    var car_details_list: SubOrderTypeList.DataEntity? = null
    lateinit var car_details:LinearLayout
    lateinit var car_no:TextView
    lateinit var car_color:TextView
    lateinit var car_brand:TextView
    lateinit var change_car_details:TextView

    /**
     * Sent as StoreId by prepareAddToCartJson and prepareSubOrderTypeJson and handed to
     * CarDetailsPopup; it stays 0 until something assigns it.
     */
    var store_id = 0
    lateinit var shipping_method_message: TextView
    lateinit var shipping_img_arrow: ImageView
    lateinit var layout_shipping_method: LinearLayout
    lateinit var shipping_view: View

    lateinit var earn_points_layout:LinearLayout
    lateinit var layout_frequency:LinearLayout
    lateinit var layout_price_details:LinearLayout

    /**
     * Request flags read by serviceCall: shipping_method_bool repeats getShippingMethodapi and
     * insert_order_bool repeats InsertOrderApi.
     */
    var shipping_method_bool = false
    var insert_order_bool = false
    /**
     * Wallet balance available to this order. The checkbox listener caps the amount applied at the
     * payable total, but the net amount it shows is the total minus this full balance, clamped at
     * zero.
     */
    var wallet_amt = 0.0
    /**
     * Wallet amount actually applied, set by the checkbox listener to the smaller of wallet_amt
     * and the payable total; prepareInsertOrderJson sends it as WalletAmount only while
     * IncludeWallet is 1. Example: a 50.00 balance on a 32.40 total gives 32.40, a 20.00 balance
     * on the same total gives 20.00.
     */
    var wallet_amt1 = 0.0
    /**
     * onResume sets this when IncludeWallet was 1 and then unchecks the wallet box; the
     * RecommendedAddToCart receiver clears it again, unchecks the box and resets the coupon image
     * before reloading the cart.
     */
    var IncludeWalletBool: Boolean = false
    /**
     * Both expected times are nullable and start null, so no time is set until one is computed or
     * chosen.
     *
     * Expected times are kept as Date objects and are null until an estimate has been generated.
     *
     * Both expected times are nullable and start null, so no time is set until one is computed or
     * chosen.
     */
    var new_expected_time: Date? = null
    /**
     * The minute timer objects are assigned only when the menu section type is not 2; onPause and
     * onDestroy repeat that test inside try, because reading an unassigned lateinit throws.
     */
    lateinit var currentrunnable: Runnable
    lateinit var runnable: Runnable
    lateinit var currentHandler:Handler
    lateinit var mainHandler:Handler
    /**
     * Created in onCreate with this activity as its context.
     */
    lateinit var gps: GPSTracker
    /**
     * Travel minutes between store and customer. Zero is taken as not fetched yet, so the
     * PreperationTime receiver starts getTrafficTime instead of computing an estimate. It is added
     * to preparation time for order_type 4 and sent as TravelTime in the insert JSON.
     */
    var trafficMins = 0
    var traffic_bool = false
    /**
     * Counts ticks of the minute runnable. While it is below 5 a tick moves current_date_time
     * forward one minute locally; from the fifth tick on, a tick asks getCurrentTimeapi for the
     * server time instead.
     */
    var currentTimeMin = 0
    /**
     * Preparation minutes, possibly fractional, taken from the PreperationTime broadcast. Every
     * estimate converts it to seconds with roundToInt, so 12.5 minutes becomes 750 seconds and
     * 12.51 becomes 751.
     */
    var preperation_time = 0.0

    var selected_expected_time: Date? = null
    /**
     * True until the first getTrafficTime request runs; only that first request shows a progress
     * dialog, later ones fetch silently.
     */
    var travel_time = true
    //Add to cart API
    var str_ed_note: String = ""
    /**
     * Starts true and is never changed in this class, so any use of it sees promotions still
     * pending until other code resets it.
     *
     * True until promotions have been loaded once.
     *
     * Starts true and is never changed in this class, so any use of it sees promotions still
     * pending until other code resets it.
     */
    var promotion_load = true
    /**
     * Sent as OrderGUID with the order. The RecommendedAddToCart receiver replaces it with a new
     * Utils.generateUUID value before each cart reload it starts.
     */
    var orderGUID: String = ""

    /**
     * Clock part of the estimate in "hh:mm a" form, written by generateEstimatedTime and by the
     * time picker callback, which appends the AM or PM held in format.
     */
    var selectedTime:String?=null


    /**
     * An empty string means no blocking shipping message. When set, the promo taps, the wallet
     * checkbox and validation() show it as the alert text in section type 1, and
     * generateFnBEstimatedTime makes txt_est_time invisible.
     */
    var shipping_message: String = ""

    /**
     * DecimalFormat groups by the last interval in the pattern only, so this still groups in
     * threes: 1234567.5 formats as "1,234,567.50", always with two decimals.
     *
     * Formats amounts with two decimals; with DecimalFormat only the last grouping size applies,
     * so 1234567.5 prints as 1,234,567.50.
     *
     * DecimalFormat groups by the last interval in the pattern only, so this still groups in
     * threes: 1234567.5 formats as "1,234,567.50", always with two decimals.
     */
    var patern = "##,##,##0.00"
    /**
     * A fixed US locale keeps "." as the decimal mark and "," for grouping whatever the device
     * language is, so amounts look the same on every device.
     *
     * A fixed en-US locale keeps digits and separators in Western form whatever the app language
     * is.
     *
     * A fixed US locale keeps "." as the decimal mark and "," for grouping whatever the device
     * language is, so amounts look the same on every device.
     */
    val locale = Locale("en", "US")
    var est_time: Date? = null

    /**
     * AM or PM marker set by the time picker callback from the 24-hour hour value.
     */
    var format: String? = null


    /**
     * Address parts filled by getLocality from the first geocoder result, and only when that
     * result has a sub-locality; requestCheckoutId passes them, possibly still null, as the last
     * five checkout arguments.
     */
    var Street1: String? = null
    var City: String? = null
    var State: String? = null
    var Country: String? = null
    var PostCode: String? = null
    /**
     * Guards requestPaymentStatus so only one PaymentStatusRequestAsyncTask starts per checkout,
     * even though onCreate, onNewIntent and the checkout result can each ask for it.
     * onCheckoutIdReceived clears it when a new checkout id arrives.
     */
    private var isPaymentStatusRequested:Boolean = false
    /**
     * Progress dialog shared by showProgressDialog and hideProgressDialog; each show replaces the
     * reference, so hide dismisses only the most recent one.
     */
    var dialog1: AlertDialog? = null


    /**
     * Set true just before PromotionActivity opens and false by showCashbackAlertDialog, so the
     * cashback popup can appear once per trip to the promotion screen.
     */
    var showCashbackPopup = true

    /**
     * The launcher is registered as a property initializer, which runs during construction and
     * therefore before the activity reaches STARTED, as registerForActivityResult requires.
     */
    // Launches the HyperPay checkout screen and hands its result back to this activity
    private val checkoutLauncher: ActivityResultLauncher<CheckoutSettings> =
        registerForActivityResult(CheckoutActivityResultContract()) { result ->
            handleCheckoutActivityResult(result)
        }
    /**
     * Bundle key under which onSaveInstanceState stores Constants.getResourcePath and onCreate
     * reads it back.
     */
    private val STATE_RESOURCE_PATH = "STATE_RESOURCE_PATH"

    /**
     * Merchant reference sent with the checkout id request; generateMerchantId copies it from
     * Constants.invoice_no.
     */
    private var merchantId = ""
    /**
     * Latest payment status response; onPaymentStatusReceived replaces it and reads element 0 of
     * its data list.
     */
    private var myRegistrationCardDetails: MyCards = MyCards()

    /**
     * Reloads the cart with a fresh order GUID when a recommended item is added, and does nothing
     * while offline. If the wallet was applied it first clears IncludeWalletBool, unchecks the
     * wallet box and resets the coupon image, so the wallet is taken off before the new totals
     * load.
     */
    private val RecommendedAddToCart: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {

            if (Utils.isNetworkAvailable(applicationContext)) {
                if (IncludeWalletBool) {
                    IncludeWalletBool=false
                    img_coupon.setImageResource(R.drawable.checking_gif)
                    wallet_amount_check.isChecked = false
                }
                orderGUID = Utils.generateUUID()
                LoadCartApi().execute()
            }

        }
    }

    /**
     * Closes this screen when the cart is emptied. setEstimatedBottomSheetBool(true) also zeroes
     * avgPreparationMinutes, so the next confirmation visit starts with the estimate sheet armed
     * again.
     */
    private val Empty_cart: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {

            setEstimatedBottomSheetBool(true)
            finish()

        }
    }

    // Recomputes the estimated time; the traffic time is fetched first when it is not known yet
    private val PreperationTime: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {

            // A missing extra reads as 0.0 minutes.
            preperation_time = intent.getDoubleExtra("preperation_time", 0.0)
            // While trafficMins is still 0 only the traffic request starts here; no estimate is
            // computed in this branch.
            if(trafficMins == 0)
                getTrafficTime().execute();
            else {
                // Section type 1 uses the delivery-window estimate; every other value, null
                // included, uses generateEstimatedTime.
                val section = LanguagePreferences(context).MenuSectionType()
                if(section != null && section == 1)
                    generateFnBEstimatedTime()
                else
                    generateEstimatedTime()
                // An empty server time means neither generator had anything to parse, so the
                // current time is requested.
                if (current_date_time == "") {
                    getCurrentTimeapi().execute()
                }
            }

        }
    }

    /**
     * These members are shared across every instance of the activity and survive after it
     * finishes, so values such as the selected slot, payment mode, shipping choice and totals
     * persist into the next confirmation screen unless they are reset.
     *
     * Shared across instances on purpose: these values persist while the activity goes off to the
     * payment, promotion, address or car-details screens and comes back. They are cleared in
     * onCreate only when Constants.resourcePath is null or empty.
     *
     * These live in the companion object, so they are shared by every instance and keep their
     * values after the activity is finished or recreated until something resets them.
     *
     * These values live on the class rather than the instance, so they are shared by every
     * ConfirmationActivity and outlast a recreated screen.
     *
     * Shared selection state kept in the companion object, so it outlives any single activity
     * instance and is overwritten by each estimate.
     *
     * These values are shared by every instance of the activity and outlive any single one, so an
     * earlier pick stays in place until it is overwritten.
     *
     * These fields live on the companion object, so they are shared by every instance and keep
     * their values after the activity is destroyed; any screen that reopens this one sees the last
     * values set.
     *
     * These flags are shared by all instances and outlive any single activity. isRemoveWallet
     * starts as true.
     *
     * These fields are static, so they outlive any single activity instance and keep values from
     * an earlier checkout until they are overwritten.
     *
     * These fields live in the companion object, so they are shared by every instance and survive
     * finish(). The selected shipping method, slot and estimate carry over to the next
     * ConfirmationActivity unless something resets them.
     *
     * Every property here lives in the companion object, so it is shared by all instances of the
     * activity and outlives any one screen; values left from an earlier order persist until
     * reassigned.
     */
    companion object {









        /**
         * Slot the user picked in the estimate dialog: its id, its date as "dd-MM-yyyy" and its
         * range as "start to end". EstimatedDateTime and EstimatedNextDay replace their own pick
         * with it when its start is later. An empty selectedDate means no pick, and onCreate
         * clears all three when no payment is pending.
         */
        var selectedSlotId = 0
        /**
         * Id of the current slot, sent as SlotId in the insert and apply-promo JSON and passed to
         * PromotionActivity and the estimate dialog; 0 when none is set.
         */
        var timeSlot_id = 0
        var selectedDate = ""
        var selectedTimeSlot = ""
    
        /**
         * Reset to 0 by onCreate when no payment is pending.
         */
        var payment_status_orderid: Int = 0
        /**
         * Zeroed by setEstimatedBottomSheetBool(true) and by the reset in onCreate.
         */
        var avgPreparationMinutes: Double = 0.0
        /**
         * One-shot flag: onCreate or onResume clears it after copying Constants.promotionList into
         * promotionList.
         */
        var promo_boolean = false
        var off_day: String = ""

        /**
         * Handed to EstimatedDateTimeDialog under "futuredays"; onCreate resets it to 0.
         */
        var futureDay = 0
        var isSubscription = false
        /**
         * View references kept as static properties: each onCreate rebinds them to its own layout,
         * so they always point at the views of the latest instance that ran onCreate.
         */
        lateinit var txt_delivery_chargers: TextView
        lateinit var txt_net_amount:TextView
        lateinit var txt_you_saved:TextView
        lateinit var txt_yousaved:TextView
        lateinit var txt_coupon_discount:TextView
        lateinit var txt_total_amount:TextView
        lateinit var txt_vat_changers:TextView
        lateinit var txt_vat_per:TextView
        /**
         * Reset to 0.0 by onCreate when no payment is pending.
         */
        var vat_chargers = 0.0
        lateinit var total_price:TextView

        lateinit var confirm_btn1:TextView

        lateinit var delivery_chargers:TextView

        lateinit var confirm_layout1:LinearLayout
        lateinit var img_delivery_info_icon: ImageView
        lateinit var shipping_method_layout: LinearLayout
        lateinit var shipping_list: RecyclerView
        lateinit var madapter_shipping: ConfirmShippingMethodAdapter
        lateinit var mtxt_free_delivery: TextView
        // Wallet Amount
        lateinit var wallet_amount_check: CheckBox

        /**
         * Payable amount after the wallet, set by the wallet listener and walletamountCal; it
         * becomes 0.00 whenever the wallet covers the whole total.
         */
        var net_amount : Double = 0.0
        lateinit var dc_wallet_layout: RelativeLayout
        lateinit var mtxt_qty: TextView
        /**
         * Cleared at the start of each onCreate.
         */
        var confirmItemList = ArrayList<LoadCartList.CartItemsIds>()
        /**
         * Cart lines used for analytics after a successful payment. Each entry needs a non-null
         * itemNameEn, and non-null categoryEn for non-subscription orders, or the !! throws and
         * the surrounding catch drops the whole AppsFlyer event.
         */
        var item_list = ArrayList<LoadCartList.ItemsEntity>()
        /**
         * Payment name logged to Firebase and AppsFlyer on payment success.
         */
        var paymentMode = ""

        /**
         * 1 while the wallet box is checked, 0 otherwise. It is sent as IncludeWallet, decides
         * whether WalletAmount carries wallet_amt1, makes the estimate methods re-run
         * walletamountCal, and makes onResume uncheck the box.
         */
        var IncludeWallet = 0
        /**
         * Shipping cost; together with shipping_cost1 it is sent as Shippingcost and
         * ShippingChargesVAT after passing through Constants.convertToArabic.
         */
        var shipping_cost = 0.0
        var total_amount = 0.0
        var sub_ordertypebool = false
        /**
         * These strings are read only for analytics after a successful payment: transaction id,
         * order value, subscription frequency, order type and store code.
         */
        var transactionId = ""
        var total_amount_value = ""
        var Subscription_frequency = ""
        var orderType = ""
        var storeCode = ""
        /**
         * Business date sent as ShiftBusinessDate with " 00:00:00.000" appended, so it must hold a
         * date alone.
         */
        var shiftBusinessDate = ""
        /**
         * ISO date-time of the shipping estimate, with or without milliseconds. When the estimate
         * text shows only a date, the promo handlers and prepareInsertOrderJson take the clock
         * time from here.
         */
        var shipping_time = ""

        var shipping_name = ""
        /**
         * 0 means no shipping method is chosen. That blocks the promo taps, the wallet box in
         * sections 1 and 2, the section 2 estimate dialog, the estimate sheet and validation() in
         * sections 1 and 2.
         */
        var shipping_id = 0
        var shipping_cost_id = 0
        var shipping_cost1 = 0.0

        /**
         * prepareInsertOrderJson splits its text at the dot: the part before is taken off the
         * estimate as minutes and the part after as seconds, so 2.5 removes 2 minutes and 5
         * seconds when building KitchenStartTime.
         */
        var shipping_max_delivery_hours = 0.0
        /**
         * Width of the delivery window in minutes; generateFnBEstimatedTime adds it to the start,
         * so a 10:40 AM start with 30 gives "10:40 AM to 11:10 AM".
         */
        var shipping_time_slot_minutes = 0

        /**
         * Driver minutes added to preparation and traffic minutes to make the wait in
         * generateFnBEstimatedTime.
         */
        var shipping_max_driver_mins = 0
        /**
         * A value of -1 marks that no sub order type has been chosen; 0 could not serve this
         * purpose if it is a valid identifier.
         *
         * -1 means no sub order type is selected; the car fields below use -1 and "" the same way.
         *
         * -1 means no sub order type has been chosen; validation() checks for it when order_type
         * is 1 or 3.
         */
        var sub_order_type_id = -1
        /**
         * A value of -1 marks that no subscription frequency has been chosen.
         *
         * -1 means no subscription frequency has been picked; onCreate resets it to -1.
         *
         * -1 is used as the unset value for frequencyid, sub_order_type_id and carId.
         */
        var frequencyid = -1
        /**
         * preferredDay starts as "any" rather than empty.
         *
         * The preferred day defaults to "any" until the user picks one.
         *
         * preferredDay starts as "any" rather than empty.
         */
        var preferredDay: String =  "any"
        /**
         * An empty string means no slot has been picked. A non-empty value must contain "to",
         * because validation() reads the piece after it.
         *
         * Holds the chosen slot as "start to end"; code elsewhere splits it on " to ", so this
         * separator must stay the same.
         */
        var timeSlot = ""
        /**
         * str_datetime is the "dd-MM-yyyy" date of the slot in use; str_est_datetime is the
         * estimated date written by ShippingEstTime and the next-day search and passed to the
         * estimate dialog.
         */
        var str_datetime = ""
        var str_est_datetime = ""
        /**
         * A value of -1 marks that no car has been selected.
         *
         * -1 means no car has been chosen; validation() treats -1 as missing when
         * sub_order_type_id is 15.
         */
        var carId = -1
        /**
         * Estimate text with its line break turned into a space, written by
         * prepareInsertOrderJson; onCreate empties it when no payment is pending.
         */
        var payment_est = ""
        /**
         * Shipping slot table passed to the estimate dialog as "ShippingSlot".
         */
        var shippingSlot: ArrayList<ShippingMethodList.ShippingSlotsEntity>? = arrayListOf()
        /**
         * Date text copied into txt_est_time when the estimate dialog closes, but only when it is
         * non-empty.
         */
        var estimateDate = ""
        /**
         * Holds at most one TimeSlotList, because every writer clears it before adding the chosen
         * date and slot id.
         */
        var timeslot = ArrayList<TimeSlotList>()
        /**
         * Ids, as strings, of the slots listed before the chosen one for that day, in list order.
         * With slots 4, 5 and 6 and slot 6 chosen it becomes ["4", "5"]; choosing slot 4 leaves it
         * empty.
         */
        var str_slot = ArrayList<String>()
        /**
         * 0 means no table. prepareInsertOrderJson forces it to 0 unless sub_order_type_id is 17,
         * and validation() rejects 0 for type 17.
         */
        var table_no  = 0
        /**
         * Reset to 0.0, along with tax, by onCreate when no payment is pending.
         */
        var net_total_amount = 0.0
        var tax = 0.0
        /**
         * Sent as IsRemoveWallet in the cart request. onResume sets it false while a payment
         * resource path is pending, and the onCreate reset brings it back to true.
         */
        var isRemoveWallet = true
    
        /**
         * JSON text for the chosen car. carDetails reads CarVehicleNo, CarBrandEn, CarBrandAr,
         * CarColorEn and CarColorAr from it, so whenever carId is not -1 it must parse and hold
         * all five keys. SubOrderType empties it when the car no longer applies.
         */
        var carJson = ""
        /**
         * Set to true before every path that leaves this screen (back, add menu, frequency,
         * address).
         *
         * This gates the estimate sheet to one showing. onEstimateBottomSheetSelection clears it
         * and onBackPressed sets it again, so the sheet is offered once per visit.
         */
        @JvmField var estimatedBottomSheetBool: Boolean = true
        /**
         * Set from Firebase.analytics in onCreate; onPaymentStatusReceived logs shipping, payment
         * and purchase or subscription events through it.
         */
        lateinit var firebaseAnalytics: FirebaseAnalytics

        /**
         * Setting true also zeroes avgPreparationMinutes; setting false leaves that value alone.
         */
        fun setEstimatedBottomSheetBool(isBool: Boolean) {
            estimatedBottomSheetBool = isBool
            if(isBool)
                avgPreparationMinutes = 0.0
        }
    












}

    /**
     * Binds the views, installs every click handler, clears the shared checkout state unless a
     * payment result is pending, registers the two local receivers and, outside section type 2,
     * starts the minute timer. Loading shipping methods and the cart happens in onResume, not
     * here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both layouts must declare the same view ids, because every findViewById below runs
        // against whichever one is set, and a missing id fails when assigned to its non-null
        // field.
        if (LanguagePreferences(this@ConfirmationActivity).Language()
                .equals("En", ignoreCase = false)
        ) {
            setContentView(R.layout.activity_confirmation)
        }
        else {
            setContentView(R.layout.activity_confirmation_ar)
        }
        Log.i("TAG", "confirm: ")
        // getNumberInstance for en-US returns a DecimalFormat, which the cast relies on; applying
        // patern then fixes two decimals and comma grouping.
        decimalFormat = NumberFormat.getNumberInstance(locale) as DecimalFormat
        decimalFormat.applyPattern(patern)
        try {
            // A missing extra yields 0; the catch covers any failure reading the intent.
            cart_pos = intent.getIntExtra("cart_pos", 0)
        } catch (e: Exception) {
            cart_pos = 0
        }
        // A recreated activity gets back the payment resource path saved in onSaveInstanceState
        // before the reset check below runs, so the shared state of a pending payment survives.
        if(savedInstanceState!=null){
            Log.i("TAG", "onCreate: ${savedInstanceState.getString(STATE_RESOURCE_PATH)!!}")
            Constants.resourcePath=savedInstanceState.getString(STATE_RESOURCE_PATH)!!
        }
        firebaseAnalytics = Firebase.analytics
        if (promo_boolean) {
            promo_boolean = false
            promotionList = Constants.promotionList
        } else {
            promotionList = null
        }
        context = this@ConfirmationActivity
        // Cleared on every create; validation() checks the sub order type, car and table only
        // while it is true.
        sub_ordertypebool = false
        gps = GPSTracker(context)
        confirmItemList.clear()
        order_type_to = findViewById(R.id.txt_order_type_to)
        txt_address = findViewById(R.id.txt_address)
        txt_order_type = findViewById(R.id.txt_order_type)
        txt_est_time = findViewById(R.id.txt_est_time)
        txt_est_time_slot = findViewById(R.id.txt_est_time_slot)
        wallet_amt_txt = findViewById(R.id.wallet_amt_txt)
        confirm_btn1 = findViewById(R.id.confirm_order_btn)
        select_address_btn = findViewById(R.id.select_address_btn)
        txt_date_time = findViewById(R.id.txt_date_time)
        total_price = findViewById(R.id.total_price2)
        txt_select_delivery = findViewById(R.id.txt_select_delivery)
        drcafe_rewards = findViewById(R.id.drcafe_rewards)
        txt_earn_points = findViewById(R.id.txt_earn_points)
        txt_drcafe_rewards = findViewById(R.id.txt_drcafe_rewards)
        txt_net_total = findViewById(R.id.txt_net_total)
        txt_sar = findViewById(R.id.txt_sar)
        wallet_amount_check = findViewById(R.id.wallet_amt_check)
        txt_total_amount = findViewById(R.id.txt_total_amounts)
        txt_delivery_chargers = findViewById(R.id.txt_delivery_change)
        delivery_chargers = findViewById(R.id.delivery_changes)
        txt_vat_per = findViewById(R.id.txt_vat_pers)
        txt_vat_changers = findViewById(R.id.txt_vat)
        txt_net_amount = findViewById(R.id.txt_net_amounts)
        txt_yousaved = findViewById(R.id.txt_yousave)
        txt_you_saved = findViewById(R.id.txt_you_save)
        txt_dc_wallet = findViewById(R.id.txt_dr_cafe_pay)
        subscribe_frequency = findViewById(R.id.subscribe_frequency)
        txt_net_amount1 = findViewById(R.id.txt_net_amount1)
        no_record_found_layout = findViewById(R.id.no_record_found_layout)
        txt_no_record_found = findViewById(R.id.txt_no_record_found)
        add_menu = findViewById(R.id.add_menu)
        header_name = findViewById(R.id.header_name)
        txt_promo_code = findViewById(R.id.txt_promo_code)
        txt_apply_coupon = findViewById(R.id.txt_apply_coupon)
        txt_coupon_discount = findViewById(R.id.txt_coupon_disc)
        coupon_discount = findViewById(R.id.coupon_discount)
        edit_address = findViewById(R.id.change_address)
        img_delivery_info_icon = findViewById(R.id.img_delivery_info_icon)
        img_bill_arrow = findViewById(R.id.img_bill_arrow)
        shipping_img_arrow = findViewById(R.id.shipping_img_arrow)
        promo_arrow = findViewById(R.id.promo_arrow)
        img_payment_arrow = findViewById(R.id.img_payment_arrow)
        back_btn = findViewById(R.id.back_btn)
        shipping_view = findViewById(R.id.shipping_view)
        delivery_layout = findViewById(R.id.delivery_layout)
        dr_cafe_rewards = findViewById(R.id.dr_cafe_rewards)
        coupon_discount_layout = findViewById(R.id.coupon_discount_layout)
        promo_edit_layout = findViewById(R.id.promo_edit_layout)
        confirm_address_layout = findViewById(R.id.confirm_address_layout)
        select_address_layout = findViewById(R.id.select_address_layout)
        online_pay_layout = findViewById(R.id.online_payment_layout)
        apply_pay_layout = findViewById(R.id.apply_pay_layout)
        stc_pay_layout = findViewById(R.id.stc_pay_layout)
        cash_on_pickup_layout = findViewById(R.id.cash_on_pickup_layout)
        layout_bill_header = findViewById(R.id.layout_bill_header)
        layout_payment_header = findViewById(R.id.layout_payment_header)
        dc_wallet_layout = findViewById(R.id.dc_wallet_layout)
        layout_exp_time = findViewById(R.id.layout_exp_time)
        layout_price_details = findViewById(R.id.layout_price_details)
        layout_payment_method = findViewById(R.id.layout_payment_method)
        layout_bottom_bar = findViewById(R.id.bottom_bar)
        wallet_layout = findViewById(R.id.dr_cafe_layout)
        shipping_method_layout = findViewById(R.id.shipping_method_layouts)
        layout_shipping_method = findViewById(R.id.layout_shipping_method)
        subscription_frequency_layout = findViewById(R.id.subscription_frequency_layout)
        layout_frequency = findViewById(R.id.layout_frequency)
        promo_layout = findViewById(R.id.promo_layout)
        confirm_layout1 = findViewById(R.id.confirm)
        edit_layout = findViewById(R.id.edit_layout)
        online_pay_checkbox = findViewById(R.id.online_pay_checkbox)
        apply_pay_checkbox = findViewById(R.id.apply_pay_checkbox)
        stc_pay_checkbox = findViewById(R.id.stc_pay_checkbox)
        cash_on_pickup_checkbox = findViewById(R.id.cash_on_pickup_checkbox)
        online_pay_view = findViewById(R.id.online_payment_view)
        apply_pay_view = findViewById(R.id.apply_pay_view)
        stc_pay_view = findViewById(R.id.stc_pay_view)
        bottom_view=findViewById(R.id.bottom_view)

        payment_list = findViewById(R.id.payment_list)
        shipping_list = findViewById(R.id.shipping_lists)
        mtxt_free_delivery = findViewById(R.id.txt_free_delivery)
        confirm_layout = findViewById(R.id.confirm_layout)
        title_bar = findViewById(R.id.title_bar)
        nested_scroll_view = findViewById(R.id.nested_scroll_view)
        net_amount_view = findViewById(R.id.net_amount_view)
        net_amount_layout = findViewById(R.id.net_amount_layout)
        you_save_layout = findViewById(R.id.you_save_layout)
        earn_points_layout = findViewById(R.id.earn_points_layout)
        sub_order_type = findViewById(R.id.sub_order_type)
        car_details = findViewById(R.id.car_details)
        change_car_details = findViewById(R.id.change_car_details)
        car_no = findViewById(R.id.car_no)
        car_color = findViewById(R.id.car_color)
        car_brand = findViewById(R.id.car_brand)
        comment_chars = findViewById(R.id.comment_chars)
        shipping_method_message = findViewById(R.id.shipping_method_message)
        ed_command = findViewById(R.id.ed_command)
        cashback_layout = findViewById(R.id.cashback_layout)
        img_cashback = findViewById(R.id.img_cashback)
        img_loc = findViewById(R.id.img_loc)
        img_est = findViewById(R.id.img_est)
        img_coupon = findViewById(R.id.img_coupon)
        txt_title = findViewById(R.id.txt_title)
        txt_details = findViewById(R.id.txt_details)

        img_delivery_info_icon.visibility = View.GONE
        // The Done action together with a plain text input type gives the note field a Done key
        // instead of a newline key.
        ed_command.imeOptions = EditorInfo.IME_ACTION_DONE
        ed_command.setRawInputType(
            InputType.TYPE_CLASS_TEXT
        )
        ed_command.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(
                charSequence: CharSequence,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }

            override fun afterTextChanged(editable: Editable) {
                val s = editable.toString()
                // Shows how many of 250 characters remain: 40 typed gives "210". The watcher only
                // counts, so text beyond 250 makes the number negative.
                comment_chars.text = (250 - s.length).toString() + ""
            }
        })
        Log.i("TAG", "wallet_amount_check: " + wallet_amount_check.isChecked)
        // Runs only when no payment resource path is pending, so returning from the checkout
        // screen keeps the shipping, slot, wallet and car choices that the status request needs.
        if (Constants.resourcePath == null || Constants.resourcePath.equals("")) {
            shiftBusinessDate = ""
            vat_chargers = 0.0
            off_day = ""
            shipping_name = ""
            shipping_cost = 0.0
            shipping_time = ""
            shipping_max_delivery_hours = 0.0
            shipping_max_driver_mins = 0
            shipping_time_slot_minutes = 0
            shipping_cost_id = 0
            shipping_id = 0
            net_total_amount = 0.0
            tax = 0.0
            futureDay=0
            avgPreparationMinutes=0.0
            isSubscription = false
            timeSlot = ""
            timeSlot_id = 0
            estimateDate = ""
            str_est_datetime = ""
            str_datetime = ""
            str_slot.clear()
            timeslot.clear()
            payment_est=""
            Log.i("TAG", "payment_est1: $payment_est")
            IncludeWallet = 0
            frequencyid = -1
            payment_status_orderid = 0
            preferredDay="any"
            sub_order_type_id=-1
            carId=-1
            carJson=""
            table_no=0
            isRemoveWallet=true
            selectedDate=""
            selectedTimeSlot=""
            selectedSlotId=0
        }
        // Reverse geocodes the confirmed coordinates on this thread so the address fields are
        // filled before a card checkout.
        getLocality()
        if (LanguagePreferences(context).Language()
                .equals("En", ignoreCase = false)
        ) {
            txt_sar.text =
                "~" + resources.getString(R.string.riyal_space)
        } else {
            txt_sar.text =
                "~" + resources.getString(R.string.riyal_space)
        }
        listener_insertCarDetails = this
        listener=this
        listener_estTime=this
        // IsSubscribe()!! throws if the preference is null. A subscription order hides the promo
        // and wallet rows and shows the frequency row.
        val isSubscriptionEnabled = LanguagePreferences(context).IsSubscribe()!!
        if(isSubscriptionEnabled) {
            promo_layout.visibility = View.GONE
            dc_wallet_layout.visibility = View.GONE
            subscription_frequency_layout.visibility = View.VISIBLE
        }
        else{
            subscription_frequency_layout.visibility = View.GONE
        }

        // Passes the current car, possibly null, and the store id to CarDetailsPopup. This screen
        // stays open, and onResume redraws the car block through carDetails when it comes back.
        change_car_details.setOnClickListener {
            val intent=Intent(this@ConfirmationActivity,CarDetailsPopup::class.java)
            intent.putExtra("carDetails",car_details_list)
            intent.putExtra("store_id",store_id)
            context.startActivity(intent)
        }

        //for Subscription
        layout_frequency.setOnClickListener {
            estimatedBottomSheetBool = true
            finish()
        }
        // With a code applied the tap removes it through promoRemove; without one it opens
        // PromotionActivity. Either way it first turns the estimate into a "yyyy-MM-dd
        // HH:mm:ss.SSS" time, and how depends on section type: neither 1 nor 2 parses the whole
        // text, 1 parses the start of the "to" range, and 2 combines the date text with the clock
        // time of shipping_time.
        promo_layout.setOnClickListener {
            if (!promo_code.equals("")) {
                val format = SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.US)
                val format1 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)
                val format2 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US)
                val format3 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
                val dateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.US)
                val format4 = SimpleDateFormat("hh:mm a", Locale.US)
                // The estimate is shown on two lines; replacing the newline with a space gives
                // "dd-MM-yyyy hh:mm a", or with section 1 "dd-MM-yyyy hh:mm a to hh:mm a", for the
                // parsers below.
                var est = txt_est_time.text.toString().replace("\n", " ")
                var date_new: Date? = null
                if (LanguagePreferences(context).MenuSectionType() != 2) {
                    if (LanguagePreferences(context).MenuSectionType() != 1) {
                        // An empty estimate is reported to the user instead of being parsed.
                        if (txt_est_time.text.toString().length == 0) {
                            if (LanguagePreferences(this).Language().equals("En", false))
                                Constants.showOneButtonAlertDialog(
                                    resources.getString(R.string.please_select_estimated),
                                    context.resources.getString(R.string.app_name),
                                    context.resources.getString(R.string.ok),
                                    this
                                )
                            else
                                Constants.showOneButtonAlertDialog(
                                    resources.getString(R.string.please_select_estimated_ar),
                                    context.resources.getString(R.string.app_name_ar),
                                    context.resources.getString(R.string.ok_ar), this
                                )
                        } else {
                            try {
                                date_new = format.parse(est)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            val cal = Calendar.getInstance()
                            cal.time = date_new
                            promo_est = format1.format(cal.time)
                            promoRemove()
                        }
                    } else if (shipping_id == 0) {
                        if (shipping_message.length != 0) {
                            if (LanguagePreferences(context).Language().equals("En", false)) {
                                Constants.showOneButtonAlertDialog(
                                    shipping_message,
                                    context.resources.getString(R.string.app_name),
                                    context.resources.getString(R.string.ok), this
                                )
                            } else {
                                Constants.showOneButtonAlertDialog(
                                    shipping_message,
                                    context.resources.getString(R.string.app_name_ar),
                                    context.resources.getString(R.string.ok_ar), this
                                )
                            }
                        } else {
                            if (LanguagePreferences(context).Language().equals("En", false))
                                Constants.showOneButtonAlertDialog(
                                    resources.getString(R.string.please_select_shipping),
                                    context.resources.getString(R.string.app_name),
                                    context.resources.getString(R.string.ok),
                                    this
                                )
                            else
                                Constants.showOneButtonAlertDialog(
                                    resources.getString(R.string.please_select_shipping_ar),
                                    context.resources.getString(R.string.app_name_ar),
                                    context.resources.getString(R.string.ok_ar),
                                    this
                                )
                        }
                    } else {
                        // Only the start of "dd-MM-yyyy hh:mm a to hh:mm a" is parsed; the end of
                        // the window is dropped.
                        val split_est = est.split(" to ").toTypedArray()
                        try {
                            date_new = format.parse(split_est[0])
                        } catch (e1: Exception) {
                        }
                        val cal = Calendar.getInstance()
                        cal.time = date_new
                        promo_est = format1.format(cal.time)
                        promoRemove()
                    }
                } else if (shipping_id == 0) {
                    // Section 2 has no estimate until a shipping method is chosen.
                    if (LanguagePreferences(context).Language().equals("En", false))
                        Constants.showOneButtonAlertDialog(
                            resources.getString(R.string.please_select_shipping),
                            context.resources.getString(R.string.app_name),
                            context.resources.getString(R.string.ok),
                            this
                        )
                    else
                        Constants.showOneButtonAlertDialog(
                            resources.getString(R.string.please_select_shipping_ar),
                            context.resources.getString(R.string.app_name_ar),
                            context.resources.getString(R.string.ok_ar),
                            this
                        )
                } else {
                    // Section 2 shows only a date, so the clock time of shipping_time is appended;
                    // shipping_time is tried with milliseconds first and then without. Example:
                    // the date text plus a shipping_time at 14:30 gives that date followed by
                    // "02:30 PM".
                    var date : Date?=null
                    try {
                        date = format2.parse(shipping_time)
                        est = est + " " + format4.format(date)
                        date_new = format.parse(est)
                    } catch (e1: Exception) {
                        try {
                            date = format3.parse(shipping_time)
                            est = est + " " + format4.format(date)
                            date_new = format.parse(est)
                        } catch (e1: Exception) {
                        }
                    }
                    val calender = Calendar.getInstance()
                    calender.time = date
                    val calender1 = Calendar.getInstance()
                    calender1.time = date_new
                    // The two instants match only when the shown date is shipping_time's own date
                    // and shipping_time has no seconds or milliseconds; then shipping_time is
                    // parsed directly, otherwise the combined string is used.
                    if (calender.time == calender1.time) {
                        try {
                            date_new = format2.parse(shipping_time)
                        } catch (e1: Exception) {
                            try {
                                date_new = format3.parse(shipping_time)
                            } catch (e2: Exception) {
                            }
                        }
                    } else {
                        try {
                            date_new = format.parse(est)
                        } catch (e1: Exception) {
                        }
                    }
                    // The chosen instant is reformatted as "yyyy-MM-dd HH:mm:ss.SSS" for the promo
                    // request.
                    val now = Calendar.getInstance()
                    now.time = date_new
                    promo_est = format1.format(now.time)
                    promoRemove()
                }
            } else {
                // No code applied: the same estimate rules run, but the result goes to
                // PromotionActivity as the estimate extra instead of to the promo request.
                val format = SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.US)
                val format1 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)
                val format2 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US)
                val format3 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
                val dateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.US)
                val format4 = SimpleDateFormat("hh:mm a", Locale.US)
                var est = txt_est_time.text.toString().replace("\n", " ")
                var date_new: Date? = null
                if (LanguagePreferences(context).MenuSectionType() != 2) {
                    if (LanguagePreferences(context).MenuSectionType() != 1) {
                        if (txt_est_time.text.toString().length == 0) {
                            if (LanguagePreferences(this).Language().equals("En", false))
                                Constants.showOneButtonAlertDialog(
                                    resources.getString(R.string.please_select_estimated),
                                    context.resources.getString(R.string.app_name),
                                    context.resources.getString(R.string.ok),
                                    this
                                )
                            else
                                Constants.showOneButtonAlertDialog(
                                    resources.getString(R.string.please_select_estimated_ar),
                                    context.resources.getString(R.string.app_name_ar),
                                    context.resources.getString(R.string.ok_ar), this
                                )
                        } else {
                            try {
                                date_new = format.parse(est)
                            } catch (e: Exception) {
                            }
                            val cal = Calendar.getInstance()
                            cal.time = date_new
                            val estimate = format1.format(cal.time)

                            // PromotionActivity reads the cached list through Constants, and
                            // resetting showCashbackPopup lets the cashback popup appear again for
                            // this visit.
                            Constants.promotionList = promotionList
                            showCashbackPopup=true
                            val intent=Intent(this,PromotionActivity::class.java)
                            intent.putExtra("orderId",orderid)
                            intent.putExtra("promo_code",promo_code)
                            intent.putExtra("estimate",estimate)
                            // Outside sections 1 and 2 the slot and shipping extras are empty
                            // strings, while the slot branches below put Int values under the same
                            // keys, so whoever reads them has to accept both types.
                            intent.putExtra("slotid","")
                            intent.putExtra("shippingmethodid","")
                            startActivity(intent)
                        }
                    }
                    else if (shipping_id == 0) {
                        if (shipping_message.length != 0) {
                            if (LanguagePreferences(context).Language().equals("En", false)) {
                                Constants.showOneButtonAlertDialog(
                                    shipping_message,
                                    context.resources.getString(R.string.app_name),
                                    context.resources.getString(R.string.ok), this
                                )
                            } else {
                                Constants.showOneButtonAlertDialog(
                                    shipping_message,
                                    context.resources.getString(R.string.app_name_ar),
                                    context.resources.getString(R.string.ok_ar), this
                                )
                            }
                        } else {
                            if (LanguagePreferences(context).Language().equals("En", false))
                                Constants.showOneButtonAlertDialog(
                                    resources.getString(R.string.please_select_shipping),
                                    context.resources.getString(R.string.app_name),
                                    context.resources.getString(R.string.ok),
                                    this
                                )
                            else
                                Constants.showOneButtonAlertDialog(
                                    resources.getString(R.string.please_select_shipping_ar),
                                    context.resources.getString(R.string.app_name_ar),
                                    context.resources.getString(R.string.ok_ar),
                                    this
                                )
                        }
                    }
                    else {
                        val split_est = est.split(" to ").toTypedArray()
                        try {
                            date_new = format.parse(split_est[0])
                        } catch (e1: Exception) {
                        }
                        val cal = Calendar.getInstance()
                        cal.time = date_new
                        val estimate = format1.format(cal.time)

                        Constants.promotionList = promotionList
                        showCashbackPopup=true
                        val intent=Intent(this,PromotionActivity::class.java)
                        intent.putExtra("orderId",orderid)
                        intent.putExtra("promo_code",promo_code)
                        intent.putExtra("estimate",estimate)
                        // Here the current slot id and shipping method id go along as Int extras.
                        intent.putExtra("slotid",timeSlot_id)
                        intent.putExtra("shippingmethodid",shipping_id)
                        startActivity(intent)
                    }
                } else if (shipping_id == 0) {
                    if (LanguagePreferences(context).Language().equals("En", false))
                        Constants.showOneButtonAlertDialog(
                            resources.getString(R.string.please_select_shipping),
                            context.resources.getString(R.string.app_name),
                            context.resources.getString(R.string.ok),
                            this
                        )
                    else
                        Constants.showOneButtonAlertDialog(
                            resources.getString(R.string.please_select_shipping_ar),
                            context.resources.getString(R.string.app_name_ar),
                            context.resources.getString(R.string.ok_ar),
                            this
                        )
                } else {
                    // Same combination of the date text with shipping_time's clock time as above,
                    // with stack traces printed when a format fails.
                    var date : Date?=null
                    try {
                        date = format2.parse(shipping_time)
                        est = est + " " + format4.format(date)
                        date_new = format.parse(est)
                    } catch (e1: Exception) {
                        e1.printStackTrace()
                        try {
                            date = format3.parse(shipping_time)
                            est = est + " " + format4.format(date)
                            date_new = format.parse(est)
                        } catch (e2: Exception) {
                            e2.printStackTrace()
                        }
                    }
                    val calender = Calendar.getInstance()
                    calender.time = date
                    val calender1 = Calendar.getInstance()
                    calender1.time = date_new
                    if (calender.time == calender1.time) {
                        try {
                            date_new = format2.parse(shipping_time)
                        } catch (e1: Exception) {
                            e1.printStackTrace()
                            try {
                                date_new = format3.parse(shipping_time)
                            } catch (e2: Exception) {
                                e2.printStackTrace()
                            }
                        }
                    } else {
                        try {
                            date_new = format.parse(est)
                        } catch (e1: Exception) {
                            e1.printStackTrace()
                        }
                    }
                    val now = Calendar.getInstance()
                    now.time = date_new
                    val estimate = format1.format(now.time)

                    Constants.promotionList = promotionList
                    showCashbackPopup=true
                    val intent=Intent(this,PromotionActivity::class.java)
                    intent.putExtra("orderId",orderid)
                    intent.putExtra("promo_code",promo_code)
                    intent.putExtra("estimate",estimate)
                    intent.putExtra("slotid",timeSlot_id)
                    intent.putExtra("shippingmethodid",shipping_id)
                    startActivity(intent)
                }
            }
        }
        // Repeats the promo_layout logic, except that with a code applied outside sections 1 and 2
        // it parses the estimate without first checking that it is non-empty.
        promo_arrow.setOnClickListener {
            if (!promo_code.equals("")) {
                val format = SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.US)
                val format1 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)
                val format2 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US)
                val format3 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
                val dateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.US)
                val format4 = SimpleDateFormat("hh:mm a", Locale.US)
                var est = txt_est_time.text.toString().replace("\n", " ")
                var date_new: Date? = null
                if (LanguagePreferences(context).MenuSectionType() != 2) {
                    if (LanguagePreferences(context).MenuSectionType() != 1) {
                        try {
                            date_new = format.parse(est)
                        } catch (e: Exception) {
                        }
                        val cal = Calendar.getInstance()
                        cal.time = date_new
                        promo_est = format1.format(cal.time)
                        promoRemove()
                    } else if (shipping_id == 0) {
                        if (shipping_message.length != 0) {
                            if (LanguagePreferences(context).Language().equals("En", false)) {
                                Constants.showOneButtonAlertDialog(
                                    shipping_message,
                                    context.resources.getString(R.string.app_name),
                                    context.resources.getString(R.string.ok), this
                                )
                            } else {
                                Constants.showOneButtonAlertDialog(
                                    shipping_message,
                                    context.resources.getString(R.string.app_name_ar),
                                    context.resources.getString(R.string.ok_ar), this
                                )
                            }
                        } else {
                            if (LanguagePreferences(context).Language().equals("En", false))
                                Constants.showOneButtonAlertDialog(
                                    resources.getString(R.string.please_select_shipping),
                                    context.resources.getString(R.string.app_name),
                                    context.resources.getString(R.string.ok),
                                    this
                                )
                            else
                                Constants.showOneButtonAlertDialog(
                                    resources.getString(R.string.please_select_shipping_ar),
                                    context.resources.getString(R.string.app_name_ar),
                                    context.resources.getString(R.string.ok_ar),
                                    this
                                )
                        }
                    } else {
                        val split_est = est.split(" to ").toTypedArray()
                        try {
                            date_new = format.parse(split_est[0])
                        } catch (e1: Exception) {
                        }
                        val cal = Calendar.getInstance()
                        cal.time = date_new
                        promo_est = format1.format(cal.time)
                        promoRemove()
                    }
                } else if (shipping_id == 0) {
                    if (LanguagePreferences(context).Language().equals("En", false))
                        Constants.showOneButtonAlertDialog(
                            resources.getString(R.string.please_select_shipping),
                            context.resources.getString(R.string.app_name),
                            context.resources.getString(R.string.ok),
                            this
                        )
                    else
                        Constants.showOneButtonAlertDialog(
                            resources.getString(R.string.please_select_shipping_ar),
                            context.resources.getString(R.string.app_name_ar),
                            context.resources.getString(R.string.ok_ar),
                            this
                        )
                } else {
                    var date : Date?=null
                    try {
                        date = format2.parse(shipping_time)
                        est = est + " " + format4.format(date)
                        date_new = format.parse(est)
                    } catch (e1: Exception) {
                        try {
                            date = format3.parse(shipping_time)
                            est = est + " " + format4.format(date)
                            date_new = format.parse(est)
                        } catch (e1: Exception) {
                        }
                    }
                    val calender = Calendar.getInstance()
                    calender.time = date
                    val calender1 = Calendar.getInstance()
                    calender1.time = date_new
                    if (calender.time == calender1.time) {
                        try {
                            date_new = format2.parse(shipping_time)
                        } catch (e1: Exception) {
                            try {
                                date_new = format3.parse(shipping_time)
                            } catch (e2: Exception) {
                            }
                        }
                    } else {
                        try {
                            date_new = format.parse(est)
                        } catch (e1: Exception) {
                        }
                    }
                    val now = Calendar.getInstance()
                    now.time = date_new
                    promo_est = format1.format(now.time)
                    promoRemove()
                }
            } else {
                val format = SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.US)
                val format1 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)
                val format2 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US)
                val format3 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
                val dateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.US)
                val format4 = SimpleDateFormat("hh:mm a", Locale.US)
                var est = txt_est_time.text.toString().replace("\n", " ")
                var date_new: Date? = null
                if (LanguagePreferences(context).MenuSectionType() != 2) {
                    if (LanguagePreferences(context).MenuSectionType() != 1) {
                        if (txt_est_time.text.toString().length == 0) {
                            if (LanguagePreferences(this).Language().equals("En", false))
                                Constants.showOneButtonAlertDialog(
                                    resources.getString(R.string.please_select_estimated),
                                    context.resources.getString(R.string.app_name),
                                    context.resources.getString(R.string.ok),
                                    this
                                )
                            else
                                Constants.showOneButtonAlertDialog(
                                    resources.getString(R.string.please_select_estimated_ar),
                                    context.resources.getString(R.string.app_name_ar),
                                    context.resources.getString(R.string.ok_ar), this
                                )
                        } else {
                            try {
                                date_new = format.parse(est)
                            } catch (e: Exception) {
                            }
                            val cal = Calendar.getInstance()
                            cal.time = date_new
                            val estimate = format1.format(cal.time)

                            Constants.promotionList = promotionList
                            showCashbackPopup=true
                            val intent=Intent(this,PromotionActivity::class.java)
                            intent.putExtra("orderId",orderid)
                            intent.putExtra("promo_code",promo_code)
                            intent.putExtra("estimate",estimate)
                            intent.putExtra("slotid","")
                            intent.putExtra("shippingmethodid","")
                            startActivity(intent)
                        }
                    } else if (shipping_id == 0) {
                        if (shipping_message.length != 0) {
                            if (LanguagePreferences(context).Language().equals("En", false)) {
                                Constants.showOneButtonAlertDialog(
                                    shipping_message,
                                    context.resources.getString(R.string.app_name),
                                    context.resources.getString(R.string.ok), this
                                )
                            } else {
                                Constants.showOneButtonAlertDialog(
                                    shipping_message,
                                    context.resources.getString(R.string.app_name_ar),
                                    context.resources.getString(R.string.ok_ar), this
                                )
                            }
                        } else {
                            if (LanguagePreferences(context).Language().equals("En", false))
                                Constants.showOneButtonAlertDialog(
                                    resources.getString(R.string.please_select_shipping),
                                    context.resources.getString(R.string.app_name),
                                    context.resources.getString(R.string.ok),
                                    this
                                )
                            else
                                Constants.showOneButtonAlertDialog(
                                    resources.getString(R.string.please_select_shipping_ar),
                                    context.resources.getString(R.string.app_name_ar),
                                    context.resources.getString(R.string.ok_ar),
                                    this
                                )
                        }
                    } else {
                        val split_est = est.split(" to ").toTypedArray()
                        try {
                            date_new = format.parse(split_est[0])
                        } catch (e1: Exception) {
                        }
                        val cal = Calendar.getInstance()
                        cal.time = date_new
                        val estimate = format1.format(cal.time)

                        Constants.promotionList = promotionList
                        showCashbackPopup=true
                        val intent=Intent(this,PromotionActivity::class.java)
                        intent.putExtra("orderId",orderid)
                        intent.putExtra("promo_code",promo_code)
                        intent.putExtra("estimate",estimate)
                        intent.putExtra("slotid",timeSlot_id)
                        intent.putExtra("shippingmethodid",shipping_id)
                        startActivity(intent)
                    }
                } else if (shipping_id == 0) {
                    if (LanguagePreferences(context).Language().equals("En", false))
                        Constants.showOneButtonAlertDialog(
                            resources.getString(R.string.please_select_shipping),
                            context.resources.getString(R.string.app_name),
                            context.resources.getString(R.string.ok),
                            this
                        )
                    else
                        Constants.showOneButtonAlertDialog(
                            resources.getString(R.string.please_select_shipping_ar),
                            context.resources.getString(R.string.app_name_ar),
                            context.resources.getString(R.string.ok_ar),
                            this
                        )
                } else {
                    var date : Date?=null
                    try {
                        date = format2.parse(shipping_time)
                        est = est + " " + format4.format(date)
                        date_new = format.parse(est)
                    } catch (e1: Exception) {
                        try {
                            date = format3.parse(shipping_time)
                            est = est + " " + format4.format(date)
                            date_new = format.parse(est)
                        } catch (e1: Exception) {
                        }
                    }
                    val calender = Calendar.getInstance()
                    calender.time = date
                    val calender1 = Calendar.getInstance()
                    calender1.time = date_new
                    if (calender.time == calender1.time) {
                        try {
                            date_new = format2.parse(shipping_time)
                        } catch (e1: Exception) {
                            try {
                                date_new = format3.parse(shipping_time)
                            } catch (e2: Exception) {
                            }
                        }
                    } else {
                        try {
                            date_new = format.parse(est)
                        } catch (e1: Exception) {
                        }
                    }
                    val now = Calendar.getInstance()
                    now.time = date_new
                    val estimate = format1.format(now.time)

                    Constants.promotionList = promotionList
                    showCashbackPopup=true
                    val intent=Intent(this,PromotionActivity::class.java)
                    intent.putExtra("orderId",orderid)
                    intent.putExtra("promo_code",promo_code)
                    intent.putExtra("estimate",estimate)
                    intent.putExtra("slotid",timeSlot_id)
                    intent.putExtra("shippingmethodid",shipping_id)
                    startActivity(intent)
                }
            }
        }
        // Shows and hides the shipping section. With no shipping message the method list toggles;
        // with one, the message toggles and the list stays hidden. The arrow points down when
        // collapsed and right or left, by language, when open.
        layout_shipping_method.setOnClickListener {
            // length() is the length of the TextView's text, so an empty message view means the
            // method list is the thing toggled.
            if (shipping_method_message.length() == 0) {
                if (shipping_list.visibility == View.VISIBLE) {
                    shipping_img_arrow.setImageDrawable(resources.getDrawable(R.drawable.black_down_arrow))
                    shipping_list.visibility = View.GONE
                    shipping_view.visibility = View.GONE
                } else {
                    if (LanguagePreferences(this).Language().equals("En", false)) {
                        shipping_img_arrow.setImageDrawable(resources.getDrawable(R.drawable.right_arrow))
                    } else {
                        shipping_img_arrow.setImageDrawable(resources.getDrawable(R.drawable.left_arrow))
                    }
                    shipping_list.visibility = View.VISIBLE
                    shipping_view.visibility = View.VISIBLE
                }
            } else {
                if (shipping_method_message.visibility == View.VISIBLE) {
                    shipping_img_arrow.setImageDrawable(resources.getDrawable(R.drawable.black_down_arrow))
                    shipping_list.visibility = View.GONE
                    shipping_method_message.visibility = View.GONE
                    shipping_view.visibility = View.GONE
                } else {
                    if (LanguagePreferences(this).Language().equals("En", false)) {
                        shipping_img_arrow.setImageDrawable(resources.getDrawable(R.drawable.right_arrow))
                    } else {
                        shipping_img_arrow.setImageDrawable(resources.getDrawable(R.drawable.left_arrow))
                    }
                    shipping_list.visibility = View.GONE
                    shipping_method_message.visibility = View.VISIBLE
                    shipping_view.visibility = View.VISIBLE
                }
            }
        }
        // Toggles the price breakdown, flipping the arrow the same way as the shipping header.
        layout_bill_header.setOnClickListener {
            if (layout_price_details.visibility == View.VISIBLE) {
                img_bill_arrow.setImageDrawable(resources.getDrawable(R.drawable.black_down_arrow))
                layout_price_details.visibility = View.GONE
            } else {
                if (LanguagePreferences(this).Language().equals("En", false)) {
                    img_bill_arrow.setImageDrawable(resources.getDrawable(R.drawable.right_arrow))
                } else {
                    img_bill_arrow.setImageDrawable(resources.getDrawable(R.drawable.left_arrow))
                }
                layout_price_details.visibility = View.VISIBLE
            }
        }
        // When the server sent payment methods the RecyclerView toggles; otherwise the fixed block
        // with the four checkbox rows does.
        layout_payment_header.setOnClickListener {
            if (paymentMethod_list!!.size != 0) {
                if (payment_list.visibility == View.VISIBLE) {
                    img_payment_arrow.setImageDrawable(resources.getDrawable(R.drawable.black_down_arrow))
                    payment_list.visibility = View.GONE
                } else {
                    if (LanguagePreferences(this).Language().equals("En", false)) {
                        img_payment_arrow.setImageDrawable(resources.getDrawable(R.drawable.right_arrow))
                    } else {
                        img_payment_arrow.setImageDrawable(resources.getDrawable(R.drawable.left_arrow))
                    }
                    payment_list.visibility = View.VISIBLE
                }
            } else {
                if (layout_payment_method.visibility == View.VISIBLE) {
                    img_payment_arrow.setImageDrawable(resources.getDrawable(R.drawable.black_down_arrow))
                    layout_payment_method.visibility = View.GONE
                } else {
                    if (LanguagePreferences(this).Language().equals("En", false)) {
                        img_payment_arrow.setImageDrawable(resources.getDrawable(R.drawable.right_arrow))
                    } else {
                        img_payment_arrow.setImageDrawable(resources.getDrawable(R.drawable.left_arrow))
                    }
                    layout_payment_method.visibility = View.VISIBLE
                }
            }
        }
        layout_exp_time.setOnClickListener {
            // The row is disabled for one second so a double tap cannot open two pickers.
            layout_exp_time.isEnabled = false
            Handler().postDelayed({ layout_exp_time.isEnabled = true }, 1000)
            var start_date_time: Date? = null
            var end_date_time: Date? = null
            val dfDateTime = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
            val dfDateTime3 = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            val dfDateTime2 = SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.US)
            val dfDateTime4 = SimpleDateFormat("EEEE", Locale.US)
            val dfDateTime5 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US)
            // Outside section type 2 a date-time picker opens whose range runs from the earliest
            // reachable time to Constants.store_end_date_time.
            if (LanguagePreferences(this).MenuSectionType() != 2) {
                try {
                    var current_time: Date? = null
                    var store_start_time: Date? = null
                    var store_end_time: Date? = null
                    // If parsing with milliseconds fails, only the current time is retried without
                    // them, leaving both store times null.
                    try {
                        current_time = dfDateTime5.parse(current_date_time)
                        store_start_time = dfDateTime.parse(Constants.store_start_date_time)
                        store_end_time = dfDateTime.parse(Constants.store_end_date_time)
                    } catch (e: Exception) {
                        current_time = dfDateTime.parse(current_date_time)
                    }
                    Log.i("TAG", "onCreate: " + dfDateTime2.format(store_start_time))
                    Log.i("TAG", "end: " + dfDateTime2.format(store_end_time))
                    Log.i("TAG", "current_time: " + dfDateTime2.format(current_time))
                    Log.i("TAG", "onCreate1: $store_start_time")
                    Log.i("TAG", "end1: $store_end_time")
                    Log.i("TAG", "current_time1: $current_time")
                    // Inside the shift the earliest time is now plus preparation minutes, plus
                    // traffic minutes for order_type 4. Example: 10:00 with 15 preparation and 10
                    // traffic minutes gives 10:25 for type 4 and 10:15 for the others.
                    if (current_time!!.after(store_start_time) && current_time.before(store_end_time)) {
                        Log.i("TAG", "onCreate: " + dfDateTime2.format(current_time))
                        val current = Calendar.getInstance()
                        current.time = current_time
                        if (order_type == 4) {
                            val est_time =
                                ((preperation_time + trafficMins) * 60).roundToInt()
                            current.add(Calendar.SECOND, est_time)
                        } else {
                            val est_time = (preperation_time * 60).roundToInt()
                            current.add(Calendar.SECOND, est_time)
                        }
                        val current_date_time = dfDateTime.format(current.time)
                        Log.i("TAG", "onCreate: " + Constants.store_end_date_time)
                        try {
                            start_date_time = dfDateTime.parse(current_date_time)
                            end_date_time = dfDateTime.parse(Constants.store_end_date_time)
                        } catch (e: Exception) {
                        }
                        Log.i("TAG", "start_date_time: $start_date_time")
                        Log.i("TAG", "end_date_time: $end_date_time")
                    } else if (current_time.before(store_start_time)) {
                        // Before opening time the same offset counts from the store start, so 15
                        // preparation minutes and an 08:00 start give 08:15.
                        val current = Calendar.getInstance()
                        current.time = store_start_time
                        if (order_type == 4) {
                            val est_time =
                                ((preperation_time + trafficMins) * 60).roundToInt()
                            current.add(Calendar.SECOND, est_time)
                        } else {
                            val est_time = (preperation_time * 60).roundToInt()
                            current.add(Calendar.SECOND, est_time)
                        }
                        val current_date_time = dfDateTime.format(current.time)
                        Log.i("TAG", "current: $current_date_time")
                        try {
                            start_date_time = dfDateTime.parse(current_date_time)
                            end_date_time = dfDateTime.parse(Constants.store_end_date_time)
                        } catch (e: Exception) {
                        }
                    } else if (store_end_time!!.after(current_time)) {
                        Log.i("TAG", "end_date_time: " + dfDateTime2.format(store_end_time))

                        // look for the next open shift in the coming week
                        var date = current_time
                        val cal = Calendar.getInstance()
                        cal.time = date
                        var i = 0
                        while (i < 7) {
                            cal.add(Calendar.DATE, 1)
                            date = cal.time
                            val dayOfTheWeek = dfDateTime4.format(date)
                            if (dayOfTheWeek.equals(
                                    Constants.shift_time!![i]!!.wkday,
                                    ignoreCase = true
                                )
                            ) {
                                if (!Constants.shift_time!![i]!!.isClose) {
                                    var date1: Date? = null
                                    try {
                                        date1 =
                                            dfDateTime.parse(Constants.shift_time!![i]!!.startDateTime)
                                    } catch (e: Exception) {
                                    }
                                    val current = Calendar.getInstance()
                                    current.time = date1
                                    if (order_type == 4) {
                                        val est_time =
                                            ((preperation_time + trafficMins) * 60).roundToInt()
                                        current.add(Calendar.SECOND, est_time)
                                    } else {
                                        val est_time =
                                            (preperation_time * 60).roundToInt()
                                        current.add(Calendar.SECOND, est_time)
                                    }
                                    val current_date_time = dfDateTime.format(current.time)
                                    Log.i("TAG", "onCreate: " + Constants.store_end_date_time)
                                    try {
                                        start_date_time = dfDateTime.parse(current_date_time)
                                        end_date_time =
                                            dfDateTime.parse(Constants.store_end_date_time)
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                    break
                                }
                            }
                            i++
                        }
                    }
                    // Picker title in the current language.
                    val mcurrent_date_time =
                        if (LanguagePreferences(this@ConfirmationActivity).Language().equals(
                                "En",
                                ignoreCase = false
                            )
                        ) resources.getString(R.string.estimate_date_time) else resources.getString(
                            R.string.estimate_date_time_ar
                        )
                    SingleDateAndTimePickerDialog.Builder(context)
                        .bottomSheet()
                        .curved()
                        .minDateRange(start_date_time)
                        .maxDateRange(end_date_time)
                        .defaultDate(start_date_time)
                        .displayListener { }
                        .title(mcurrent_date_time)
                        .listener { date ->
                            val dfDateTime1 = SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.US)
                            var selected_date: Date = date
                            // keep the picked time inside the allowed range
                            if (start_date_time != null && selected_date.before(start_date_time)) selected_date = start_date_time!!
                            if (end_date_time != null && selected_date.after(end_date_time)) selected_date = end_date_time!!
                            // Written as the single line "dd-MM-yyyy hh:mm a", the form the promo
                            // handlers, validation() and prepareInsertOrderJson parse.
                            txt_est_time.text = dfDateTime1.format(selected_date)
                        }
                        .display()
                } catch (e: Exception) {
                }
            } else {
                // Section type 2 chooses from shipping slots instead, which needs a shipping
                // method first.
                if (shipping_id == 0) {
                    if (LanguagePreferences(context).Language().equals("En", false))
                        Constants.showOneButtonAlertDialog(
                            resources.getString(R.string.please_select_shipping), context.resources.getString(R.string.app_name),
                            context.resources.getString(R.string.ok), this)
                    else
                        Constants.showOneButtonAlertDialog(
                            resources.getString(R.string.please_select_shipping_ar), context.resources.getString(R.string.app_name_ar),
                            context.resources.getString(R.string.ok_ar), this)
                } else {
                    // The dialog receives the estimated date, the slot table, the future-day count
                    // and the current slot text and id.
                    val bundle = Bundle()
                    bundle.putSerializable("estimated_time", str_est_datetime)
                    bundle.putSerializable("ShippingSlot", shippingSlot)
                    bundle.putSerializable("futuredays", futureDay)
                    bundle.putSerializable("timeSlot", timeSlot)
                    bundle.putSerializable("timeSlot_id", timeSlot_id)
                    val newFragment = EstimatedDateTimeDialog.newInstance()!!
                    newFragment.isCancelable = true
                    newFragment.arguments = bundle
                    newFragment.show(supportFragmentManager, "Estimated")
                    // Runs the pending show now, so newFragment.dialog already exists when the
                    // dismiss listener is attached below.
                    supportFragmentManager.executePendingTransactions()
                    // Draws edge to edge and pads confirm_layout by the system bar insets, so
                    // content stays clear of the status and navigation bars.
                    WindowCompat.setDecorFitsSystemWindows(window, false)
                    ViewCompat.setOnApplyWindowInsetsListener(
                        findViewById<View>(R.id.confirm_layout)
                    ) { v: View, windowInsets: WindowInsetsCompat ->
                        val insets =
                            windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
                        v.setPadding(insets.left, insets.top, insets.right, insets.bottom)
                        windowInsets
                    }
                    enableEdgeToEdge()
                    if(newFragment.dialog!=null) {
                        // When the dialog closes, the date and slot it left in the shared fields
                        // are copied into the two estimate lines; an empty slot hides the slot
                        // line.
                        newFragment.dialog!!.setOnDismissListener {
                            if (!estimateDate.equals(""))
                                txt_est_time.text = estimateDate + ""
                            if (!timeSlot.equals("")) {
                                // Splitting on "to" without spaces keeps the spaces around each
                                // piece, so "10:00 AM to 11:00 AM" joins back cleanly through
                                // R.string.to.
                                val split_time = timeSlot.split("to").toTypedArray()
                                val str_dateStartPicker = split_time[0]
                                val str_dateEndPicker = split_time[1]
                                txt_est_time_slot.visibility = View.VISIBLE
                                if (LanguagePreferences(this).Language().equals("En", false))
                                    txt_est_time_slot.text = str_dateStartPicker + resources.getString(R.string.to) + str_dateEndPicker
                                else
                                    txt_est_time_slot.text = str_dateStartPicker + resources.getString(R.string.to) + str_dateEndPicker
                            } else txt_est_time_slot.visibility = View.GONE

                            newFragment.dismiss()

                        }
                    }
                }
            }
        }
        back_btn.setOnClickListener {
            // Marks the back tap in Constants and re-arms the estimate sheet for the next visit
            // before closing.
            estimatedBottomSheetBool = true
            Constants.backFromConfirmationClicked = true
            finish()
        }
        // Tapping the row flips the checkbox, which runs the listener below.
        dc_wallet_layout.setOnClickListener {
            if (wallet_amount_check.isChecked) {
                wallet_amount_check.isChecked = false
            } else {
                wallet_amount_check.isChecked = true
            }
        }
        // Applies or removes the wallet. For sections other than 1 and 2 it acts at once; for 1
        // and 2 a shipping method is needed first, and without one the box is unchecked and an
        // alert shown. Checking deducts the balance from the shown net amount; unchecking resets
        // the wallet line and reloads the cart for fresh totals.
        wallet_amount_check.setOnCheckedChangeListener { buttonView, isChecked ->
            Log.i("TAG", "wallet_amount_check: ")
            if (LanguagePreferences(context).MenuSectionType() != 2 && LanguagePreferences(context).MenuSectionType() != 1) {
                if (isChecked) {
                    net_amount_view.visibility = View.VISIBLE
                    net_amount_layout.visibility = View.VISIBLE
                    wallet_layout.visibility = View.VISIBLE
                    earn_points_layout.visibility = View.GONE
                    IncludeWallet = 1
                    Constants.payment_type = 1
                    // The payable total is read back from txt_net_amount by stripping "~" and the
                    // currency strings, so that text must hold a plain number once they are gone.
                    val total_amt = if (LanguagePreferences(this).Language().equals(
                            "En",
                            ignoreCase = false
                        )
                    ) txt_net_amount.text.toString()
                        .replace("~", "").replace(
                            resources.getString(R.string.riyal_space),
                            ""
                        ) else txt_net_amount.text.toString().replace(
                        resources.getString(R.string.sar_ar), ""
                    ).replace(resources.getString(R.string.sar_ar), "")
                        .replace(
                            resources.getString(R.string.riyal_space),
                            ""
                        )
                    val total_amt_double = Constants.convertToArabic(total_amt)!!
                        .toDouble()
                    // Caps the applied amount at the total: a 50.00 balance on a 32.40 total
                    // applies 32.40.
                    if (wallet_amt > total_amt_double) {
                        wallet_amt1 = total_amt_double
                        // A zero amount is shown without the minus sign; anything else is shown as
                        // "- amount".
                        if (decimalFormat.format(
                                Constants.convertToArabic(
                                    wallet_amt1.toString()
                                )!!.toDouble()
                            ).toString().equals("0.00")
                        ) {
                            if (LanguagePreferences(this@ConfirmationActivity).Language().equals(
                                    "En",
                                    ignoreCase = false
                                )
                            ) txt_dc_wallet.text = "~" + resources.getString(
                                R.string.riyal_space
                            ) + decimalFormat.format(
                                Constants.convertToArabic(wallet_amt1.toString())!!
                                    .toDouble()
                            ) else txt_dc_wallet.text = resources.getString(
                                R.string.sar_ar
                            ) + resources.getString(
                                R.string.riyal_space
                            ) + decimalFormat.format(
                                Constants.convertToArabic(wallet_amt1.toString())!!
                                    .toDouble()
                            )
                        } else {
                            if (LanguagePreferences(this@ConfirmationActivity).Language().equals(
                                    "En",
                                    ignoreCase = false
                                )
                            ) txt_dc_wallet.text = "~" + resources.getString(
                                R.string.riyal_space
                            ) + "- " + decimalFormat.format(
                                Constants.convertToArabic(wallet_amt1.toString())!!
                                    .toDouble()
                            ) else txt_dc_wallet.text = resources.getString(
                                R.string.sar_ar
                            ) + resources.getString(R.string.riyal_space) + "- " + decimalFormat.format(
                                Constants.convertToArabic(wallet_amt1.toString())!!
                                    .toDouble()
                            )
                        }
                    } else {
                        wallet_amt1 = wallet_amt
                        if (decimalFormat.format(
                                Constants.convertToArabic(
                                    wallet_amt.toString()
                                )!!.toDouble()
                            ).toString().equals("0.00")
                        ) {
                            if (LanguagePreferences(this@ConfirmationActivity).Language().equals(
                                    "En",
                                    ignoreCase = false
                                )
                            ) txt_dc_wallet.text = "~" + resources.getString(
                                R.string.riyal_space
                            ) + decimalFormat.format(
                                Constants.convertToArabic(wallet_amt.toString())!!
                                    .toDouble()
                            ) else txt_dc_wallet.text = resources.getString(
                                R.string.sar_ar
                            ) + resources.getString(
                                R.string.riyal_space
                            ) + decimalFormat.format(
                                Constants.convertToArabic(wallet_amt.toString())!!
                                    .toDouble()
                            )
                        } else {
                            if (LanguagePreferences(this@ConfirmationActivity).Language().equals(
                                    "En",
                                    ignoreCase = false
                                )
                            ) txt_dc_wallet.text = "~" + resources.getString(
                                R.string.riyal_space
                            ) + "- " + decimalFormat.format(
                                Constants.convertToArabic(wallet_amt.toString())!!
                                    .toDouble()
                            ) else txt_dc_wallet.text = resources.getString(
                                R.string.sar_ar
                            ) + resources.getString(R.string.riyal_space) + "- " + decimalFormat.format(
                                Constants.convertToArabic(wallet_amt.toString())!!
                                    .toDouble()
                            )
                        }
                    }
                    // Net is the total minus the full balance, clamped at zero: total 80.00 with a
                    // 50.00 balance gives 30.00, while total 32.40 with 50.00 goes negative and
                    // shows 0.00.
                    val net_amt =
                        total_amt_double - Constants.convertToArabic(
                            wallet_amt.toString()
                        )!!.toDouble()
                    if (net_amt >= 0) {
                        if (LanguagePreferences(this@ConfirmationActivity).Language().equals(
                                "En",
                                ignoreCase = false
                            )
                        ) {
                            txt_net_amount1.text = "~" + resources.getString(
                                R.string.riyal_space
                            ) + decimalFormat.format(
                                Constants.convertToArabic(net_amt.toString())!!
                                    .toDouble()
                            )
                            Log.i("TAG", "net_amount3: $net_amt")
                            txt_net_amount.text = "~" + resources.getString(
                                R.string.riyal_space
                            ) + decimalFormat.format(
                                Constants.convertToArabic(net_amt.toString())!!
                                    .toDouble()
                            )
                        } else {
                            txt_net_amount1.text =
                                resources.getString(R.string.sar_ar) + resources.getString(
                                    R.string.riyal_space
                                ) + decimalFormat.format(
                                    Constants.convertToArabic(
                                        net_amt.toString()
                                    )!!.toDouble()
                                )
                            txt_net_amount.text =
                                resources.getString(R.string.sar_ar) + resources.getString(
                                    R.string.riyal_space
                                ) + decimalFormat.format(
                                    Constants.convertToArabic(
                                        net_amt.toString()
                                    )!!.toDouble()
                                )
                        }
                        val net_amount_int =
                            decimalFormat.format(
                                Constants.convertToArabic(net_amt.toString())!!
                                    .toDouble()
                            )
                        net_amount =
                            java.lang.Double.valueOf(net_amount_int)
                        total_price.text =
                            decimalFormat.format(
                                Constants.convertToArabic(net_amt.toString())!!
                                    .toDouble()
                            ).toString() + ""
                    } else {
                        if (LanguagePreferences(this@ConfirmationActivity).Language().equals(
                                "En",
                                ignoreCase = false
                            )
                        ) {
                            Log.i("TAG", "net_amount4: 0.00")
                            txt_net_amount1.text = "~" + resources.getString(
                                R.string.riyal_space
                            ) + "0.00"
                            txt_net_amount.text = "~" + resources.getString(
                                R.string.riyal_space
                            ) + "0.00"
                        } else {
                            txt_net_amount1.text = resources.getString(R.string.sar_ar) + resources.getString(
                                R.string.riyal_space
                            ) + "0.00"
                            txt_net_amount.text = resources.getString(R.string.sar_ar) + resources.getString(
                                R.string.riyal_space
                            ) + "0.00"
                        }
                        net_amount = 0.00
                        total_price.text = "0.00"
                    }
                    // The payment adapter is rebuilt so the payment list is redrawn after the
                    // wallet change.
                    if (paymentSortedMethods != null && paymentSortedMethods!!.size != 0) {
                        madapter_payment = ConfirmPaymentMethodAdapter(
                            context,
                            paymentSortedMethods,
                            order_type_Id,
                            this@ConfirmationActivity
                        )
                        payment_list.adapter = madapter_payment
                    }
                } else {
                    // Unchecked: the wallet line is hidden, the earn-points row returns,
                    // IncludeWallet becomes 0 and the cart is reloaded to bring back the server
                    // total.
                    net_amount_view.visibility = View.VISIBLE
                    net_amount_layout.visibility = View.VISIBLE
                    wallet_layout.visibility = View.GONE
                    earn_points_layout.visibility = View.VISIBLE
                    IncludeWallet = 0
                    if (LanguagePreferences(this@ConfirmationActivity).Language().equals(
                            "En",
                            ignoreCase = false
                        )
                    ) txt_dc_wallet.text = "~" + resources.getString(
                        R.string.riyal_space
                    ) + "- 0.00" else txt_dc_wallet.text = resources.getString(
                        R.string.sar_ar
                    ) + resources.getString(
                        R.string.riyal_space
                    ) + "- 0.00"
                    if (!NetworkUtil.getConnectivityStatusString(context)
                            .equals("Not connected to Internet", ignoreCase = true)
                    ) LoadCartApi().execute() else if (LanguagePreferences(
                            context
                        ).Language()
                            .equals("En", ignoreCase = true)
                    ) Toast.makeText(
                        applicationContext,
                        R.string.str_connection_error,
                        Toast.LENGTH_SHORT
                    ).show() else Toast.makeText(
                        applicationContext,
                        R.string.str_connection_error_ar,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            else {
                // Sections 1 and 2 need a shipping method before the wallet can be applied; the
                // box is unchecked and the listener returns without touching any amount.
                if (shipping_id == 0) {
                    wallet_amount_check.isChecked = false
                    // Section 2 always gets the generic message; section 1 shows the server
                    // shipping message when there is one.
                    if (LanguagePreferences(context).MenuSectionType() != 1) {
                        if (LanguagePreferences(context).Language().equals("En", false))
                            Constants.showOneButtonAlertDialog(
                                resources.getString(R.string.please_select_shipping),
                                context.resources.getString(R.string.app_name),
                                context.resources.getString(R.string.ok),
                                this
                            )
                        else
                            Constants.showOneButtonAlertDialog(
                                resources.getString(R.string.please_select_shipping_ar),
                                context.resources.getString(R.string.app_name_ar),
                                context.resources.getString(R.string.ok_ar),
                                this
                            )
                    } else if (shipping_message.length != 0) {
                        if (LanguagePreferences(this@ConfirmationActivity).Language().equals(
                                "En",
                                ignoreCase = false
                            )
                        ) {
                            Constants.showOneButtonAlertDialog(
                                shipping_message,
                                context.resources.getString(R.string.app_name),
                                context.resources.getString(R.string.ok),
                                this
                            )
                        } else {
                            Constants.showOneButtonAlertDialog(
                                shipping_message,
                                context.resources.getString(R.string.app_name_ar),
                                context.resources.getString(R.string.ok_ar),
                                this
                            )
                        }
                    } else {
                        if (LanguagePreferences(this@ConfirmationActivity).Language().equals(
                                "En",
                                ignoreCase = false
                            )
                        ) Constants.showOneButtonAlertDialog(
                            resources.getString(R.string.please_select_shipping),
                            context.resources.getString(R.string.app_name),
                            context.resources.getString(R.string.ok),
                            this
                        ) else Constants.showOneButtonAlertDialog(
                            resources.getString(R.string.please_select_shipping_ar),
                            context.resources.getString(R.string.app_name_ar),
                            context.resources.getString(R.string.ok_ar),
                            this
                        )
                    }
                    return@setOnCheckedChangeListener
                }
                if (isChecked) {
                    net_amount_view.visibility = View.VISIBLE
                    net_amount_layout.visibility = View.VISIBLE
                    wallet_layout.visibility = View.VISIBLE
                    earn_points_layout.visibility = View.GONE
                    IncludeWallet = 1
                    Constants.payment_type = 1
                    val total_amt = if (LanguagePreferences(this).Language().equals(
                            "En",
                            ignoreCase = false
                        )
                    ) txt_net_amount.text.toString()
                        .replace("~", "").replace(
                            resources.getString(R.string.riyal_space),
                            ""
                        ) else txt_net_amount.text.toString().replace(
                        resources.getString(R.string.sar_ar), ""
                    ).replace(resources.getString(R.string.sar_ar), "")
                        .replace(
                            resources.getString(R.string.riyal_space),
                            ""
                        )
                    // Commas are removed before parsing, so a grouped total such as "1,234.50"
                    // reads as 1234.5.
                    var total_amt_double = Constants.convertToArabic(total_amt.replace(",", ""))
                    var total_amt_double_float = total_amt_double!!.toDouble()
                    if (wallet_amt > total_amt_double_float) {
                        wallet_amt1 = total_amt_double_float
                        if (decimalFormat.format(
                                Constants.convertToArabic(
                                    wallet_amt1.toString()
                                )!!.toDouble()
                            ).toString().equals("0.00")
                        ) {
                            if (LanguagePreferences(this@ConfirmationActivity).Language().equals(
                                    "En",
                                    ignoreCase = false
                                )
                            ) txt_dc_wallet.text = "~" + resources.getString(
                                R.string.riyal_space
                            ) + decimalFormat.format(
                                Constants.convertToArabic(wallet_amt1.toString())!!
                                    .toDouble()
                            ) else txt_dc_wallet.text = resources.getString(
                                R.string.sar_ar
                            ) + resources.getString(
                                R.string.riyal_space
                            ) + decimalFormat.format(
                                Constants.convertToArabic(wallet_amt1.toString())!!
                                    .toDouble()
                            )
                        } else {
                            if (LanguagePreferences(this@ConfirmationActivity).Language().equals(
                                    "En",
                                    ignoreCase = false
                                )
                            ) txt_dc_wallet.text = "~" + resources.getString(
                                R.string.riyal_space
                            ) + "- " + decimalFormat.format(
                                Constants.convertToArabic(wallet_amt1.toString())!!
                                    .toDouble()
                            ) else txt_dc_wallet.text = resources.getString(
                                R.string.sar_ar
                            ) + resources.getString(R.string.riyal_space) + "- " + decimalFormat.format(
                                Constants.convertToArabic(wallet_amt1.toString())!!
                                    .toDouble()
                            )
                        }
                    } else {
                        wallet_amt1 = wallet_amt
                        if (decimalFormat.format(
                                Constants.convertToArabic(
                                    wallet_amt.toString()
                                )!!.toDouble()
                            ).toString().equals("0.00")
                        ) {
                            if (LanguagePreferences(this@ConfirmationActivity).Language().equals(
                                    "En",
                                    ignoreCase = false
                                )
                            ) txt_dc_wallet.text = "~" + resources.getString(
                                R.string.riyal_space
                            ) + decimalFormat.format(
                                Constants.convertToArabic(wallet_amt.toString())!!
                                    .toDouble()
                            ) else txt_dc_wallet.text = resources.getString(
                                R.string.sar_ar
                            ) + resources.getString(
                                R.string.riyal_space
                            ) + decimalFormat.format(
                                Constants.convertToArabic(wallet_amt.toString())!!
                                    .toDouble()
                            )
                        } else {
                            if (LanguagePreferences(this@ConfirmationActivity).Language().equals(
                                    "En",
                                    ignoreCase = false
                                )
                            ) txt_dc_wallet.text = "~" + resources.getString(
                                R.string.riyal_space
                            ) + "- " + decimalFormat.format(
                                Constants.convertToArabic(wallet_amt.toString())!!
                                    .toDouble()
                            ) else txt_dc_wallet.text = resources.getString(
                                R.string.sar_ar
                            ) + resources.getString(R.string.riyal_space) + "- " + decimalFormat.format(
                                Constants.convertToArabic(wallet_amt.toString())!!
                                    .toDouble()
                            )
                        }
                    }
                    val net_amt = total_amt_double_float - Constants.convertToArabic(wallet_amt.toString())!!.toDouble()
                    if (net_amt >= 0) {
                        if (LanguagePreferences(this@ConfirmationActivity).Language().equals(
                                "En",
                                ignoreCase = false
                            )
                        ) {
                            txt_net_amount1.text = "~" + resources.getString(
                                R.string.riyal_space
                            ) + decimalFormat.format(
                                Constants.convertToArabic(net_amt.toString())!!
                                    .toDouble()
                            )
                            Log.i("TAG", "net_amount1: $net_amt")
                            txt_net_amount.text = "~" + resources.getString(
                                R.string.riyal_space
                            ) + decimalFormat.format(
                                Constants.convertToArabic(net_amt.toString())!!
                                    .toDouble()
                            )
                        } else {
                            txt_net_amount1.text =
                                resources.getString(R.string.sar_ar) + resources.getString(
                                    R.string.riyal_space
                                ) + decimalFormat.format(
                                    Constants.convertToArabic(
                                        net_amt.toString()
                                    )!!.toDouble()
                                )
                            txt_net_amount.text =
                                resources.getString(R.string.sar_ar) + resources.getString(
                                    R.string.riyal_space
                                ) + decimalFormat.format(
                                    Constants.convertToArabic(
                                        net_amt.toString()
                                    )!!.toDouble()
                                )
                        }
                        // A second pattern without grouping keeps the text readable by
                        // Double.valueOf: 1234.5 becomes "1234.50" rather than "1,234.50".
                        val df = NumberFormat.getNumberInstance(locale) as DecimalFormat
                        df.applyPattern("######0.00")
                        val net_amount_int = df.format(
                            Constants.convertToArabic(net_amt.toString())!!
                                .toDouble()
                        )
                        net_amount =
                            java.lang.Double.valueOf(net_amount_int)
                        total_price.text =
                            decimalFormat.format(
                                Constants.convertToArabic(net_amt.toString())!!
                                    .toDouble()
                            ).toString() + ""
                    } else {
                        if (LanguagePreferences(this@ConfirmationActivity).Language().equals(
                                "En",
                                ignoreCase = false
                            )
                        ) {
                            txt_net_amount1.text = "~" + resources.getString(
                                R.string.riyal_space
                            ) + "0.00"
                            Log.i("TAG", "net_amount2: 0.00")
                            txt_net_amount.text = "~" + resources.getString(
                                R.string.riyal_space
                            ) + "0.00"
                        } else {
                            txt_net_amount1.text =
                                resources.getString(R.string.sar_ar) + resources.getString(
                                    R.string.riyal_space
                                ) + "0.00"
                            txt_net_amount.text =
                                resources.getString(R.string.sar_ar) + resources.getString(
                                    R.string.riyal_space
                                ) + "0.00"
                        }
                        net_amount = 0.00
                        total_price.text = "0.00"
                    }
                    if (paymentSortedMethods != null && paymentSortedMethods!!.size != 0) {
                        madapter_payment = ConfirmPaymentMethodAdapter(
                            context,
                            paymentSortedMethods,
                            order_type_Id,
                            this@ConfirmationActivity
                        )
                        payment_list.adapter = madapter_payment
                    }
                } else {
                    net_amount_view.visibility = View.VISIBLE
                    net_amount_layout.visibility = View.VISIBLE
                    wallet_layout.visibility = View.GONE
                    earn_points_layout.visibility = View.VISIBLE
                    IncludeWallet = 0
                    if (LanguagePreferences(this@ConfirmationActivity).Language().equals(
                            "En",
                            ignoreCase = false
                        )
                    ) txt_dc_wallet.text = "~" + resources.getString(
                        R.string.riyal_space
                    ) + "- 0.00" else txt_dc_wallet.text = resources.getString(
                        R.string.sar_ar
                    ) + resources.getString(
                        R.string.riyal_space
                    ) + "- 0.00"
                    if (!NetworkUtil.getConnectivityStatusString(context)
                            .equals("Not connected to Internet", ignoreCase = true)
                    ) LoadCartApi().execute() else if (LanguagePreferences(
                            context
                        ).Language()
                            .equals("En", ignoreCase = true)
                    ) Toast.makeText(
                        applicationContext,
                        R.string.str_connection_error,
                        Toast.LENGTH_SHORT
                    ).show() else Toast.makeText(
                        applicationContext,
                        R.string.str_connection_error_ar,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
        // Both the shipping and payment lists scroll vertically.
        val verticalLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        shipping_list.layoutManager = verticalLayoutManager
        val verticalLayoutManager1 = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        payment_list.layoutManager = verticalLayoutManager1
        val stockList: MutableList<Int> = ArrayList()
        for (i in 0..4) {
            stockList.add(1)
        }

        // The four payment rows act as a radio group: online_pay sets Constants.payment_type to 3,
        // apply_pay to 5, stc_pay to 6 and cash_on_pickup to 2, and each tap unchecks the other
        // three boxes.
        online_pay_layout.setOnClickListener { v ->
                Constants.payment_type = 3
                online_pay_checkbox.isChecked = true
                apply_pay_checkbox.isChecked = false
                stc_pay_checkbox.isChecked = false
                cash_on_pickup_checkbox.isChecked = false
        }
        apply_pay_layout.setOnClickListener(View.OnClickListener {
            Constants.payment_type = 5
            online_pay_checkbox.isChecked = false
            apply_pay_checkbox.isChecked = true
            stc_pay_checkbox.isChecked = false
            cash_on_pickup_checkbox.isChecked = false
        })
        stc_pay_layout.setOnClickListener(View.OnClickListener {
            Constants.payment_type = 6
            online_pay_checkbox.isChecked = false
            apply_pay_checkbox.isChecked = false
            stc_pay_checkbox.isChecked = true
            cash_on_pickup_checkbox.isChecked = false
        })
        cash_on_pickup_layout.setOnClickListener(View.OnClickListener {
            Constants.payment_type = 2
            online_pay_checkbox.isChecked = false
            apply_pay_checkbox.isChecked = false
            stc_pay_checkbox.isChecked = false
            cash_on_pickup_checkbox.isChecked = true
        })
        // The checkboxes repeat their rows' handlers, so tapping a box itself also leaves exactly
        // one checked and the type set.
        online_pay_checkbox.setOnClickListener(View.OnClickListener {
            Constants.payment_type = 3
            online_pay_checkbox.isChecked = true
            apply_pay_checkbox.isChecked = false
            stc_pay_checkbox.isChecked = false
            cash_on_pickup_checkbox.isChecked = false
        })
        apply_pay_checkbox.setOnClickListener(View.OnClickListener {
            Constants.payment_type = 5
            online_pay_checkbox.isChecked = false
            apply_pay_checkbox.isChecked = true
            stc_pay_checkbox.isChecked = false
            cash_on_pickup_checkbox.isChecked = false
        })
        stc_pay_checkbox.setOnClickListener(View.OnClickListener {
            Constants.payment_type = 6
            online_pay_checkbox.isChecked = false
            apply_pay_checkbox.isChecked = false
            stc_pay_checkbox.isChecked = true
            cash_on_pickup_checkbox.isChecked = false
        })
        cash_on_pickup_checkbox.setOnClickListener(View.OnClickListener {
            Constants.payment_type = 2
            online_pay_checkbox.isChecked = false
            apply_pay_checkbox.isChecked = false
            stc_pay_checkbox.isChecked = false
            cash_on_pickup_checkbox.isChecked = true
        })
        add_menu.setOnClickListener {
            // Starts MainActivity as the root of a new task, clearing this screen and everything
            // beneath it from the back stack.
            estimatedBottomSheetBool = true
            val intent = Intent(this@ConfirmationActivity, MainActivity::class.java)
            intent.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TASK or
                        Intent.FLAG_ACTIVITY_NEW_TASK
            )
            startActivity(intent)
            finish()
        }
        // Opens the menu for the stored store, passing the name in the current language, address,
        // id, section type and coordinates from LanguagePreferences; this screen stays on the
        // stack.
        edit_layout.setOnClickListener {
            val intent = Intent(context, MenuActivity::class.java)
            if (LanguagePreferences(context).Language().equals("En", false)) {
                intent.putExtra("store_name", LanguagePreferences(context).MenuStorenameEn())
            } else {
                intent.putExtra("store_name", LanguagePreferences(context).MenuStorenameAr())
            }
            intent.putExtra("address", LanguagePreferences(context).MenuAddress())
            intent.putExtra("store_id", LanguagePreferences(context).MenuStoreId())
            intent.putExtra("SectionType", LanguagePreferences(context).MenuSectionType())
            intent.putExtra("lat", LanguagePreferences(context).MenuLat())
            intent.putExtra("long", LanguagePreferences(context).MenuLong())
            startActivity(intent)
        }
        // A non-empty payment resource path starts the payment status request right away.
        if (Constants.resourcePath != null && !Constants.resourcePath.equals("")) {
            requestPaymentStatus(Constants.resourcePath!!)
        }
        edit_address.setOnClickListener {
            // Both address entries go to AddressActivity with the order id and close this screen,
            // re-arming the estimate sheet first.
            estimatedBottomSheetBool = true
            val intent = Intent(this@ConfirmationActivity, AddressActivity::class.java)
            intent.putExtra("confirm1", true)
            intent.putExtra("orderid", orderid)
            startActivity(intent)
            finish()
        }
        select_address_btn.setOnClickListener {
            estimatedBottomSheetBool = true
            val intent = Intent(this@ConfirmationActivity, AddressActivity::class.java)
            intent.putExtra("confirm1", true)
            intent.putExtra("orderid", orderid)
            startActivity(intent)
            finish()
        }
        // Places the order once validation() passes and the first store entry is open, meaning
        // either 24x7 or with its shift open, and not busy for this order type. A busy store shows
        // the minutes until it reopens; a closed one shows the closed message.
        confirm_btn1.setOnClickListener {
            if (address_btn_boolean) {
                estimatedBottomSheetBool = true
                val intent = Intent(this@ConfirmationActivity, AddressActivity::class.java)
                intent.putExtra("confirm1", true)
                intent.putExtra("orderid", orderid)
                startActivity(intent)
                finish()
            } else if (validation()) {
                if (store_list == null) {
                    if (!NetworkUtil.getConnectivityStatusString(this@ConfirmationActivity).equals("Not connected to Internet", true)
                    ) LoadCartApi().execute() else if (LanguagePreferences(context).Language().equals(
                            "En",
                            true
                        )
                    ) Toast.makeText(
                        applicationContext,
                        R.string.str_connection_error,
                        Toast.LENGTH_SHORT
                    ).show() else Toast.makeText(
                        applicationContext,
                        R.string.str_connection_error_ar,
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    // storeStatus false leads straight to the closed message, whatever the hours.
                    if (store_list!![0].storeStatus) {
                        if (store_list!![0].is24x7) {
                            if (!store_list!![0].orderTypeBusy) {
                                // generalClicked is read by the next JSON builder that checks it,
                                // making the general source the ActionSource unless an earlier
                                // flag in that chain is also set.
                                Constants.generalClicked = true
                                if (!NetworkUtil.getConnectivityStatusString(
                                        this@ConfirmationActivity
                                    ).equals(
                                        "Not connected to Internet",
                                        true
                                    )
                                ) InsertOrderApi().execute() else if (LanguagePreferences(context).Language().equals(
                                        "En",
                                        true
                                    )
                                ) Toast.makeText(
                                    applicationContext,
                                    R.string.str_connection_error,
                                    Toast.LENGTH_SHORT
                                ).show() else Toast.makeText(
                                    applicationContext,
                                    R.string.str_connection_error_ar,
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                if (LanguagePreferences(this@ConfirmationActivity).Language().equals(
                                        "En",
                                        ignoreCase = false
                                    )
                                ) Constants.showOneButtonAlertDialog(
                                    BasicApplication.getContext()!!
                                        .getResources()
                                        .getString(R.string.store_is_busy_will_be_open_in) + " " + store_list!![0].opensInMinutes + " " + context.getResources()
                                        .getString(R.string.caps_mins),
                                    BasicApplication.getContext()!!.getResources().getString(R.string.app_name),
                                    BasicApplication.getContext()!!
                                        .getResources()
                                        .getString(R.string.ok), this@ConfirmationActivity
                                ) else Constants.showOneButtonAlertDialog(
                                    BasicApplication.getContext()!!
                                        .getResources()
                                        .getString(R.string.store_is_busy_will_be_open_in_ar) + " " + store_list!![0].opensInMinutes + " " + context.getResources()
                                        .getString(R.string.caps_mins_ar),
                                    BasicApplication.getContext()!!
                                        .getResources()
                                        .getString(R.string.app_name_ar),
                                    BasicApplication.getContext()!!
                                        .getResources()
                                        .getString(R.string.ok_ar), this@ConfirmationActivity
                                )
                            }
                        } else {
                            if (store_list!![0].isShiftOpen) {
                                if (!store_list!![0].orderTypeBusy) {
                                    Constants.generalClicked = true
                                    if (!NetworkUtil.getConnectivityStatusString(
                                            this@ConfirmationActivity
                                        ).equals(
                                            "Not connected to Internet",
                                            true
                                        )
                                    ) InsertOrderApi().execute() else if (LanguagePreferences(
                                            context
                                        ).Language()
                                            .equals("En", true)
                                    ) Toast.makeText(
                                        applicationContext,
                                        R.string.str_connection_error,
                                        Toast.LENGTH_SHORT
                                    ).show() else Toast.makeText(
                                        applicationContext,
                                        R.string.str_connection_error_ar,
                                        Toast.LENGTH_SHORT
                                    ).show()
                                } else {
                                    if (LanguagePreferences(this@ConfirmationActivity).Language().equals(
                                            "En",
                                            ignoreCase = false
                                        )
                                    ) Constants.showOneButtonAlertDialog(
                                        BasicApplication.getContext()!!
                                            .getResources()
                                            .getString(R.string.store_is_busy_will_be_open_in) + " " + store_list!![0].opensInMinutes + " " + context.getResources()
                                            .getString(R.string.caps_mins),
                                        BasicApplication.getContext()!!.getResources()
                                            .getString(R.string.app_name),
                                        BasicApplication.getContext()!!.getResources()
                                            .getString(R.string.ok), this@ConfirmationActivity
                                    ) else Constants.showOneButtonAlertDialog(
                                        BasicApplication.getContext()!!
                                            .getResources()
                                            .getString(R.string.store_is_busy_will_be_open_in_ar) + " " + store_list!![0].opensInMinutes + " " + context.getResources()
                                            .getString(R.string.caps_mins_ar),
                                        BasicApplication.getContext()!!.getResources()
                                            .getString(R.string.app_name_ar),
                                        BasicApplication.getContext()!!.getResources()
                                            .getString(R.string.ok_ar), this@ConfirmationActivity
                                    )
                                }
                            } else {
                                if (LanguagePreferences(this@ConfirmationActivity).Language().equals(
                                        "En",
                                        ignoreCase = false
                                    )
                                ) Constants.showOneButtonAlertDialog(BasicApplication.getContext()!!
                                    .getResources()
                                    .getString(R.string.store_is_close), BasicApplication.getContext()!!
                                    .getResources()
                                    .getString(R.string.app_name), BasicApplication.getContext()!!
                                    .getResources()
                                    .getString(R.string.ok), this@ConfirmationActivity
                                ) else Constants.showOneButtonAlertDialog(
                                    BasicApplication.getContext()!!
                                        .getResources()
                                        .getString(R.string.store_is_close_ar),
                                    BasicApplication.getContext()!!
                                        .getResources()
                                        .getString(R.string.app_name_ar),
                                    BasicApplication.getContext()!!
                                        .getResources()
                                        .getString(R.string.ok_ar), this@ConfirmationActivity
                                )
                            }
                        }
                    } else {
                        if (LanguagePreferences(this@ConfirmationActivity).Language().equals(
                                "En",
                                ignoreCase = false
                            )
                        ) Constants.showOneButtonAlertDialog(BasicApplication.getContext()!!
                            .getResources()
                            .getString(R.string.store_is_close), BasicApplication.getContext()!!
                            .getResources()
                            .getString(R.string.app_name), BasicApplication.getContext()!!
                            .getResources()
                            .getString(R.string.ok), this@ConfirmationActivity
                        ) else Constants.showOneButtonAlertDialog(
                            BasicApplication.getContext()!!
                                .getResources()
                                .getString(R.string.store_is_close_ar),
                            BasicApplication.getContext()!!
                                .getResources()
                                .getString(R.string.app_name_ar),
                            BasicApplication.getContext()!!
                                .getResources()
                                .getString(R.string.ok_ar), this@ConfirmationActivity
                        )
                    }
                }
            }
        }
        // Both receivers are registered with LocalBroadcastManager and removed in onDestroy.
        LocalBroadcastManager.getInstance(context).registerReceiver(
            Empty_cart,
            IntentFilter("Empty_cart")
        )
        LocalBroadcastManager.getInstance(context).registerReceiver(
            PreperationTime,
            IntentFilter("PreperationTime")
        )
        if (LanguagePreferences(context).MenuSectionType() != 2) {
            // The minute timer runs on the main looper and only outside section type 2.
            currentHandler = Handler(Looper.getMainLooper())
            currentrunnable = object : Runnable {
                override fun run() {
                    Log.i("TAG", "run: $currentTimeMin")
                    // Without a server time nothing is advanced, but the runnable still reposts
                    // itself below.
                    if (current_date_time.equals("")) {

                    } else {
                        currentTimeMin++

                        if (currentTimeMin >= 5) {
                            getCurrentTimeapi().execute()
                        } else {
                            // Only the millisecond format is tried here; the result is written
                            // back in that format, so later ticks keep parsing.
                            val df = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US)
                            val df1 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
                            var date: Date? = null
                            try {
                                date = df.parse(current_date_time)
                            } catch (e: Exception) {
                            }
                            val cal = Calendar.getInstance()
                            cal.time = date
                            cal.add(Calendar.MINUTE, 1)
                            current_date_time = df.format(cal.time)
                            // Section type 1 recomputes the delivery window, any other type the
                            // single estimate.
                            if (LanguagePreferences(context).MenuSectionType() != 1) generateEstimatedTime() else generateFnBEstimatedTime()
                        }
                    }
                    // Repeats every 60 seconds; the first run happens at once through post.
                    currentHandler.postDelayed(this, 60000) // 1000 * 60 sec = 1 min
                }
            }
            currentHandler.post(currentrunnable)
        }
    }

    override fun onPause() {
        try {
            // Stops the minute timer while the screen is paused.
            if (LanguagePreferences(context).MenuSectionType() != 2 && currentHandler != null) {
                currentHandler.removeCallbacks(currentrunnable)
            }
        } catch (e: Exception) {
        }
        super.onPause()
    }

    override fun onDestroy() {
        try {
            // Stops the timer, re-arms the estimate sheet and removes both receivers; the try
            // keeps an unassigned timer from crashing the teardown.
            if (LanguagePreferences(context).MenuSectionType() != 2 && currentHandler != null) {
                currentHandler.removeCallbacks(currentrunnable)
            }
            estimatedBottomSheetBool = true
            LocalBroadcastManager.getInstance(context).unregisterReceiver(Empty_cart)
            LocalBroadcastManager.getInstance(context).unregisterReceiver(PreperationTime)
        } catch (e: Exception) {
        }
        super.onDestroy()
    }

    /**
     * Rebuilds the payment list adapter and resets Constants.payment_type to 0, so validation()
     * demands a fresh payment choice; with a null or empty list nothing changes, not even the
     * payment type.
     */
    fun paymentMethodAdapter() {
        if (paymentSortedMethods != null && paymentSortedMethods!!.isNotEmpty()) {

            Constants.payment_type=0

            madapter_payment = ConfirmPaymentMethodAdapter(this,paymentSortedMethods,order_type_Id,this)
            payment_list.adapter = madapter_payment
        }

    }

    /**
     * Marks the coupon as the action source and sends the current promo_code and promo_est through
     * ApplyPromoApi, or shows a connection toast in the current language when offline.
     */
    fun promoRemove() {



        Constants.couponClicked = true
        if (!NetworkUtil.getConnectivityStatusString(this)
                .equals("Not connected to Internet", ignoreCase = true)
        ) {
            ApplyPromoApi().execute()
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
     * Re-applies the wallet to the shown amounts after an estimate recompute, only while the box
     * is checked: the wallet line shows the full balance and the net becomes txt_net_amount minus
     * that balance, clamped at 0.00. wallet_amt1 is left as it was.
     */
    fun walletamountCal(){
        if (wallet_amount_check.isChecked) {
            net_amount_view.visibility = View.VISIBLE
            net_amount_layout.visibility = View.VISIBLE

            wallet_layout.visibility = View.VISIBLE

            earn_points_layout.visibility = View.GONE

            IncludeWallet = 1
            Constants.payment_type = 1
            if (decimalFormat.format(Constants.convertToArabic(wallet_amt.toString())!!.toDouble()).toString().equals("0.00")) {
                if (LanguagePreferences(this).Language().equals("En", ignoreCase = false)) {
                    txt_dc_wallet.text =
                        "~" + resources.getString(R.string.riyal_space) +decimalFormat.format(Constants.convertToArabic(wallet_amt.toString())!!.toDouble())
                } else {
                    txt_dc_wallet.text =
                        resources.getString(R.string.sar_ar) + resources.getString(R.string.riyal_space) + decimalFormat.format(
                            Constants.convertToArabic(wallet_amt.toString())!!.toDouble()
                        )
                }
            } else {
                if (LanguagePreferences(this).Language().equals("En", ignoreCase = false)) {
                    txt_dc_wallet.text = "~" + resources.getString(R.string.riyal_space) + "- " + decimalFormat.format(
                        Constants.convertToArabic(wallet_amt.toString())!!.toDouble()
                    )
                } else {
                    txt_dc_wallet.text =
                        resources.getString(R.string.sar_ar) + resources.getString(R.string.riyal_space) + "- " + decimalFormat.format(
                            Constants.convertToArabic(wallet_amt.toString())!!.toDouble()
                        )
                }
            }


            val lastAmount = if (LanguagePreferences(this).Language().equals("En", ignoreCase = false)) {
                txt_net_amount.text.toString().replace("~", "").replace(
                    resources.getString(R.string.riyal_space), ""
                )
            } else {
                txt_net_amount.text.toString().replace(
                    resources.getString(R.string.sar_ar), ""
                ).replace(
                    resources.getString(R.string.sar_ar), ""
                ).replace(
                    resources.getString(R.string.riyal_space), ""
                )
            }

            // Commas are stripped before parsing, so "1,234.50" with a 50.00 balance gives 1184.5.
            val convertedNetAmount = Constants.convertToArabic(
                lastAmount.replace(
                    ",",
                    ""
                )
            )!!.toDouble() - Constants.convertToArabic(wallet_amt.toString())!!
                .toDouble()
            if (convertedNetAmount >= 0) {

                if (LanguagePreferences(this).Language().equals("En", ignoreCase = false)) {
                    Log.i("TAG", "net_amount5: " + convertedNetAmount)
                    txt_net_amount1.text = "~" + resources.getString(R.string.riyal_space) + decimalFormat.format(
                        Constants.convertToArabic(convertedNetAmount.toString())!!.toDouble()
                    )
                    txt_net_amount.text = "~" + resources.getString(R.string.riyal_space) + decimalFormat.format(
                        Constants.convertToArabic(convertedNetAmount.toString())!!.toDouble()
                    )
                } else {
                    txt_net_amount1.text = resources.getString(R.string.sar_ar) + resources.getString(
                        R.string.riyal_space
                    ) + decimalFormat.format(
                        Constants.convertToArabic(convertedNetAmount.toString())!!.toDouble()
                    )
                    txt_net_amount.text = resources.getString(R.string.sar_ar) + resources.getString(R.string.riyal_space) + decimalFormat.format(
                        Constants.convertToArabic(convertedNetAmount.toString())!!.toDouble()
                    )
                }

                net_amount =
                    Constants.convertToArabic(convertedNetAmount.toString())!!.toDouble()
                total_price.text = "" + decimalFormat.format(
                    Constants.convertToArabic(convertedNetAmount.toString())!!.toDouble()
                )
            }else{
                if (LanguagePreferences(this).Language().equals("En", ignoreCase = false)) {
                    Log.i("TAG", "net_amount6: 0.00")
                    txt_net_amount1.text = "~" + resources.getString(R.string.riyal_space) + "0.00"
                    txt_net_amount.text = "~" + resources.getString(R.string.riyal_space) + "0.00"

                } else {
                    txt_net_amount1.text = resources.getString(R.string.sar_ar) + resources.getString(
                        R.string.riyal_space
                    ) + "0.00"
                    txt_net_amount.text = resources.getString(R.string.sar_ar) + resources.getString(R.string.riyal_space) + "0.00"

                }
                net_amount =
                    0.00
                total_price.text = "0.00"
            }

            // Rebuilds the payment adapter so the list reflects the new totals.
            if (paymentSortedMethods != null) {
                if (paymentSortedMethods!!.isNotEmpty()) {

                    madapter_payment = ConfirmPaymentMethodAdapter(this,paymentSortedMethods,order_type_Id,this)
                    payment_list.adapter = madapter_payment
                }

            }

        }
    }


    /**
     * Checks the order in a fixed sequence and stops at the first failure with an alert in the
     * current language: a payment type must be chosen, the section rules must pass, a wallet-only
     * payment must cover the whole amount, and the sub order type must be complete. Returns true
     * only when every check passes.
     */
    fun validation(): Boolean {

        val txt_est_time = this.txt_est_time.text.toString()

        if (timeSlot!="") {
            val splits = timeSlot.split("to")
            val sp1 = splits[0]
            val sp2 = splits[1]
            Log.i("TAG", "start_time: "+sp1)
            Log.i("TAG", "end_time: "+sp2)
        }
        // 0 means no payment type has been picked.
        if (Constants.payment_type == 0) {
            if (LanguagePreferences(this).Language() == "En") {
                Constants.showOneButtonAlertDialog(resources.getString(R.string.please_select_payment_type),
                        context.resources
                                .getString(R.string.app_name), context.resources
                                .getString(R.string.ok),
                        this
                )
            } else {
                Constants.showOneButtonAlertDialog(resources.getString(R.string.please_select_payment_type_ar),
                        context.resources
                                .getString(R.string.app_name_ar), context.resources
                                .getString(R.string.ok_ar),
                        this
                )
            }
            return false
        }
        // Section type 2 needs a shipping method and then a time slot.
        if (LanguagePreferences(context).MenuSectionType() != null && LanguagePreferences(context).MenuSectionType() == 2) {
            if (shipping_id == 0) {
                if (LanguagePreferences(context).Language() == "En") {
                    Constants.showOneButtonAlertDialog(resources.getString(R.string.please_select_shipping),
                            context.resources
                                    .getString(R.string.app_name), context.resources
                                    .getString(R.string.ok),
                            this@ConfirmationActivity
                    )
                } else {
                    Constants.showOneButtonAlertDialog(resources.getString(R.string.please_select_shipping_ar),
                            context.resources
                                    .getString(R.string.app_name_ar), context.resources
                                    .getString(R.string.ok_ar),
                            this@ConfirmationActivity
                    )
                }
                return false
            } else if (shipping_id != 0 && timeSlot == "") {
                if (LanguagePreferences(context).Language() == "En") {
                    Constants.showOneButtonAlertDialog(resources.getString(R.string.please_select_timeslot),
                            context.resources
                                    .getString(R.string.app_name), context.resources
                                    .getString(R.string.ok),
                            this@ConfirmationActivity
                    )
                } else {
                    Constants.showOneButtonAlertDialog(resources.getString(R.string.please_select_timeslot_ar),
                            context.resources
                                    .getString(R.string.app_name_ar), context.resources
                                    .getString(R.string.ok_ar),
                            this@ConfirmationActivity
                    )
                }
                return false
            }

        } else if (LanguagePreferences(context).MenuSectionType() != null && LanguagePreferences(context).MenuSectionType() == 1) {
            // Section type 1 is blocked by any server shipping message, then by a missing shipping
            // method.
            if (shipping_message!="") {

                if (LanguagePreferences(context).Language() == "En") {
                    Constants.showOneButtonAlertDialog(shipping_message,
                            context.resources
                                    .getString(R.string.app_name), context.resources
                                    .getString(R.string.ok),
                            this@ConfirmationActivity
                    )
                } else {
                    Constants.showOneButtonAlertDialog(shipping_message,
                            context.resources
                                    .getString(R.string.app_name_ar), context.resources
                                    .getString(R.string.ok_ar),
                            this@ConfirmationActivity
                    )
                }
                return false

            } else if (shipping_id == 0) {
                if (LanguagePreferences(context).Language() == "En") {
                    Constants.showOneButtonAlertDialog(resources.getString(R.string.please_select_shipping),
                            context.resources
                                    .getString(R.string.app_name), context.resources
                                    .getString(R.string.ok),
                            this@ConfirmationActivity
                    )
                } else {
                    Constants.showOneButtonAlertDialog(resources.getString(R.string.please_select_shipping_ar),
                            context.resources
                                    .getString(R.string.app_name_ar), context.resources
                                    .getString(R.string.ok_ar),
                            this@ConfirmationActivity
                    )
                }
                return false
            }
        } else {
            // Other sections need a non-empty estimate text.
            if (txt_est_time.isEmpty()) {
                if (LanguagePreferences(this).Language() == "En") {
                    Constants.showOneButtonAlertDialog(resources.getString(R.string.please_select_estimated),
                            context.resources
                                    .getString(R.string.app_name), context.resources
                                    .getString(R.string.ok),
                            this@ConfirmationActivity
                    )
                } else {
                    Constants.showOneButtonAlertDialog(resources.getString(R.string.please_select_estimated_ar),
                            context.resources
                                    .getString(R.string.app_name_ar), context.resources
                                    .getString(R.string.ok_ar),
                            this@ConfirmationActivity
                    )
                }
                return false
            };
        }


        // A wallet-only payment passes only when nothing is left to pay: a 30.00 total with a
        // 50.00 balance shows 0.00 and passes, an 80.00 total shows 30.00 and asks for a payment
        // type.
        if (Constants.payment_type == 1) {

            var amount = ""
            amount =
                    if (LanguagePreferences(this).Language() == "En") {
                        txt_net_amount.text.toString()
                                .replace(",", "")
                                .replace("~", "")
                                .replace("" + resources.getString(R.string.riyal_space), "")
                    } else {
                        txt_net_amount.text.toString()
                                .replace(",", "")
                                .replace("" + resources.getString(R.string.sar_ar), "")
                                .replace("" + resources.getString(R.string.sar_ar), "")
                                .replace("" + resources.getString(R.string.riyal_space), "")
                    }

            amount = Constants.decimalFormat1.format(amount.toDouble())
            amount = Constants.convertToArabic(amount)!!
            var amt = amount.toDouble()
            if (amt != 0.00)
            {
                if (LanguagePreferences(this).Language() == "En") {
                    Constants.showOneButtonAlertDialog(resources.getString(R.string.please_select_payment_type),
                            context.resources
                                    .getString(R.string.app_name), context.resources
                                    .getString(R.string.ok),
                            this
                    )
                } else {
                    Constants.showOneButtonAlertDialog(resources.getString(R.string.please_select_payment_type_ar),
                            context.resources
                                    .getString(R.string.app_name_ar), context.resources
                                    .getString(R.string.ok_ar),
                            this
                    )
                }
                return false
            }
        }


        // Sub order checks apply only while sub_ordertypebool is true: order_type 3 or 1 needs a
        // sub order type, type 15 needs a car, and type 17 needs a table number.
        if (sub_ordertypebool==true)
        {
            if (sub_order_type_id==-1&&order_type==3)
            {
                if (LanguagePreferences(this).Language() == "En") {
                    Constants.showOneButtonAlertDialog(context.resources.getString(R.string.please_select_pickup_type),
                            context.resources
                                    .getString(R.string.app_name), context.resources
                                    .getString(R.string.ok),
                            this
                    )
                } else {
                    Constants.showOneButtonAlertDialog(context.resources.getString(R.string.please_select_pickup_type_ar),
                            context.resources
                                    .getString(R.string.app_name_ar), context.resources
                                    .getString(R.string.ok_ar),
                            this
                    )
                }
                return false
            }
            else if (sub_order_type_id==-1&&order_type==1)
            {
                if (LanguagePreferences(this).Language() == "En") {
                    Constants.showOneButtonAlertDialog(context.resources.getString(R.string.please_select_dine_in_type),
                            context.resources
                                    .getString(R.string.app_name), context.resources
                                    .getString(R.string.ok),
                            this
                    )
                } else {
                    Constants.showOneButtonAlertDialog(context.resources.getString(R.string.please_select_dine_in_type_ar),
                            context.resources
                                    .getString(R.string.app_name_ar), context.resources
                                    .getString(R.string.ok_ar),
                            this
                    )
                }
                return false
            }
            else if (sub_order_type_id==15&&carId==-1)
            {
                if (LanguagePreferences(this).Language() == "En") {
                    Constants.showOneButtonAlertDialog(context.resources.getString(R.string.please_select_car_details),
                            context.resources
                                    .getString(R.string.app_name), context.resources
                                    .getString(R.string.ok),
                            this
                    )
                } else {
                    Constants.showOneButtonAlertDialog(context.resources.getString(R.string.please_select_car_details_ar),
                            context.resources
                                    .getString(R.string.app_name_ar), context.resources
                                    .getString(R.string.ok_ar),
                            this
                    )
                }
                return false
            }
            else if (sub_order_type_id==17&&table_no==0)
            {
                if (LanguagePreferences(this).Language() == "En") {
                    Constants.showOneButtonAlertDialog(context.resources.getString(R.string.please_enter_table_no),
                            context.resources
                                    .getString(R.string.app_name), context.resources
                                    .getString(R.string.ok),
                            this
                    )
                } else {
                    Constants.showOneButtonAlertDialog(context.resources.getString(R.string.please_enter_table_no_ar),
                            context.resources
                                    .getString(R.string.app_name_ar), context.resources
                                    .getString(R.string.ok_ar),
                            this
                    )
                }
                return false
            }
        }
        return true

    }

    /**
     * Builds the add-to-cart body from the item fields set by onRecommendAddToCart. AddressId is
     * sent only for OrderType 4 and is 0 otherwise; Additionals is always an empty array and
     * GrinderItemId always 0.
     */
    private fun prepareAddToCartJson(): String {
        val parent = JSONObject()
        try {
            val displayGroup = JSONArray()
            parent.put("RequestBy", 2)
            parent.put("StoreId", store_id)
            parent.put("OrderType", LanguagePreferences(this).OrderType())
            parent.put("MainCategoryId", main_categoryid)
            parent.put("CategoryId", categoryid)
            parent.put("SubCategoryId", sub_categoryid)
            parent.put("MenuItemId", menu_itemid)
            parent.put("GrinderItemId", 0)
            parent.put("OrderStatusId", 1)
            parent.put("SectionType", LanguagePreferences(context).MenuSectionType())
            parent.put("SizeId", size_id)
            parent.put("Quantity", Qty)
            parent.put("Comment", str_ed_note)
            if (LanguagePreferences(this).OrderType() != null && LanguagePreferences(this).OrderType() == 4) {
                parent.put("AddressId", LanguagePreferences(this).AddressId())
            } else {
                parent.put("AddressId", 0)
            }
            parent.put("Additionals", displayGroup)

        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareAddToCartJson: $parent")
        return parent.toString()
    }


    /**
     * Opens a date picker starting on today and limited to one year ahead; onDateSet receives the
     * choice.
     */
    private fun datepicker() {
        // Get Current Date
        val c = Calendar.getInstance()
        mDay = c[Calendar.DAY_OF_MONTH]
        mMonth = c[Calendar.MONTH]
        mYear = c[Calendar.YEAR]
        val year: Int = mYear
        val month: Int = mMonth
        val day: Int = mDay
        val datePickerDialog = DatePickerDialog.newInstance(this, year, month, day)
        datePickerDialog.setThemeDark(false)
        datePickerDialog.showYearPickerFirst(false)
        datePickerDialog.setTitle("Select Date")
        val sdf = SimpleDateFormat("dd-MM-yyyy", Locale.US)
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss", Locale.US)
        datePickerDialog.minDate = Calendar.getInstance()
        val maxDate = Calendar.getInstance()

        maxDate.add(Calendar.YEAR, 1)
        datePickerDialog.maxDate = maxDate
        datePickerDialog.setOnCancelListener { }
        datePickerDialog.show(supportFragmentManager, "DatePickerDialog")
    }

    /**
     * Opens a time picker whose callback converts the 24-hour result to 12-hour text and writes
     * exp_date plus that time into txt_est_time.
     */
    private fun timepicker() {

        // Get Current Time
        val c = Calendar.getInstance()
        val mHour = c[Calendar.HOUR_OF_DAY]
        val mMinute = c[Calendar.MINUTE]

        val tpd = TimePickerDialog.newInstance(
                { view, hourOfDay, minute, second ->

                    var hourOfDay = hourOfDay
                    // Hour 0 becomes 12 AM, 12 stays 12 PM, 13 to 23 lose 12 and become PM, so
                    // 15:05 shows as "03:05 PM" and 00:20 as "12:20 AM".
                    if (hourOfDay == 0) {

                        hourOfDay += 12

                        format = "AM"
                    } else if (hourOfDay == 12) {

                        format = "PM"

                    } else if (hourOfDay > 12) {

                        hourOfDay -= 12

                        format = "PM"

                    } else {

                        format = "AM"
                    }


                    val hh = String.format("%02d:%02d", hourOfDay, minute)
                    selectedTime = "$hh $format"
                    txt_est_time!!.setText("$exp_date\n$selectedTime")
                },
                mHour,
                mMinute,
                false
        )

        val currentDateTimeFormat = SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.US)
        val dateFormat = SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.US)
        val dateFormat2 = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val timef = SimpleDateFormat("hh:mm a", Locale.US)
        val timeformat12 = SimpleDateFormat("HH:mm", Locale.US)
        val sdfHours = SimpleDateFormat("HH", Locale.US)
        val sdfMins = SimpleDateFormat("mm", Locale.US)
        val sdfSec = SimpleDateFormat("ss", Locale.US)


        var date: Date? = null
        try {
            date = timef.parse(selectedTime)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        val sTime = timeformat12.format(date)

        var date_mintime: Date? = null
        try {
            date_mintime = timeformat12.parse(sTime)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        Log.i("TAG", "onClick: "+sTime)
        val c1 = Calendar.getInstance()
        c1.add(Calendar.MINUTE, 90)
        c1.time = date_mintime
        val mintime_hours = sdfHours.format(c1.time)
        val mintime_mins = sdfMins.format(c1.time)
        val mintime_sec = sdfSec.format(c1.time)
        val min_hours=mintime_hours.toInt()
        val min_mins=mintime_mins.toInt()
        val min_sec=mintime_sec.toInt()
        Log.i("TAG", "minTime: $min_hours $min_mins $min_sec")
        var timeToDate: Date? = null
        var timeToDate12: Date? = null
        try {
            timeToDate12 = timef.parse("23:00 AM")
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        val dateSelected: String? = timeformat12.format(timeToDate12)
        Log.i("TAG", "endtime: $dateSelected")
        try {
            timeToDate = timeformat12.parse(dateSelected)
        } catch (e: ParseException) {
            e.printStackTrace()
        }


        val c2 = Calendar.getInstance()
        c2.time = timeToDate

        val time_hours = sdfHours.format(c2.time)
        val time_mins = sdfMins.format(c2.time)
        val time_sec = sdfSec.format(c2.time)
        val hours=time_hours.toInt()
        val mins=time_mins.toInt()
        val sec=time_sec.toInt()

        Log.i("TAG", "maxTime: $hours $mins $sec")
        tpd.setMinTime(min_hours, min_mins, min_sec)
        tpd.setMaxTime(hours, mins, sec)

        tpd.setThemeDark(true)

        // Don't vibrate on touch
        tpd.vibrate(false)
        tpd.setAccentColor(Color.parseColor("#76C8FC"))

        tpd.setOnCancelListener { dialogInterface ->
            Log.d("TimePicker", "Dialog was cancelled")
        }

        tpd.show(supportFragmentManager, "Timepickerdialog")
    }



    // Works out the delivery window from the current time plus driver, preparation and traffic minutes
    fun generateFnBEstimatedTime() {
        // With the wallet applied, the shown totals are recalculated before the new window is
        // written.
        if (IncludeWallet == 1)
            walletamountCal()
        val format: SimpleDateFormat
        val format1: SimpleDateFormat
        var date: Date? = null
        format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US)
        format1 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
        try {
            date = format.parse(current_date_time)
        } catch (ex: Exception) {
            try {
                date = format1.parse(current_date_time)
            } catch (e: Exception) {
            }

        }

        val calendar = Calendar.getInstance()
        // current_date_time must parse in one of the two formats; otherwise date!! throws.
        calendar.time = date!!
        val calendar1 = Calendar.getInstance()
        calendar1.time = date
        val Wait_Time_Final: Double

        if (order_type != 0) {
            Wait_Time_Final =
                (shipping_max_driver_mins + preperation_time + trafficMins)

        } else {
            Wait_Time_Final = (shipping_max_driver_mins + preperation_time + trafficMins)
        }
        Log.i("TAG", "shippingMaxDriver: " + shipping_max_driver_mins)
        Log.i("TAG", "preperation_time: " + preperation_time)
        Log.i("TAG", "trafficMins: " + trafficMins)
        calendar1.add(Calendar.SECOND, (Wait_Time_Final * 60).roundToInt())
        val dateFormat = calendar1.time
        // Minutes part of the difference decides between the computed wait and a flat 30 minutes
        if (((((dateFormat.time - date.time) % 86400000) % 3600000) / 60000) > 30) {
            // Examples: a 45-minute wait adds 45 minutes, while a 20-minute wait adds the flat 30
            // minutes.
            calendar.add(Calendar.SECOND, (Wait_Time_Final * 60).roundToInt())
        } else {
            calendar.add(Calendar.SECOND, (1800))
        }

        // The window runs from the chosen start for shipping_time_slot_minutes: a 10:40 AM start
        // and 30 minutes give "10:40 AM to 11:10 AM".
        val extended = shipping_time_slot_minutes * 60
        val calendar2 = Calendar.getInstance()
        calendar2.time = calendar.time
        calendar2.add(Calendar.SECOND, extended)

        val sdf = SimpleDateFormat("dd-MM-yyyy", Locale.US)
        val stf = SimpleDateFormat("hh:mm a", Locale.US)
        // The two-line text, date then "hh:mm a to hh:mm a", is what prepareInsertOrderJson splits
        // on the newline and on " to ".
        txt_est_time.setText(sdf.format(calendar.time) + "\n" + stf.format(calendar.time) + " to " + stf.format(calendar2.time))


        // INVISIBLE keeps the line's space in the layout while a shipping message is shown.
        if (shipping_message.length != 0) {
            txt_est_time?.visibility = View.INVISIBLE
        } else {
            txt_est_time?.visibility = View.VISIBLE
        }

        Log.i("TAG", "est_time: " + txt_est_time?.text)
        Log.i("TAG", "est_time.trim: " + txt_est_time?.text.toString().replace("\n", " "))


    }

    /**
     * Takes the shipping estimate, shows its date alone and picks the slot for that weekday
     * through EstimatedDateTime. Both ISO forms are tried; if neither parses, date!! throws and
     * the catch leaves the screen unchanged apart from the wallet recalculation already done.
     */
    fun ShippingEstTime(
        ship_est_time: String,
        list: ArrayList<ShippingMethodList.ShippingSlotsEntity>
    ) {
        try {
            if (IncludeWallet == 1)
                walletamountCal()
            val format: SimpleDateFormat
            val format1: SimpleDateFormat
            val format2: SimpleDateFormat
            var date: Date? = null
            format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US)
            format1 = SimpleDateFormat("dd-MM-yyyy", Locale.US)
            format2 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
            // Weekday names come out in English because of Locale.US, and EstimatedDateTime
            // compares them with wkDay case-sensitively, so the server names must match exactly.
            val format3 = SimpleDateFormat("EEEE", Locale.US)
            try {
                date = format.parse(ship_est_time)
            } catch (ex: Exception) {
                try {
                    date = format2.parse(ship_est_time)
                } catch (e: Exception) {
                }

            }
            str_est_datetime = "" + format1.format(date!!)
            txt_est_time!!.setText("" + format1.format(date!!))
            Log.i("TAG", "ship_est_time: " + ship_est_time)
            Log.i("TAG", "onReceive: " + list.size)
            EstimatedDateTime(list, format3.format(date), date)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    // Picks the first open, not full slot of the given week day that fits the given time;
    // when that day has none left, the search moves on to the next day.
    fun EstimatedDateTime(list: ArrayList<ShippingMethodList.ShippingSlotsEntity>, week_day1: String,date1: Date?) {
        val day = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US)
        val format = SimpleDateFormat("dd-MM-yyyy'T'hh:mm a", Locale.US)
        val dateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.US)
        val day1 = SimpleDateFormat("EEEE", Locale.US)
        val timeFormat = SimpleDateFormat("hh:mm a", Locale.US)
        // Only the entry whose wkDay equals the weekday is looked at; its slots are tried in
        // order, and closed or full ones are skipped.
        outer@ for (i in 0 until list.size) {
            if (list[i].wkDay.equals(week_day1, ignoreCase = false)) {
                for (j in 0 until list[i].slot!!.size) {
                    if (!list[i].slot!![j].isClose) {
                        if (!list[i].slot!![j].isSlotFull) {
                            // The estimate and the slot bounds are all parsed with "hh:mm a", so
                            // only clock times are compared and the date plays no part.
                            val time = format.format(date1)
                            val splittime = time.split("T")
                            var startTime1:java.util.Date? = null
                            var current:java.util.Date? = null
                            var endTime1:java.util.Date? = null
                            try { current = timeFormat.parse(splittime[1])
                                startTime1 = timeFormat.parse(list[i].slot!![j].startTime)
                                endTime1 = timeFormat.parse(list[i].slot!![j].endTime)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            Log.i("TAG", "EstimatedTime: "+timeFormat.format(current))
                            Log.i("TAG", "startTime: "+timeFormat.format(startTime1))
                            Log.i("TAG", "endTime: "+timeFormat.format(endTime1))
                            // For the first slot, an estimate before its start or inside it takes
                            // that slot; otherwise the next slot is tried. Example: an estimate of
                            // 09:40 AM with a first slot 10:00 AM to 11:00 AM picks that slot.
                            if (j == 0) {
                                if (current!!.before(startTime1)) {
                                    timeSlot = list[i].slot!![j].startTime+" to "+ list[i].slot!![j].endTime
                                    timeSlot_id = list[i].slot!![j].id
                                    str_datetime = str_est_datetime
                                    str_slot.clear()
                                    for (k in 0 until list[i].slot!!.size) {
                                        if (list[i].slot!![k].id == timeSlot_id) {
                                            break
                                        }
                                        str_slot.add(list[i].slot!![k].id.toString())
                                    }
                                    timeslot.clear()
                                    val list = TimeSlotList()
                                    list.selected_date = str_est_datetime
                                    list.selected_slot_id=timeSlot_id
                                    timeslot.add(list)
                                    if (timeSlot != "") {
                                        txt_est_time_slot.visibility = View.VISIBLE
                                        val splitStm = timeSlot.split("to")
                                        val mTimeFrom = splitStm[0]
                                        val mTimeTo = splitStm[1]
                                        if (LanguagePreferences(this@ConfirmationActivity).Language().equals("En",false)) {
                                            txt_est_time_slot.setText(mTimeFrom + resources.getString(R.string.to) +  mTimeTo)
                                        } else {
                                            txt_est_time_slot.setText(mTimeFrom + resources.getString(R.string.to) +  mTimeTo)
                                        }
                                    }
                                }else if (!current.after(startTime1) || !current.before(endTime1)) {
                                    continue
                                } else {
                                    Log.i("TAG", "EstimatedDateTime: "+timeFormat.format(current))
                                    timeSlot = list[i].slot!![j].startTime+" to "+ list[i].slot!![j].endTime
                                    timeSlot_id = list[i].slot!![j].id
                                    str_datetime = str_est_datetime
                                    str_slot.clear()
                                    for (k in 0 until list[i].slot!!.size) {
                                        if (list[i].slot!![k].id == timeSlot_id) {
                                            break
                                        }
                                        str_slot.add(list[i].slot!![k].id.toString())
                                    }
                                    timeslot.clear()
                                    val list = TimeSlotList()
                                    list.selected_date = str_est_datetime
                                    list.selected_slot_id=timeSlot_id
                                    timeslot.add(list)
                                    if (timeSlot != "") {
                                        txt_est_time_slot.visibility = View.VISIBLE
                                        val splitStm = timeSlot.split("to")
                                        val mTimeFrom = splitStm[0]
                                        val mTimeTo = splitStm[1]
                                        if (LanguagePreferences(this@ConfirmationActivity).Language().equals("En",false)) {
                                            txt_est_time_slot.setText(mTimeFrom + resources.getString(R.string.to) +  mTimeTo)
                                        } else {
                                            txt_est_time_slot.setText(mTimeFrom + resources.getString(R.string.to) +  mTimeTo)
                                        }
                                    }
                                }
                            } else {
                                // For later slots, an estimate inside or before the slot takes it,
                                // while one at or after its start but outside moves on. Example:
                                // 11:20 AM with slots 10:00 to 11:00 AM and 12:00 to 01:00 PM
                                // skips the first and takes the second.
                                if (current!!.after(startTime1) && current.before(endTime1)) {
                                    timeSlot = list[i].slot!![j].startTime+" to "+ list[i].slot!![j].endTime
                                    timeSlot_id = list[i].slot!![j].id
                                    str_datetime = str_est_datetime
                                    str_slot.clear()
                                    for (k in 0 until list[i].slot!!.size) {
                                        if (list[i].slot!![k].id == timeSlot_id) {
                                            break
                                        }
                                        str_slot.add(list[i].slot!![k].id.toString())
                                    }
                                    timeslot.clear()
                                    val list = TimeSlotList()
                                    list.selected_date = str_est_datetime
                                    list.selected_slot_id=timeSlot_id
                                    timeslot.add(list)
                                    if (timeSlot != "") {
                                        txt_est_time_slot.visibility = View.VISIBLE
                                        val splitStm = timeSlot.split("to")
                                        val mTimeFrom = splitStm[0]
                                        val mTimeTo = splitStm[1]
                                        if (LanguagePreferences(this@ConfirmationActivity).Language().equals("En",false)) {
                                            txt_est_time_slot.setText(mTimeFrom + resources.getString(R.string.to) +  mTimeTo)
                                        } else {
                                            txt_est_time_slot.setText(mTimeFrom + resources.getString(R.string.to) +  mTimeTo)
                                        }
                                    }
                                }else if (!current.before(startTime1)) {
                                    continue
                                } else {
                                    Log.i("TAG", "EstimatedDateTime: "+timeFormat.format(current))
                                    timeSlot = list[i].slot!![j].startTime+" to "+ list[i].slot!![j].endTime
                                    timeSlot_id = list[i].slot!![j].id
                                    str_datetime = str_est_datetime
                                    str_slot.clear()
                                    for (k in 0 until list[i].slot!!.size) {
                                        if (list[i].slot!![k].id == timeSlot_id) {
                                            break
                                        }
                                        str_slot.add(list[i].slot!![k].id.toString())
                                    }
                                    timeslot.clear()
                                    val list = TimeSlotList()
                                    list.selected_date = str_est_datetime
                                    list.selected_slot_id=timeSlot_id
                                    timeslot.add(list)
                                    if (timeSlot != "") {
                                        txt_est_time_slot.visibility = View.VISIBLE
                                        val splitStm = timeSlot.split("to")
                                        val mTimeFrom = splitStm[0]
                                        val mTimeTo = splitStm[1]
                                        if (LanguagePreferences(this@ConfirmationActivity).Language().equals("En",false)) {
                                            txt_est_time_slot.setText(mTimeFrom + resources.getString(R.string.to) +  mTimeTo)
                                        } else {
                                            txt_est_time_slot.setText(mTimeFrom + resources.getString(R.string.to) +  mTimeTo)
                                        }
                                    }
                                }
                            }
                            var calonedate:java.util.Date? = null
                            var selectedcal: java.util.Date? = null
                            // A slot the user picked earlier is compared by its start with the
                            // computed slot's start, dates included.
                            if (!selectedDate.equals("")){
                                val startSelected = selectedTimeSlot.split(" to ")
                                val startTimeslot = timeSlot.split(" to ")
                                Log.i("TAG", "selectedTimeSlot: "+selectedTimeSlot)
                                Log.i("TAG", "selectedStart[0]: "+startSelected[0])
                                val selectedTime = startSelected[0]
                                val estimatedselectedtime = startTimeslot[0]
                                try {
                                    // Both sides become "dd-MM-yyyy'T'hh:mm a" strings, with the
                                    // date from selectedDate or str_datetime and the time from the
                                    // start of each range.
                                    selectedcal = format.parse(selectedDate+"T"+selectedTime)
                                    calonedate = format.parse(str_datetime+"T"+estimatedselectedtime)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                                // A slot the user already picked wins when it is later than the estimated one
                                if (selectedcal!!.after(calonedate)){
                                    timeSlot = selectedTimeSlot
                                    timeSlot_id = selectedSlotId
                                    str_datetime = selectedDate
                                    str_slot.clear()
                                    for (k in 0 until list[i].slot!!.size) {
                                        if (list[i].slot!![k].id == timeSlot_id) {
                                            break
                                        }
                                        str_slot.add(list[i].slot!![k].id.toString())
                                    }
                                    timeslot.clear()

                                    val list = TimeSlotList()
                                    list.selected_date = selectedDate
                                    list.selected_slot_id=selectedSlotId
                                    timeslot.add(list)
                                    if (timeSlot != "") {
                                        txt_est_time_slot.visibility = View.VISIBLE
                                        val splitStm = timeSlot.split("to")
                                        val mTimeFrom = splitStm[0]
                                        val mTimeTo = splitStm[1]
                                        if (LanguagePreferences(this@ConfirmationActivity).Language().equals("En",false)) {
                                            txt_est_time_slot.setText(mTimeFrom + resources.getString(R.string.to) +  mTimeTo)
                                        } else {
                                            txt_est_time_slot.setText(mTimeFrom + resources.getString(R.string.to) +  mTimeTo)
                                        }
                                        txt_est_time.setText(""+dateFormat.format(selectedcal))
                                        Log.i("TAG", "txt_est_time: "+txt_est_time.text)
                                        Log.i("TAG", "txt_est_time_slot: "+txt_est_time_slot.text)
                                        // The sheet is offered after the user's pick is restored,
                                        // and the return ends the search.
                                        onEstimateBottomSheetSelection()
                                    }
                                    return
                                }
                            }else{
                                // With no earlier pick the computed slot stands and the estimate
                                // sheet is offered.
                                onEstimateBottomSheetSelection()
                            }
                            // Moving to the next day entry skips the next-day block below, which
                            // runs only when no slot of this weekday was taken.
                            continue@outer
                        } else continue
                    } else continue
                }
                // No slot left on this day, so look at the next one
                val cal = Calendar.getInstance()
                cal.time = date1
                cal.add(Calendar.DATE, 1)
                val date = cal.time
                val weekDay = day1.format(cal.time)
                // The estimated date moves forward one day before the search continues on the next
                // weekday.
                str_est_datetime = dateFormat.format(cal.time)
                txt_est_time.setText(""+dateFormat.format(cal.time))
                if ((i + 1) == list.size) {
                    EstimatedNextDay(list, weekDay, date)
                }
                EstimatedNextDay(list, weekDay, date)
                return
            }
        }
    }

    // Finds the first open, non-full slot of the given weekday; if that day has none,
    // moves the estimate on by one day and searches again.
    fun EstimatedNextDay(
        ShippingSlots: ArrayList<ShippingMethodList.ShippingSlotsEntity>,
        week_day1: String,
        currentDate: Date?
    ) {
        val format = SimpleDateFormat("dd-MM-yyyy'T'hh:mm a", Locale.US)
        val sdf123 = SimpleDateFormat("dd-MM-yyyy", Locale.US)
        val formatDay = SimpleDateFormat("EEEE", Locale.US)
        outer@ for (i in ShippingSlots.indices) {
            // Names are compared case-sensitively, as in EstimatedDateTime.
            if (ShippingSlots[i].wkDay.equals(week_day1)) {

                for (j in ShippingSlots[i].slot!!.indices) {

                    // Here the first slot that is open and not full is taken at once, with no time
                    // comparison.
                    if (!ShippingSlots[i].slot!![j].isClose && !ShippingSlots[i].slot!![j].isSlotFull) {
                        timeSlot = ShippingSlots[i].slot!![j].startTime + " to " + ShippingSlots[i].slot!![j].endTime
                        timeSlot_id = ShippingSlots[i].slot!![j].id

                        timeslot.clear()
                        val timeSlotList = TimeSlotList()
                        timeSlotList.selected_date = str_est_datetime
                        timeSlotList.selected_slot_id = timeSlot_id

                        timeslot.add(timeSlotList)

                        if (timeSlot != "") {
                            txt_est_time_slot!!.visibility = View.VISIBLE
                            val startEnd = timeSlot.split("to")

                            val start = startEnd[0]
                            val end = startEnd[1]
                            if (LanguagePreferences(this@ConfirmationActivity).Language().equals("En")) {
                                txt_est_time_slot!!.text = start + resources.getString(R.string.to) + end
                            } else {
                                txt_est_time_slot!!.text = start + resources.getString(R.string.to) + end
                            }
                        }

                        // Same override as in EstimatedDateTime: a later start picked by the user
                        // replaces the computed slot, redraws both estimate lines and ends the
                        // search.
                        if (selectedDate != "") {
                            val selectedStart = selectedTimeSlot.split(" to ")
                            val start = timeSlot.split(" to ")
                            Log.i("TAG", "selectedTimeSlot: "+selectedTimeSlot)
                            Log.i("TAG", "selectedStart[0]: "+selectedStart[0])
                            val withouttostart= selectedStart[0]
                            val ststart= start[0]
                            var date1: Date? = null
                            var date2: Date? = null
                            try {
                                date1 = format.parse("$selectedDate" + "T" + withouttostart)
                                date2 = format.parse("$str_datetime" + "T" + ststart)

                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                            if (date1!!.after(date2)) {
                                timeSlot = selectedTimeSlot
                                timeSlot_id = selectedSlotId
                                str_datetime = selectedDate

                                str_slot.clear()

                                for (k in ShippingSlots[i].slot!!.indices) {

                                    if (ShippingSlots[i].slot!![k].id == timeSlot_id) {
                                        break
                                    }
                                    str_slot.add("${ShippingSlots[i].slot!![k].id}")
                                }

                                timeslot.clear()
                                val timeSlotList = TimeSlotList()
                                timeSlotList.selected_date =selectedDate
                                timeSlotList.selected_slot_id = selectedSlotId

                                timeslot.add(timeSlotList)

                                if (timeSlot != "") {
                                    txt_est_time_slot!!.visibility = View.VISIBLE
                                    val startEnd = timeSlot.split("to")

                                    val start = startEnd[0]
                                    val end = startEnd[1]
                                    if (LanguagePreferences(this@ConfirmationActivity).Language().equals("En")) {
                                        txt_est_time_slot!!.text = start + resources.getString(R.string.to) + end
                                    } else {
                                        txt_est_time_slot!!.text = start + resources.getString(R.string.to) + end
                                    }

                                    txt_est_time!!.text = "" + sdf123.format(date1)
                                    Log.i("TAG", "txt_est_time: "+txt_est_time!!.text)
                                    Log.i("TAG", "txt_est_time_slot: "+txt_est_time_slot!!.text)
                                    onEstimateBottomSheetSelection()
                                }

                                return
                            }
                        }else{
                            onEstimateBottomSheetSelection()
                        }
                        continue@outer
                    }
                }
                val c = Calendar.getInstance()
                c.time = currentDate
                c.add(Calendar.DATE, 1)

                val dayOfTheWeek: String = formatDay.format(c.time)
                str_est_datetime = sdf123.format(c.time)
                txt_est_time!!.text = "" + sdf123.format(c.time)

                if (i + 1 == ShippingSlots.size) {
                    EstimatedNextDay(ShippingSlots, dayOfTheWeek, currentDate);
                }
                EstimatedNextDay(ShippingSlots, dayOfTheWeek, currentDate)

                break
            }

        }
    }


    /**
     * Builds the insert-order body. It finds the estimated instant from the estimate text by
     * section type, as the promo handlers do, stores it in Constants.expectedtime, subtracts
     * preparation and travel to get KitchenStartTime, then adds amounts, shipping, slot, sub
     * order, device and action-source fields. Amounts come from the shown texts, so those must
     * parse once currency markers and commas are removed.
     */
    private fun prepareInsertOrderJson(): String {
        val displayFormatter = SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.US)
        val outputFormatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)
        val isoFormatter1 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US)
        val isoFormatter2 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
        val outputFormatter2 = SimpleDateFormat("dd-MM-yyyy", Locale.US)
        val outputFormatter3 = SimpleDateFormat("hh:mm a", Locale.US)

        // Parse the input date string to a Date object
        var date: Date? = null

        // Get the current est_time from the TextView, with its line break turned into a space
        var est_time = "${txt_est_time.text}".replace("\n", " ")
        // Also kept in the shared payment_est as one line.
        payment_est=est_time

        Log.i("TAG", "payment_est: $est_time")

        // Parse the date_time from txt_est_time
        if (LanguagePreferences(context).MenuSectionType() == 1) {
            // Section 1 replaces timeSlot with the second text line, so a date line followed by
            // "10:40 AM to 11:10 AM" gives timeSlot "10:40 AM to 11:10 AM".
            timeSlot = txt_est_time.text.toString().split("\n")
                .get(1)

            val parts = est_time.split(" to ").toTypedArray() // Split by " to "
            try {
                date = displayFormatter.parse(parts[0])
            } catch (ignored: Exception) {
            }
        } else {
            // Other sections try the whole text; section 2 shows only a date, so that parse fails
            // and the catch appends shipping_time's clock time, as the promo handlers do.
            try {
                date = displayFormatter.parse(est_time)
            } catch (e : Exception) {
                e.printStackTrace()

                var parsedDate: Date? = null
                try {
                    date = isoFormatter1.parse(shipping_time)
                    val extractedTime = outputFormatter3.format(date!!)

                    // Append only the extracted time to the date_time string
                    est_time = "$est_time $extractedTime"

                    parsedDate =
                        displayFormatter.parse(est_time) // Use displayFormat for combined string

                } catch (e: Exception) {
                    e.printStackTrace()
                    // Fallback parsing for other formats
                    try {
                        date = isoFormatter2.parse(shipping_time)
                        val extractedTime = outputFormatter3.format(date!!)

                        // Append only the extracted time to the date_time string
                        est_time = "$est_time $extractedTime"
                        parsedDate =
                            displayFormatter.parse(est_time) // Use displayFormat for combined string
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                val cal1 = Calendar.getInstance()
                cal1.time = date
                val currenttime = Calendar.getInstance()
                currenttime.time = parsedDate
                if (cal1.time == currenttime.time) {
                    try {
                        date = isoFormatter1.parse(shipping_time)
                    } catch (e: Exception) {
                        try {
                            date = isoFormatter2.parse(shipping_time)
                        } catch (ignored1: Exception) {
                        }
                    }
                } else {
                    try {
                        date = displayFormatter.parse(est_time)
                    } catch (ignored: Exception) {
                    }
                }
            }
        }
        // Parse the date_time from txt_est_time to use as formatted_date_time
        val formattedCalendar = Calendar.getInstance().apply { time = date }
        val formattedTime = outputFormatter.format(formattedCalendar.time)
        // Also kept in Constants.expectedtime in "yyyy-MM-dd HH:mm:ss.SSS" form.
        Constants.expectedtime = formattedTime

        val cal = Calendar.getInstance().apply { time = date }
        var updatedTime1 : String?=null
        // Kitchen start works back from the estimate: order_type 4 in section 2 subtracts the
        // delivery time, order_type 4 elsewhere subtracts preparation plus traffic minutes, and
        // other types subtract preparation only. Example: 11:00 with 15 preparation minutes gives
        // 10:45. For order_type 4 with no shipping method it stays null, and JSONObject.put with
        // null leaves KitchenStartTime out.
        if (order_type == 4) {
            // Work back from the estimated time to the kitchen start time

            if (LanguagePreferences(this@ConfirmationActivity).MenuSectionType() == 2) {
                if (shipping_id != 0) {
                    val deliverytimelist = shipping_max_delivery_hours.toString().split(".")
                    val hours = "${deliverytimelist[0].toInt()}"
                    val seconds1 = "${deliverytimelist[1].toInt()}"

                    cal.add(Calendar.MINUTE, -(hours.toInt()))
                    cal.add(Calendar.SECOND, -(seconds1.toInt()))
                    updatedTime1 = outputFormatter.format(cal.time)
                }
            } else {
                if (shipping_id != 0) {
                    cal.add(Calendar.SECOND, - ((preperation_time + trafficMins) * 60).roundToInt())
                    updatedTime1 = outputFormatter.format(cal.time)
                }
            }
        } else {
            cal.add(Calendar.SECOND, -(preperation_time * 60).roundToInt())
            updatedTime1 = outputFormatter.format(cal.time)
        }

        // Generate the JSON
        val data1 = JSONObject()
        val jsonArray: JSONArray = JSONArray()
        try {


            data1.put("CartId", orderid)
            data1.put("EstimatedDatetime", formattedTime)
            data1.put("KitchenStartTime", updatedTime1)
            data1.put("TravelTime", trafficMins)
            data1.put("IncludeWallet", IncludeWallet)
            if (IncludeWallet == 0) {
                data1.put("WalletAmount", 0)
            } else {
                data1.put(
                    "WalletAmount",
                    Constants.convertToArabic(
                        wallet_amt1.toString()
                    )
                )
            }

            data1.put("PaymentType", Constants.payment_type)

            // OrderStatusId is 1 for payment types 3, 4 and 6 and 2 for every other type.
            if (Constants.payment_type == 3 || Constants.payment_type == 4 || Constants.payment_type == 6)
                data1.put("OrderStatusId", 1)
            else
                data1.put("OrderStatusId", 2)

            // NetAmount is parsed from the shown net text after commas, "~" and currency strings
            // are removed; a non-numeric remainder throws NumberFormatException, which the
            // JSONException catch does not handle.
            data1.put(
                "NetAmount",
                Constants.convertToArabic((if (LanguagePreferences(this@ConfirmationActivity).Language()=="En") {

                    "${txt_net_amount.text}".replace(",", "")
                        .replace("~","")
                        .replace("${resources.getString(R.string.riyal_space)}", "").toDouble()

                } else {
                    "${txt_net_amount.text}".replace(",", "")
                        .replace("${resources.getString(R.string.sar_ar)}", "")
                        .replace("${resources.getString(R.string.sar_ar)}", "")
                        .replace("${resources.getString(R.string.riyal_space)}", "").toDouble()
                }).toString()
                    )
            )
            data1.put(
                "VatAmount",
                Constants.convertToArabic((if (LanguagePreferences(this@ConfirmationActivity).Language()=="En") {

                    "${txt_vat_changers.text}".replace(",", "")
                        .replace("~","")
                        .replace("${resources.getString(R.string.riyal_space)}", "").toDouble()

                } else {
                    "${txt_vat_changers.text}".replace(",", "")
                        .replace("${resources.getString(R.string.sar_ar)}", "")
                        .replace("${resources.getString(R.string.riyal_space)}", "").toDouble()
                }).toString()
                        ))
            data1.put("ShippingMethodId", shipping_id)
            data1.put("CostId", shipping_cost_id)
            data1.put("Shippingcost",Constants.convertToArabic(shipping_cost.toString()))
            data1.put("ShippingChargesVAT",Constants.convertToArabic(shipping_cost1.toString()))
            // ShippingTime and SlotId are sent only for sections 1 and 2 with a slot; the range is
            // split on "to" and joined with "-", so "10:40 AM to 11:10 AM" becomes "10:40 AM -
            // 11:10 AM".
            when (timeSlot) {
                "" -> {
                    data1.put("ShippingTime","")
                    data1.put("SlotId", "")
                }
                else -> {
                    when {
                        LanguagePreferences(context).MenuSectionType()==1 -> {
                            val selectedTimeslotc = timeSlot.split("to")
                            data1.put("ShippingTime", selectedTimeslotc[0] + "-" + selectedTimeslotc[1])
                            data1.put("SlotId", timeSlot_id)
                        }LanguagePreferences(context).MenuSectionType()==2 -> {
                            val selectedTimeslotc = timeSlot.split("to")
                            data1.put("ShippingTime", selectedTimeslotc[0] + "-" + selectedTimeslotc[1])
                            data1.put("SlotId", timeSlot_id)
                        }

                        else -> {
                            data1.put("ShippingTime","")
                            data1.put("SlotId", "")
                        }
                    }
                }
            }

            val savedVersion = Build.VERSION.RELEASE
            val sDKversion = Build.VERSION.SDK_INT

            val device_name = DeviceName.getDeviceName()
            Log.i("TAG", "device_name: $device_name")

            val BrandName = Build.MANUFACTURER.toString()
            var info: PackageInfo? = null
            try {
                info = this@ConfirmationActivity.packageManager.getPackageInfo(
                    this@ConfirmationActivity.packageName,
                    0
                )
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            // The package's own info is read, so versionName is expected to be set; the !! throws
            // otherwise.
            val versionName = info!!.versionName!!
            val timeZone = TimeZone.getDefault()
            val displayName = timeZone.getDisplayName(false, TimeZone.SHORT)
            val regionName = timeZone.id // This gives the region name

            // The same device block is sent twice, as DeviceInfo and SourceApp, each as a JSON
            // string rather than a nested object.
            val deive_info = JSONObject()
            deive_info.put("devicetoken", SplashScreenActivity.regId)
            deive_info.put("applang", LanguagePreferences(this@ConfirmationActivity)
                    .Language())
            deive_info.put("OSversion", "Android($savedVersion)")
            deive_info.put("SDKversion", sDKversion)
            deive_info.put("Modelname", device_name)
            deive_info.put("BrandName", BrandName)
            deive_info.put("deivcelanguage", Locale.getDefault().displayLanguage)
            deive_info.put("AppVersion", "Android($versionName)")
            deive_info.put("TimeZone", displayName)
            deive_info.put("TimeZoneRegion", regionName)
            deive_info.toString()

            // This changes the shared table_no too, not only the value in this request.
            if(sub_order_type_id!=17){
                table_no=0
            }
            data1.put("DeviceInfo", deive_info.toString())
            data1.put("AppVersion", "Android($versionName)")
            data1.put("IsSubscription", LanguagePreferences(this@ConfirmationActivity).IsSubscribe())
            data1.put("FrequencyId", frequencyid)
            // A date-only shiftBusinessDate becomes a midnight timestamp.
            data1.put("ShiftBusinessDate", "${shiftBusinessDate} 00:00:00.000")
            data1.put("SubOrderTypeId", sub_order_type_id)
            data1.put("CarId", carId)
            data1.put("CarJson", carJson)
            data1.put("TableNo", table_no)
            data1.put("OrderComment", ed_command.text.toString())
            data1.put("OrderGUID", orderGUID)

            val source_app = JSONObject()
            source_app.put("devicetoken", SplashScreenActivity.regId)
            source_app.put("applang", LanguagePreferences(this@ConfirmationActivity)
                    .Language())
            source_app.put("OSversion", "Android($savedVersion)")
            source_app.put("SDKversion", sDKversion)
            source_app.put("Modelname", device_name)
            source_app.put("BrandName", BrandName)
            source_app.put("deivcelanguage", Locale.getDefault().displayLanguage)
            source_app.put("AppVersion", "Android($versionName)")
            source_app.put("TimeZone", displayName)
            source_app.put("TimeZoneRegion", regionName)
            source_app.toString()

            data1.put("SourceApp", source_app.toString())

            // Only the first click flag set in this chain is reported and cleared; flags later in
            // the chain stay set for a later request. With none set, ActionSource is empty.
            data1.put(
                "ActionSource", if (Constants.bottomCartClicked) {
                    Constants.bottomCartClicked = false
                    Constants.bottomCartSourcetxt
                } else if (Constants.topCartClicked) {
                    Constants.topCartClicked = false
                    Constants.topCartSourcetxt
                } else if (Constants.viewCartClicked) {
                    Constants.viewCartClicked = false
                    Constants.viewCartSourcetxt
                } else if (Constants.orderDetailsReorderClicked) {
                    Constants.orderDetailsReorderClicked = false
                    Constants.orderDetailsReorderSourcetxt
                } else if (Constants.trackReorderClicked) {
                    Constants.trackReorderClicked = false
                    Constants.trackReorderSourcetxt
                } else if (Constants.cancelOrderClicked) {
                    Constants.cancelOrderClicked = false
                    Constants.cancelOrderSourcetxt
                } else if (Constants.favHistoryClicked) {
                    Constants.favHistoryClicked = false
                    Constants.favHistorySourcetxt
                } else if (Constants.favOrderDetailsClicked) {
                    Constants.favOrderDetailsClicked = false
                    Constants.favOrderDetailsSourcetxt
                } else if (Constants.favTrackOrderClicked) {
                    Constants.favTrackOrderClicked = false
                    Constants.favTrackOrderSourcetxt
                } else if (Constants.couponClicked) {
                    Constants.couponClicked = false
                    Constants.couponSourcetxt
                } else if (Constants.generalClicked) {
                    Constants.generalClicked = false
                    Constants.generalSourcetxt
                } else {
                    ""
                }
            )

            data1.put("RequestBy", 2)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareInsertOrderJson: $data1")
        return data1.toString()
    }

    /**
     * Promotion and current-time bodies hold only RequestBy 2; the shipping body adds the OrderId
     * from LanguagePreferences.
     */
    private fun preparePromotionJson(): String {
        val data =
            JSONObject()

        try {
            data.put("RequestBy", 2)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "preparePromotionJson: $data")
        return data.toString()
    }

    private fun prepareShippingMethodJson(): String {
        val data = JSONObject()

        try {
            data.put("OrderId", LanguagePreferences(this@ConfirmationActivity).OrderId())
            data.put("RequestBy", 2)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareShippingMethodJson: $data")
        return data.toString()
    }

    private fun prepareCurrentTimeJson(): String {
        val data = JSONObject()

        try {
            data.put("RequestBy", 2)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareCurrentTimeJson: $data")
        return data.toString()
    }

    /**
     * Sets the single estimate from the server time plus travel. order_type 0 and 4 wait for
     * preparation plus traffic; any other type waits for whichever is longer. Example: 12
     * preparation and 20 traffic minutes give 32 minutes for types 0 and 4 and 20 for the rest.
     */
    @SuppressLint("SetTextI18n")
    fun generateEstimatedTime() {
        try {
            val outputFormatdate = SimpleDateFormat("dd-MM-yyyy", Locale.US)
            val outputFormat = SimpleDateFormat("hh:mm a", Locale.US)
            val isoFormatter1 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US)
            val isoFormatter2 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)

            var date: Date? = null

            // Try to parse the date_time with both formatters
            try {
                date = isoFormatter1.parse(current_date_time)
            } catch (e: Exception) {
                try {
                    date = isoFormatter2.parse(current_date_time)
                } catch (e: Exception) {
                    // Leave the date empty if both formatters fail
                }
            }

            // Get current time
            val calendar = Calendar.getInstance()
            // If current_date_time parsed in neither format this assignment throws, and the catch
            // leaves the previous estimate on screen.
            calendar.time = date

            // Assuming trafficMins and preperation_time are in minutes

            // Calculate the estimated time by adding trafficMins and preperation_time to the current time
            var travel_time1: Double = 0.0
            when (order_type) {
                0 -> {
                    travel_time1= preperation_time + trafficMins
                }
                4 -> {
                    travel_time1= preperation_time + trafficMins
                }
                else ->{
                    if (preperation_time < trafficMins) {
                        travel_time1 = trafficMins.toDouble()

                        Log.i("TAG", "travel_time: $travel_time1")
                    } else {
                        travel_time1 = preperation_time
                        Log.i("TAG", "prep: $travel_time1")
                    }
                }
            }

            calendar.add(Calendar.SECOND, (travel_time1 * 60).roundToInt())
            val updatedTime = outputFormatdate.format(calendar.time)
            val updatedTime1 = outputFormat.format(calendar.time)

            selectedTime = "$updatedTime1"
            new_expected_time = calendar.time
            // Two-line text, date then "hh:mm a"; new_expected_time keeps the same instant as a
            // Date.
            txt_est_time.text = "$updatedTime\n$updatedTime1"
            Log.i("TAG", "est_time: ${txt_est_time.text}")
            Log.i("TAG", "est_time.trim: ${txt_est_time.text.toString().replace("\n", " ")}")


        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the cashback popup at 85% of the screen width with reward or plain colours, closes it
     * on OK, on the cancel area or after ten seconds, and hides the keyboard; any failure is only
     * printed.
     */
    fun showCashbackAlertDialog(titleStr:String?, detailsStr:String?, termsStr:String?, img:Int,
                                  isReward:Boolean, context: Activity) {
        try {
            showCashbackPopup = false
            val sp = context.getSharedPreferences("LANGUAGE_PREFS", Context.MODE_PRIVATE)
            sp.getString("language", "En")
            val builder = android.app.AlertDialog.Builder(context)
            val inflater = context.layoutInflater
            val dialogView = if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                inflater.inflate(R.layout.cashback_popup, null)
            } else {
                inflater.inflate(R.layout.cashback_popup_ar, null)
            }
            builder.setView(dialogView)
            builder.setCancelable(false)
            val layout = dialogView.findViewById<View>(R.id.layout) as RelativeLayout
            val cancel = dialogView.findViewById<View>(R.id.cancel) as LinearLayout
            val cashCup = dialogView.findViewById<View>(R.id.img_cup) as ImageView
            val txtTitle = dialogView.findViewById<View>(R.id.txt_title) as TextView
            val txtDetailcs = dialogView.findViewById<View>(R.id.txt_details) as TextView
            val txtTerms = dialogView.findViewById<View>(R.id.txt_terms) as TextView
            val txtCancel = dialogView.findViewById<View>(R.id.txt_cancel) as TextView
            val txtOk = dialogView.findViewById<View>(R.id.ok) as TextView
            val vertLine = dialogView.findViewById<View>(R.id.vert_line) as View

            // Reward popups use white text on the reward backgrounds; the others use black text.
            if (isReward)
            {
                layout.setBackground(resources.getDrawable(R.drawable.cashback_popup_reward_bg))
                cancel.setBackground(resources.getDrawable(R.drawable.reward_pop_bg))
                txtTitle.setTextColor(Color.parseColor("#FFFFFF"))
                txtDetailcs.setTextColor(Color.parseColor("#FFFFFF"))
                txtTerms.setTextColor(Color.parseColor("#FFFFFF"))
                txtCancel.setTextColor(Color.parseColor("#FFFFFF"))
            }
            else{
                layout.setBackground(resources.getDrawable(R.drawable.cashback_popup_bg))
                cancel.setBackground(resources.getDrawable(R.drawable.cash_back_bg))
                txtTitle.setTextColor(Color.parseColor("#000000"))
                txtDetailcs.setTextColor(Color.parseColor("#000000"))
                txtTerms.setTextColor(Color.parseColor("#000000"))
            }
            cashCup.setImageDrawable(resources.getDrawable(img))
            txtTitle.setText(titleStr+"")
            txtDetailcs.setText(detailsStr+"")
            txtTerms.setText(termsStr+"")

            val alertDialog = builder.create()
            alertDialog.show()
            txtOk.setOnClickListener {
                alertDialog.dismiss()
            }
            cancel.setOnClickListener {
                alertDialog.dismiss()
            }

            // The popup closes itself after ten seconds.
            val handler = Handler()
            handler.postDelayed({
                alertDialog.dismiss()
            }, 10000)

            val lp = WindowManager.LayoutParams()
            val window = alertDialog.getWindow()
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            lp.copyFrom(window!!.attributes)
            val display = context.windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            val displayWidth = size.x
            // Width is 85% of the display width, so a 1080-pixel screen gives 918.
            val dialogWindowWidth = (displayWidth * 0.85).toInt()
            lp.width = dialogWindowWidth
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window!!.setAttributes(lp)
            Constants.hideKeyboard(this@ConfirmationActivity)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Builds the cart request for the confirm screen: order id from LanguagePreferences, zero
     * store, order type and section, IsRemove false, the shared isRemoveWallet, device info as a
     * JSON string and the first pending click source, which is then cleared.
     */
    private fun prepareLoadcartJson(): String {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("OrderId", LanguagePreferences(this@ConfirmationActivity).OrderId())
            jsonObject.put("storeId", 0)
            jsonObject.put("OrderTypeId", 0)
            jsonObject.put("sectiontype", 0)
            jsonObject.put("IsSubscription", LanguagePreferences(this@ConfirmationActivity).IsSubscribe())
            jsonObject.put("IsRemove", false)
            jsonObject.put("IsRemoveWallet", isRemoveWallet)
            jsonObject.put("Screen", "confirm")

            val release = Build.VERSION.RELEASE
            val sdkVersion = Build.VERSION.SDK_INT
            val deviceName = DeviceName.getDeviceName()
            Log.i("TAG", "device_name: " + deviceName)
            val brandName = Build.MANUFACTURER.toString()
            var pInfo: PackageInfo? = null
            try {
                pInfo = packageManager.getPackageInfo(packageName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            val versionName = pInfo!!.versionName!!
            val timeZone = TimeZone.getDefault()
            val timeZoneName = timeZone.getDisplayName(false, TimeZone.SHORT)
            val timeZoneregion = timeZone.id
            val json = JSONObject()
            json.put("devicetoken", SplashScreenActivity.regId)
            json.put("applang", LanguagePreferences(this@ConfirmationActivity).Language())
            json.put("OSversion", "Android($release)")
            json.put("SDKversion", sdkVersion)
            json.put("Modelname", deviceName)
            json.put("BrandName", brandName)
            json.put("deivcelanguage", Locale.getDefault().displayLanguage)
            json.put("AppVersion", "Android($versionName)")
            json.put("TimeZone", timeZoneName)
            json.put("TimeZoneRegion", timeZoneregion)
            json.toString()
            jsonObject.put("SourceApp", json.toString())

            var ActionSource = ""
            if (Constants.bottomCartClicked == true)
            {
                ActionSource = Constants.bottomCartSourcetxt
                Constants.bottomCartClicked = false
            }
            else if (Constants.topCartClicked == true)
            {
                ActionSource = Constants.topCartSourcetxt
                Constants.topCartClicked = false
            }
            else if (Constants.viewCartClicked == true)
            {
                ActionSource = Constants.viewCartSourcetxt
                Constants.viewCartClicked = false
            }
            else if (Constants.orderDetailsReorderClicked == true)
            {
                ActionSource = Constants.orderDetailsReorderSourcetxt
                Constants.orderDetailsReorderClicked = false
            }
            else if (Constants.trackReorderClicked == true)
            {
                ActionSource = Constants.trackReorderSourcetxt
                Constants.trackReorderClicked = false
            }
            else if (Constants.cancelOrderClicked == true)
            {
                ActionSource = Constants.cancelOrderSourcetxt
                Constants.cancelOrderClicked = false
            }
            else if (Constants.favHistoryClicked == true)
            {
                ActionSource = Constants.favHistorySourcetxt
                Constants.favHistoryClicked = false
            }
            else if (Constants.favOrderDetailsClicked == true)
            {
                ActionSource = Constants.favOrderDetailsSourcetxt
                Constants.favOrderDetailsClicked = false
            }
            else if (Constants.favTrackOrderClicked == true)
            {
                ActionSource = Constants.favTrackOrderSourcetxt
                Constants.favTrackOrderClicked = false
            }
            else if (Constants.couponClicked == true)
            {
                ActionSource = Constants.couponSourcetxt
                Constants.couponClicked = false
            }
            else if (Constants.generalClicked == true)
            {
                ActionSource = Constants.generalSourcetxt
                Constants.generalClicked = false
            }

            jsonObject.put("ActionSource", ActionSource)
            jsonObject.put("RequestBy", 2)

        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareLoadcartJson: $jsonObject")
        return jsonObject.toString()
    }


    private fun prepareTrackOrderJson(): String {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("OrderId", LanguagePreferences(this@ConfirmationActivity).OrderId())
            jsonObject.put("RequestBy", 2)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareTrackOrderJson: $jsonObject")
        return jsonObject.toString()
    }


    /**
     * Saves the chosen date; monthOfYear is zero-based, so index 4 and day 7 become "07-05-"
     * followed by the year. The estimate text is replaced by the date alone until a time is
     * picked.
     */
    override fun onDateSet(view: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        var inputFormat = SimpleDateFormat("dd-MM-yyyy", Locale.US)
        mYear = year
        mMonth = monthOfYear
        mDay = dayOfMonth
        var date: Date? = null
        try {
            date = inputFormat.parse("" + dayOfMonth + "-" + (monthOfYear + 1) + "-" + year)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        exp_date = inputFormat.format(date)
        txt_est_time.setText(exp_date)
    }


    /**
     * Cancel does nothing; an error shows an alert, which also reloads the cart; success stores
     * the resource path and asks for the status, at once for SYNC and for ASYNC only when the
     * redirect callback has already arrived.
     */
    private fun handleCheckoutActivityResult(result: CheckoutActivityResult) {
        hideProgressDialog()
        if (result.isCanceled) {
            return
        } else if (result.isErrored) {
            val error = result.paymentError

            if (error != null) {
                Log.d("TAG", "onActivityResult: error " + error.errorInfo)
                Log.d("TAG", "onActivityResult: error " + error.errorMessage)
                Log.d("TAG", "onActivityResult: error " + error.errorCode)
                if (LanguagePreferences(this@ConfirmationActivity).Language().equals("En", ignoreCase = true)) {
                    showAlertDialog(R.string.error_message)
                } else {
                    showAlertDialog(R.string.error_message_ar)
                }
            }
            return
        } else {
            val transaction = result.transaction
            val resourcePath = result.resourcePath
            // Storing the path makes onCreate skip the state reset and onResume skip the shipping
            // reload, and onSaveInstanceState keeps it across recreation.
            Constants.setResourcePath(resourcePath!!)
            Log.i("TAG", "handleCheckoutActivityResult: " + Constants.getResourcePath())
            // SYNC transactions are checked right away; ASYNC ones only once the callback has arrived.
            if (transaction != null) {
                if (transaction.transactionType == TransactionType.SYNC) {
                     requestPaymentStatus(Constants.getResourcePath()!!)
                } else if (Constants.isAsyncCallbackReceived()) {
                    requestPaymentStatus(Constants.getResourcePath()!!)
                }
            }
        }
    }

    protected fun hasCallbackScheme(intent: Intent): Boolean {
        val scheme = intent.scheme
        Log.d("TAG", "scheme: $scheme")
        Log.d("TAG", "Constants.SHOPPER_RESULT_URL: " + Constants.SHOPPER_RESULT_URL)
        return Constants.SHOPPER_RESULT_URL.equals("$scheme://result")
    }

    /**
     * Keeps the payment resource path so a recreated activity still asks for the payment status.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(STATE_RESOURCE_PATH, Constants.getResourcePath())
    }


    /**
     * Reverse geocodes Constants.confirm_lat and confirm_long into the address fields. Errors and
     * empty results are only logged; the fields keep their earlier values unless the first address
     * has a sub-locality.
     */
    fun getLocality() {
        var errorMessage: String = ""

        // The location comes from the confirmed coordinates.
        val location = Location("")
        location.latitude = Constants.confirm_lat
        location.longitude = Constants.confirm_long

        var geocoder: Geocoder? = null
        geocoder = try {
            Geocoder(this@ConfirmationActivity, Locale.getDefault())
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }


        var addresses: List<Address>? = null

        try {
            addresses = geocoder!!.getFromLocation(
                location.latitude,
                location.longitude,
                // Get just a single address.
                1
            )
        } catch (ioException: IOException) {
            // Catch network or other I/O problems.
            errorMessage =
                resources.getString(R.string.service_not_available)
            Log.e("TAG", errorMessage, ioException)
        } catch (illegalArgumentException: IllegalArgumentException) {
            // Catch invalid latitude or longitude values.
            errorMessage =
                resources.getString(R.string.invalid_lat_long_used)
            Log.e("TAG", errorMessage + ". " +
                    "Latitude = " + location.latitude +
                    ", Longitude = " +
                    location.longitude, illegalArgumentException)
        }

        // Handle case where no address was found.
        if (addresses == null || addresses.isEmpty()) {
            if (errorMessage.isEmpty()) {
                errorMessage = getString(R.string.no_address_found)
                Log.e("TAG", errorMessage)
            }
        } else {
            val address = addresses[0]

            Log.d("TAG", "getLocality: $address")
            Log.d("TAG", "getLocality: ${address.subLocality}")
            Log.d("TAG", "getLocality: ${address.thoroughfare}")
            Log.d("TAG", "getLocality: ${address.locality}")
            // Street comes from the thoroughfare, City from the sub-locality and State from the
            // locality.
            if (address.subLocality !== null) {
                Street1 = address.thoroughfare
                City = address.subLocality
                State = address.locality
                Country = address.countryName
                PostCode = address.postalCode
            }
        }
    }


    /**
     * Shows a progress dialog and requests a checkout id for the amount shown, passing customer
     * details from UserPreferences, the card flags and the geocoded address. All arguments go to
     * the task positionally as strings.
     */
    protected fun requestCheckoutId() {
        var lang = this@ConfirmationActivity!!
        if (LanguagePreferences(lang).Language().equals("En", ignoreCase = true)) {
            showProgressDialog(R.string.progress_message_checkout_id)
        } else {
            showProgressDialog(R.string.progress_message_checkout_id_ar)
        }
        val name = UserPreferences(lang).Name()
        val mobile = UserPreferences(lang).MobileNo()
        val email = UserPreferences(lang).Email()

        var amt = ""
        // When the net line under the wallet contains "0.00", the amount is taken from
        // txt_net_amount; otherwise from txt_net_amount1.
        if (txt_net_amount1.text.toString().contains("0.00")) {
            amt = txt_net_amount.text.toString().replace(",", "")
            amt = Constants.convertToArabic(amt)!!
        } else {
            amt = txt_net_amount1.text.toString().replace(",", "")
            amt = Constants.convertToArabic(amt)!!
        }

        getLocality()
        Log.i("TAG", "requestCheckoutId: " + amt)
        var finalamt = ""
        // Currency markers are stripped by language, leaving a plain number as the checkout
        // amount.
        if (LanguagePreferences(lang).Language().equals("En", ignoreCase = false)) {
            finalamt =
                amt.replace("~", "").replace("" + context.resources.getString(R.string.riyal_space), "")
        } else {
            finalamt =
                amt.replace("" + resources.getString(R.string.sar_ar), "")
                    .replace("" + resources.getString(R.string.sar_ar), "")
                    .replace("" + context.resources.getString(R.string.riyal_space), "")
        }

        isSubscription = LanguagePreferences(lang).IsSubscribe()!!

        CheckoutIdRequestAsyncTask(this@ConfirmationActivity, this@ConfirmationActivity).execute(
            finalamt,
            Constants.SHOPPER_RESULT_URL,
            "false",
            merchantId,
            email,
            UserPreferences(lang).userId().toString(),
            mobile,
            name,
            Constants.isvisa.toString(),
            Constants.ismada.toString(),
            Street1, City, State, Country, PostCode
        )
        Log.i("TAG", "requestCheckoutId: " +  amt.replace("~", "").replace("" + context.resources.getString(R.string.riyal_space), "")
                                                + Constants.SHOPPER_RESULT_URL
                                                + "false"
                                                + merchantId
                                                + email
                                                + UserPreferences(lang).userId()
                                                + mobile
                                                + name)
    }


    /**
     * Uses Constants.invoice_no as the merchant reference and then starts the checkout id request;
     * a failure there is only logged.
     */
    fun generateMerchantId() {
        val dateDDMMYY = SimpleDateFormat("ddMMyyyy", Locale.US)
        val dateFormat = SimpleDateFormat("HHmm", Locale.US)
        val calendar: Calendar = Calendar.getInstance()
        val time: String = dateFormat.format(calendar.timeInMillis)
        val dateFull: String = dateDDMMYY.format(calendar.timeInMillis)

        merchantId = Constants.invoice_no

        Log.i("TAG", "generateMerchantId: " + merchantId)
        try {
            requestCheckoutId()
        } catch (e: Exception) {
            Log.e("connect", "error creating the payment page", e)
        }
    }

    /**
     * A null id shows an error. A real id clears isPaymentStatusRequested and the async-callback
     * flag, so this checkout can request its status once, and then opens the checkout screen.
     */
    override fun onCheckoutIdReceived(checkoutId: String?) {
        hideProgressDialog()
        Log.d("TAG", "onCheckoutIdReceived: " + checkoutId)
        if (checkoutId == null) {
            if (LanguagePreferences(this).Language().equals("En", true)) {
                showAlertDialog(R.string.error_message)
            } else {
                showAlertDialog(R.string.error_message_ar)
            }
        }

        if (checkoutId != null) {
            isPaymentStatusRequested = false
            Constants.asyncCallbackReceived = false
            openCheckoutUI(checkoutId)
        }
    }

    /**
     * Launches the checkout screen through checkoutLauncher; its result comes back in
     * handleCheckoutActivityResult.
     */
    private fun openCheckoutUI(checkoutId: String) {
        val checkoutSettings = createCheckoutSettings(checkoutId)

        checkoutLauncher.launch(checkoutSettings)

        val componentName = ComponentName(packageName, CheckoutBroadcastReceiver::class.java.name)
    }

    override fun onErrorOccurred() {
        hideProgressDialog()
        if (LanguagePreferences(this).Language().equals("En", true)) {
            showAlertDialog(R.string.error_message)
        } else {
            showAlertDialog(R.string.error_message_ar)
        }
    }

    /**
     * Needs a non-null status with at least one data entry. When customPayment is "OK" it logs
     * Firebase and AppsFlyer events, disables the confirm button, clears the stored store,
     * subscription, order and payment preferences and opens TrackOrderActivity for
     * Constants.orderId; otherwise it shows the unsuccessful-payment alert.
     */
    override fun onPaymentStatusReceived(paymentStatus: MyCards?) {
        hideProgressDialog()
        myRegistrationCardDetails = paymentStatus!!
        if (myRegistrationCardDetails!!.data!![0]!!.customPayment == "OK") {
            Log.d("TAG", "onPaymentStatusReceived: " + myRegistrationCardDetails!!.data!![0]!!.registrationId)

            // Shipping info is logged only when a shipping method was chosen; each analytics call
            // is wrapped so a failure cannot stop the flow.
            if (shipping_id != 0) {
                try {
                    val bundle_add_shipping_info = Bundle()
                    bundle_add_shipping_info.putString("shipping_name", shipping_name.toString())
                    bundle_add_shipping_info.putString("shipping_cost", shipping_cost.toString())
                    firebaseAnalytics.logEvent("Add_shipping_info", bundle_add_shipping_info)
                } catch (ignored: Exception) {
                }
            }

            try {
                val bundle_add_payment_info = Bundle()
                bundle_add_payment_info.putString("payment_type", paymentMode.toString())
                firebaseAnalytics.logEvent("add_payment_info", bundle_add_payment_info)
            } catch (ignored: Exception) {
            }

            try {
                if (LanguagePreferences(this).IsSubscribe()!!) {
                    val bundle_coffee_subscription = Bundle()
                    bundle_coffee_subscription.putString("Transaction_id", transactionId.toString())
                    bundle_coffee_subscription.putString("Subscription_frequency", Subscription_frequency.toString())
                    firebaseAnalytics.logEvent("coffee_subscription", bundle_coffee_subscription)

                } else {
                    val bundle_purchase = Bundle()
                    bundle_purchase.putString("Transaction_id", transactionId.toString())
                    bundle_purchase.putString("Value", total_amount_value.toString())
                    firebaseAnalytics.logEvent("purchase", bundle_purchase)
                }
            } catch (ignored: Exception) {
            }

            confirm_btn1.isClickable = false
            // Constants.orderId must be numeric text; toInt sits outside any try, so other text
            // throws before the tracking screen opens.
            val order_id = Constants.orderId.toInt()
            try {
                if (LanguagePreferences(this).IsSubscribe()!!) {
                    val productName: ArrayList<String> = ArrayList<String>()
                    val productItemId: ArrayList<String> = ArrayList<String>()
                    for (i in 0 until item_list.size) {
                        val name: String = item_list.get(i).itemNameEn!!
                        productName.add(name)
                        productItemId.add(item_list.get(i).itemId.toString())
                    }

                    val eventValues = HashMap<String, Any?>()
                    if (UserPreferences(this).checkLoginStatus()) {
                        // A logged-in user id is encrypted with Constants.encryptMsg and
                        // Base64-encoded without line breaks; a guest sends 0.
                        val encryptedMsg = Constants.encryptMsg(UserPreferences(this).userId()!!.toString())
                        val encodedMsg = Base64.encodeToString(encryptedMsg, Base64.NO_WRAP)
                        eventValues.put("af_customer_user_id", encodedMsg)
                    } else {
                        eventValues.put("af_customer_user_id", 0)
                    }
                    eventValues.put("Af_Subscription_id", order_id.toString())
                    eventValues.put("Af_Products", productName.toString())
                    eventValues.put("Af_Product_id", productItemId.toString())
                    eventValues.put("Af_Frequency", Subscription_frequency)
                    eventValues.put("Af_Price", total_amount_value.toString())
                    AppsFlyerLib.getInstance().logEvent(this, "Af_coffee_subscription", eventValues)
                } else {
                    val products: ArrayList<String> = ArrayList<String>()
                    val productItemId: ArrayList<String> = ArrayList<String>()
                    val productType : ArrayList<String> = ArrayList<String>()
                    for (i in 0 until item_list.size) {
                        val name: String = item_list.get(i).itemNameEn!!
                        products.add(name)
                        productItemId.add(item_list.get(i).itemId.toString())
                        val category = item_list.get(i).categoryEn!!
                        productType.add(category.toString())
                    }
                    Log.i("TAG", "productName: " + products)
                    val eventValues = HashMap<String, Any?>()
                    if (UserPreferences(this).checkLoginStatus()) {
                        val encryptedMsg = Constants.encryptMsg(UserPreferences(this).userId()!!.toString())
                        val encodedMsg = Base64.encodeToString(encryptedMsg, Base64.NO_WRAP)
                        eventValues.put("af_customer_user_id", encodedMsg)
                    } else {
                        eventValues.put("af_customer_user_id", 0)
                    }
                    eventValues.put("af_revenue", total_amount_value)
                    eventValues.put("af_content", products.toString())
                    eventValues.put("af_content_id", productItemId.toString())
                    eventValues.put("af_content_type", productType.toString())
                    eventValues.put("af_quantity", item_list.size.toString())
                    eventValues.put("af_order_id", order_id.toString())
                    eventValues.put("af_receipt_id", Constants.invoice_no.toString())
                    eventValues.put("Af_Order_type",orderType.toString())
                    eventValues.put("Af_payment_method", paymentMode.toString())
                    eventValues.put("Af_Store_code", storeCode.toString())
                    eventValues.put("af_currency", "SAR")
                    AppsFlyerLib.getInstance().logEvent(this, "af_purchase", eventValues)
                }
            } catch (e: Exception) {
            }

            // Clears the stored checkout data so the next order starts from empty preferences.
            LanguagePreferences(this).StoreDetailsData(0, "", "")
            LanguagePreferences(this).SubscribeData(false)
            LanguagePreferences(this).OrderID(0)
            LanguagePreferences(this).clearPaymentPrefData()

            // This activity stays open under the tracking screen.
            val mainIntent = Intent(this, TrackOrderActivity::class.java)
            mainIntent.putExtra("Orderid", order_id)
            startActivity(mainIntent)
        } else {
            if (LanguagePreferences(this).Language().equals("En", true)) {
                showAlertDialog(R.string.message_unsuccessful_payment)
            } else {
                showAlertDialog(R.string.message_unsuccessful_payment_ar)
            }
        }
    }

    /**
     * Shows progress and, once per checkout, starts PaymentStatusRequestAsyncTask. First it
     * rebuilds the expected and dispatch times from LanguagePreferences rather than from the
     * fields, using the same estimate rules as prepareInsertOrderJson. A failure in that work is
     * swallowed, leaving expectedtime null and Constants.expectedtime as it was.
     */
    protected fun requestPaymentStatus(resourcePath: String) {
        var expectedtime: String? = null
        try {
            if (LanguagePreferences(this).Language().equals("En", true)) {
                showProgressDialog(R.string.progress_message_payment_status)
            } else {
                showProgressDialog(R.string.progress_message_payment_status_ar)
            }
            Log.d("TAG", "requestPaymentStatus: " + resourcePath)

            val calendar_order_place: Calendar = Calendar.getInstance()
            val dateFormat_order_place = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US)
            // Constants.currentTime records the moment the status was requested.
            Constants.currentTime = dateFormat_order_place.format(calendar_order_place.time)

            val payment_dateFormat =
                SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.US)     //----current date & time store format--//
            var newDate: Date? = null
            val expectedtime4 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
            val expectedtime5 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US)

            val dateDDMMYY = SimpleDateFormat("dd-MM-yyyy", Locale.US)
            val dateFormat = SimpleDateFormat("hh:mm a", Locale.US)

            var combinedDateTimeString1 = LanguagePreferences(this).Payment_est()
            Log.i("TAG", "payment_est2: " + LanguagePreferences(this).Payment_est())
            // Section type 1 stores a range; its start is used.
            if (LanguagePreferences(this).MenuSectionType() == 1) {
                // The estimate is a range "<start> to <end>"; its start is used
                val split_time = combinedDateTimeString1!!.split(" to ").toTypedArray()
                try {
                    newDate = payment_dateFormat.parse(split_time[0])
                } catch (e: Exception) {
                }
            } else {
                // Other sections fall back to appending the stored shipping time's clock time, as
                // in prepareInsertOrderJson.
                try {
                    newDate = payment_dateFormat.parse(combinedDateTimeString1)
                } catch (e: Exception) {
                    e.printStackTrace()

                    var newDate1: Date? = null
                    try {
                        newDate =
                            expectedtime5.parse(LanguagePreferences(this).Shipping_time())
                        combinedDateTimeString1 +=
                            " " + dateFormat.format(newDate)

                        newDate1 = payment_dateFormat.parse(combinedDateTimeString1)
                    } catch (e1: Exception) {
                        e1.printStackTrace()

                        try {
                            newDate =
                                expectedtime4.parse(LanguagePreferences(this).Shipping_time())
                            combinedDateTimeString1 +=
                                " " + dateFormat.format(newDate)

                            newDate1 = payment_dateFormat.parse(combinedDateTimeString1)
                        } catch (e2: Exception) {
                            e2.printStackTrace()
                        }
                    }

                    val cd1 = Calendar.getInstance()
                    cd1.time = newDate

                    val cd2 = Calendar.getInstance()
                    cd2.time = newDate1

                    if (cd1.time == cd2.time) {
                        try {
                            newDate =
                                expectedtime5.parse(LanguagePreferences(this).Shipping_time())
                        } catch (e: Exception) {
                            try {
                                newDate =
                                    expectedtime4.parse(LanguagePreferences(this).Shipping_time())
                            } catch (exception: Exception) {
                            }
                        }
                    } else {
                        try {
                            newDate = payment_dateFormat.parse(combinedDateTimeString1)
                        } catch (e: Exception) {
                        }
                    }
                }
            }

            val cal_order_place_time: Calendar = Calendar.getInstance()
            cal_order_place_time.time = newDate

            val dateFormat_expectedtime: SimpleDateFormat =
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)

            Constants.expectedtime = dateFormat_expectedtime.format(cal_order_place_time.time)

            //----- preparation minutes change after dispatch time---------//
            if (order_type == 4) {
                // Dispatch time works back from the expected time: order_type 4 in section 2
                // subtracts the stored preparation value split at the dot into minutes and
                // seconds, order_type 4 elsewhere subtracts preparation plus traffic minutes, and
                // other types subtract preparation. Example: 11:00 with 15 minutes gives 10:45.
                if (LanguagePreferences(this).MenuSectionType() == 2) {
                    val preparationTime = LanguagePreferences(this).PreperationTime()!!
                    val parts: List<String> = LanguagePreferences(this).PreperationTime().toString().split(".")
                    val minutes = parts[0]

                    val seconds = parts[1]
                    val minutes_int = minutes.toInt()
                    val seconds_int = seconds.toInt()
                    cal_order_place_time.add(Calendar.MINUTE, -minutes_int)
                    cal_order_place_time.add(Calendar.SECOND, -seconds_int)


                } else {
                    val traffic_minutes = LanguagePreferences(this).TrafficMins()!!
                    val preparationTime =
                        (LanguagePreferences(this).PreperationTime()!!.toDouble() + traffic_minutes)
                    cal_order_place_time.add(
                        Calendar.SECOND,
                        -(preparationTime * 60).roundToInt()
                    )
                }
            } else {
                val preparationTime = LanguagePreferences(this).PreperationTime()!!
                cal_order_place_time.add(
                    Calendar.SECOND,
                    -(preparationTime.toDouble() * 60).roundToInt()
                )
            }

            val preparationTime = LanguagePreferences(this).PreperationTime()!!
            Log.i("TAG", "requestPaymentStatus: " + (preparationTime.toDouble()))

            val dateFormat_dispatch: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)

            expectedtime = dateFormat_dispatch.format(cal_order_place_time.time)
        } catch (e: Exception) {
        }

        // Only the first call per checkout reaches the server.
        if (!isPaymentStatusRequested) {

            PaymentStatusRequestAsyncTask(this, this).execute(
                resourcePath,
                UserPreferences(this).userId().toString(),
                LanguagePreferences(this).InvoiceNo(),
                LanguagePreferences(this).CurrentDateTime(),
                Constants.expectedtime,
                "New", expectedtime,
                LanguagePreferences(this).IsVisa().toString(),
                LanguagePreferences(this).IsMada().toString(),
                LanguagePreferences(this).IsSubscribe().toString(),
                LanguagePreferences(this).FrequencyID().toString(),
                LanguagePreferences(this).PaymentStatusOrderID().toString(),
                LanguagePreferences(this).PreferredDay()
            )

            isPaymentStatusRequested = true
            Log.i("TAG", "requestPaymentStatus1: " + isPaymentStatusRequested)
        }
    }

    /**
     * payment_type 6 limits the checkout to STC_PAY; every other type offers VISA, MASTER, AMEX
     * and MADA. The settings use live mode, prompt to store card details and name
     * CheckoutBroadcastReceiver as the component for checkout callbacks.
     */
    protected fun createCheckoutSettings(checkoutId: String?): CheckoutSettings {
        var supportedPaymentBrands: Set<String>? = null
        if (Constants.payment_type == 6) {
            supportedPaymentBrands = linkedSetOf("STC_PAY")
        } else {
            supportedPaymentBrands = linkedSetOf("VISA", "MASTER", "AMEX","MADA")
        }

        val componentName = ComponentName(packageName, CheckoutBroadcastReceiver::class.java.name)

        val checkoutSettings = CheckoutSettings(
            checkoutId!!,
            supportedPaymentBrands,
            Connect.ProviderMode.LIVE
        )
            .setWindowSecurityEnabled(true)
            .setStorePaymentDetailsMode(CheckoutStorePaymentDetailsMode.PROMPT)
            .setComponentName(componentName)

        return checkoutSettings

    }

    /**
     * Shows a non-cancelable progress dialog at 45% of the screen width and keeps it in dialog1; a
     * BadTokenException on show is logged, and the window is sized anyway.
     */
    protected fun showProgressDialog(messageId: Int) {
        //Create an alert dialog
        val alertDialog = context?.let { AlertDialog.Builder(it) }
        // Set view
        val inflater = layoutInflater
        val view: View
        view = if (LanguagePreferences(context)!!.Language()
                .equals("En")
        ) {
            inflater.inflate(R.layout.progress_bar_alert, null)
        } else {
            inflater.inflate(R.layout.progress_bar_alert_ar, null)
        }
        alertDialog!!.setView(view)
        alertDialog!!.setCancelable(false)
        dialog1 = alertDialog!!.create()

        try {
            dialog1!!.show()

        } catch (e: WindowManager.BadTokenException) {
            Log.e("WindowManagerBad ", e.toString())
        }
        /*This makes the dialog 45% the width of the screen*/
        val lp: WindowManager.LayoutParams = WindowManager.LayoutParams()
        val window = dialog1!!.window
        window!!.setBackgroundDrawable(Color.TRANSPARENT.toDrawable())
        lp.copyFrom(window.attributes)
        val display = windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        val width = size.x
        lp.width = (0.45 * width).toInt()
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = lp
    }

    protected fun hideProgressDialog() {
        if (dialog1 != null)
            dialog1!!.dismiss()
    }

    /**
     * Besides the alert, this reloads the cart when online or shows a connection toast when not.
     */
    protected fun showAlertDialog(message: String) {
        var check=NetworkUtil.getConnectivityStatusString(this)
        if (!check.equals("Not connected to Internet", ignoreCase = true)) {
            LoadCartApi().execute()
        }else{
            if(LanguagePreferences(context)!!.Language().equals("En", ignoreCase = true)){
                Toast.makeText(getApplicationContext(), R.string.str_connection_error, Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(getApplicationContext(), R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show();
            }
        }
        android.app.AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton(R.string.ok, null)
            .setCancelable(false)
            .show()
    }


    protected fun showAlertDialog(messageId: Int) {
        showAlertDialog(getString(messageId))
    }

    /**
     * A redirect with the result scheme marks the async callback as received and, when a resource
     * path is known, asks for the payment status.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)

        if (hasCallbackScheme(intent)) {
            Constants.asyncCallbackReceived = true
        }

        if (Constants.resourcePath != null && hasCallbackScheme(intent)) {
            requestPaymentStatus(Constants.resourcePath!!)
        }
    }

    /**
     * Sets the same flags as the back button before closing.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        Constants.backFromConfirmationClicked= true
        estimatedBottomSheetBool = true
        finish()
    }



    /**
     * Adds one unit of the recommended item in its first price size with no note; the entry at pos
     * and its prices list must exist.
     */
    override fun onRecommendAddToCart(suggestiveItems: ArrayList<LoadCartList.CrossItemsEntity>?, pos: Int) {
        main_categoryid = suggestiveItems!!.get(pos)!!.mainCategoryId
        categoryid = suggestiveItems.get(pos)!!.categoryId
        sub_categoryid = suggestiveItems.get(pos)!!.subCategoryId
        menu_itemid = suggestiveItems.get(pos)!!.id
        size_id = suggestiveItems.get(pos).prices!!.get(0)!!.sizeId
        Qty = 1
        str_ed_note = ""

        //Add to cart
        val check: String? = NetworkUtil.getConnectivityStatusString(this)
        if (check.equals("Not connected to Internet", ignoreCase = true).not()) {
            AddToCartApi().execute()
        } else {
            if (LanguagePreferences(context)!!.Language()
                    .equals("En", ignoreCase = true)
            ) {
                Toast.makeText(
                    this,
                    R.string.str_connection_error,
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                Toast.makeText(
                    this,
                    R.string.str_connection_error_ar,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /////////////////////// Estimated time - date and time ///////////////////////////////////////

    override fun onEstimateDate(str_date: String) {
        // Shows the date picked in the estimate dialog.
        txt_est_time.setText(str_date.toString()+"")
    }

    /**
     * Stores the slot and shows it with the localized connector; the text must contain "to" or the
     * second index throws.
     */
    override fun onEstimateTimeSlot(str_timeSlot: String) {
        timeSlot = str_timeSlot.toString()
        txt_est_time_slot.visibility = View.VISIBLE
        val str = str_timeSlot.toString()
        val strigs = str.split("to")
        if (LanguagePreferences(this@ConfirmationActivity)!!.Language().equals("En")) /* English */ {
            txt_est_time_slot.setText(strigs[0].toString() + getResources().getString(R.string.to) + strigs[1].toString())
        } else {
            txt_est_time_slot.setText(strigs[0].toString() + getResources().getString(R.string.to) + strigs[1].toString())
        }
    }

    /**
     * Shows the estimate dialog only while the sheet is armed and a shipping method exists,
     * disarming it first so it appears once per visit. On dismiss it copies the dialog's date and
     * slot into the two estimate lines.
     */
    fun onEstimateBottomSheetSelection(){
        if(estimatedBottomSheetBool && shipping_id != 0){
            estimatedBottomSheetBool = false
            val bundle = Bundle()
            bundle.putSerializable("estimated_time", str_est_datetime as Serializable?)
            bundle.putSerializable("ShippingSlot", shippingSlot as Serializable?)
            bundle.putSerializable("futuredays", futureDay as Serializable?)
            bundle.putSerializable("timeSlot", timeSlot as Serializable?)
            bundle.putSerializable("timeSlot_id", timeSlot_id as Serializable?)
            val estimatedDateTimeDialog: EstimatedDateTimeDialog = EstimatedDateTimeDialog.newInstance()!!
            estimatedDateTimeDialog.setCancelable(true)
            estimatedDateTimeDialog.setArguments(bundle)
            estimatedDateTimeDialog.show(supportFragmentManager, "Estimated")
            supportFragmentManager.executePendingTransactions()
            WindowCompat.setDecorFitsSystemWindows(
                    getWindow(),
                    false
                )
            ViewCompat.setOnApplyWindowInsetsListener(
                    findViewById(R.id.confirm_layout)
                ) { v: View?, insets ->
                    val systemBarsInsets = insets.getInsets(
                        WindowInsetsCompat.Type.systemBars()
                    )

                    v?.setPadding(
                        systemBarsInsets.left,
                        systemBarsInsets.top,
                        systemBarsInsets.right,
                        systemBarsInsets.bottom
                    )
                    insets
                }

                enableEdgeToEdge()

            val dialog = estimatedDateTimeDialog.dialog
            dialog?.setOnDismissListener {
                if (!estimateDate.equals("")) {
                    txt_est_time.setText(estimateDate.toString() + "")
                }
                if (!timeSlot.equals("")) {
                    val str = timeSlot.toString()
                    val strigs = str.split("to")
                    txt_est_time_slot.visibility = View.VISIBLE
                    if (LanguagePreferences(this@ConfirmationActivity)!!.Language().equals("En")) /* English */ {
                        txt_est_time_slot.setText(strigs[0].toString() + getResources().getString(R.string.to) + strigs[1].toString())
                    } else {
                        txt_est_time_slot.setText(strigs[0].toString() + getResources().getString(R.string.to) + strigs[1].toString())
                    }
                } else {
                    txt_est_time_slot.visibility = View.GONE
                }
                estimatedDateTimeDialog.dismiss()
            }
        }

    }


    /**
     * Builds the promo request with the cart id, promo_code, action 2, promo_est, slot and
     * shipping method, plus device info and the first pending click source, which is then cleared.
     */
    private fun prepareApplyPromoJson(): String? {
        var jsonObject = JSONObject()
        try {
            jsonObject.put("CartId", orderid)
            jsonObject.put("PromoCode", promo_code)
            jsonObject.put("action", 2)
            jsonObject.put("EstimatedDateTime",  promo_est)
            jsonObject.put("SlotId", timeSlot_id)
            jsonObject.put("shippingMethodId", shipping_id)

            /************************************************ Device Info ******************************************************/
            val release = Build.VERSION.RELEASE
            val sdkVersion = Build.VERSION.SDK_INT
            val device_name: String = DeviceName.getDeviceName()
            Log.i("TAG", "device_name: $device_name")
            val brandName = Build.MANUFACTURER.toString()

            var pInfo: PackageInfo? = null
            try {
                pInfo = packageManager.getPackageInfo(packageName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            val version = pInfo!!.versionName!!

            /* Time Zone */
            val tz = TimeZone.getDefault()
            val tz_name = tz.getDisplayName(false, TimeZone.SHORT)
            val tz_id = tz.id

            var jState = JSONObject()

            jState.put("devicetoken", SplashScreenActivity.regId)
            jState.put("applang", LanguagePreferences(this)!!.Language())
            jState.put("OSversion", "Android($release)")
            jState.put("SDKversion", sdkVersion)
            jState.put("Modelname", device_name)
            jState.put("BrandName", brandName)
            jState.put("deivcelanguage", Locale.getDefault().displayLanguage)
            jState.put("AppVersion", "Android($version)")
            jState.put("TimeZone", tz_name)
            jState.put("TimeZoneRegion", tz_id)

            jState.toString()
            jsonObject.put("SourceApp", jState.toString())
            var actionSource_txt = ""
            if (Constants.bottomCartClicked) {
                actionSource_txt = Constants.bottomCartSourcetxt
                Constants.bottomCartClicked = false
            } else if (Constants.topCartClicked) {
                actionSource_txt = Constants.topCartSourcetxt
                Constants.topCartClicked = false
            } else if (Constants.viewCartClicked) {
                actionSource_txt = Constants.viewCartSourcetxt
                Constants.viewCartClicked = false
            } else if (Constants.orderDetailsReorderClicked) {
                actionSource_txt = Constants.orderDetailsReorderSourcetxt
                Constants.orderDetailsReorderClicked = false
            } else if (Constants.trackReorderClicked) {
                actionSource_txt = Constants.trackReorderSourcetxt
                Constants.trackReorderClicked = false
            } else if (Constants.cancelOrderClicked) {
                actionSource_txt = Constants.cancelOrderSourcetxt
                Constants.cancelOrderClicked = false
            } else if (Constants.favHistoryClicked) {
                actionSource_txt = Constants.favHistorySourcetxt
                Constants.favHistoryClicked = false
            } else if (Constants.favOrderDetailsClicked) {
                actionSource_txt = Constants.favOrderDetailsSourcetxt
                Constants.favOrderDetailsClicked = false
            } else if (Constants.favTrackOrderClicked) {
                actionSource_txt = Constants.favTrackOrderSourcetxt
                Constants.favTrackOrderClicked = false
            } else if (Constants.couponClicked) {
                actionSource_txt = Constants.couponSourcetxt
                Constants.couponClicked = false
            } else if (Constants.generalClicked) {
                actionSource_txt = Constants.generalSourcetxt
                Constants.generalClicked = false
            }
            jsonObject.put("ActionSource", actionSource_txt)
            jsonObject.put("RequestBy", 2)

        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareApplyPromoJson: $jsonObject")
        return jsonObject.toString()
    }

    /**
     * Sub order types are requested per store.
     */
    private fun prepareSubOrderTypeJson(): String? {
        var jsonObject = JSONObject()
        try {
            jsonObject.put("StoreId", store_id)
            jsonObject.put("RequestBy", 2)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareSubOrderTypeJson: $jsonObject")
        return jsonObject.toString()
    }


    // Runs the API call selected by whichever *_bool flag is set
    fun serviceCall() {
        // Flags are tested in order and only the first true one runs; offline, a connection toast
        // is shown instead.
        if (add_to_cart_bool) {
            if (!NetworkUtil.getConnectivityStatusString(this@ConfirmationActivity)
                    .equals("Not connected to Internet", ignoreCase = true)
            ) {
                AddToCartApi().execute()
            } else if (LanguagePreferences(context).Language() == "En") {
                Toast.makeText(getApplicationContext(), R.string.str_connection_error, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(getApplicationContext(), R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }
        } else if (insert_order_bool) {
            if (!NetworkUtil.getConnectivityStatusString(this@ConfirmationActivity)
                    .equals("Not connected to Internet", ignoreCase = true)
            ) {
                InsertOrderApi().execute()
            } else if (LanguagePreferences(context).Language() == "En") {
                Toast.makeText(getApplicationContext(), R.string.str_connection_error, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(getApplicationContext(), R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }
        } else if (shipping_method_bool) {
            if (!NetworkUtil.getConnectivityStatusString(this@ConfirmationActivity)
                    .equals("Not connected to Internet", ignoreCase = true)
            ) {
                getShippingMethodapi().execute()
            } else if (LanguagePreferences(context).Language() == "En") {
                Toast.makeText(getApplicationContext(), R.string.str_connection_error, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(getApplicationContext(), R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }
        } else if (load_cart_bool) {
            if (!NetworkUtil.getConnectivityStatusString(this@ConfirmationActivity)
                    .equals("Not connected to Internet", ignoreCase = true)
            ) {
                LoadCartApi().execute()
            } else if (LanguagePreferences(context).Language() == "En") {
                Toast.makeText(getApplicationContext(), R.string.str_connection_error, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(getApplicationContext(), R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }
        } else if (apply_promo_bool) {
            if (!NetworkUtil.getConnectivityStatusString(this@ConfirmationActivity)
                    .equals("Not connected to Internet", ignoreCase = true)
            ) {
                ApplyPromoApi().execute()
            } else if (LanguagePreferences(context).Language() == "En") {
                Toast.makeText(getApplicationContext(), R.string.str_connection_error, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(getApplicationContext(), R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }
        } else if (sub_order_type_bool) {
            if (!NetworkUtil.getConnectivityStatusString(this@ConfirmationActivity)
                    .equals("Not connected to Internet", ignoreCase = true)
            ) {
                SubOrderTypeApi().execute()
            } else if (LanguagePreferences(context).Language() == "En") {
                Toast.makeText(getApplicationContext(), R.string.str_connection_error, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(getApplicationContext(), R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }
        } else if (track_order_bool) {
            // For tracking, the progress dialog is closed before the request.
            hideProgressDialog()
            if (!NetworkUtil.getConnectivityStatusString(this@ConfirmationActivity)
                    .equals("Not connected to Internet", ignoreCase = true)
            ) {
                TrackOrderApi().execute()
            } else if (LanguagePreferences(context).Language() == "En") {
                Toast.makeText(getApplicationContext(), R.string.str_connection_error, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(getApplicationContext(), R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * The refresh-token body is an empty JSON object; the token travels as the call's first
     * argument.
     */
    private fun prepareRefreshTokenJson(): String {
        val obj = JSONObject()
        Log.i("TAG", "prepareRefreshTokenJson: $obj")
        return obj.toString()
    }

    /**
     * Shows the car block from carJson when carId is set, with brand and colour in the current
     * language, and hides it otherwise. JSONObject throws on empty or malformed text and getString
     * on a missing key.
     */
    @Throws(JSONException::class)
    fun carDetails() {
        if (carId != -1) {
            car_details.visibility = View.VISIBLE
            val mainObj = JSONObject(carJson)
            val CarVehicleNo = mainObj.getString("CarVehicleNo")
            val CarBrandEn = mainObj.getString("CarBrandEn")
            val CarBrandAr = mainObj.getString("CarBrandAr")
            val CarColorEn = mainObj.getString("CarColorEn")
            val CarColorAr = mainObj.getString("CarColorAr")
            car_no.text = "" + CarVehicleNo
            if (LanguagePreferences(this@ConfirmationActivity).Language() == "En") {
                car_brand.text = "" + CarBrandEn
                car_color.text = "" + CarColorEn
            } else {
                car_brand.text = "" + CarBrandAr
                car_color.text = "" + CarColorAr
            }
        } else {
            car_details.visibility = View.GONE
        }
    }

    /**
     * Applies edge-to-edge padding and theme colours, then reloads: with no pending payment it
     * clears stored payment data, refreshes the promotion list and fetches shipping methods; it
     * also unchecks an applied wallet, sets the sub order grid, redraws the car and loads the
     * cart. Every failure is swallowed.
     */
    override fun onResume() {
        super.onResume()
        try {
            Log.i("TAG", "onResume: ")
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false)
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.confirm_layout)
            ) { v, windowInsets ->
                val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
                v.setPadding(insets.left, insets.top, insets.right, insets.bottom)
                windowInsets
            }
            enableEdgeToEdge()
        } catch (ex: java.lang.Exception) {
        }
        try {
            if (Constants.resourcePath != null && Constants.resourcePath != "") {
                // A pending payment keeps the wallet in the next cart load.
                isRemoveWallet = false
            }
            // A custom theme colours text, backgrounds and icons from UserPreferences, and the
            // Black theme uses white text; without one the default colours apply.
            if (UserPreferences(this@ConfirmationActivity).checkThemeColor()!!) {
                if (UserPreferences(this@ConfirmationActivity).themeName()
                        .equals("Black", ignoreCase = true)
                ) {
                    txt_no_record_found.setTextColor(Color.parseColor("#FFFFFF"))
                    header_name.setTextColor(Color.parseColor("#FFFFFF"))
                } else {
                    txt_no_record_found.setTextColor(Color.parseColor(UserPreferences(this@ConfirmationActivity).textColor()))
                    header_name.setTextColor(Color.parseColor(UserPreferences(this@ConfirmationActivity).textColor()))
                }
                confirm_layout.setBackgroundColor(Color.parseColor(UserPreferences(this@ConfirmationActivity).backgroundColor()))
                nested_scroll_view.setBackgroundColor(Color.parseColor(UserPreferences(this@ConfirmationActivity).backgroundColor()))
                confirm_btn1.setBackgroundColor(Color.parseColor(UserPreferences(this@ConfirmationActivity).foregroundColor()))
                no_record_found_layout.setBackgroundColor(Color.parseColor(UserPreferences(this@ConfirmationActivity).backgroundColor()))
                img_loc.setImageDrawable(
                    Constants.changeDrawableColor(
                        this@ConfirmationActivity, R.drawable.map_icon, Color.parseColor(
                            UserPreferences(this@ConfirmationActivity).foregroundColor()
                        )
                    )
                )
                img_est.setImageDrawable(
                    Constants.changeDrawableColor(
                        this@ConfirmationActivity, R.drawable.est_icon, Color.parseColor(
                            UserPreferences(this@ConfirmationActivity).foregroundColor()
                        )
                    )
                )
                img_coupon.setImageDrawable(
                    Constants.changeDrawableColor(
                        this@ConfirmationActivity, R.drawable.coupon, Color.parseColor(
                            UserPreferences(this@ConfirmationActivity).foregroundColor()
                        )
                    )
                )
            } else {
                confirm_layout.setBackgroundColor(resources.getColor(R.color.backgroundColor))
                txt_no_record_found.setTextColor(resources.getColor(R.color.white))
                header_name.setTextColor(resources.getColor(R.color.white))
                img_loc.setImageDrawable(
                    Constants.changeDrawableColor(
                        this@ConfirmationActivity, R.drawable.map_icon, Color.parseColor("#6B796C")
                    )
                )
                img_est.setImageDrawable(
                    Constants.changeDrawableColor(
                        this@ConfirmationActivity, R.drawable.est_icon, Color.parseColor("#6B796C")
                    )
                )
                img_coupon.setImageDrawable(
                    Constants.changeDrawableColor(
                        this@ConfirmationActivity, R.drawable.coupon, Color.parseColor("#6B796C")
                    )
                )
            }
            if (Constants.resourcePath == null || Constants.resourcePath == "") {
                LanguagePreferences(this@ConfirmationActivity).clearPaymentPrefData()
                // Constants.promotionList must be non-null here; a non-empty list wins, then a
                // one-shot promo_boolean copy, else null.
                if (Constants.promotionList!!.size != 0) {
                    promotionList = Constants.promotionList
                } else if (promo_boolean) {
                    promo_boolean = false
                    promotionList = Constants.promotionList
                } else {
                    promotionList = null
                }
                if (!NetworkUtil.getConnectivityStatusString(this@ConfirmationActivity)
                        .equals("Not connected to Internet", ignoreCase = true)
                ) {
                    getShippingMethodapi().execute()
                } else {
                    if (LanguagePreferences(context).Language()
                            .equals("En", ignoreCase = true)
                    ) {
                        Toast.makeText(
                            getApplicationContext(),
                            R.string.str_connection_error,
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        Toast.makeText(
                            getApplicationContext(),
                            R.string.str_connection_error_ar,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
            // Unchecking runs the wallet listener, which reloads the cart without the wallet.
            if (IncludeWallet == 1) {
                IncludeWalletBool = true
                wallet_amount_check.isChecked = false
            }
            // Two columns once a table number is entered for sub order type 17, three otherwise.
            if (sub_order_type_id == 17 && table_no != 0) {
                val mLayoutManager: GridLayoutManager
                mLayoutManager = GridLayoutManager(this@ConfirmationActivity, 2)
                sub_order_type.layoutManager = mLayoutManager
            } else {
                val mLayoutManager: GridLayoutManager
                mLayoutManager = GridLayoutManager(this@ConfirmationActivity, 3)
                sub_order_type.layoutManager = mLayoutManager
            }
            carDetails()
            // Sections 1 and 2 reload the cart only when no payment is pending; other sections
            // always reload.
            if (LanguagePreferences(context).MenuSectionType() == 2 || LanguagePreferences(context).MenuSectionType() == 1) {
                if (Constants.resourcePath == null || Constants.resourcePath == "") {
                    if (!NetworkUtil.getConnectivityStatusString(this@ConfirmationActivity)
                            .equals("Not connected to Internet", ignoreCase = true)
                    ) {
                        LoadCartApi().execute()
                    } else {
                        if (LanguagePreferences(context).Language()
                                .equals("En", ignoreCase = true)
                        ) {
                            Toast.makeText(
                                getApplicationContext(),
                                R.string.str_connection_error,
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                getApplicationContext(),
                                R.string.str_connection_error_ar,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }
            } else {
                if (!NetworkUtil.getConnectivityStatusString(this@ConfirmationActivity)
                        .equals("Not connected to Internet", ignoreCase = true)
                ) {
                    LoadCartApi().execute()
                } else {
                    if (LanguagePreferences(context).Language()
                            .equals("En", ignoreCase = true)
                    ) {
                        Toast.makeText(
                            getApplicationContext(),
                            R.string.str_connection_error,
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        Toast.makeText(
                            getApplicationContext(),
                            R.string.str_connection_error_ar,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        } catch (ex: java.lang.Exception) {
        }
    }

    /**
     * A car stays only for sub order type 15 with a car chosen; any other choice clears carId and
     * carJson and hides the car block.
     */
    override fun SubOrderType(SubOrderTypeId: Int) {
        sub_order_type_id = SubOrderTypeId
        Log.i("TAG", "SubOrderType: $sub_order_type_id")
        if (sub_order_type_id == 15 && carId != -1) {
            car_details.visibility = View.VISIBLE
        } else {
            carId = -1
            carJson = ""
            car_details.visibility = View.GONE
        }
    }

    override fun onEstimateTimeSlotPos(pos: Int) {
    }

    override fun onTimeSet(view: TimePickerDialog?, hourOfDay: Int, minute: Int, second: Int) {
    }

    override fun CarDetails(
        carVehicleNo: String?,
        carBrandEn: String?,
        carBrandAr: String?,
        carColorEn: String?
    ) {
    }

    /**
     * Every API task follows one pattern: onPreExecute runs on the main thread and builds the JSON
     * body, most also showing a progress dialog; doInBackground only enqueues the Retrofit call,
     * so the request runs on Retrofit's executor and the response goes to a callback object built
     * with this activity.
     */
    inner class AddToCartApi() : AsyncTask<String?, Int?, String?>() {
        var inputStr: String? = null
        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareAddToCartJson()
        }

        override fun doInBackground(vararg params: String?): String? {
            val client: Retrofit = ApiClient.getClient()!!
            val apii: APIInterface = client.create<APIInterface>(APIInterface::class.java)
            val addToCart: Call<AddToCartList>? = apii.getAddToCart(
                inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            )
            addToCart!!.enqueue(ConfirmationAddToCartCallback(this@ConfirmationActivity))
            return null
        }
    }

    /**
     * Shows a progress dialog at 45% width and passes this task to ApplyPromoCallback with the
     * activity, so the callback can reach customDialog.
     */
    inner class ApplyPromoApi() : AsyncTask<String?, Int?, String?>() {
        var inputStr: String? = null
        var customDialog: AlertDialog? = null
        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareApplyPromoJson()
            val dialogBuilder: AlertDialog.Builder? = context?.let { AlertDialog.Builder(it) }
            val inflater: LayoutInflater = getLayoutInflater()
            val dialogView: View = inflater.inflate(
                if (LanguagePreferences(this@ConfirmationActivity).Language() == "En") R.layout.progress_bar_alert else R.layout.progress_bar_alert_ar,
                null
            )
            dialogBuilder!!.setView(dialogView)
            dialogBuilder.setCancelable(false)
            customDialog = dialogBuilder.create()
            customDialog!!.show()
            val lp = WindowManager.LayoutParams()
            val window: Window = customDialog!!.window!!
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            lp.copyFrom(window.getAttributes())
            val display: Display = this@ConfirmationActivity.getWindowManager().getDefaultDisplay()
            val size = Point()
            display.getSize(size)
            val width = size.x
            lp.width = (width * 0.45).toInt()
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.setAttributes(lp)
        }

        override fun doInBackground(vararg params: String?): String? {
            val client: Retrofit = ApiClient.getClient()!!
            val apii: APIInterface = client.create<APIInterface>(APIInterface::class.java)
            val applyPromo: Call<ApplyPromotionList>? = apii.getApplyPromo(
                inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            )
            applyPromo!!.enqueue(ApplyPromoCallback(this@ConfirmationActivity, this))
            return null
        }
    }

    /**
     * The order body is built before the dialog appears, so it reflects the screen at the moment
     * of the tap; the task is passed to InsertOrderCallback along with the activity.
     */
    inner class InsertOrderApi : AsyncTask<String, Int, String>() {
        var inputStr: String? = null
        var customDialog: androidx.appcompat.app.AlertDialog? = null
        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareInsertOrderJson()

            val dialogBuilder =
                context?.let { androidx.appcompat.app.AlertDialog.Builder(it) }
            val inflater = layoutInflater
            var dialogView: View

            if (LanguagePreferences(this@ConfirmationActivity).Language().equals("En")) {
                dialogView = inflater.inflate(R.layout.progress_bar_alert, null)
            } else {
                dialogView = inflater.inflate(R.layout.progress_bar_alert_ar, null)
            }
            dialogBuilder?.setView(dialogView)
            dialogBuilder?.setCancelable(false)
            customDialog = dialogBuilder!!.create()
            try {
                (customDialog as androidx.appcompat.app.AlertDialog).show()
            } catch (e: WindowManager.BadTokenException) {
                Log.e("WindowManagerBad ", e.toString())
            }
            val layoutParams = WindowManager.LayoutParams()

            customDialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            layoutParams.copyFrom(customDialog!!.window!!.attributes)
            val display: Display = windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            layoutParams.width = (size.x * 0.45)!!.toInt()
            layoutParams.height = (WindowManager.LayoutParams.WRAP_CONTENT)
            customDialog!!.window!!.attributes = layoutParams
        }

        override fun doInBackground(vararg params: String?): String? {

            val client: Retrofit = ApiClient.getClient()!!
            val apii: APIInterface = client.create(APIInterface::class.java!!)


            val call: Call<InsertOrderList>? = apii.getInsertOrder(
                inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            )
            call!!.enqueue(InsertOrderCallback(this@ConfirmationActivity, this))
            return null
        }
    }

    /**
     * Dialog setup is fully wrapped in try, so a failure there still lets the cart request go out.
     */
    inner class LoadCartApi : AsyncTask<String, Int, String>() {
        var inputStr: String? = null
        var customDialog: androidx.appcompat.app.AlertDialog? = null
        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareLoadcartJson()
            try {
                val dialogBuilder =
                    context?.let { androidx.appcompat.app.AlertDialog.Builder(it) }
                val inflater = layoutInflater
                var dialogView: View

                if (LanguagePreferences(this@ConfirmationActivity).Language().equals("En")) {
                    dialogView = inflater.inflate(R.layout.progress_bar_alert, null)
                } else {
                    dialogView = inflater.inflate(R.layout.progress_bar_alert_ar, null)
                }
                dialogBuilder?.setView(dialogView)
                dialogBuilder?.setCancelable(false)
                customDialog = dialogBuilder!!.create()
                try {
                    (customDialog as androidx.appcompat.app.AlertDialog).show()
                } catch (e: Exception) {
                    Log.e("WindowManagerBad ", e.toString())
                }
                val layoutParams = WindowManager.LayoutParams()

                customDialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                layoutParams.copyFrom(customDialog!!.window!!.attributes)
                val display: Display = windowManager.defaultDisplay
                val size = Point()
                display.getSize(size)
                layoutParams.width = (size.x * 0.45)!!.toInt()
                layoutParams.height = (WindowManager.LayoutParams.WRAP_CONTENT)
                customDialog!!.window!!.attributes = layoutParams
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun doInBackground(vararg params: String?): String? {

            val client: Retrofit = ApiClient.getClient()!!
            val apii: APIInterface = client.create(APIInterface::class.java!!)


            val call: Call<LoadCartList>? = apii.getLoadCart(
                inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            )
            call!!.enqueue(ConfirmationLoadCartCallback(this@ConfirmationActivity, this))
            return null
        }
    }

    /**
     * Sends the stored refresh token, which must be non-null, with an empty JSON body.
     */
    inner class RefreshTokenApi : AsyncTask<String, Int, String>() {
        var inputStr: String? = null
        var customDialog: androidx.appcompat.app.AlertDialog? = null
        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareRefreshTokenJson()
            try {
                val dialogBuilder =
                    context?.let { androidx.appcompat.app.AlertDialog.Builder(it) }
                val inflater = layoutInflater
                var dialogView: View

                if (LanguagePreferences(this@ConfirmationActivity).Language().equals("En")) {
                    dialogView = inflater.inflate(R.layout.progress_bar_alert, null)
                } else {
                    dialogView = inflater.inflate(R.layout.progress_bar_alert_ar, null)
                }
                dialogBuilder?.setView(dialogView)
                dialogBuilder?.setCancelable(false)
                customDialog = dialogBuilder!!.create()
                try {
                    (customDialog as androidx.appcompat.app.AlertDialog).show()
                } catch (e: WindowManager.BadTokenException) {
                    Log.e("WindowManagerBad ", e.toString())
                }
                val layoutParams = WindowManager.LayoutParams()

                customDialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                layoutParams.copyFrom(customDialog!!.window!!.attributes)
                val display: Display = windowManager.defaultDisplay
                val size = Point()
                display.getSize(size)
                layoutParams.width = (size.x * 0.45)!!.toInt()
                layoutParams.height = (WindowManager.LayoutParams.WRAP_CONTENT)
                customDialog!!.window!!.attributes = layoutParams
            } catch (e: Exception) {

            }
        }

        override fun doInBackground(vararg params: String?): String? {

            val client: Retrofit = ApiClient.getClient()!!
            val apii: APIInterface = client.create(APIInterface::class.java!!)

            val token: String =
                UserPreferences(this@ConfirmationActivity).refreshToken()!!

            val call: Call<RefreshTokenList>? = apii.getRefreshToken(
                token, inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            )
            call!!.enqueue(ConfirmationRefreshTokenCallback(this@ConfirmationActivity, this))
            return null
        }
    }

    /**
     * Unlike the other tasks, showing the dialog is not wrapped here, so a failed show propagates.
     */
    inner class SubOrderTypeApi : AsyncTask<String, Int, String>() {
        var inputStr: String? = null
        var customDialog: androidx.appcompat.app.AlertDialog? = null
        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareSubOrderTypeJson()
            val dialogBuilder =
                context?.let { androidx.appcompat.app.AlertDialog.Builder(it) }
            val inflater = layoutInflater
            var dialogView: View

            if (LanguagePreferences(this@ConfirmationActivity).Language().equals("En")) {
                dialogView = inflater.inflate(R.layout.progress_bar_alert, null)
            } else {
                dialogView = inflater.inflate(R.layout.progress_bar_alert_ar, null)
            }
            dialogBuilder?.setView(dialogView)
            dialogBuilder?.setCancelable(false)
            customDialog = dialogBuilder!!.create()

            (customDialog as androidx.appcompat.app.AlertDialog).show()

            val layoutParams = WindowManager.LayoutParams()

            customDialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            layoutParams.copyFrom(customDialog!!.window!!.attributes)
            val display: Display = windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            layoutParams.width = (size.x * 0.45)!!.toInt()
            layoutParams.height = (WindowManager.LayoutParams.WRAP_CONTENT)
            customDialog!!.window!!.attributes = layoutParams
        }

        override fun doInBackground(vararg params: String?): String? {

            val client: Retrofit = ApiClient.getClient()!!
            val apii: APIInterface = client.create(APIInterface::class.java!!)

            val call: Call<SubOrderTypeList>? = apii.getsuborder(
                inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            )
            call!!.enqueue(SubOrderTypeCallback(this@ConfirmationActivity, this))
            return null
        }
    }


    /**
     * Fetches promotions with a body of RequestBy only.
     */
    inner class getPromotionapi : AsyncTask<String, Int, String>()
    {
        var customDialog: AlertDialog? = null
        var inputStr: String? = null
        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = preparePromotionJson()


            val builder = context?.let { androidx.appcompat.app.AlertDialog.Builder(it) }
            val lyt = layoutInflater.inflate(
                if (LanguagePreferences(this@ConfirmationActivity).Language().equals("En")) {
                    R.layout.progress_bar_alert

                } else {

                    R.layout.progress_bar_alert_ar
                }, null)
            builder!!.setView(lyt)
            builder.setCancelable(false)

            customDialog = builder.create()
            try {
                customDialog!!.show()
            }
            catch (e: WindowManager.BadTokenException){
                Log.e("WindowManagerBad ", e.toString());
            }
            val window = customDialog!!.window

            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val layoutParamss = WindowManager.LayoutParams()
            layoutParamss.copyFrom(window?.attributes)
            val display =  windowManager.defaultDisplay;
            val size =  Point()
            display.getSize(size);
            val width2 = size.x;
            layoutParamss.width = (0.45 * width2).toInt()
            layoutParamss.height  =  WindowManager.LayoutParams.WRAP_CONTENT
            window.setAttributes(layoutParamss)
        }
        override fun doInBackground(vararg params: String?): String? {
            val apii : APIInterface = ApiClient.getClient()!!.create(APIInterface::class.java)
            val body: RequestBody = inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            val call: Call<PromotionList> = apii.getPromo(body)!!
            call.enqueue(PromotionCallback(this@ConfirmationActivity,this))
            return null
        }
    }

    /**
     * Fetches shipping methods for the order id stored in LanguagePreferences.
     */
    inner class getShippingMethodapi : AsyncTask<String, Int, String>()
    {
        var customDialog: AlertDialog? = null
        var inputStr: String? = null
        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareShippingMethodJson()


            val builder = context?.let { androidx.appcompat.app.AlertDialog.Builder(it) }
            val lyt = layoutInflater.inflate(
                if (LanguagePreferences(this@ConfirmationActivity).Language().equals("En")) {
                    R.layout.progress_bar_alert

                } else {

                    R.layout.progress_bar_alert_ar
                }, null)
            builder!!.setView(lyt)
            builder.setCancelable(false)

            customDialog = builder.create()
            try {
                customDialog!!.show()
            }
            catch (e: WindowManager.BadTokenException){
                Log.e("WindowManagerBad ", e.toString());
            }
            val window = customDialog!!.window

            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val layoutParamss = WindowManager.LayoutParams()
            layoutParamss.copyFrom(window?.attributes)
            val display =  windowManager.defaultDisplay;
            val size =  Point()
            display.getSize(size);
            val width2 = size.x;
            layoutParamss.width = (0.45 * width2).toInt()
            layoutParamss.height  =  WindowManager.LayoutParams.WRAP_CONTENT
            window.setAttributes(layoutParamss)
        }
        override fun doInBackground(vararg params: String?): String? {
            val apii : APIInterface = ApiClient.getClient()!!.create(APIInterface::class.java)
            val body: RequestBody = inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            val call: Call<ShippingMethodList> = apii.getShippingMethod(body)!!
            call.enqueue(ShippingMethodCallback(this@ConfirmationActivity,this))
            return null
        }
    }

    /**
     * Shows no progress dialog, so the periodic refresh started by the minute timer does not cover
     * the screen.
     */
    inner class getCurrentTimeapi : AsyncTask<String, Int, String>()
    {
        var inputStr: String? = null
        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareCurrentTimeJson()
        }
        override fun doInBackground(vararg params: String?): String? {
            val apii : APIInterface = ApiClient.getClient()!!.create(APIInterface::class.java)
            val body: RequestBody = inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            val call: Call<CurrentTimeList> = apii.getCurrentTime(body)!!
            call.enqueue(CurrentTimeCallback(this@ConfirmationActivity))
            return null
        }
    }

    /**
     * Asks GoogleApiClient for the travel time between store and user.
     */
    inner class getTrafficTime : AsyncTask<String, Int, String>()
    {
        var networkStatus: String? = null
        var customDialog: AlertDialog? = null
        override fun onPreExecute() {
            super.onPreExecute()
           try {
               // The progress dialog is shown only on the first traffic time request
               if (travel_time) {
                   travel_time = false
                   val builder = context?.let { androidx.appcompat.app.AlertDialog.Builder(it) }
                   val lyt = layoutInflater.inflate(

                       if (LanguagePreferences(this@ConfirmationActivity).Language().equals("En")) {
                           R.layout.progress_bar_alert

                       } else {

                           R.layout.progress_bar_alert_ar
                       }, null
                   )

                   builder!!.setView(lyt)
                   builder.setCancelable(false)
                   customDialog = builder.create()
                   try {
                       customDialog!!.show()
                   } catch (e: WindowManager.BadTokenException) {
                       Log.e("WindowManagerBad ", e.toString());
                   }
                   val window = customDialog!!.window

                   window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                   val layoutParamss = WindowManager.LayoutParams()
                   layoutParamss.copyFrom(window?.attributes)
                   val display = windowManager.defaultDisplay;
                   val size = Point()
                   display.getSize(size);
                   val width2 = size.x;
                   layoutParamss.width = (0.45 * width2).toInt()
                   layoutParamss.height = WindowManager.LayoutParams.WRAP_CONTENT
                   window.setAttributes(layoutParamss)
               }
           }catch (e:Exception)
           {

           }
        }
        override fun doInBackground(vararg params: String?): String? {
            val apii : APIInterface = GoogleApiClient.getClient()!!.create(APIInterface::class.java)
            // Origin and destination are sent as "lat,long" strings built from Constants.
            val startPoint :String = Constants.store_lat +","+ Constants.store_long
            val endpoint :String = Constants.user_lat +","+Constants.user_long
            val call: Call<TrafficTimeResponse> = apii.getTrafficTime(startPoint,endpoint)!!
            call.enqueue(TrafficTimeCallback(this@ConfirmationActivity,this))
            return null
        }
    }

    /**
     * No progress dialog is shown; serviceCall closes dialog1 before repeating this request.
     */
    inner class TrackOrderApi : AsyncTask<String, Int, String>()
    {
        var inputStr: String? = null
        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareTrackOrderJson()
        }
        override fun doInBackground(vararg params: String?): String? {
            val apii : APIInterface = ApiClient.getClient()!!.create(APIInterface::class.java)
            val body: RequestBody = inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            val call: Call<TrackOrderList> = apii.getTrackOrder(body)!!
            call.enqueue(TrackOrderCallback(this@ConfirmationActivity))
            return null
        }
    }


}
