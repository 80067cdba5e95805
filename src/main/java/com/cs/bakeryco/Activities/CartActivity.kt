package com.cs.bakeryco.Activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.cs.bakeryco.Adapters.ConfirmItemsListAdapter
import com.cs.bakeryco.Adapters.ConfirmRecommendedAdapter
import com.cs.bakeryco.Adapters.RewardsItemsAdapter
import com.cs.bakeryco.Adapters.WishItemsListAdapter
import com.cs.bakeryco.Dialogs.CustomInfoDialog
import com.cs.bakeryco.Models.AddressList
import com.cs.bakeryco.Models.LoadCartList
import com.cs.bakeryco.Models.WishList
import com.cs.bakeryco.Widgets.AddToCartPos
import com.cs.bakeryco.Widgets.FrequencyListener
import com.cs.bakeryco.Widgets.GPSTracker
import java.util.ArrayList

/**
 * This class implements both callback interfaces itself. The listener and freq_listener fields can
 * therefore hold this same activity.
 */
class CartActivity : AppCompatActivity(),
    AddToCartPos, FrequencyListener {
    lateinit var back_btn: ImageView
    lateinit var title_bar: LinearLayout
    lateinit var context: Context
    lateinit var listener: AddToCartPos
    lateinit var img_loc: ImageView
    lateinit var txt_address: TextView
    lateinit var img_arrow: ImageView
    lateinit var change_address: LinearLayout
    lateinit var txt_order_type: TextView
    lateinit var add_menu: TextView
    lateinit var cart_info_list: RecyclerView
    lateinit var nested_scroll_view: NestedScrollView
    lateinit var subscription_layout: LinearLayout
    lateinit var txt_frequency: TextView
    lateinit var frequency_list: RecyclerView
    lateinit var confirm_address_layout: RelativeLayout
    lateinit var no_record_found_layout: RelativeLayout
    lateinit var txt_no_record_found: TextView
    lateinit var select_address_layout: RelativeLayout
    lateinit var confirm_layout: RelativeLayout
    lateinit var empty_cart_layout: RelativeLayout
    lateinit var layout_bottom_bar: RelativeLayout
    lateinit var confirm_list: RecyclerView
    lateinit var txt_sar: TextView
    lateinit var order_type_to: TextView
    lateinit var select_address_btn: TextView
    lateinit var carts_info_layout: LinearLayout
    lateinit var set_the_schedule: LinearLayout
    lateinit var layout_your_order: LinearLayout
    lateinit var cancel_img: ImageView
    var categoryid: Int = 0
    var orderid: Int = 0
    var storeid: Int = 0
    var store_id: Int = 0
    var main_categoryid: Int = 0
    var sub_categoryid: Int = 0
    var menu_itemid: Int = 0
    var load_cart_bool: Boolean = false
    var empty_cart_bool: Boolean = false
    var app_version_bool: Boolean = false
    var reward_points_bool: Boolean = false
    var frequency_bool: Boolean = false
    var address_btn_boolean: Boolean = false
    var add_to_cart_bool: Boolean = false
    var address_id_bool: Boolean = false
    var address_list_bool: Boolean = false
    var carts_bool: Boolean = false
    var changeAddress: Boolean = false
    var frequencyLists: ArrayList<LoadCartList.Frequency> = ArrayList()
    var menu_item_name: String = ""
    var menu_item_price: String = ""
    var sectiontype: Int = 0
    var ordertype: Int = 0
    var promotion_Id: Int = 0
    var addressid: Int = 0
    var cart_pos: Int = 0
    var storeCode: String = ""
    var promo_code: String = ""
    var str_ed_note: String = ""
    var Qty: Int = 0
    /**
     * This is the only flag here that starts as true. Code that resets the state must restore it
     * to true, not false.
     */
    var address_default: Boolean = true
    /**
     * Unlike the list fields around it, this has no initial value. Any read before assignment
     * throws instead of seeing an empty list.
     */
    lateinit var address_list: ArrayList<LoadCartList.AddressEntity>
    var addressLists: ArrayList<AddressList.dateEntry> = ArrayList()
    var frequency_name: String = ""
    /**
     * This starts at -1, not 0, so it differs from the zero defaults used by the other ids.
     */
    var frequency_id: Int = -1
    var size_id: Int = 0
    var item_list: ArrayList<LoadCartList.ItemsEntity> = ArrayList()
    var addToWishlist_service_bool: Boolean = false
    var remove_wishlist_item_bool: Boolean = false
    var wishlist_service_bool: Boolean = false
    var wishLists: ArrayList<WishList.DataEntity> = ArrayList()
    /**
     * Both wishlist position fields start at -1 instead of 0, so an unset position is never a
     * valid list index.
     */
    var wishlist_pos: Int = -1
    var wishlist_bool: Boolean = false
    var wishlistItem_list: ArrayList<LoadCartList.ItemsEntity> = ArrayList()
    var addItemToWishlist_bool: Boolean = false
    var addItemToWishlist_pos: Int = -1
    lateinit var madapter: ConfirmItemsListAdapter
    private var remove_reward: Boolean = false
    lateinit var add_more_layout1: LinearLayout
    lateinit var bottom_bar1: CardView
    lateinit var freq_listener: FrequencyListener
    lateinit var gps: GPSTracker

    /**
     * Everything in this companion object is shared by every CartActivity instance and outlives
     * any single one, so values set by one screen are still there when the next one opens. Reset
     * the counters and flags explicitly rather than relying on a fresh activity.
     */
    companion object {
        /**
         * The lateinit views here throw UninitializedPropertyAccessException if read before an
         * instance assigns them. Once assigned, they keep pointing at the last activity's views
         * after that activity is destroyed.
         */
        lateinit var total_price: TextView
        var cart_id: Int = 0
        var remove_reward_points: Int = 0
        var applied_reward_points: Int = 0
        var apply_reward: Int = 0
        /**
         * This is private to the class but still static, so every instance reads and writes the
         * same position.
         */
        private var pos: Int = 0
        lateinit var mtxt_qty: TextView
        lateinit var mrecommend_list: RecyclerView
        lateinit var txt_check_out_btn: LinearLayout
        lateinit var wishListAdapter: WishItemsListAdapter
        lateinit var rewardAdapter: RewardsItemsAdapter
        lateinit var madapter1: ConfirmRecommendedAdapter
        private var changecatlog = false
        private var items_reward_applied: String = ""
        lateinit var customInfoDialog: CustomInfoDialog
        lateinit var wish_list: RecyclerView
        lateinit var mtxt_wishlist: TextView
        lateinit var reward_list: RecyclerView
        private var outofstock = false
        lateinit var txt_congrats: TextView
        /**
         * This starts as true for the whole process, not per screen, because it lives in the
         * companion object.
         */
        var swipe: Boolean = true
        lateinit var mtxt_recommended: TextView
        lateinit var header_name: TextView
        lateinit var redeem_rewards_layout: LinearLayout
    }

    // Closes this screen when the empty-cart broadcast arrives.
    private val Empty_cart: BroadcastReceiver = object : BroadcastReceiver() {
        // The intent's contents are ignored. Any broadcast delivered to this receiver finishes the
        // activity.
        override fun onReceive(context: Context, intent: Intent) {
            finish()
        }
    }
}
