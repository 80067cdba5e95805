/*
 * Builds the horizontally paged cards that show a customer's active orders and an optional cart
 * summary card. The page count comes from orderStatuCount, given by the caller, not from the size
 * of orders. instantiateItem inflates the English or Arabic card layout based on the stored
 * language and then decides what the page shows. If orders is null or empty, it shows the cart
 * summary. If orderStatuCount is larger than orders.size, it shows the cart at index orders.size.
 * Otherwise it shows the order at that position. Each page's view is its own key, so
 * isViewFromObject and destroyItem work on the same view that instantiateItem added.
 */
package com.cs.bakeryco.Adapters

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.PagerAdapter

import com.cs.bakeryco.Activities.TrackOrderActivity
import com.cs.bakeryco.Models.DashboardList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Widgets.BannerDetailsInterface

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

import pl.droidsonroids.gif.GifImageView

/**
 * Holds the data and callbacks for every page. orders may be null, and cartDetails supplies both
 * the item quantities and the server's current time used in the countdown. bannerListeners
 * receives taps on the cart card. activity is used for language lookups, string resources and
 * starting TrackOrderActivity.
 */
class OrderStatusAdapter(
    var context: FragmentActivity?,
    var orders: ArrayList<DashboardList.OrderInfo>?,
    var cartDetails: DashboardList.CartDetails,
    var orderStatuCount: Int,
    var bannerListeners: BannerDetailsInterface,
    var activity: Activity
) : PagerAdapter() {
    /**
     * If only one page exists, it fills the full pager width. With two or more, each page takes
     * 0.8 of the width, so part of the next card stays visible beside the current one.
     */
    override fun getPageWidth(position: Int): Float {
        return if (orderStatuCount == 1) {
            1F
        } else {
            0.8F
        }
    }
    /**
     * The count is trusted as given. For example, 2 orders plus a non-empty cart should give 3
     * pages, where index 2 is the cart. Any position past orders.size that is not the cart index
     * falls into the order branch and indexes orders directly, so callers must keep
     * orderStatuCount at most orders.size + 1.
     */
    override fun getCount(): Int {
        return orderStatuCount
    }

    /**
     * Identity comparison works because instantiateItem returns the inflated view itself as the
     * page key.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    /**
     * Picks one of four cases. If orders is null, or orders is empty, it shows a cart page only
     * when the item count is non-zero. If the position is the index right after the last order, it
     * shows a cart page. Any other position shows the order at that index with its status text and
     * a tracking tap.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val orderTracker: View
        // Only the exact value "En" selects the English layout. Every other value, including null,
        // selects the Arabic layout.
        if (LanguagePreferences(activity).Language().equals("En")) {
            orderTracker = LayoutInflater.from(container.context)
                .inflate(R.layout.order_status_list, container, false)
        } else {
            orderTracker = LayoutInflater.from(container.context)
                .inflate(R.layout.order_status_list_ar, container, false)
        }
        // Every id here must exist in both layouts. The cast to a non-null type throws if
        // findViewById finds nothing.
        val orderStatusCard=orderTracker.findViewById<CardView>(R.id.order_status_card) as CardView
        val order_status_layout: ConstraintLayout=orderTracker.findViewById<ConstraintLayout>(R.id.order_status_layout) as ConstraintLayout
        val status_message = orderTracker.findViewById<TextView>(R.id.status_message) as TextView
        val order_status = orderTracker.findViewById<TextView>(R.id.order_status) as TextView
        val txt_track = orderTracker.findViewById<TextView>(R.id.txt_track) as TextView
        val img_track = orderTracker.findViewById<ImageView>(R.id.img_track) as ImageView
        val img_home_cart = orderTracker.findViewById<GifImageView>(R.id.img_home_cart) as GifImageView

        // This check tests "Ar" exactly. A language value that is neither "En" nor "Ar" therefore
        // gets the Arabic layout without the mirroring.
        if (LanguagePreferences(activity).Language().equals("Ar")){
            // Rotating 180 degrees around the Y axis mirrors the whole card horizontally,
            // including its child views.
            orderStatusCard.setRotationY(180f)
        }
        // Only the last page loses its right margin, so no gap is left after the final card. This
        // happens only when the card's layout params support margins. requestLayout makes the
        // changed margin take effect.
        if (position == orderStatuCount-1){
            val params = orderStatusCard.getLayoutParams()
            val marginLayoutParams = if (params is ViewGroup.MarginLayoutParams) params else null
            if (marginLayoutParams != null) {
                marginLayoutParams.rightMargin = 0
            }
            orderStatusCard.requestLayout()
        }
        // Holds the expected time minus the current time, in milliseconds. It stays 0 unless both
        // timestamps parse.
        var diff: Long = 0

        if (orders !=null){
            // Empty list: the page shows the cart only when the combined quantity is non-zero. If
            // the quantity is zero, the views keep their layout defaults and get no click handler.
            // Unlike the other cart branches, card visibility is not set here.
            if (orders!!.size == 0){
                if (cartDetails != null){
                    Log.i("TAG", "cartDetails: ")
                    // Both quantities are forced non-null, so a null value in either field throws
                    // a NullPointerException. For example, 3 cart items and 2 sub-items give a
                    // count of 5.
                    val count: Int = cartDetails!!.cartItemsQuantity!! +  cartDetails!!.subItemQty!!
                    if (count != 0) {
                        Log.i("TAG", "count: $count")
                        if (LanguagePreferences(activity).Language().equals("En")) {
                            txt_track.text =
                                "" + activity.resources.getString(R.string.cart)
                            order_status.text =
                                "" + activity.resources.getString(R.string.cart)
                        } else {
                            txt_track.text = "" + activity.resources.getString(R.string.cart_ar)
                            order_status.text = "" + activity.resources.getString(R.string.cart_ar)
                        }
                        // Cart pages swap the track arrow for the animated cart image. Order pages
                        // reverse this swap.
                        img_track.visibility = View.GONE
                        img_home_cart.visibility = View.VISIBLE
                        val totalQty = cartDetails!!.cartItemsQuantity!! + cartDetails!!.subItemQty!!
                        if (LanguagePreferences(activity).Language().equals("En")) {
                            // The message is the you_have string, a space, the total, a space, and
                            // the items_in_cart string. With 3 and 2, the middle part is 5.
                            status_message.text =
                                activity.resources.getString(R.string.you_have) + " " + (totalQty) + " " + activity.resources.getString(
                                    R.string.items_in_cart
                                )
                        } else {
                            status_message.text =
                                activity.resources.getString(R.string.you_have_ar) + " " + (totalQty) + " " + activity.resources.getString(
                                    R.string.items_in_cart_ar
                                )
                        }
                        // A tap on the cart card is passed to the listener instead of opening
                        // order tracking.
                        order_status_layout.setOnClickListener {
                            bannerListeners.onCardDetailsClick()
                        }
                    }
                }
            } else {
                // The page right after the last order shows the cart summary
                if (orderStatuCount > orders!!.size && position == orders!!.size) {
                    if (cartDetails != null) {
                        val count: Int =
                            cartDetails!!.cartItemsQuantity!! + cartDetails!!.subItemQty!!
                        if (count != 0) {
                            // The card is made visible explicitly here, in case the layout hides
                            // it by default.
                            orderStatusCard.visibility = View.VISIBLE
                            if (LanguagePreferences(activity).Language().equals("En")) {
                                txt_track.text="" + activity.getResources().getString(R.string.cart)
                                order_status.text =
                                    "" + activity.getResources().getString(R.string.cart)
                            } else {
                                txt_track.text="" + activity.getResources().getString(R.string.cart_ar)
                                order_status.text = "" + activity.getResources().getString(R.string.cart_ar)
                            }
                            img_track.visibility = View.GONE
                            img_home_cart.visibility = View.VISIBLE
                            val totalQty =
                                cartDetails!!.cartItemsQuantity!! + cartDetails!!.subItemQty!!
                            if (LanguagePreferences(activity).Language().equals("En")) {
                                status_message.text =
                                    activity.resources.getString(R.string.you_have) + " " + (totalQty) + " " + activity.resources.getString(R.string.items_in_cart)
                            } else {
                                status_message.text =
                                    activity.resources.getString(R.string.you_have_ar) + " " + (totalQty) + " " + activity.resources.getString(R.string.items_in_cart_ar)
                            }
                            order_status_layout.setOnClickListener {
                                bannerListeners.onCardDetailsClick()
                            }
                        }
                    }
                    // The method returns early here. This adds the page to the container exactly
                    // as the shared end of the method does, even when the count is zero and the
                    // page was left unfilled.
                    container.addView(orderTracker)
                    return orderTracker

                } else {
                    Log.i("TAG", "Orderdisplayed: ")
                    // Order page: position indexes orders directly, so it must be less than
                    // orders.size.
                    orderStatusCard.visibility = View.VISIBLE
                    if (LanguagePreferences(activity).Language().equals("En")) {
                        txt_track.text = "Track"
                    } else {
                        txt_track.text = "" + activity.resources.getString(R.string.track_ar)
                    }
                    img_track.visibility = View.VISIBLE
                    img_home_cart.visibility = View.GONE
                    // The literal T separates date and time, and no zone is given. Both strings
                    // are parsed in the device's default zone, so their difference does not depend
                    // on that zone. Locale.US keeps the digit parsing independent of the device
                    // language.
                    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
                    var diff1 : Date? =null
                    Calendar.getInstance()
                    var diff2: Date?=null
                    // If either parse fails, diff2 becomes null, and diff then keeps its default
                    // of 0.
                    try {
                        // expectedTime is parsed first. If it fails, currentTime is never parsed.
                        diff1 = simpleDateFormat.parse(orders!![position]!!.expectedTime)
                        diff2 = simpleDateFormat.parse(cartDetails!!.currentTime)
                    } catch (e: Exception) {
                        diff2 = null
                    }

                    // Example on the same day: expected time 10:45:30 and current time 10:15:00
                    // give a diff of 1,830,000 ms.
                    if (diff1 != null && diff2 != null) {
                        diff = diff1.getTime() - diff2.getTime()
                    }
                    // The diff is split into clock parts. 1,830,000 ms gives 30 seconds, 30
                    // minutes and 0 hours. A past expected time gives a negative diff, and
                    // Kotlin's % keeps the sign of the dividend, so the parts become negative too.
                    val diff_seconds = diff / 1000 % 60
                    val diff_minutes = diff / (60 * 1000) % 60
                    val diff_hours = diff / (60 * 60 * 1000) % 24

                    val diff_minutes_string = diff_minutes.toString()
                    Log.i("TAG", "diff1: $diff_minutes_string")
                    if (LanguagePreferences(activity).Language().equals("En")) {
                        // The status label shows the server-provided status text in the active
                        // language. No local mapping is applied.
                        order_status.text = "" + orders!![position]!!.orderStatus
                    } else {
                        order_status.text = "" + orders!![position]!!.orderStatusAr
                    }
                    // orderType "4" uses a separate message set. Status ids 2, 6, 7, 9 and 10 are
                    // handled there. Other types handle 2, 6, 7 and 10, and ids 6 and 10 get
                    // different wording. Any id outside these sets leaves status_message at its
                    // layout default.
                    if (!orders!![position]!!.orderType.equals("4")) {
                        // Each message is the invoice number, a line break, and then the localized
                        // status sentence.
                        if (orders!![position]!!.orderStatusId == 2) {
                            if (LanguagePreferences(activity).Language().equals("En")) {
                                status_message.text =
                                    orders!![position]!!.invoiceNo + "\n" + activity.resources.getString(
                                        R.string.order_confirmed
                                    )
                            } else {
                                status_message.text =
                                    orders!![position]!!.invoiceNo + "\n" + activity.resources.getString(
                                        R.string.order_confirmed_ar
                                    )
                            }
                        } else if (orders!![position]!!.orderStatusId == 6) {
                            if (LanguagePreferences(activity).Language().equals("En")) {
                                status_message.text =
                                    orders!![position]!!.invoiceNo + "\n" + activity.resources.getString(
                                        R.string.order_is_accepted
                                    )
                            } else {
                                status_message.text =
                                    orders!![position]!!.invoiceNo + "\n" + activity.resources.getString(
                                        R.string.order_is_accepted_ar
                                    )
                            }
                        } else if (orders!![position]!!.orderStatusId == 7) {
                            if (LanguagePreferences(activity).Language().equals("En")) {
                                status_message.text =
                                    orders!![position]!!.invoiceNo + "\n" + activity.resources.getString(
                                        R.string.order_is_ready
                                    )
                            } else {
                                status_message.text =
                                    orders!![position]!!.invoiceNo + "\n" + activity.resources.getString(
                                        R.string.order_is_ready_ar
                                    )
                            }
                        } else if (orders!![position]!!.orderStatusId == 10) {
                            if (LanguagePreferences(activity).Language().equals("En")) {
                                status_message.text =
                                    orders!![position]!!.invoiceNo + "\n" + activity.resources.getString(
                                        R.string.your_order_has_been_served
                                    )
                            } else {
                                status_message.text =
                                    orders!![position]!!.invoiceNo + "\n" + activity.resources.getString(
                                        R.string.your_order_has_been_served_ar
                                    )
                            }
                        }
                    } else {
                        // This set adds status id 9. It also gives ids 6 and 10 the wording used
                        // for this order type.
                        if (orders!![position]!!.orderStatusId == 2) {
                            if (LanguagePreferences(activity).Language().equals("En")) {
                                status_message.text =
                                    orders!![position]!!.invoiceNo + "\n" + activity.resources.getString(
                                        R.string.order_confirmed
                                    )
                            } else {
                                status_message.text =
                                    orders!![position]!!.invoiceNo + "\n" + activity.resources.getString(
                                        R.string.order_confirmed_ar
                                    )
                            }
                        } else if (orders!![position]!!.orderStatusId == 6) {
                            if (LanguagePreferences(activity).Language().equals("En")) {
                                status_message.text =
                                    orders!![position]!!.invoiceNo + "\n" + activity.resources.getString(
                                        R.string.preparing_your_order
                                    )
                            } else {
                                status_message.text =
                                    orders!![position]!!.invoiceNo + "\n" + activity.resources.getString(
                                        R.string.preparing_your_order_ar
                                    )
                            }
                        } else if (orders!![position]!!.orderStatusId == 7) {
                            if (LanguagePreferences(activity).Language().equals("En")) {
                                status_message.text =
                                    orders!![position]!!.invoiceNo + "\n" + activity.resources.getString(
                                        R.string.order_is_ready
                                    )
                            } else {
                                status_message.text =
                                    orders!![position]!!.invoiceNo + "\n" + activity.resources.getString(
                                        R.string.order_is_ready_ar
                                    )
                            }
                        } else if (orders!![position]!!.orderStatusId == 9) {
                            if (LanguagePreferences(activity).Language().equals("En")) {
                                status_message.text =
                                    orders!![position]!!.invoiceNo + "\n" + activity.resources.getString(
                                        R.string.rider_is_picking_up_your_order
                                    )
                            } else {
                                status_message.text =
                                    orders!![position]!!.invoiceNo + "\n" + activity.resources.getString(
                                        R.string.rider_is_picking_up_your_order_ar
                                    )
                            }
                        } else if (orders!![position]!!.orderStatusId == 10) {
                            if (LanguagePreferences(activity).Language().equals("En")) {
                                status_message.text =
                                    orders!![position]!!.invoiceNo + "\n" + activity.resources.getString(
                                        R.string.rider_is_nearby_your_place
                                    )
                            } else {
                                status_message.text =
                                    orders!![position]!!.invoiceNo + "\n" + activity.resources.getString(
                                        R.string.rider_is_nearby_your_place_ar
                                    )
                            }
                        }
                    }
                    diff_minutes_string.toInt()
                    // The lambda captures position and the orders property. The size check and the
                    // lookup therefore run against the list as it is at tap time, not as it was
                    // when the page was built.
                    order_status_layout.setOnClickListener {
                        if (orders!!.size != 0) {
                            val intent = Intent(activity, TrackOrderActivity::class.java)
                            // TrackOrderActivity receives the order id under the extra key
                            // "Orderid".
                            intent.putExtra("Orderid", orders!![position]!!.orderId)
                            activity.startActivity(intent)
                        }
                    }
                }
            }}else if (cartDetails != null) {
            // Null orders: this branch behaves like the empty-list branch. It shows the cart only
            // when the combined quantity is non-zero, and it also forces the card visible.
            val count: Int = cartDetails!!.cartItemsQuantity!! + cartDetails!!.subItemQty!!
            if (count != 0) {
                orderStatusCard.visibility = View.VISIBLE
                if (LanguagePreferences(activity).Language().equals("En")) {
                    txt_track.text = "" + activity.resources.getString(R.string.cart)
                    order_status.text = "" + activity.resources.getString(R.string.cart)
                } else {
                    txt_track.text = "" + activity.resources.getString(R.string.cart_ar)
                    order_status.text = "" + activity.resources.getString(R.string.cart_ar)
                }
                img_track.visibility = View.GONE
                img_home_cart.visibility = View.VISIBLE
                val totalQty =
                    cartDetails!!.cartItemsQuantity!! + cartDetails!!.subItemQty!!
                if (LanguagePreferences(activity).Language().equals("En")) {
                    status_message.text =
                        activity.resources.getString(R.string.you_have) + " " + (totalQty) + " " + activity.resources.getString(
                            R.string.items_in_cart
                        )
                } else {
                    status_message.text =
                        activity.resources.getString(R.string.you_have_ar) + " " + (totalQty) + " " + activity.resources.getString(
                            R.string.items_in_cart_ar
                        )
                }
                order_status_layout.setOnClickListener {
                    bannerListeners.onCardDetailsClick()
                }
            }
                }

        // Every path that does not return early ends here. The view added to the container is the
        // same object returned as the page key.
        container.addView(orderTracker)
        return orderTracker
    }
    /**
     * Removes the view that instantiateItem returned for this page. This works because the key and
     * the view are one object.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
