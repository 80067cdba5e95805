package com.cs.bakeryco.Activities

import android.Manifest
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.cs.bakeryco.Adapters.TrackOrderListAdapter
import com.cs.bakeryco.Dialogs.CustomInfoDialog
import com.cs.bakeryco.Dialogs.CustomTrackOrderItemRatingDialog
import com.cs.bakeryco.Models.TrackOrderList
import com.cs.bakeryco.Widgets.CircleImageView
import com.google.android.gms.maps.OnMapReadyCallback

import java.text.DecimalFormat
import java.util.ArrayList
import java.util.Locale

import me.zhanghai.android.materialratingbar.MaterialRatingBar

import pl.droidsonroids.gif.GifImageView

/**
 * Screen that tracks an order. The class implements the map and swipe-refresh callbacks, so it
 * must provide onMapReady and onRefresh.
 */
class TrackOrderActivity : AppCompatActivity(), OnMapReadyCallback, SwipeRefreshLayout.OnRefreshListener {
    lateinit var context: Context
    lateinit var main_layout:RelativeLayout
    lateinit var back_btn:ImageView
    lateinit var header_name:TextView
    lateinit var order_details_list:RecyclerView
    private var ordertype: String = ""
    lateinit var sub_order_type_layout:LinearLayout
    lateinit var sub_order_view:View
    lateinit var txt_sub_order_type:TextView
    lateinit var subscription_freq_layout:LinearLayout
    lateinit var subscribe_frequency:TextView
    private var brand_name: String = ""
    private var brand_name_ar: String = ""
    lateinit var swipe_refresh:SwipeRefreshLayout
    lateinit var no_record_found_layout:RelativeLayout
    lateinit var delivery_layout:RelativeLayout
    lateinit var txt_no_record_found:TextView
    lateinit var nestedScrollView:NestedScrollView
    lateinit var img_star:LinearLayout
    lateinit var txt_order_type:TextView
    lateinit var txt_ordertype_date_time:TextView
    lateinit var txt_order_time:TextView
    lateinit var new_order_layout:LinearLayout
    lateinit var img_star1:ImageView
    lateinit var call_layout:LinearLayout
    lateinit var share_order_layout:LinearLayout
    lateinit var help_layout:LinearLayout
    lateinit var txt_order_desc:TextView
    lateinit var txt_new_order:TextView
    lateinit var txt_date_time:TextView
    lateinit var txt_exp_date_time:TextView
    lateinit var invoice_no:TextView
    lateinit var txt_ontheway_text:TextView
    lateinit var txt_ontheway_desc:TextView
    lateinit var txt_ontheway_time:TextView
    lateinit var txt_ready_text:TextView
    lateinit var txt_ready_desc:TextView
    lateinit var txt_ready_time:TextView
    lateinit var order_layout_track:RelativeLayout
    lateinit var accept_layout_track:RelativeLayout
    lateinit var txt_address:TextView
    lateinit var txt_vehicle_no:TextView
    lateinit var txt_car_brand:TextView
    lateinit var txt_car_color:TextView
    lateinit var table_service_layout:RelativeLayout
    lateinit var txt_table_no:TextView
    lateinit var ready_layout_track:RelativeLayout
    lateinit var txt_accept_text:TextView
    lateinit var txt_accept_desc:TextView
    lateinit var txt_accept_time:TextView
    lateinit var ontheway_layout_track:RelativeLayout
    lateinit var txt_delivered_text:TextView
    lateinit var txt_delivered_desc:TextView
    lateinit var txt_delivered_time:TextView
    lateinit var delivery_layout_track:RelativeLayout
    lateinit var car_details_layout:LinearLayout
    lateinit var layout_bill_header:RelativeLayout
    lateinit var layout_price_details:LinearLayout
    private var user_lat: String = ""
    private var user_long: String = ""
    lateinit var img_accept_image:ImageView
    lateinit var img_ready_image:ImageView
    lateinit var img_ontheway_image:ImageView
    lateinit var img_delivery_image:ImageView
    lateinit var cancel_order_layout:LinearLayout
    lateinit var img_delivery_info_icon:ImageView
    /**
     * Shared across all instances and kept for the life of the process, not tied to one screen. It
     * keeps its last value after this activity is destroyed, so a value set here is still seen the
     * next time the screen opens.
     */
    companion object{
        /**
         * Starts false on each process start. Anything that sets it to true must also reset it, or
         * later screens will still see it as true.
         */
        var re_order_cart: Boolean=false
    }
    private var str_fav_name: String = ""
    lateinit var img_bill_arrow:ImageView
    lateinit var orderDetailsListAdapter: TrackOrderListAdapter
    lateinit var cancel_order_ontheway_image:ImageView
    lateinit var cancel_order_ready_image:ImageView
    lateinit var cancel_order_accept_image:ImageView
    lateinit var cancel_order_delivery_image:ImageView
    lateinit var order_imagebg_layout:RelativeLayout
    private var ExpectedTime: String = ""
    lateinit var accept_imagebg_layout:RelativeLayout
    lateinit var ready_imagebg_layout:RelativeLayout
    lateinit var ontheway_imagebg_layout:RelativeLayout
    lateinit var delivery_imagebg_layout:RelativeLayout
    lateinit var txt_btn:TextView
    lateinit var favcustomDialog: Dialog
    lateinit var decimalFormat: DecimalFormat

    lateinit var accept_view:View
    lateinit var ready_view:View
    lateinit var ontheway_view:View
    lateinit var bottom_view:View

    lateinit var accept_line:View
    lateinit var ready_line:View
    lateinit var ontheway_line:View

    lateinit var bottom_bar:LinearLayout

    private var orderNumber: String = ""
    private var orderType: String = ""
    private var totalQty: String = ""
    private var paymentMode: String = ""
    private var totalPrice: String = ""
    private var contact_person: String = ""
    lateinit var ontheway_gif:GifImageView
    private var onTheWayAnimateStart:Boolean=false
    lateinit var driver_rating_card:CardView
    lateinit var img_driver:CircleImageView
    lateinit var driver_info:ImageView
    lateinit var txt_driver_name:TextView
    lateinit var driver_rating:TextView
    lateinit var txt_earn_points:TextView
    lateinit var earn_points_layout:LinearLayout
    lateinit var driver_details_layout:LinearLayout
    /**
     * Starts empty rather than null, so code that reads it before any data arrives finds zero
     * entries instead of crashing.
     */
    private var trackOrderList: ArrayList<TrackOrderList.DataEntity> = ArrayList()
    /**
     * Holds the items of an order. It also starts empty, which keeps size checks and adapter
     * binding safe before the first load.
     */
    private var item_list: ArrayList<TrackOrderList.ItemsEntity> = ArrayList()
    lateinit var driver_rating1:TextView
    lateinit var driver_rating_layout1:LinearLayout
    private var DriverName: String = ""
    lateinit var driver_rating_card1:CardView
    lateinit var wallet_layout:RelativeLayout
    lateinit var you_save_layout:LinearLayout
    lateinit var dr_cafe_rewards:RelativeLayout
    lateinit var drcafe_rewards:TextView
    lateinit var coupon_discount:TextView
    lateinit var coupon_discount_layout:RelativeLayout
    lateinit var txt_wallet:TextView
    lateinit var txt_you_saved:TextView
    lateinit var txt_drcafe_rewards:TextView
    lateinit var txt_coupon_discount:TextView
    lateinit var txt_net_amount:TextView
    lateinit var rating_order_card:CardView
    lateinit var rating_order_layout:LinearLayout
    lateinit var rating_order:TextView
    lateinit var customInfoDialog: CustomInfoDialog
    private var call_no:String=""
    lateinit var txt_total_amount:TextView
    lateinit var reorder_layout:LinearLayout
    lateinit var call_order1_layout:RelativeLayout
    lateinit var help_order1_layout:RelativeLayout
    lateinit var cancel_order1_layout:RelativeLayout
    lateinit var fav_order1_layout:RelativeLayout
    lateinit var rating_bar: MaterialRatingBar
    lateinit var driver_remarks_layout:LinearLayout
    lateinit var driver_remarks:TextView
    lateinit var txt_re_order:TextView
    lateinit var txt_yousaved:TextView
    var value1:Int=0
    var order_history:Boolean=false
    private var order_id:Int=0
    private var re_order_bool:Boolean=false
    lateinit var customTrackOrderItemRatingDialog: CustomTrackOrderItemRatingDialog
    private var cancel_order:Boolean=false
    private var favourite:Boolean=false
    private var fav_order_bool:Boolean=false
    lateinit var share_order1_layout:RelativeLayout
    private var track_order_bool:Boolean=false
    private var call_driver:String=""
    lateinit var get_direction_order1_layout:RelativeLayout
    lateinit var location_layout: LinearLayout
    lateinit var call_driver_layout:LinearLayout
    lateinit var card_call_driver:CardView
    /**
     * Permission array handed to the runtime permission request before a phone call can be placed.
     */
    private val PHONE_PERMS = arrayOf(Manifest.permission.CALL_PHONE)
    /**
     * Request code that matches the permission result back to this request. It must differ from
     * any other request code used by this activity.
     */
    private val PHONE_REQUEST = 3
    /**
     * Grouping pattern for DecimalFormat. Only the last grouping separator counts, so this groups
     * by three digits and keeps two decimals: 1234567.5 becomes "1,234,567.50".
     */
    private var patern = "##,##,##0.00"
    /**
     * A fixed en-US locale keeps "." as the decimal mark and "," as the grouping mark whatever the
     * device language is.
     */
    private val locale = Locale("en", "US")
    lateinit var txt_delivery_chargers:TextView
    lateinit var delivery_chargers:TextView
    lateinit var txt_vat_changers:TextView
    lateinit var txt_vat_per:TextView

    // Reloads the order list whenever a push notification is broadcast.
    private  val PushNotification:BroadcastReceiver=object :BroadcastReceiver(){
        // Runs on the main thread. Whenever any broadcast reaches this receiver, the order data is
        // fetched again, so the shown status stays in step with pushed updates.
        override fun onReceive(context: Context, intent: Intent) {
            // Called once per broadcast. Several broadcasts arriving close together each start
            // their own reload.
            loadRecyclerViewData()
        }

    }

}
