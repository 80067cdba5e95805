package com.cs.bakeryco.Activities

import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.cs.bakeryco.Adapters.ConfirmShippingMethodAdapter
import com.cs.bakeryco.Models.LoadCartList
import com.cs.bakeryco.Models.ShippingMethodList
import com.cs.bakeryco.Widgets.AddToCartPos
import com.cs.bakeryco.Widgets.EstimateDateTimeSlot
import com.cs.bakeryco.Widgets.InsertCarDetailsListener
import com.cs.bakeryco.hyperpay.CheckoutIdRequestListener
import com.cs.bakeryco.hyperpay.PaymentStatusRequestListener
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import java.util.ArrayList

// The companion object keeps the shared views, amounts, shipping values and
// order details as static properties that the activity and other classes read and update.
class ConfirmationActivity : AppCompatActivity(),
    DatePickerDialog.OnDateSetListener,
    TimePickerDialog.OnTimeSetListener,
    CheckoutIdRequestListener,
    PaymentStatusRequestListener,
    AddToCartPos,
    EstimateDateTimeSlot,
    InsertCarDetailsListener {

    /**
     * Every property here lives in the companion object, so it is shared by all instances of the
     * activity and outlives any one screen; values left from an earlier order persist until
     * reassigned.
     */
    companion object {
        var confirmItemList = ArrayList<LoadCartList.CartItemsIds>()
        var item_list = ArrayList<LoadCartList.ItemsEntity>()
        /**
         * The lateinit views throw UninitializedPropertyAccessException if read before they are
         * assigned, so other classes must touch them only after the views are set.
         */
        lateinit var txt_total_amount: TextView
        var total_amount = 0.0
        lateinit var txt_net_amount: TextView
        var net_amount = 0.0
        lateinit var txt_coupon_discount: TextView
        lateinit var delivery_chargers: TextView
        var vat_chargers = 0.0
        lateinit var total_price: TextView
        lateinit var txt_vat_per: TextView
        lateinit var txt_vat_changers: TextView
        lateinit var txt_delivery_chargers: TextView
        var shipping_cost = 0.0
        var shipping_cost_id = 0
        lateinit var txt_yousaved: TextView
        lateinit var mtxt_qty: TextView
        lateinit var mtxt_free_delivery: TextView
        lateinit var txt_you_saved: TextView
        var net_total_amount = 0.0
        var paymentMode: String = ""
        var transactionId: String = ""
        var total_amount_value: String = ""
        var Subscription_frequency: String = ""
        var orderType: String = ""
        /**
         * These static view references point at the views last assigned, which may belong to a
         * destroyed activity instance.
         */
        lateinit var confirm_layout1: LinearLayout
        lateinit var confirm_btn1: TextView
        var storeCode: String = ""
        var shiftBusinessDate: String = ""
        var off_day: String = ""

        var shipping_name: String = ""
        var shipping_id = 0
        lateinit var shipping_list: RecyclerView
        /**
         * Nullable, unlike the other string fields, so readers must handle null as well as the
         * empty default.
         */
        var shipping_time: String? = ""
        var shipping_max_driver_mins = 0
        var shipping_max_delivery_hours = 0.00
        var shipping_time_slot_minutes = 0
        /**
         * Nullable list; callers must check for null before iterating, even though it starts
         * empty.
         */
        var shippingSlot: ArrayList<ShippingMethodList.ShippingSlotsEntity>? = arrayListOf()
        lateinit var img_delivery_info_icon: ImageView
        lateinit var shipping_method_layout: LinearLayout
        lateinit var madapter_shipping: ConfirmShippingMethodAdapter
        var isSubscription = false
        lateinit var dc_wallet_layout: RelativeLayout
        var timeSlot: String = ""
        /**
         * The private setter means only code in this class can change the date; outside classes
         * can only read it.
         */
        var estimateDate: String = ""
            private set

        var futureDay = 0
        var sub_ordertypebool = false
        // Wallet Amount
        lateinit var wallet_amount_check: CheckBox
        var shipping_cost1 = 0.0
        var tax = 0.0
        var timeSlot_id=0

    }
}
