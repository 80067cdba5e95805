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

class OrderDetailsActivity : AppCompatActivity() {

    /**
     * Companion members are shared by every instance of this activity, so the last value assigned
     * is the one every reader sees.
     */
    companion object {
        /**
         * Reading this before any instance assigns it throws UninitializedPropertyAccessException.
         */
        lateinit var activity: Activity
        /**
         * Starts empty and keeps its value between instances until it is reassigned.
         */
        var estimateDate: String = ""
    }

    /**
     * These lists start empty, not null, so code can iterate or size them before any data is
     * added.
     */
    var orderDetailsLists = ArrayList<OrderDetailsList.DataEntity>()
    var freqOptionLists = ArrayList<OrderDetailsList.FrequencyOptions>()
    var orderDetailsArchiveLists = ArrayList<OrderDetailsArchiveList.DataEntity>()
    private var favourite: Boolean = false
    lateinit var context: Context
    private var call_driver = ""
    private var frequency_id = ""
    private var re_order_bool: Boolean = false
    lateinit var customInfoDialog: CustomInfoDialog
    lateinit var order_details_list: RecyclerView
    lateinit var orderDetailsListAdapter: OrderDetailsListAdapter
    lateinit var orderDetailsArchiveListAdapter: OrderDetailsArchiveListAdapter
    /**
     * Starts as an empty string rather than null, so string checks on it must treat "" as meaning
     * no value set.
     */
    private var morder_id = ""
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
    private var value1 = 0
    private var retry_bool: Boolean = false
    lateinit var subscription_freq_layout: RelativeLayout
    lateinit var subscribe_frequency: TextView
    /**
     * Starts at 0 and sits beside isSubscription, which starts false.
     */
    private var subscriptionId = 0
    private var isSubscription: Boolean = false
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
    private var view_cart: Boolean = false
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
    private var isarchive: Boolean = false
    private var ordertype: String = ""
    private var str_fav_name: String = ""
    lateinit var favcustomDialog: Dialog
    lateinit var txt_total_amount: TextView
    lateinit var txt_qty: TextView
    lateinit var txt_type: TextView
    private var order_details_archive_bool: Boolean = false
    private var order_details_bool: Boolean = false
    lateinit var driver_rating_card: CardView
    lateinit var driver_rating_card1: CardView
    lateinit var coupon_discount_layout: RelativeLayout
    private var DriverName: String = ""
    lateinit var rating_layout1: RelativeLayout
    lateinit var rating_order_layout: LinearLayout
    lateinit var rating_order: TextView
    lateinit var rating_order_card: CardView
    private var openOrderRating: Boolean = false
    lateinit var main_layout1: RelativeLayout
    lateinit var main_layout: LinearLayout
    lateinit var customItemRatingDialog: CustomItemRatingDialog
    lateinit var un_favourte_card: CardView
    private var onresume: Boolean = false
    private var isretry: Boolean = false
    private var fav_order_bool: Boolean = false
    /**
     * This is the only flag here that starts true. Every other Boolean field starts false.
     */
    private var loader: Boolean = true
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException, the same as
     * for every other lateinit field here.
     */
    lateinit var decimalFormat: DecimalFormat
    /**
     * With DecimalFormat only the last grouping interval counts, so this pattern groups by three
     * and always prints two decimals: 1234567.5 becomes "1,234,567.50".
     */
    private var patern = "##,##,##0.00"
    /**
     * A fixed en-US locale keeps ',' as the grouping sign and '.' as the decimal sign whatever the
     * device locale is, wherever it is used for formatting.
     */
    private val locale: Locale = Locale("en", "US")
}
