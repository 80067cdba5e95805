package com.cs.bakeryco.Activities

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.cs.bakeryco.Models.AdditionalList
import com.cs.bakeryco.Models.LoadCartList
import com.cs.bakeryco.Models.PromotionList
import com.cs.bakeryco.Models.ShippingMethodList
import com.cs.bakeryco.Models.SubOrderTypeList
import com.cs.bakeryco.Widgets.AddToCartPos
import com.cs.bakeryco.Widgets.EstimateDateTimeSlot
import com.cs.bakeryco.Widgets.GPSTracker
import com.cs.bakeryco.Widgets.InsertCarDetailsListener
import com.cs.bakeryco.hyperpay.CheckoutIdRequestListener
import com.cs.bakeryco.hyperpay.PaymentStatusRequestListener
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import java.util.ArrayList
import java.util.Date

/**
 * Implements the date and time picker callbacks itself, so the dialogs can be given this activity
 * as their listener.
 */
class ConfirmationActivity : AppCompatActivity(), AddToCartPos, DatePickerDialog.OnDateSetListener,
    TimePickerDialog.OnTimeSetListener, CheckoutIdRequestListener, PaymentStatusRequestListener,
    EstimateDateTimeSlot, InsertCarDetailsListener {

    /**
     * Stays null until car details are supplied, so readers must handle the case where none have
     * been entered.
     */
    var car_details_list: SubOrderTypeList.DataEntity? = null
    var order_type = 0
    var address_btn_boolean: Boolean = false
    lateinit var header_name: TextView
    lateinit var back_btn: ImageView
    lateinit var select_address_btn: TextView
    lateinit var txt_apply_coupon: TextView
    lateinit var txt_promo_code: TextView
    lateinit var add_menu: TextView
    lateinit var txt_date_time: TextView
    lateinit var coupon_discount: TextView
    lateinit var delivery_layout: RelativeLayout
    lateinit var select_address_layout: RelativeLayout
    lateinit var confirm_address_layout: RelativeLayout
    lateinit var promo_edit_layout: RelativeLayout
    lateinit var coupon_discount_layout: RelativeLayout
    lateinit var net_amount_layout: RelativeLayout
    lateinit var dr_cafe_rewards: RelativeLayout
    lateinit var net_amount_view: View
    lateinit var bottom_view: View
    lateinit var img_bill_arrow: ImageView
    lateinit var shipping_img_arrow: ImageView
    lateinit var img_payment_arrow: ImageView
    /**
     * These lists start empty rather than null, so they can be read before any load fills them,
     * though the nullable type still lets callers set them to null.
     */
    var suggestiveItems: ArrayList<AdditionalList.SuggestiveItems>? = ArrayList()
    var shippingMethods: ArrayList<ShippingMethodList.DataEntity>? = ArrayList()
    var paymentMethod_list: ArrayList<LoadCartList.PaymentEntity>? = ArrayList()
    /**
     * Unlike the nullable lists above, this has no initial value, and reading it before assignment
     * throws UninitializedPropertyAccessException.
     */
    lateinit var store_list: ArrayList<LoadCartList.StoresEntity>

    lateinit var shipping_view: View

    var promotionList: ArrayList<PromotionList.DataEntity>? = ArrayList()
    lateinit var no_record_found_layout: RelativeLayout
    lateinit var txt_no_record_found: TextView
    lateinit var promo_arrow: ImageView

    var trafficMins = 0
    var current_date_time: String = ""
    var currentTimeMin = 0
    var wallet_amt = 0.0
    var wallet_amt1 = 0.0
    var traffic_bool = false
    lateinit var gps: GPSTracker
    var travel_time = true
    var preperation_time = 0.0
    /**
     * Both expected times are nullable and start null, so no time is set until one is computed or
     * chosen.
     */
    var new_expected_time: Date? = null
    var selected_expected_time: Date? = null
    var main_categoryid = 0
    var categoryid = 0
    var sub_categoryid = 0
    var menu_itemid = 0
    var store_id = 0
    var size_id = 0
    var Qty = 0
    var str_ed_note: String = ""
    /**
     * Starts true and is never changed in this class, so any use of it sees promotions still
     * pending until other code resets it.
     */
    var promotion_load = true
    /**
     * These three start at zero, which is not a valid calendar month-day pair, so they mean no
     * date has been picked yet.
     */
    var mendYear = 0
    var mendMonth = 0
    var mendDay = 0
    var est_time: Date? = null
}
