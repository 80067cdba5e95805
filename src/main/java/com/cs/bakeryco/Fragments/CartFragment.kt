package com.cs.bakeryco.Fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.cs.bakeryco.Adapters.ConfirmItemsListAdapter
import com.cs.bakeryco.Adapters.ConfirmRecommendedAdapter
import com.cs.bakeryco.Adapters.RewardsItemsAdapter
import com.cs.bakeryco.Adapters.WishItemsListAdapter
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.AddressList
import com.cs.bakeryco.Models.CartsInfoList
import com.cs.bakeryco.Models.LoadCartList
import com.cs.bakeryco.Models.WishList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Widgets.AddToCartPos
import com.cs.bakeryco.Widgets.FrequencyListener
import com.cs.bakeryco.Widgets.GPSTracker

import java.util.ArrayList

class CartFragment : Fragment(), AddToCartPos, FrequencyListener {


    lateinit var rootView: View
    lateinit var add_more_layout1: LinearLayout
    private var item_list: java.util.ArrayList<LoadCartList.ItemsEntity> = java.util.ArrayList<LoadCartList.ItemsEntity>()
    var wishlistItem_list: java.util.ArrayList<LoadCartList.ItemsEntity> = java.util.ArrayList<LoadCartList.ItemsEntity>()
    var orderid: Int = 0
    private var main_categoryid: Int = 0
    private var sub_categoryid: Int = 0
    private var categoryid: Int = 0
    private var Qty: Int = 0
    lateinit var freq_listener: FrequencyListener
    lateinit var listener: AddToCartPos
    var addItemToWishlist_bool: Boolean = false
    /**
     * -1 means no wishlist position has been received yet; the receivers store the "pos" extra
     * here, 0 when absent.
     */
    var addItemToWishlist_pos: Int = -1

    lateinit var cancel_img: ImageView

    lateinit var confirm_layout: RelativeLayout
    lateinit var frequency_list: RecyclerView

    lateinit var txt_net_total: TextView

    lateinit var back_btn: ImageView

    lateinit var txt_sar: TextView

    private var add_to_cart_bool: Boolean = false
    var wishlist_bool: Boolean = false
    /**
     * -1 until a wishlist broadcast supplies a position. Both WishlistAddToCart and
     * RemoveWishlistItem write it.
     */
    var wishlist_pos: Int = -1
    private var load_cart_bool: Boolean = false
    private var carts_bool: Boolean = false
    var remove_reward: Boolean = false
    private var reward_points_bool: Boolean = false
    private var frequency_bool: Boolean = false
    private var app_version_bool: Boolean = false
    private var address_id_bool: Boolean = false
    private var address_list_bool: Boolean = false
    private var address_btn_boolean: Boolean = false
    var empty_cart: Boolean = false
    private var empty_cart_bool: Boolean = false
    private var remove_wishlist_item_bool: Boolean = false
    private var addressid: Int = 0
    private var wishlist_service_bool: Boolean = false
    private var addToWishlist_service_bool: Boolean = false
    private var promotion_Id: Int = 0
    private var cart_pos: Int= 0

    private var frequencyLists: ArrayList<LoadCartList.Frequency> = ArrayList()
    var store_id: Int = 0

    private var menu_item_name: String = ""
    private var menu_item_price: String = ""
    private var promo_code: String = ""
    private var str_ed_note: String = ""

    lateinit var select_address_layout: RelativeLayout
    lateinit var confirm_address_layout: RelativeLayout
    lateinit var confirm_list: androidx.recyclerview.widget.RecyclerView
    lateinit var select_address_btn: TextView
    lateinit var txt_no_record_found: TextView

    lateinit var txt_order_type: TextView
    /**
     * Starts true, so the default address is assumed until the user picks another.
     */
    private var address_default: Boolean = true
    lateinit var txt_your_order: TextView
    lateinit var txt_frequency: TextView
    lateinit var subscription_layout: LinearLayout
    lateinit var change_address: LinearLayout
    lateinit var empty_cart_layout: RelativeLayout
    lateinit var bottom_bar1: CardView
    lateinit var layout_bottom_bar: RelativeLayout

    lateinit var address_layout: LinearLayout
    lateinit var address_list: ArrayList<LoadCartList.AddressEntity>


    private var addressLists: ArrayList<AddressList.dateEntry> = ArrayList()
    /**
     * -1 means no frequency chosen; frequency_name starts empty to match.
     */
    private var frequency_id: Int = -1
    private var frequency_name: String = ""
    private var cartInfolist = ArrayList<CartsInfoList.DataEntity>()
    private var wishLists: ArrayList<WishList.DataEntity> = ArrayList()
    lateinit var your_order_layout: LinearLayout
    lateinit var set_the_schedule: LinearLayout
    lateinit var no_record_found_layout: RelativeLayout

    lateinit var layout_your_order: LinearLayout
    lateinit var cart_info_list: androidx.recyclerview.widget.RecyclerView

    lateinit var header_layout: LinearLayout

    lateinit var madapter: ConfirmItemsListAdapter

    lateinit var txt_address: TextView
    lateinit var order_type_to: TextView
    lateinit var add_menu: TextView
    lateinit var bottom_bar: RelativeLayout
    lateinit var nested_scroll_view: NestedScrollView
    lateinit var txt_select_delivery: TextView

    lateinit var img_loc: ImageView

    lateinit var carts_info_layout: LinearLayout
    private var menu_itemid: Int = 0
    private var size_id: Int = 0

    lateinit var gps: GPSTracker

    lateinit var img_arrow: ImageView
    lateinit var txt_select_the_cart: TextView
    lateinit var header_name: TextView

    private var storeCode: String = ""


    /**
     * Refreshes reward points on request. Any exception, including requireActivity() throwing
     * after detach, is swallowed, so a late broadcast does nothing.
     */
    private val Reward_Items = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {

            try {


                val status = NetworkUtil.getConnectivityStatusString(requireActivity())

                Log.i("TAG", "onReceive: $status")
                // Offline is detected only by this exact status text from NetworkUtil, compared
                // without case. Any other string, including an empty one, counts as connected.
                if (!status.equals("Not connected to Internet", ignoreCase = true)) {

                    RewardPointsApi().execute()

                } else {
                    // The language is read on every offline event, so the toast follows a language
                    // change without recreating the fragment. Only "En" selects the English text;
                    // every other value gets the Arabic string.
                    val mLang = LanguagePreferences(context).Language()
                    if (mLang.equals("En", ignoreCase = true)) {
                        Toast.makeText(
                            requireActivity(),
                            requireActivity().resources
                                .getString(R.string.str_connection_error), Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        Toast.makeText(
                            requireActivity(),
                            requireActivity().resources
                                .getString(R.string.str_connection_error_ar), Toast.LENGTH_SHORT
                        ).show()
                    }

                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Reloads the cart for order cart_id. Every content section is hidden first, and LoadCartApi
     * then decides which one to show again. Broadcasts that arrive after the fragment has detached
     * are ignored by the activity check.
     */
    private val Carts_info = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {

            if(activity!=null) {
                // cart_id is a shared companion value, so the sender must set it before
                // broadcasting; otherwise the last cart id seen by any instance is reused.
                orderid = cart_id
                empty_cart_layout.setVisibility(View.INVISIBLE)
                nested_scroll_view.setVisibility(View.GONE)
                layout_bottom_bar.setVisibility(View.GONE)
                carts_info_layout.setVisibility(View.GONE)
                header_layout.setVisibility(View.VISIBLE)
                address_layout.setVisibility(View.VISIBLE)
                no_record_found_layout.setVisibility(View.GONE)


                // A reload caused by an address change keeps the applied reward; any other reload
                // sets remove_reward so the load drops it.
                if (changeAddress) {
                    remove_reward = false
                } else {
                    remove_reward = true
                }

                val status = NetworkUtil.getConnectivityStatusString(requireActivity())


                if (!status.equals("Not connected to Internet", ignoreCase = true)) {

                    LoadCartApi().execute()

                } else {


                    val mLang = LanguagePreferences(context).Language()

                    if (mLang.equals("En", ignoreCase = true)) {
                        Toast.makeText(
                            requireActivity(), R.string.str_connection_error,
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        Toast.makeText(
                            requireActivity(), R.string.str_connection_error_ar,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }


        }
    }


    /**
     * Sets empty_cart before the request is started, so CartsInfoApi sees the flag even when it
     * runs right away. The flag is set even when offline and no request is made.
     */
    private val Empty_cart = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            empty_cart = true

            try {


                val status = NetworkUtil.getConnectivityStatusString(requireContext())

                if (!status.equals("Not connected to Internet", ignoreCase = true)) {

                    CartsInfoApi().execute()

                } else {


                    val mLang = LanguagePreferences(requireContext()).Language()

                    if (mLang.equals("En", ignoreCase = true)) {
                        Toast.makeText(
                            requireContext(), R.string.str_connection_error,
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        Toast.makeText(
                            requireContext(), R.string.str_connection_error_ar,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Moves the wishlist entry at "pos" into the cart. A missing extra defaults to index 0, which
     * points at the first entry rather than failing.
     */
    private val WishlistAddToCart = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            try {

                // The shared wishlist-clicked flag is raised before the request, so code that
                // reads Constants sees it for the whole AddToCartApi call.
                Constants.setWishlistClicked(true)

                wishlist_pos = intent.getIntExtra("pos", 0)


                // wishlist_bool and addItemToWishlist_bool are set as a pair so exactly one is
                // true. AddToCartApi and AddItemToWishlistApi share this state, and both true
                // would be ambiguous.
                wishlist_bool = true
                addItemToWishlist_bool = false
                val status = NetworkUtil.getConnectivityStatusString(requireActivity())

                if (!status.equals("Not connected to Internet", ignoreCase = true)) {

                    AddToCartApi().execute()

                } else {
                    val mLang = LanguagePreferences(requireActivity()).Language()
                    if (mLang.equals("En", ignoreCase = true)) {
                        Toast.makeText(
                            requireActivity(), R.string.str_connection_error,
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        Toast.makeText(
                            requireActivity(), R.string.str_connection_error_ar,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Copies a cart item into the wishlist. The "itemlist" extra must be a serialized ArrayList of
     * ItemsEntity; a missing or wrong extra throws on the cast, the catch swallows it, and no
     * request is sent.
     */
    private val AddItemToWishList = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            try {


                // The cast is unchecked on element type, so a list holding other objects only
                // fails later, when an element is read.
                wishlistItem_list = intent.getSerializableExtra("itemlist") as java.util.ArrayList<LoadCartList.ItemsEntity>

                addItemToWishlist_pos = intent.getIntExtra("pos", 0)

                // This is the reverse of the flag pair in WishlistAddToCart, so the shared
                // callbacks take the add-to-wishlist path.
                wishlist_bool = false
                addItemToWishlist_bool = true
                val status = NetworkUtil.getConnectivityStatusString(requireActivity())

                if (!status.equals("Not connected to Internet", ignoreCase = true)) {

                    AddItemToWishlistApi().execute()

                } else {
                    val mLang = LanguagePreferences(requireActivity()).Language()
                    if (mLang.equals("En", ignoreCase = true)) {
                        Toast.makeText(
                            requireActivity(), R.string.str_connection_error,
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        Toast.makeText(
                            requireActivity(), R.string.str_connection_error_ar,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Removes the wishlist entry at "pos". Unlike the other wishlist receivers, this leaves
     * wishlist_bool and addItemToWishlist_bool as they were.
     */
    private val RemoveWishlistItem = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            try {

                wishlist_pos = intent.getIntExtra("pos", 0)

                val status = NetworkUtil.getConnectivityStatusString(requireActivity())

                if (!status.equals("Not connected to Internet", ignoreCase = true)) {

                    RemoveWishlistItemApi().execute()

                } else {
                    val mLang = LanguagePreferences(requireActivity()).Language()
                    if (mLang.equals("En", ignoreCase = true)) {
                        Toast.makeText(
                            requireActivity(), R.string.str_connection_error,
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        Toast.makeText(
                            requireActivity(), R.string.str_connection_error_ar,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * This state lives in the class, not in one instance. Views stored here outlive the fragment
     * that inflated them, and a second CartFragment overwrites the first one's values.
     */
    companion object {
        var swipe: Boolean = true
        var pos: Int = 0
        var items_reward_applied: String = ""
        var apply_reward: Int = 0
        var remove_reward_points: Int = 0
        var applied_reward_points: Int = 0
        var updatecatlog: Boolean = false
        var changecatlog: Boolean = false
        var changeAddress: Boolean = false
        var outofstock: Boolean = false
        var cart_id: Int = 0

        lateinit var reward_list: RecyclerView
        lateinit var wish_list: RecyclerView
        lateinit var mrecommend_list: RecyclerView

        lateinit var rewardAdapter: RewardsItemsAdapter

        lateinit var wishListAdapter: WishItemsListAdapter

        lateinit var redeem_rewards_layout: LinearLayout

        lateinit var total_price: TextView

        lateinit var txt_check_out_btn: LinearLayout
        lateinit var mtxt_wishlist: TextView
        lateinit var mtxt_qty: TextView
        lateinit var mtxt_recommended: TextView

        lateinit var txt_congrats: TextView

        lateinit var madapter1: ConfirmRecommendedAdapter
    }
}
