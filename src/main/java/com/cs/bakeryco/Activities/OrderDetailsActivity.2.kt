package com.cs.bakeryco.Activities

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

// View properties for the order screen's layouts, icons, and text labels.
class OrderDetailsActivity : AppCompatActivity() {

    /**
     * Every property here is lateinit, so reading one before it is assigned throws
     * UninitializedPropertyAccessException. Each must be bound, for example from the inflated
     * layout, before any screen code uses it.
     */
    lateinit var wallet_layout : RelativeLayout

    lateinit var delivery_layout : RelativeLayout

    lateinit var coupon_discount_layout : RelativeLayout

    lateinit var net_amount_layout : RelativeLayout

    lateinit var img_fav : ImageView

    /**
     * img_fav and img_fav1 are separate properties, so changing one leaves the other as it was.
     */
    lateinit var img_fav1 : ImageView

    lateinit var img_loc : ImageView

    lateinit var driver_details_layout : LinearLayout

    lateinit var car_details_layout : LinearLayout

    lateinit var driver_remarks_layout: LinearLayout

    lateinit var fav_name_layout : RelativeLayout

    lateinit var change_card_layout : LinearLayout

    lateinit var txt_order_type : TextView

    lateinit var txt_sub_order_type : TextView

    lateinit var delivery_charges : TextView

    lateinit var txt_delivery_chargers : TextView

    lateinit var txt_coupon_discount : TextView

    lateinit var txt_net_amount : TextView

    /**
     * txt_net_amount and txt_net_amount1 are separate properties, so text set on one does not
     * appear on the other.
     */
    lateinit var txt_net_amount1 : TextView

    lateinit var txt_change_card : TextView

    lateinit var sub_order_type_layout : LinearLayout

    /**
     * Declared as a plain View, so only View members can be used on it without a cast.
     */
    lateinit var sub_order_view : View

    lateinit var order_again_layout : LinearLayout

    lateinit var txt_order_again : TextView

    lateinit var pay_method : TextView

    lateinit var img_payment : ImageView

    lateinit var item_rating_layout1 : RelativeLayout

    lateinit var txt_wallet : TextView

    lateinit var img_filter : ImageView

    lateinit var total_amount_layout : RelativeLayout

    lateinit var txt_total_amount : TextView

    lateinit var vat_layout : RelativeLayout

    lateinit var txt_vat_per : TextView

    lateinit var txt_vat_changers : TextView

    lateinit var txt_you_saved : TextView

    lateinit var txt_yousaved : TextView

    lateinit var bottom_bar : LinearLayout

    lateinit var coupon_discount : TextView

    lateinit var txt_vehicle_no : TextView

    lateinit var txt_car_brand : TextView

    lateinit var txt_car_color : TextView

    lateinit var arrow : ImageView

    /**
     * net_amount_layout1 is a different property from net_amount_layout, so a visibility change
     * must be made on each layout that should change.
     */
    lateinit var net_amount_layout1 : RelativeLayout

}
