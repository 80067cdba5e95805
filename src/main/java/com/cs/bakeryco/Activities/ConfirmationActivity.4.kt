package com.cs.bakeryco.Activities

import android.os.Handler
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.cs.bakeryco.Adapters.SubOrderTypeAdapter
import com.cs.bakeryco.BuildConfig
import com.cs.bakeryco.Models.SubOrderTypeList
import com.cs.bakeryco.Widgets.AddToCartPos
import com.cs.bakeryco.Widgets.EstimateDateTimeSlot
import com.cs.bakeryco.Widgets.InsertCarDetailsListener
import com.cs.bakeryco.hyperpay.CheckoutIdRequestListener
import com.cs.bakeryco.hyperpay.PaymentStatusRequestListener
import com.zentero.mobile.connect.checkout.dialog.CheckoutActivityResultContract
import com.zentero.mobile.connect.checkout.meta.CheckoutSettings
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import java.text.DecimalFormat
import java.util.Locale

/**
 * The activity implements all these callbacks itself, so it can pass itself as the listener to
 * pickers, payment requests and cart widgets.
 */
class ConfirmationActivity : AppCompatActivity(), DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, CheckoutIdRequestListener, PaymentStatusRequestListener, AddToCartPos, EstimateDateTimeSlot,
    InsertCarDetailsListener {

    var Street1: String? = null
    var City: String? = null
    var State: String? = null
    var Country: String? = null
    var PostCode: String? = null
    lateinit var img_loc: ImageView
    lateinit var ed_command: EditText

    var orderGUID: String = ""

    lateinit var shipping_method_message: TextView
    lateinit var txt_title: TextView
    lateinit var txt_details: TextView
    var shipping_message: String = ""

    /**
     * DecimalFormat groups by the last interval in the pattern only, so this still groups in
     * threes: 1234567.5 formats as "1,234,567.50", always with two decimals.
     */
    var patern = "##,##,##0.00"
    /**
     * A fixed US locale keeps "." as the decimal mark and "," for grouping whatever the device
     * language is, so amounts look the same on every device.
     */
    val locale = Locale("en", "US")
    /**
     * Must be built from patern and locale before any amount is formatted; reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var decimalFormat: DecimalFormat

    lateinit var img_est: ImageView
    lateinit var listener_estTime: AddToCartPos
    lateinit var listener: AddToCartPos
    var cart_pos = 0
    var shipping_method_bool = false
    lateinit var sub_order_type: RecyclerView
    var sub_order_type_bool = false

    var IncludeWalletBool: Boolean = false
    var add_to_cart_bool = false
    var insert_order_bool = false
    var load_cart_bool = false
    var apply_promo_bool = false
    var track_order_bool = false

    /**
     * Every lateinit handler and runnable must be assigned before it is posted or removed, or
     * access throws.
     */
    lateinit var currentHandler: Handler
    lateinit var mainHandler: Handler
    lateinit var currentrunnable: Runnable
    lateinit var runnable: Runnable

    lateinit var listener_insertCarDetails: InsertCarDetailsListener
    /**
     * Stays null until car details are set, so every read must handle null.
     */
    var car_details_list: SubOrderTypeList.DataEntity? = null
    lateinit var car_details: LinearLayout
    lateinit var change_car_details: TextView
    lateinit var car_no: TextView
    lateinit var car_color: TextView
    lateinit var car_brand: TextView
    lateinit var comment_chars: TextView
    lateinit var mSubOrderTypeAdapter: SubOrderTypeAdapter

    lateinit var cashback_layout: LinearLayout
    lateinit var img_cashback: ImageView
    lateinit var img_coupon: ImageView
    var showCashbackPopup = true

    // Launches the HyperPay checkout screen and hands its result back to this activity
    protected val checkoutLauncher: ActivityResultLauncher<CheckoutSettings> =
        registerForActivityResult(CheckoutActivityResultContract()) { result -> handleCheckoutResult(result) }

    /**
     * Read from the build configuration, so each build flavour carries its own merchant id.
     */
    var merchantId: String = BuildConfig.MERCHANT_ID
    var dialog1: AlertDialog? = null

}
