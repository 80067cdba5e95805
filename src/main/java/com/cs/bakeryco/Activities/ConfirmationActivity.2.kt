package com.cs.bakeryco.Activities

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.cs.bakeryco.Adapters.ConfirmPaymentMethodAdapter
import com.cs.bakeryco.Models.LoadCartList
import com.cs.bakeryco.Widgets.AddToCartPos
import com.cs.bakeryco.Widgets.EstimateDateTimeSlot
import com.cs.bakeryco.Widgets.InsertCarDetailsListener
import com.cs.bakeryco.hyperpay.CheckoutIdRequestListener
import com.cs.bakeryco.hyperpay.PaymentStatusRequestListener
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog

/**
 * Order confirmation screen. Holds the view fields for the activity's checkboxes,
 * layouts, lists and text views, along with the stored order, date and promo values.
 */
class ConfirmationActivity : AppCompatActivity(), DatePickerDialog.OnDateSetListener,
    TimePickerDialog.OnTimeSetListener, CheckoutIdRequestListener,
    PaymentStatusRequestListener, AddToCartPos, EstimateDateTimeSlot,InsertCarDetailsListener {
    /**
     * Must be assigned before first use, or reading it throws
     * UninitializedPropertyAccessException; the same holds for every lateinit view field below.
     */
    lateinit var context: Context
    lateinit var madapter_payment: ConfirmPaymentMethodAdapter
    lateinit var online_pay_view: View
    lateinit var nested_scroll_view: NestedScrollView
    /**
     * Zero until an order id is assigned; no real order id is expected to be zero.
     */
    var orderid: Int = 0;
    var order_type_Id: Int = 0;
    lateinit var  txt_net_amount1: TextView
    lateinit var  txt_dc_wallet: TextView
    lateinit var you_save_layout: LinearLayout
    lateinit var earn_points_layout: LinearLayout
    lateinit var layout_exp_time: LinearLayout
    lateinit var layout_price_details: LinearLayout
    lateinit var layout_frequency: LinearLayout
    lateinit var subscription_frequency_layout: LinearLayout
    lateinit var layout_payment_method: LinearLayout
    lateinit var layout_shipping_method: LinearLayout
    lateinit var layout_bill_header: RelativeLayout
    lateinit var layout_payment_header: RelativeLayout
    lateinit var layout_bottom_bar: RelativeLayout
    lateinit var confirm_layout: RelativeLayout
    lateinit var wallet_layout: RelativeLayout
    lateinit var payment_list: RecyclerView
    lateinit var apply_pay_view: View
    lateinit var apply_pay_checkbox: CheckBox
    lateinit var online_pay_checkbox: CheckBox
    lateinit var cash_on_pickup_view: View
    lateinit var cash_on_pickup_checkbox: CheckBox
    lateinit var stc_pay_view: View
    lateinit var stc_pay_checkbox: CheckBox
    lateinit var cash_on_pickup_layout: RelativeLayout
    lateinit var title_bar: RelativeLayout
    lateinit var promo_layout: LinearLayout
    lateinit var subscribe_frequency: TextView
    lateinit var edit_layout: LinearLayout
    lateinit var edit_address: LinearLayout
    /**
     * Starts as an empty list rather than null, but the nullable type still allows null to be
     * assigned later, so readers must handle both null and empty.
     */
    var paymentSortedMethods: ArrayList<LoadCartList.PayementSortedMethods>? = ArrayList<LoadCartList.PayementSortedMethods>()
    /**
     * Promo code, promo estimate and expiry date default to empty strings, so an empty value here
     * means nothing has been set yet.
     */
    var promo_code=""
    var promo_est=""
    var exp_date=""
    /**
     * Month, day and year start at zero until a date is chosen; a zero therefore means no date has
     * been picked.
     */
    var mMonth: Int = 0
    var mDay: Int = 0
    var mYear: Int = 0
    /**
     * Null until a format is set, so any use must allow for the null case.
     */
    var format: String? = null
    /**
     * Null means no time has been selected yet.
     */
    var selectedTime:String?=null

}
