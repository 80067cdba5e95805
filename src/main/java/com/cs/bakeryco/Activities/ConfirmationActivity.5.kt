package com.cs.bakeryco.Activities

import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.widget.NestedScrollView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cs.bakeryco.Adapters.ConfirmPaymentMethodAdapter
import com.cs.bakeryco.BasicApplication
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Dialogs.EstimatedDateTimeDialog
import com.cs.bakeryco.MainActivity
import com.cs.bakeryco.Models.LoadCartList
import com.cs.bakeryco.Models.ShippingMethodList
import com.cs.bakeryco.Models.SubOrderTypeList
import com.cs.bakeryco.Models.TimeSlotList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Widgets.AddToCartPos
import com.cs.bakeryco.Widgets.EstimateDateTimeSlot
import com.cs.bakeryco.Widgets.GPSTracker
import com.cs.bakeryco.Widgets.InsertCarDetailsListener
import com.cs.bakeryco.Widgets.NetworkUtil
import com.cs.bakeryco.hyperpay.CheckoutIdRequestListener
import com.cs.bakeryco.hyperpay.PaymentStatusRequestListener
import com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import java.text.DecimalFormat
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Checkout screen for an order: lays out the cart, shipping, estimated time, promo, wallet and
 * payment choices, then places the order through InsertOrderApi. Most order state sits in the
 * companion object, so it outlives a single instance and is reset only when no payment result is
 * pending.
 */
class ConfirmationActivity : AppCompatActivity(), DatePickerDialog.OnDateSetListener,
    TimePickerDialog.OnTimeSetListener, CheckoutIdRequestListener, PaymentStatusRequestListener, AddToCartPos,EstimateDateTimeSlot,
    InsertCarDetailsListener {

    /**
     * Shared across instances on purpose: these values persist while the activity goes off to the
     * payment, promotion, address or car-details screens and comes back. They are cleared in
     * onCreate only when Constants.resourcePath is null or empty.
     */
    companion object {
        private var IncludeWallet = 0
        private var avgPreparationMinutes = 0.0
        lateinit var dc_wallet_layout: RelativeLayout
        private lateinit var firebaseAnalytics: FirebaseAnalytics
        private var futureDay = 0
        lateinit var img_delivery_info_icon: ImageView
        private var isSubscription = false
        private var net_amount = 0.0
        private var net_total_amount = 0.0
        private var payment_status_orderid = 0
        private var promo_boolean = false
        private var selectedSlotId = 0
        private var shipping_cost = 0.0
        private var shipping_cost_id = 0
        private var shipping_id = 0
        private var shipping_max_delivery_hours = 0.0
        private var shipping_max_driver_mins = 0
        private var shipping_time_slot_minutes = 0
        private var sub_ordertypebool = false
        private var table_no = 0
        private var tax = 0.0
        private var timeSlot_id = 0
        lateinit var total_price: TextView
        lateinit var txt_net_amount: TextView
        private var vat_chargers = 0.0
        private var confirmItemList = ArrayList<LoadCartList.CartItemsIds>()
        private var shiftBusinessDate = ""
        private var off_day = ""
        private var shipping_name = ""
        private var shipping_time = ""
        private var shippingSlot = ArrayList<ShippingMethodList.ShippingSlotsEntity>()
        private var timeSlot = ""
        private var estimateDate = ""
        private var str_est_datetime = ""
        private var str_datetime = ""
        private var str_slot = ArrayList<String>()
        private var timeslot = ArrayList<TimeSlotList>()
        private var payment_est = ""
        /**
         * -1 means no subscription frequency has been picked; onCreate resets it to -1.
         */
        private var frequencyid = -1
        private var preferredDay = "any"
        /**
         * -1 means no sub order type is selected; the car fields below use -1 and "" the same way.
         */
        private var sub_order_type_id = -1
        private var carId = -1
        private var carJson = ""
        /**
         * Defaults to true and goes back to true on every reset in onCreate.
         */
        private var isRemoveWallet = true
        /**
         * Set to true before every path that leaves this screen (back, add menu, frequency,
         * address).
         */
        private var estimatedBottomSheetBool = true
        private var selectedDate = ""
        private var selectedTimeSlot = ""
    }

    lateinit var add_menu: TextView
    private var address_btn_boolean = false
    lateinit var apply_pay_checkbox: CheckBox
    lateinit var apply_pay_layout: RelativeLayout
    lateinit var apply_pay_view: View
    lateinit var back_btn: ImageView
    lateinit var bottom_view: View
    lateinit var car_brand: TextView
    lateinit var car_color: TextView
    lateinit var car_details: LinearLayout
    private var car_details_list: SubOrderTypeList.DataEntity? = null
    lateinit var car_no: TextView
    private var cart_pos = 0
    lateinit var cash_on_pickup_checkbox: CheckBox
    lateinit var cash_on_pickup_layout: RelativeLayout
    lateinit var cashback_layout: LinearLayout
    lateinit var change_car_details: TextView
    lateinit var comment_chars: TextView
    lateinit var confirm_address_layout: RelativeLayout
    lateinit var confirm_layout: RelativeLayout
    lateinit var coupon_discount: TextView
    lateinit var coupon_discount_layout: RelativeLayout
    lateinit var decimalFormat: DecimalFormat
    lateinit var delivery_layout: RelativeLayout
    private var dialog1: AlertDialog? = null
    lateinit var dr_cafe_rewards: RelativeLayout
    lateinit var drcafe_rewards: TextView
    lateinit var earn_points_layout: LinearLayout
    lateinit var ed_command: EditText
    lateinit var edit_layout: LinearLayout
    private var format: String? = null
    lateinit var header_name: TextView
    lateinit var img_bill_arrow: ImageView
    lateinit var img_cashback: ImageView
    lateinit var img_coupon: ImageView
    lateinit var img_est: ImageView
    lateinit var img_loc: ImageView
    lateinit var img_payment_arrow: ImageView
    lateinit var layout_bill_header: RelativeLayout
    lateinit var layout_exp_time: LinearLayout
    lateinit var layout_frequency: LinearLayout
    lateinit var layout_payment_header: RelativeLayout
    lateinit var layout_payment_method: LinearLayout
    lateinit var layout_price_details: LinearLayout
    lateinit var layout_shipping_method: LinearLayout
    lateinit var listener: AddToCartPos
    lateinit var nested_scroll_view: NestedScrollView
    lateinit var net_amount_layout: RelativeLayout
    lateinit var net_amount_view: View
    lateinit var no_record_found_layout: RelativeLayout
    lateinit var online_pay_checkbox: CheckBox
    private var order_type = 0
    private var order_type_Id = 0
    private var orderid = 0
    lateinit var payment_list: RecyclerView
    private var preperation_time = 0.0
    lateinit var promo_arrow: ImageView
    lateinit var promo_edit_layout: RelativeLayout
    lateinit var promo_layout: LinearLayout
    lateinit var select_address_btn: TextView
    lateinit var select_address_layout: RelativeLayout
    lateinit var shipping_img_arrow: ImageView
    lateinit var shipping_method_message: TextView
    lateinit var shipping_view: View
    lateinit var stc_pay_checkbox: CheckBox
    lateinit var stc_pay_layout: RelativeLayout
    lateinit var stc_pay_view: View
    private var store_id = 0
    lateinit var sub_order_type: RecyclerView
    lateinit var subscribe_frequency: TextView
    lateinit var subscription_frequency_layout: LinearLayout
    lateinit var title_bar: RelativeLayout
    private var trafficMins = 0
    lateinit var txt_address: TextView
    lateinit var txt_apply_coupon: TextView
    lateinit var txt_date_time: TextView
    lateinit var txt_dc_wallet: TextView
    lateinit var txt_details: TextView
    lateinit var txt_drcafe_rewards: TextView
    lateinit var txt_earn_points: TextView
    lateinit var txt_est_time: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is chosen by the exact, case-sensitive language code "En"; anything else
        // loads the Arabic layout.
        if (LanguagePreferences(this@ConfirmationActivity).Language()
                .equals("En", ignoreCase = false)
        ) {
            setContentView(R.layout.activity_confirmation)
        }
        else {
            setContentView(R.layout.activity_confirmation_ar)
        }
        Log.i("TAG", "confirm: ")
        decimalFormat = NumberFormat.getNumberInstance(locale) as DecimalFormat
        decimalFormat.applyPattern(patern)
        // If the extra is missing, cart_pos falls back to 0; the catch also maps any read failure
        // to 0.
        try {
            cart_pos = intent.getIntExtra("cart_pos", 0)
        } catch (e: Exception) {
            cart_pos = 0
        }
        // When the activity is recreated, the saved payment resource path is restored before it is
        // checked. The !! throws if the bundle exists but the key is missing.
        if(savedInstanceState!=null){
            Log.i("TAG", "onCreate: ${savedInstanceState.getString(STATE_RESOURCE_PATH)!!}")
            Constants.resourcePath=savedInstanceState.getString(STATE_RESOURCE_PATH)!!
        }
        firebaseAnalytics = Firebase.analytics
        // A promotion list is kept only for one pass: promo_boolean is consumed here, and any
        // other entry starts with no promotions.
        if (promo_boolean) {
            promo_boolean = false
            promotionList = Constants.promotionList
        } else {
            promotionList = null
        }
        context = this@ConfirmationActivity
        sub_ordertypebool = false
        gps = GPSTracker(context)
        // The confirm list is a shared static, so it is emptied on every create to avoid carrying
        // items over from an earlier instance.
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

            // Shows how many of the 250 comment characters are left. The count goes negative if
            // the field allows more than 250.
            override fun afterTextChanged(editable: Editable) {
                val s = editable.toString()
                comment_chars.text = (250 - s.length).toString() + ""
            }
        })
        Log.i("TAG", "wallet_amount_check: " + wallet_amount_check.isChecked)
        // An empty resource path means no payment is waiting for a status check, so all shared
        // order state is reset to defaults. A non-empty path keeps that state for
        // requestPaymentStatus further down.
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
        getLocality()
        if (LanguagePreferences(context).Language()
                .equals("En", ignoreCase = false)
        ) {
            // Both language branches set the same text.
            txt_sar.text =
                "~" + resources.getString(R.string.riyal_space)
        } else {
            txt_sar.text =
                "~" + resources.getString(R.string.riyal_space)
        }
        // Registers this activity as the static callback target for car details, cart position and
        // the estimated-time dialog. These must be set before any of those screens can call back.
        listener_insertCarDetails = this
        listener=this
        listener_estTime=this
        val isSubscriptionEnabled = LanguagePreferences(context).IsSubscribe()!!
        // Subscription mode hides promo and wallet and shows only the frequency picker.
        if(isSubscriptionEnabled) {
            promo_layout.visibility = View.GONE
            dc_wallet_layout.visibility = View.GONE
            subscription_frequency_layout.visibility = View.VISIBLE
        }
        else{
            subscription_frequency_layout.visibility = View.GONE
        }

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
        // Parses the shown estimated time into the "yyyy-MM-dd HH:mm:ss.SSS" form the promotion
        // calls use. With a promo code already applied it goes to promoRemove(); without one it
        // opens PromotionActivity. MenuSectionType 2 and 1 need a shipping method first, and 1
        // uses slot text such as "dd-MM-yyyy hh:mm a to ...".
        promo_layout.setOnClickListener {
            if (!promo_code.equals("")) {
                val format = SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.US)
                val format1 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)
                val format2 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US)
                val format3 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
                val dateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.US)
                val format4 = SimpleDateFormat("hh:mm a", Locale.US)
                // Line breaks in the label become spaces so the text matches the pattern
                // "dd-MM-yyyy hh:mm a".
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
                            // On a parse failure date_new stays null, and assigning null to
                            // cal.time will throw.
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
                        // Only the start of a "start to end" slot is used. For example,
                        // "05-03-2024 10:00 AM to 11:00 AM" becomes "05-03-2024 10:00 AM".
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
                    // For section type 2 the label holds only the date. The time of shipping_time
                    // is added from format2, or from format3 if format2 fails, and the result is
                    // parsed as a full date-time.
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
                    // The combined label time is compared with shipping_time itself. When they are
                    // equal, shipping_time is used directly; otherwise the label time is used.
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
                            // Empty slot and shipping ids are sent when no shipping slot applies
                            // to this section type.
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
        // Does the same as the promo_layout click, except that with a promo code in place the
        // type-other branch skips the empty-estimate check.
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
        // Toggles the shipping area. When a shipping message is present, the message is shown
        // instead of the list and the list stays hidden.
        layout_shipping_method.setOnClickListener {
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
        layout_payment_header.setOnClickListener {
            // Uses the dynamic payment list when the server sent methods, and otherwise the fixed
            // payment layout. The !! assumes paymentMethod_list has already been loaded.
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
        // Opens the estimated-time picker. The header is disabled for 1 second so a double tap
        // cannot open two pickers.
        layout_exp_time.setOnClickListener {
            layout_exp_time.isEnabled = false
            Handler().postDelayed({ layout_exp_time.isEnabled = true }, 1000)
            var start_date_time: Date? = null
            var end_date_time: Date? = null
            val dfDateTime = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
            val dfDateTime3 = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            val dfDateTime2 = SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.US)
            val dfDateTime4 = SimpleDateFormat("EEEE", Locale.US)
            val dfDateTime5 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US)
            // For sections other than 2, the pick window starts at the server's current time plus
            // preparation time (plus traffic for order_type 4) and ends at the store's end time.
            // If the store is not open yet, the window starts at opening plus preparation.
            if (LanguagePreferences(this).MenuSectionType() != 2) {
                try {
                    var current_time: Date? = null
                    var store_start_time: Date? = null
                    var store_end_time: Date? = null
                    try {
                        // current_date_time may come with or without milliseconds. The fallback
                        // tries the format without them, but when that path is taken the store
                        // times stay null.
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
                    val mcurrent_date_time =
                        if (LanguagePreferences(this@ConfirmationActivity).Language().equals(
                                "En",
                                ignoreCase = false
                            )
                        ) resources.getString(R.string.estimate_date_time) else resources.getString(
                            R.string.estimate_date_time_ar
                        )
                    // Any failure while building the window or showing the picker is caught by the
                    // outer try, and nothing is shown.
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
                            txt_est_time.text = dfDateTime1.format(selected_date)
                        }
                        .display()
                } catch (e: Exception) {
                }
            } else {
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
                    // Section type 2 uses the slot dialog instead, which is fed the current slot
                    // state. The static estimateDate and timeSlot hold the result once the dialog
                    // is dismissed.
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
                    // Runs pending transactions so that newFragment.dialog exists before the
                    // dismiss listener is attached.
                    supportFragmentManager.executePendingTransactions()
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
                        newFragment.dialog!!.setOnDismissListener {
                            if (!estimateDate.equals(""))
                                txt_est_time.text = estimateDate + ""
                            if (!timeSlot.equals("")) {
                                // timeSlot is expected to look like "start to end". Without "to",
                                // split_time[1] throws.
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
            estimatedBottomSheetBool = true
            Constants.backFromConfirmationClicked = true
            finish()
        }
        dc_wallet_layout.setOnClickListener {
            if (wallet_amount_check.isChecked) {
                wallet_amount_check.isChecked = false
            } else {
                wallet_amount_check.isChecked = true
            }
        }
        // Applying the wallet takes min(wallet, net) off the shown net amount and rewrites the
        // totals. Removing it reloads the cart from the server to restore the full amounts.
        // Section types 1 and 2 need a shipping method first.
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
                    // The current total is read back from the label by stripping the currency
                    // markers. It has to stay in step with how the label is written.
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
                    // The wallet use is capped at the order total. For example, wallet 50 and
                    // total 30 gives wallet_amt1 = 30.
                    if (wallet_amt > total_amt_double) {
                        wallet_amt1 = total_amt_double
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
                    // This subtracts the whole wallet_amt rather than the capped wallet_amt1, so a
                    // wallet larger than the total goes below zero and takes the 0.00 branch.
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
                        // net_amount is read back from the formatted string. That only parses when
                        // the locale's decimal separator is a dot and there is no grouping.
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
            else {
                if (shipping_id == 0) {
                    // Unchecks the wallet before warning. Changing the check fires this listener
                    // again with isChecked false.
                    wallet_amount_check.isChecked = false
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
                    // Grouping commas are removed before parsing here, unlike the branch above.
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
                        val df = NumberFormat.getNumberInstance(locale) as DecimalFormat
                        // A fixed pattern without grouping, so the value parses back with valueOf.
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
        val verticalLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        shipping_list.layoutManager = verticalLayoutManager
        val verticalLayoutManager1 = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        payment_list.layoutManager = verticalLayoutManager1
        val stockList: MutableList<Int> = ArrayList()
        for (i in 0..4) {
            stockList.add(1)
        }

        // The payment choices are mutually exclusive. Each sets Constants.payment_type (3 online,
        // 5 apply, 6 stc, 2 cash) and unchecks the others.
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
            estimatedBottomSheetBool = true
            val intent = Intent(this@ConfirmationActivity, MainActivity::class.java)
            // Starts MainActivity in a fresh task, which clears this checkout from the back stack.
            intent.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TASK or
                        Intent.FLAG_ACTIVITY_NEW_TASK
            )
            startActivity(intent)
            finish()
        }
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
        // A stored resource path means a payment came back, so its status is checked before
        // anything else.
        if (Constants.resourcePath != null && !Constants.resourcePath.equals("")) {
            requestPaymentStatus(Constants.resourcePath)
        }
        edit_address.setOnClickListener {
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
        // With no address chosen, the button sends the user to pick one. Otherwise it validates,
        // makes sure store data is loaded, and places the order only when the store is open,
        // within its shift and not busy.
        confirm_btn1.setOnClickListener {
            if (address_btn_boolean) {
                estimatedBottomSheetBool = true
                val intent = Intent(this@ConfirmationActivity, AddressActivity::class.java)
                intent.putExtra("confirm1", true)
                intent.putExtra("orderid", orderid)
                startActivity(intent)
                finish()
            } else if (validation()) {
                // If the store data has not loaded yet, the first tap reloads the cart; a second
                // tap is needed to place the order.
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
                    if (store_list!![0].storeStatus) {
                        if (store_list!![0].is24x7()) {
                            if (!store_list!![0].orderTypeBusy) {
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
                            if (store_list!![0].isShiftOpen()) {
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
        // Receivers for clearing the cart and for preparation-time updates that are sent from
        // elsewhere.
        LocalBroadcastManager.getInstance(context).registerReceiver(
            Empty_cart,
            IntentFilter("Empty_cart")
        )
        LocalBroadcastManager.getInstance(context).registerReceiver(
            PreperationTime,
            IntentFilter("PreperationTime")
        )
        // A one-minute tick advances the cached server time locally and refreshes the estimate. At
        // 5 ticks it re-syncs from the server through getCurrentTimeapi. Section type 2 uses
        // slots, so it has no tick.
        if (LanguagePreferences(context).MenuSectionType() != 2) {
            currentHandler = Handler(Looper.getMainLooper())
            currentrunnable = object : Runnable {
                override fun run() {
                    Log.i("TAG", "run: $currentTimeMin")
                    // Ticks are skipped until the server time has arrived, but the loop keeps
                    // rescheduling itself.
                    if (current_date_time.equals("")) {

                    } else {
                        currentTimeMin++

                        if (currentTimeMin >= 5) {
                            getCurrentTimeapi().execute()
                        } else {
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
                            if (LanguagePreferences(context).MenuSectionType() != 1) generateEstimatedTime() else generateFnBEstimatedTime()
                        }
                    }
                    currentHandler.postDelayed(this, 60000) // 1000 * 60 sec = 1 min
                }
            }
            currentHandler.post(currentrunnable)
        }
    }
}
