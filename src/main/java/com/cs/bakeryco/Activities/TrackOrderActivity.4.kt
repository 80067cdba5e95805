package com.cs.bakeryco.Activities

import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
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

/**
 * Implementing OnMapReadyCallback and SwipeRefreshLayout.OnRefreshListener obliges this class to
 * provide onMapReady and onRefresh. The map and the pull-to-refresh layout call back into this
 * activity.
 */
class TrackOrderActivity : AppCompatActivity(), OnMapReadyCallback,
    SwipeRefreshLayout.OnRefreshListener {

    //section header
    lateinit var header_name : TextView

    //RecyclerView
    lateinit var order_details_list : RecyclerView

    //CardView
    lateinit var rating_order_card : CardView
    /**
     * Reading any lateinit view below before it is assigned throws
     * UninitializedPropertyAccessException, so lookups must come before first access.
     */
    lateinit var driver_rating_card : CardView
    lateinit var driver_rating_card1 : CardView
    lateinit var card_call_driver : CardView

    //ListAdapter
    lateinit var orderDetailsListAdapter: TrackOrderListAdapter

    //RelativeLayout
    lateinit var table_service_layout : RelativeLayout
    lateinit var main_layout : RelativeLayout
    lateinit var dr_cafe_rewards    : RelativeLayout
    lateinit var coupon_discount_layout    : RelativeLayout

    //decimalFormat
    lateinit var decimalFormat: DecimalFormat

    //LinearLyaout
    lateinit var driver_details_layout : LinearLayout
    lateinit var driver_rating_layout1 : LinearLayout
    lateinit var driver_remarks_layout : LinearLayout
    lateinit var rating_order_layout : LinearLayout
    lateinit var call_driver_layout : LinearLayout
    lateinit var earn_points_layout : LinearLayout
    lateinit var you_save_layout : LinearLayout

    //string
    var orderNumber: String = ""
    /**
     * These start empty rather than null, so string checks need no null guard until real values
     * are loaded.
     */
    var orderType: String = ""
    var totalQty = ""
    var totalPrice = ""
    var paymentMode = ""
    var contact_person = ""
    /**
     * All four flags start false and only change when a later step sets them.
     */
    var re_order_bool = false
    var track_order_bool = false
    var favourite : Boolean = false
    var fav_order_bool = false

    //CircleImageView
    lateinit var img_driver : CircleImageView

    //TextView
    lateinit var txt_table_no : TextView
    lateinit var txt_driver_name : TextView
    lateinit var driver_rating : TextView
    lateinit var driver_rating1 : TextView
    lateinit var driver_remarks : TextView
    lateinit var rating_order : TextView
    lateinit var txt_no_record_found : TextView
    lateinit var txt_re_order : TextView
    lateinit var txt_new_order : TextView

    //trackOrderList
    var trackOrderList : ArrayList<TrackOrderList.DataEntity?>? = ArrayList()

    //item list
    var item_list : ArrayList<TrackOrderList.ItemsEntity?>? = ArrayList()

    //custom info dialog
    lateinit var customInfoDialog: CustomInfoDialog

    //track order item rating dialog
    lateinit var customTrackOrderItemRatingDialog: CustomTrackOrderItemRatingDialog

    var call_driver: String=""
    /**
     * Starts at zero until assigned.
     */
    var value1: Int = 0

    /**
     * Starts false until set true.
     */
    var onTheWayAnimateStart = false

    // assigned in the class initializer
    var patern: String
    /**
     * No initializer is given here, so Kotlin requires an init block to assign this val and patern
     * exactly once, before any use. Neither may be left unassigned.
     */
    val locale: Locale
}
