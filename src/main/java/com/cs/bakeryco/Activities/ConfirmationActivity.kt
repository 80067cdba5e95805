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

class ConfirmationActivity : AppCompatActivity(), DatePickerDialog.OnDateSetListener,
    TimePickerDialog.OnTimeSetListener, CheckoutIdRequestListener, PaymentStatusRequestListener, AddToCartPos,
    EstimateDateTimeSlot, InsertCarDetailsListener {

    private var paymentSortedMethods = ArrayList<LoadCartList.PayementSortedMethods>()

    private var promo_code = ""
    private var promo_est = ""
    private var exp_date = ""
    var current_date_time = ""

    private var suggestiveItems = ArrayList<AdditionalList.SuggestiveItems>()
    private var shippingMethods = ArrayList<ShippingMethodList.DataEntity>()
    private var paymentMethod_list = ArrayList<LoadCartList.PaymentEntity>()
    lateinit var store_list: ArrayList<LoadCartList.StoresEntity>
    private var promotionList = ArrayList<PromotionList.DataEntity>()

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
     * Flags like this one record which request or screen state is in progress, so callbacks can
     * tell which flow they belong to.
     */
    private var track_order_bool = false
    private var address_btn_boolean = false
    private var mDay = 0
    private var mMonth = 0
    private var mYear = 0
    private var mendDay = 0
    private var mendMonth = 0
    private var mendYear = 0

    lateinit var context: Context
    private var order_type = 0
    private var order_type_Id = 0
    private var orderid = 0
    private var Qty = 0

    private var sub_order_type_bool = false
    private var load_cart_bool = false
    private var add_to_cart_bool = false
    private var apply_promo_bool = false
    private var categoryid = 0
    private var main_categoryid = 0
    private var sub_categoryid = 0
    private var size_id = 0
    private var menu_itemid = 0
    private var cart_pos = 0
    lateinit var decimalFormat: DecimalFormat
    private var car_details_list: SubOrderTypeList.DataEntity? = null
    lateinit var car_details:LinearLayout
    lateinit var car_no:TextView
    lateinit var car_color:TextView
    lateinit var car_brand:TextView
    lateinit var change_car_details:TextView

    private var store_id = 0
    lateinit var shipping_method_message: TextView
    lateinit var shipping_img_arrow: ImageView
    lateinit var layout_shipping_method: LinearLayout
    lateinit var shipping_view: View

    lateinit var earn_points_layout:LinearLayout
    lateinit var layout_frequency:LinearLayout
    lateinit var layout_price_details:LinearLayout

    private var shipping_method_bool = false
    private var insert_order_bool = false

    /**
     * wallet_amt and wallet_amt1 are two separate wallet values kept side by side;
     * IncludeWalletBool records whether the whole wallet is currently deducted.
     */
    private var wallet_amt = 0.0
    private var wallet_amt1 = 0.0
    private var IncludeWalletBool = false

    /**
     * Expected times are kept as Date objects and are null until an estimate has been generated.
     */
    private var new_expected_time: Date ?= null
    lateinit var currentrunnable: Runnable
    lateinit var runnable: Runnable
    lateinit var currentHandler:Handler
    lateinit var mainHandler:Handler
    lateinit var gps: GPSTracker
    /**
     * Traffic travel minutes; 0 also means the value has not been fetched.
     */
    var trafficMins = 0
    private var traffic_bool = false
    private var currentTimeMin = 0
    var preperation_time = 0.0

    private var selected_expected_time: Date?= null

    private var travel_time = true
    private var str_ed_note = ""
    /**
     * True until promotions have been loaded once.
     */
    private var promotion_load = true
    private var orderGUID = ""
    private var selectedTime:String? = null

    private var shipping_message = ""
    /**
     * Formats amounts with two decimals; with DecimalFormat only the last grouping size applies,
     * so 1234567.5 prints as 1,234,567.50.
     */
    private var patern = "##,##,##0.00"
    /**
     * A fixed en-US locale keeps digits and separators in Western form whatever the app language
     * is.
     */
    private val locale: Locale = Locale("en", "US")
    private var est_time: Date?=null
    private var format:String ?=null

    private var Street1:String? = null
    private var City:String? =null
    private var State:String?=null
    private var Country:String?=null
    private var PostCode:String?=null

    /**
     * Tracks whether a payment status request has already been sent, so the result is not
     * requested twice for one checkout.
     */
    private var isPaymentStatusRequested:Boolean = false
    private var dialog1: AlertDialog? = null
    /**
     * The cashback popup is shown by default until this flag is cleared.
     */
    private var showCashbackPopup = true

    /**
     * The launcher is registered as a property initializer, which runs during construction and
     * therefore before the activity reaches STARTED, as registerForActivityResult requires.
     */
    private val checkoutLauncher: ActivityResultLauncher<CheckoutSettings> =
        registerForActivityResult(CheckoutActivityResultContract()) { result ->
            handleCheckoutActivityResult(result)
        }
    /**
     * Key under which the checkout resource path is saved across recreation of the activity.
     */
    private val STATE_RESOURCE_PATH = "STATE_RESOURCE_PATH"

    private var merchantId = ""
    private var myRegistrationCardDetails: MyCards = MyCards()

    private val RecommendedAddToCart: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {

            // Without a network connection the broadcast is ignored, leaving the wallet selection
            // and cart as they were.
            if (Utils.isNetworkAvailable(applicationContext)) {
                // When the full wallet was applied, it is removed before the cart reloads, because
                // the wallet deduction was computed for the previous cart contents and would no
                // longer match the new total.
                if (IncludeWalletBool) {
                    IncludeWalletBool=false
                    img_coupon.setImageResource(R.drawable.checking_gif)
                    full_wallet_deduction(false)
                }
                // A fresh order GUID is generated for each reload, so a cart changed from a
                // recommendation is never submitted under the identifier of the earlier cart.
                orderGUID = Utils.generateUUID()
                loadCartApi(false)
            }

        }
    }

    private val Empty_cart: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {

            // The estimate state is reset before finishing so that a later confirmation screen
            // does not reuse this cart's preparation average after the cart was emptied.
            setEstimatedBottomSheetBool(true)
            finish()

        }
    }

    // Recomputes the estimated time; the traffic time is fetched first when it is not known yet
    private val PreperationTime: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {

            // A missing extra yields 0.0 preparation minutes rather than failing.
            preperation_time = intent.getDoubleExtra("preperation_time", 0.0)
            // Zero traffic minutes is treated as "not fetched yet", so a route that truly takes
            // zero minutes triggers a new traffic request each time this broadcast arrives.
            if(trafficMins == 0)
                getTrafficTime().execute();
            else {
                val section = LanguagePreferences(context).MenuSectionType()
                // Menu section type 1 selects the FnB estimate; a null or any other section falls
                // back to the general estimate.
                if(section != null && section == 1)
                    generateFnBEstimatedTime()
                else
                    generateEstimatedTime()
                // An empty current_date_time means the server time has not been loaded, so it is
                // requested after the estimate is generated.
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
     */
    companion object {
        private var selectedSlotId = 0
        private var timeSlot_id = 0
        private var selectedDate = ""
        private var selectedTimeSlot = ""
        private var payment_status_orderid = 0
        private var avgPreparationMinutes = 0.0
        var promo_boolean = false
        private var off_day = ""
        private var futureDay = 0
        private var isSubscription:Boolean = false

        /**
         * The views stored here stay referenced by the companion object after the activity is
         * destroyed, and are rebound only when a new instance assigns them.
         */
        lateinit var txt_delivery_chargers: TextView
        lateinit var txt_net_amount:TextView
        lateinit var txt_you_saved:TextView
        lateinit var txt_yousaved:TextView
        lateinit var txt_coupon_discount:TextView
        lateinit var txt_total_amount:TextView
        lateinit var txt_vat_changers:TextView
        lateinit var txt_vat_per:TextView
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
        lateinit var wallet_amount_check: CheckBox

        var net_amount : Double = 0.0
        lateinit var dc_wallet_layout: RelativeLayout
        lateinit var mtxt_qty: TextView
        var confirmItemList = ArrayList<LoadCartList.CartItemsIds>()
        var item_list = ArrayList<LoadCartList.ItemsEntity>()
        var paymentMode = ""
        private var IncludeWallet = 0
        var shipping_cost = 0.0
        var total_amount = 0.0
        var sub_ordertypebool = false
        var transactionId = ""
        var total_amount_value = ""
        var Subscription_frequency = ""
        var orderType = ""
        var storeCode = ""
        var shiftBusinessDate = ""
        var shipping_time = ""

        var shipping_name = ""
        var shipping_id = 0
        var shipping_cost_id = 0
        var shipping_cost1 = 0.0

        var shipping_max_delivery_hours = 0.0
        var shipping_time_slot_minutes = 0

        var shipping_max_driver_mins = 0
        /**
         * A value of -1 marks that no sub order type has been chosen; 0 could not serve this
         * purpose if it is a valid identifier.
         */
        var sub_order_type_id = -1
        /**
         * A value of -1 marks that no subscription frequency has been chosen.
         */
        var frequencyid = -1
        /**
         * The preferred day defaults to "any" until the user picks one.
         */
        private var preferredDay = "any"
        var timeSlot = ""
        var str_datetime = ""
        var str_est_datetime = ""
        /**
         * A value of -1 marks that no car has been selected.
         */
        var carId = -1
        var payment_est = ""
        private var shippingSlot = ArrayList<ShippingMethodList.ShippingSlotsEntity>()
        var estimateDate = ""
        var timeslot = ArrayList<TimeSlotList>()
        var str_slot = ArrayList<String>()
        var table_no  = 0
        private var net_total_amount = 0.0
        private var tax = 0.0
        private var isRemoveWallet:Boolean = true
        var carJson = ""
        private var estimatedBottomSheetBool = true
        lateinit var firebaseAnalytics: FirebaseAnalytics

        /**
         * Setting the flag to true also clears avgPreparationMinutes, so the next estimate starts
         * from zero preparation time; passing false leaves the stored average untouched.
         */
        fun setEstimatedBottomSheetBool(isBool: Boolean) {
            estimatedBottomSheetBool = isBool
            if(isBool)
                avgPreparationMinutes = 0.0
        }
    }
}
