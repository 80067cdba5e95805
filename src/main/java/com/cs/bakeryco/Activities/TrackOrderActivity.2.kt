package com.cs.bakeryco.Activities

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.maps.OnMapReadyCallback
import pl.droidsonroids.gif.GifImageView

// View references that the order-tracking screen looks up and keeps.
class TrackOrderActivity : AppCompatActivity(), OnMapReadyCallback,
    SwipeRefreshLayout.OnRefreshListener {
    /**
     * These are lateinit, so reading any of them before it is assigned throws
     * UninitializedPropertyAccessException; they must be set before first use.
     */
    lateinit var back_btn: ImageView
  lateinit var new_order_layout:LinearLayout
    lateinit var subscribe_frequency:TextView
    lateinit var share_order_layout:LinearLayout
    lateinit var call_layout:LinearLayout
    lateinit var location_layout:LinearLayout

 /**
  * Each tracking stage has its own background layout and two images, a normal one and a cancelled
  * one, so the four stages from accept to delivery are kept as matching sets.
  */
 lateinit var cancel_order_layout: LinearLayout
 lateinit var order_imagebg_layout:RelativeLayout
 lateinit var accept_imagebg_layout:RelativeLayout
 lateinit var ready_imagebg_layout:RelativeLayout
 lateinit var ontheway_imagebg_layout:RelativeLayout
 lateinit var delivery_imagebg_layout:RelativeLayout
 lateinit var img_accept_image:ImageView
 lateinit var img_ready_image:ImageView
 lateinit var img_ontheway_image:ImageView
 lateinit var img_delivery_image:ImageView
 lateinit var cancel_order_accept_image:ImageView
 lateinit var cancel_order_ready_image:ImageView
 lateinit var cancel_order_ontheway_image:ImageView
 lateinit var cancel_order_delivery_image:ImageView
  lateinit var coupon_discount:TextView
   lateinit var share_order1_layout: RelativeLayout
    lateinit var call_order1_layout: RelativeLayout
    lateinit var help_order1_layout: RelativeLayout
    lateinit var fav_order1_layout:RelativeLayout
    lateinit var help_layout:LinearLayout
    lateinit var invoice_no:TextView
    lateinit var drcafe_rewards:TextView
    lateinit var txt_coupon_discount:TextView
    lateinit var txt_drcafe_rewards:TextView
    lateinit var txt_earn_points:TextView
    lateinit var txt_wallet:TextView
    lateinit var txt_net_amount:TextView
    lateinit var txt_you_saved:TextView
    lateinit var txt_yousaved:TextView
    lateinit var img_delivery_info_icon:ImageView
    /**
     * Despite the name, this holds a LinearLayout, not an ImageView.
     */
    lateinit var img_star:LinearLayout
    lateinit var img_star1:ImageView
    /**
     * A GifImageView rather than a plain ImageView, so the on-the-way stage can show an animated
     * image.
     */
    lateinit var ontheway_gif:GifImageView

}
