package com.cs.bakeryco.Activities

import android.app.Dialog
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.maps.OnMapReadyCallback
import me.zhanghai.android.materialratingbar.MaterialRatingBar

/**
 * Screen that receives the map-ready and pull-to-refresh callbacks itself; the interfaces oblige
 * it to supply onMapReady and onRefresh.
 */
class TrackOrderActivity : AppCompatActivity(), OnMapReadyCallback,
    SwipeRefreshLayout.OnRefreshListener {

    lateinit var driver_info: ImageView

    /**
     * Every plain field starts at false, zero or an empty string, so code reading one before it is
     * set sees that default rather than null.
     */
    var order_history = false
    var ordertype = ""
    var order_id = 0
    var brand_name = ""
    var brand_name_ar = ""
    var DriverName = ""
    var user_lat = ""
    var user_long = ""
    var str_fav_name = ""
    var call_no = ""
    /**
     * Kept as a String, not a parsed time, so it can be displayed as received.
     */
    var ExpectedTime: kotlin.String = ""
    var cancel_order: Boolean = false
    /**
     * lateinit: reading this or any view field below before it is assigned throws
     * UninitializedPropertyAccessException instead of returning null.
     */
    lateinit var favcustomDialog: Dialog

    lateinit var swipe_refresh: SwipeRefreshLayout
    lateinit var nestedScrollView: NestedScrollView
    lateinit var no_record_found_layout: RelativeLayout
    lateinit var order_layout_track: RelativeLayout
    lateinit var accept_layout_track: RelativeLayout
    lateinit var ready_layout_track: RelativeLayout
    lateinit var ontheway_layout_track: RelativeLayout
    lateinit var delivery_layout: RelativeLayout
    lateinit var get_direction_order1_layout: RelativeLayout
    lateinit var cancel_order1_layout: RelativeLayout
    lateinit var car_details_layout: LinearLayout
    lateinit var reorder_layout: LinearLayout
    lateinit var bottom_bar: LinearLayout
    lateinit var sub_order_type_layout: LinearLayout
    lateinit var subscription_freq_layout: LinearLayout
    lateinit var txt_car_brand: TextView
    lateinit var txt_car_color: TextView
    lateinit var txt_vehicle_no: TextView
    lateinit var txt_sub_order_type: TextView
    lateinit var rating_bar: MaterialRatingBar
    lateinit var delivery_layout_track: RelativeLayout
    lateinit var accept_line: View
    lateinit var ready_line: View
    lateinit var ontheway_line: View
    lateinit var accept_view: View
    lateinit var ready_view: View
    lateinit var ontheway_view: View
    lateinit var sub_order_view: View
    lateinit var bottom_view: View
    lateinit var layout_price_details: LinearLayout
    lateinit var wallet_layout: RelativeLayout
    lateinit var img_bill_arrow: ImageView
    lateinit var layout_bill_header: RelativeLayout
}
