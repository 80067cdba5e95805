/*
 * Runs the cart screen. onCreateView inflates a layout for the stored language, wires the
 * checkout, address, schedule and clear-cart taps, starts the wishlist and cart-info requests, and
 * registers local broadcast receivers that let other screens trigger cart and wishlist actions.
 * Network actions follow one path: a connectivity check through NetworkUtil, then an AsyncTask
 * whose onPreExecute builds a JSON body with a prepare...Json method and whose doInBackground
 * enqueues a Retrofit call with a callback object. Those bodies read fields of this fragment, its
 * companion and stored preferences at execute time, so each trigger sets its fields before calling
 * execute. onDestroyView unregisters the receivers that onCreateView registered.
 */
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
import android.app.Activity
import android.content.IntentFilter
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.appsflyer.AppsFlyerLib
import com.cs.bakeryco.Activities.AddressActivity
import com.cs.bakeryco.Activities.ConfirmationActivity
import com.cs.bakeryco.Activities.MenuActivity
import com.cs.bakeryco.Constants.Companion.asyncCallbackReceived
import com.cs.bakeryco.Constants.Companion.currentTime
import com.cs.bakeryco.Constants.Companion.encryptMsg
import com.cs.bakeryco.Constants.Companion.expectedtime
import com.cs.bakeryco.Constants.Companion.invoice_no
import com.cs.bakeryco.Constants.Companion.ismada
import com.cs.bakeryco.Constants.Companion.isvisa
import com.cs.bakeryco.Constants.Companion.manualloc
import com.cs.bakeryco.Constants.Companion.orderId
import com.cs.bakeryco.Constants.Companion.payment_type
import com.cs.bakeryco.Constants.Companion.resourcePath
import com.cs.bakeryco.Constants.Companion.showOneButtonAlertDialog
import com.cs.bakeryco.Constants.Companion.strcheckoutId
import com.cs.bakeryco.MainActivity
import com.cs.bakeryco.Utils.UserPreferences
import java.util.HashMap
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import com.cs.bakeryco.Activities.SplashScreenActivity
import com.jaredrummler.android.device.DeviceName
import java.util.Locale
import java.util.TimeZone
import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.view.WindowManager
import androidx.annotation.RequiresApi
import android.graphics.drawable.GradientDrawable
import android.os.AsyncTask
import androidx.appcompat.app.AlertDialog
import com.cs.bakeryco.Adapters.DeliveryFreqAdapter
import com.cs.bakeryco.Rest.APIInterface
import com.cs.bakeryco.Rest.ApiClient
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import com.cs.bakeryco.Models.LogoutList
import retrofit2.Call
import android.net.ConnectivityManager
import android.view.Display
import android.view.Window


/**
 * Fragment that also implements AddToCartPos and FrequencyListener, so it can be handed to code
 * that expects either interface.
 *
 * Cart screen. It receives cart position callbacks through AddToCartPos and frequency selection
 * through FrequencyListener. Its view is built in onCreateView, which also wires the checkout,
 * address and schedule actions and registers six local broadcast receivers.
 *
 * Cart screen that loads the cart over the network and rebuilds a wishlist entry as an add-to-cart
 * request body.
 *
 * Holds the shared state of the cart screen and the background tasks that send
 * cart requests to the server.
 *
 * Each server call below is an AsyncTask that shows a non-cancelable progress dialog and hands the
 * reply to a separate callback class that holds the fragment and the task.
 *
 * Fragment that also implements AddToCartPos and FrequencyListener, so it can be handed to code
 * that expects either interface.
 *
 * Cart screen. It receives cart position callbacks through AddToCartPos and frequency selection
 * through FrequencyListener. Its view is built in onCreateView, which also wires the checkout,
 * address and schedule actions and registers six local broadcast receivers.
 *
 * Cart screen that loads the cart over the network and rebuilds a wishlist entry as an add-to-cart
 * request body.
 *
 * Holds the shared state of the cart screen and the background tasks that send
 * cart requests to the server.
 *
 * Each server call below is an AsyncTask that shows a non-cancelable progress dialog and hands the
 * reply to a separate callback class that holds the fragment and the task.
 */
class CartFragment : Fragment(), AddToCartPos, FrequencyListener {


    /**
     * Inflated in onCreateView from activity_cart or activity_cart_ar. The view fields below are
     * looked up in it, so none of them may be read before onCreateView has run.
     */
    lateinit var rootView: View
    lateinit var add_more_layout1: LinearLayout
    /**
     * Cart lines read by the checkout analytics event, which takes each entry's English name, item
     * id and main category and uses the list size as af_quantity. This class only reads it.
     */
    var item_list = java.util.ArrayList<LoadCartList.ItemsEntity>()
    /**
     * Replaced by the "itemlist" extra each time an onAddItemToWishList broadcast arrives;
     * prepareAdditemToWishlistJson indexes it with addItemToWishlist_pos.
     */
    var wishlistItem_list: java.util.ArrayList<LoadCartList.ItemsEntity> = java.util.ArrayList<LoadCartList.ItemsEntity>()
    /**
     * Set from the companion cart_id whenever Carts_info or initView1 resets the cart view.
     */
    var orderid: Int = 0
    /**
     * This field and categoryid, sub_categoryid, Qty, menu_itemid, size_id, promotion_Id,
     * promo_code and str_ed_note form the body of prepareAddToCartJson. onRecommendAddToCart fills
     * all of them before it starts AddToCartApi.
     */
    var main_categoryid= 0
    var sub_categoryid = 0
    var categoryid = 0
    var Qty=0
    /**
     * Both listener fields point at this fragment; onCreateView assigns them by casting this to
     * each interface it implements.
     */
    lateinit var freq_listener: FrequencyListener
    lateinit var listener: AddToCartPos
    /**
     * Together with wishlist_bool it records which wishlist action is in flight. AddItemToWishList
     * sets this true and wishlist_bool false, WishlistAddToCart does the reverse, and
     * onRecommendAddToCart clears both.
     */
    var addItemToWishlist_bool: Boolean = false
    /**
     * -1 means no wishlist position has been received yet; the receivers store the "pos" extra
     * here, 0 when absent.
     *
     * Same -1 start as wishlist_pos; guard before using it as an index.
     *
     * Same -1 start as wishlist_pos; guard before using it as an index.
     */
    var addItemToWishlist_pos: Int = -1

    lateinit var cancel_img: ImageView

    lateinit var confirm_layout: RelativeLayout
    lateinit var frequency_list: RecyclerView

    lateinit var txt_net_total: TextView

    lateinit var back_btn: ImageView

    lateinit var txt_sar: TextView

    /**
     * This flag and carts_bool, load_cart_bool, address_list_bool, address_id_bool,
     * reward_points_bool, empty_cart_bool, wishlist_service_bool and remove_wishlist_item_bool are
     * read in this class only by serviceCall, which starts the task for the first one that is
     * true.
     */
    var add_to_cart_bool= false
    /**
     * AddToCartApi.onPreExecute reads it: true builds the body from wishLists[wishlist_pos], false
     * builds it from the recommended-item fields.
     */
    var wishlist_bool: Boolean = false
    /**
     * -1 until a wishlist broadcast supplies a position. Both WishlistAddToCart and
     * RemoveWishlistItem write it.
     *
     * -1 is not a valid list index; check it before indexing wishLists.
     *
     * Index into wishLists of the entry being moved to the cart; -1 means none is chosen, and
     * prepareWishlistAddToCartJson would then throw IndexOutOfBoundsException.
     *
     * -1 is not a valid list index; check it before indexing wishLists.
     *
     * Index into wishLists of the entry being moved to the cart; -1 means none is chosen, and
     * prepareWishlistAddToCartJson would then throw IndexOutOfBoundsException.
     */
    var wishlist_pos: Int = -1
    var load_cart_bool = false
    var carts_bool=false
    /**
     * Sent as IsRemove by prepareLoadcartJson. Carts_info sets it to the opposite of
     * changeAddress, and onResume sets it true before reloading a subscription cart.
     */
    var remove_reward: Boolean = false
    var reward_points_bool = false
    /**
     * Set true by onFrequencyReceived. While it is true, EmptyCartApi calls getUpdateFreq and
     * prepareEmptyCartJson adds FrequencyId, so the Clear button of the empty-cart dialog also
     * goes through the frequency endpoint. Nothing in this class sets it back to false.
     */
    var frequency_bool:Boolean=false
    var app_version_bool = false
    var address_id_bool = false
    var address_list_bool:Boolean=false
    var address_btn_boolean:Boolean=false
    /**
     * Set true by the Empty_cart receiver just before it requests cart info.
     */
    var empty_cart: Boolean = false
    var empty_cart_bool = false
    var remove_wishlist_item_bool = false
    /**
     * Sent as AddressId by prepareAddressIDJson; it starts at 0, so it must be set before
     * AddressidApi runs.
     */
    var addressid = 0
    var wishlist_service_bool = false
    var addToWishlist_service_bool = false
    var promotion_Id = 0
    /**
     * Read from the host activity's "cart_pos" intent extra in onCreateView; 0 when the extra is
     * absent or reading it throws.
     */
    var cart_pos=0
    /**
     * onFrequencyReceived indexes this list with the companion pos, so an entry must exist at that
     * index when the listener fires.
     */
    var frequencyLists: ArrayList<LoadCartList.Frequency> = ArrayList()
    /**
     * Sent as StoreId by prepareAddToCartJson and prepareAdditemToWishlistJson; it starts at 0.
     */
    var store_id: Int = 0

    var menu_item_name=""
    var menu_item_price=""
    var promo_code = ""
    var str_ed_note = ""
    lateinit var select_address_layout: RelativeLayout
    lateinit var confirm_address_layout: RelativeLayout
    lateinit var confirm_list: androidx.recyclerview.widget.RecyclerView
    lateinit var select_address_btn: TextView
    lateinit var txt_no_record_found: TextView

    lateinit var txt_order_type: TextView
    var address_default:Boolean=true
    lateinit var txt_your_order: TextView
    lateinit var txt_frequency: TextView
    lateinit var subscription_layout: LinearLayout
    lateinit var change_address: LinearLayout
    lateinit var empty_cart_layout: RelativeLayout
    lateinit var bottom_bar1: CardView
    lateinit var layout_bottom_bar: RelativeLayout

    lateinit var address_layout: LinearLayout
    /**
     * Not assigned in onCreateView. The schedule tap reads its size, and as a lateinit it throws
     * UninitializedPropertyAccessException if no code has assigned the list before that tap.
     */
    lateinit var address_list: ArrayList<LoadCartList.AddressEntity>


    var addressLists: ArrayList<AddressList.dateEntry> = ArrayList()
    /**
     * Starts at -1, which no list position or positive id uses, so it differs from any value
     * picked later.
     *
     * -1 means no frequency chosen; frequency_name starts empty to match.
     *
     * Starts at -1, which no list position or positive id uses, so it differs from any value
     * picked later.
     *
     * A value of -1 means no frequency is chosen. For subscription carts, checkout is refused
     * until a frequency list entry sets a real id.
     *
     * Starts at -1, which no list position or positive id uses, so it differs from any value
     * picked later.
     *
     * A value of -1 means no frequency is chosen. For subscription carts, checkout is refused
     * until a frequency list entry sets a real id.
     */
    var frequency_id:Int=-1
    var frequency_name=""
    /**
     * CartsInfoApi.onPreExecute clears it before each request, and onResume reloads a subscription
     * cart only while it is non-empty.
     */
    var cartInfolist = ArrayList<CartsInfoList.DataEntity>()

    /**
     * Indexed by wishlist_pos in prepareWishlistAddToCartJson and prepareRemoveWishlistItemJson,
     * so its order must match the positions the wishlist broadcasts carry.
     */
    var wishLists: ArrayList<WishList.DataEntity> = ArrayList()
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
    var menu_itemid= 0
    var size_id=0
    /**
     * Created in onCreateView only when manualloc is false; as a lateinit it throws if read in the
     * manual-location case.
     */
    lateinit var gps: GPSTracker

    lateinit var img_arrow: ImageView
    lateinit var txt_select_the_cart: TextView
    lateinit var header_name: TextView

    var storeCode = ""

    /**
     * Handles the "reward_items" action. RewardPointsApi builds its body from the companion
     * apply_reward and remove_reward_points, so the sender must set those before broadcasting. Any
     * exception in here, including requireActivity on a detached fragment, is caught and dropped,
     * and then no request is sent.
     */
    private val Reward_Items = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {

            try {


                val status = NetworkUtil.getConnectivityStatusString(requireActivity())

                Log.i("TAG", "onReceive: $status")
                if (!status.equals("Not connected to Internet", ignoreCase = true)) {

                    // execute runs onPreExecute at once on this thread, so the reward values are
                    // read at this moment, not when the reply arrives.
                    RewardPointsApi().execute()

                } else {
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
     * Handles "carts_info": it hides the cart content, bottom bar and cart-info list, shows the
     * header and address area, then reloads the cart with LoadCartApi. Unlike the other receivers
     * it has no try block; the activity check is what keeps the requireActivity calls below from
     * throwing.
     */
    private val Carts_info = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {

            if(activity!=null) {
                // cart_id is a companion value, so this copies whatever id was last written there,
                // not a value carried by the broadcast.
                orderid = cart_id
                empty_cart_layout.setVisibility(View.INVISIBLE)
                nested_scroll_view.setVisibility(View.GONE)
                layout_bottom_bar.setVisibility(View.GONE)
                carts_info_layout.setVisibility(View.GONE)
                header_layout.setVisibility(View.VISIBLE)
                address_layout.setVisibility(View.VISIBLE)
                no_record_found_layout.setVisibility(View.GONE)


                // changeAddress true gives remove_reward false, so the load-cart body sends
                // IsRemove false; changeAddress false sends IsRemove true.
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
     * Handles "Empty_cart" by requesting cart info again; CartsInfoApi empties cartInfolist before
     * the request goes out.
     */
    private val Empty_cart = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Set before the connectivity check, so it stays true even when the request is not
            // sent.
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
     * Handles "onWishListAddToCart". wishlist_pos and wishlist_bool must be set before execute,
     * because AddToCartApi.onPreExecute runs inside execute on this thread and reads both to build
     * the body from wishLists.
     */
    private val WishlistAddToCart = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            try {

                // prepareAddToCartJson reads and clears this flag; the wishlist body built for
                // this request does not read it, so it stays set until a later recommended-item
                // add consumes it.
                Constants.setWishlistClicked(true)

                // A broadcast without "pos" selects the first wishlist entry, index 0.
                wishlist_pos = intent.getIntExtra("pos", 0)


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
     * Handles "onAddItemToWishList": takes the item list and position from the broadcast and sends
     * that item with AddItemToWishlistApi.
     */
    private val AddItemToWishList = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            try {


                // A missing or mistyped "itemlist" extra makes this cast throw; the catch below
                // drops it and no request is sent.
                wishlistItem_list = intent.getSerializableExtra("itemlist") as java.util.ArrayList<LoadCartList.ItemsEntity>

                addItemToWishlist_pos = intent.getIntExtra("pos", 0)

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
     * Handles "onRemoveWishlistItem": stores the position and runs RemoveWishlistItemApi, whose
     * onPreExecute builds its body from wishLists[wishlist_pos]. It leaves wishlist_bool and
     * addItemToWishlist_bool unchanged.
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
     *
     * Companion members are shared by all instances of this fragment and outlive any single view.
     *
     * These views and flags are static, so they outlive any one fragment instance, and the
     * lateinit views throw when read before they are assigned.
     *
     * Companion members are shared by all instances of this fragment and outlive any single view.
     *
     * These views and flags are static, so they outlive any one fragment instance, and the
     * lateinit views throw when read before they are assigned.
     */
    companion object {





        /**
         * Set true by each onCreateView.
         */
        var swipe: Boolean = true
        /**
         * Index into frequencyLists read by onFrequencyReceived. That listener method takes no
         * arguments, so whoever calls it sets this value first.
         */
        var pos: Int = 0
        var items_reward_applied: String = ""
        /**
         * apply_reward and remove_reward_points become RewardBand and IsRemove in
         * prepareRewardPointsJson.
         */
        var apply_reward: Int = 0
        var remove_reward_points: Int = 0
        var applied_reward_points: Int = 0
        var updatecatlog: Boolean = false
        /**
         * changecatlog and then outofstock gate the checkout tap: the first one that is true shows
         * its dialog and ConfirmationActivity does not open.
         */
        var changecatlog: Boolean = false
        /**
         * Read by Carts_info to choose remove_reward.
         */
        var changeAddress: Boolean = false
        var outofstock: Boolean = false
        /**
         * Copied into orderid when Carts_info or initView1 resets the cart view.
         */
        var cart_id: Int = 0

        /**
         * These companion views are reassigned by each onCreateView, so they refer to the most
         * recently created view.
         */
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

    /**
     * Order matters here: views are bound and listeners set before the first requests start, and
     * the receivers are registered last, after which broadcasts can drive the requests. Without a
     * connection it shows a toast and loads nothing, but the receivers are registered either way.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val language = LanguagePreferences(requireContext()).Language()
        // The match is case-sensitive: only exactly "En" selects activity_cart, so a stored "en"
        // loads activity_cart_ar, while the toasts elsewhere compare ignoring case.
        if (language.equals("En", ignoreCase = false)) {
            rootView = LayoutInflater.from(requireActivity() as Context)
                .inflate(R.layout.activity_cart, container, false)
        } else {
            rootView = LayoutInflater.from(requireActivity() as Context)
                .inflate(R.layout.activity_cart_ar, container, false)
        }

        // gps is created only when no manual location is set.
        if (!manualloc) {
            gps = GPSTracker(requireContext())
        }
        swipe = true
        // Resetting here means a view recreated after a frequency choice starts without it.
        frequency_name = ""
        frequency_id = -1

        try {
            // Falls back to 0 when the extra is missing or reading the intent throws.
            cart_pos = requireActivity().intent.getIntExtra("cart_pos", 0)
        } catch (e: Exception) {
            cart_pos = 0
        }


        //hooks
        empty_cart_layout = rootView.findViewById<RelativeLayout>(R.id.empty_cart_layout)
        no_record_found_layout = rootView.findViewById<RelativeLayout>(R.id.no_record_found_layout)
        header_name = rootView.findViewById<TextView>(R.id.header_name)
        txt_no_record_found = rootView.findViewById<TextView>(R.id.txt_no_record_found)
        add_menu = rootView.findViewById<TextView>(R.id.add_menu)
        txt_select_delivery = rootView.findViewById<TextView>(R.id.txt_select_delivery)
        txt_net_total = rootView.findViewById<TextView>(R.id.txt_net_total)
        txt_sar = rootView.findViewById<TextView>(R.id.txt_sar)
        confirm_list = rootView.findViewById<RecyclerView>(R.id.confirm_list)
        frequency_list = rootView.findViewById<RecyclerView>(R.id.frequency_list)
        mrecommend_list = rootView.findViewById<RecyclerView>(R.id.recommend_list)
        wish_list = rootView.findViewById<RecyclerView>(R.id.wish_list)
        cart_info_list = rootView.findViewById<RecyclerView>(R.id.cart_info_list)
        reward_list = rootView.findViewById<RecyclerView>(R.id.reward_list)
        mtxt_wishlist = rootView.findViewById<TextView>(R.id.txt_wishlist)
        mtxt_recommended = rootView.findViewById<TextView>(R.id.txt_recommended)
        mtxt_qty = rootView.findViewById<TextView>(R.id.txt_qty)
        // Bound from R.id.total_price2; its text becomes af_price in the checkout event.
        total_price = rootView.findViewById<TextView>(R.id.total_price2)
        order_type_to = rootView.findViewById<TextView>(R.id.txt_order_type_to)
        txt_address = rootView.findViewById<TextView>(R.id.txt_address)
        txt_your_order = rootView.findViewById<TextView>(R.id.txt_your_order)
        txt_order_type = rootView.findViewById<TextView>(R.id.txt_order_type)
        select_address_btn = rootView.findViewById<TextView>(R.id.select_address_btn)
        txt_check_out_btn = rootView.findViewById<LinearLayout>(R.id.check_out_btn)
        txt_frequency = rootView.findViewById<TextView>(R.id.txt_frequency)
        txt_congrats = rootView.findViewById<TextView>(R.id.txt_congrats)
        txt_select_the_cart = rootView.findViewById<TextView>(R.id.txt_select_the_cart)
        confirm_address_layout = rootView.findViewById<RelativeLayout>(R.id.confirm_address_layout)
        select_address_layout = rootView.findViewById<RelativeLayout>(R.id.select_address_layout)
        confirm_layout = rootView.findViewById<RelativeLayout>(R.id.confirm_layout)
        bottom_bar = rootView.findViewById<RelativeLayout>(R.id.bottom_bar)
        subscription_layout = rootView.findViewById<LinearLayout>(R.id.subscription_layout)
        layout_your_order = rootView.findViewById<LinearLayout>(R.id.layout_your_order)
        change_address = rootView.findViewById<LinearLayout>(R.id.change_address)
        address_layout = rootView.findViewById<LinearLayout>(R.id.address_layout)
        header_layout = rootView.findViewById<LinearLayout>(R.id.header_layout)
        your_order_layout = rootView.findViewById<LinearLayout>(R.id.your_order_layout)
        set_the_schedule = rootView.findViewById<LinearLayout>(R.id.set_the_schedule)
        add_more_layout1 = rootView.findViewById<LinearLayout>(R.id.add_more_layout1)
        carts_info_layout = rootView.findViewById<LinearLayout>(R.id.carts_info_layout)
        // layout_bottom_bar and bottom_bar are looked up by the same id, R.id.bottom_bar, so they
        // are one view under two names.
        layout_bottom_bar = rootView.findViewById<RelativeLayout>(R.id.bottom_bar)
        redeem_rewards_layout = rootView.findViewById<LinearLayout>(R.id.redeem_rewards_layout)
        nested_scroll_view = rootView.findViewById<NestedScrollView>(R.id.nested_scroll_view)
        cancel_img = rootView.findViewById<ImageView>(R.id.cancel_img)
        img_arrow = rootView.findViewById<ImageView>(R.id.img_arrow)
        back_btn = rootView.findViewById<ImageView>(R.id.back_btn)
        img_loc = rootView.findViewById<ImageView>(R.id.img_loc)
        bottom_bar1 = rootView.findViewById<CardView>(R.id.bottom_bar1)

        // The casts always succeed because this class implements both interfaces.
        listener = this as AddToCartPos
        freq_listener = this as FrequencyListener

        val language1 = LanguagePreferences(requireActivity()).Language()
        if (language1.equals("En", ignoreCase = false)) {
            txt_sar.text = "~" + requireActivity().resources.getString(R.string.riyal_space)
        } else {
            txt_sar.text = "~" + requireActivity().resources.getString(R.string.riyal_space)
        }
        // Asks before clearing. The third argument labels the button that only dismisses and the
        // fourth the one that runs EmptyCartApi, so the No and Clear strings go in that order.
        empty_cart_layout.setOnClickListener { view ->
            if (LanguagePreferences(
                    requireContext()
                ).Language().equals("En", ignoreCase = false)
            ) {
                showTwoButtonAlertDialog(requireContext().resources.getString(R.string.empty_cart_desc) + "",
                    requireContext().resources.getString(R.string.app_name),
                    requireContext().resources.getString(R.string.no),
                    requireContext().resources.getString(R.string.clear),
                    requireActivity() as Activity
                )
            } else {
                showTwoButtonAlertDialog(requireContext().resources.getString(R.string.empty_cart_desc_ar) + "",
                    requireContext().resources.getString(R.string.app_name_ar),
                    requireContext().resources.getString(R.string.no_ar),
                    requireContext().resources.getString(R.string.clear_ar),
                    requireActivity() as Activity
                )
            }
        }

        // Reopens the menu from the store data saved in LanguagePreferences. NEW_TASK with
        // CLEAR_TASK clears the current task, this screen included, so pressing back from the menu
        // does not return to the cart.
        back_btn.setOnClickListener { view ->
            val intent = Intent(requireActivity(), MenuActivity::class.java)
            val language3 = LanguagePreferences(requireContext()).Language()
            if (language3.equals("En", ignoreCase = false)) {
                intent.putExtra(
                    "store_name",
                    LanguagePreferences(requireContext()).MenuStorenameEn()
                )
            } else {
                intent.putExtra(
                    "store_name",
                    LanguagePreferences(requireContext()).MenuStorenameAr()
                )
            }
            intent.putExtra("address", LanguagePreferences(requireContext()).MenuAddress())
            intent.putExtra("store_id", LanguagePreferences(requireContext()).MenuStoreId())
            intent.putExtra("SectionType", LanguagePreferences(requireContext()).MenuSectionType())
            intent.putExtra("lat", LanguagePreferences(requireContext()).MenuLat())
            intent.putExtra("long", LanguagePreferences(requireContext()).MenuLong())
            intent.putExtra("main_activity", true)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
        }
        // Builds the same menu intent as the back button, so adding more items also clears the
        // task.
        add_more_layout1.setOnClickListener { view ->
            val intent = Intent(requireActivity(), MenuActivity::class.java)
            val language4 = LanguagePreferences(requireActivity()).Language()
            if (language4.equals("En", ignoreCase = false)) {
                intent.putExtra(
                    "store_name",
                    LanguagePreferences(requireContext()).MenuStorenameEn()
                )
            } else {
                intent.putExtra(
                    "store_name",
                    LanguagePreferences(requireContext()).MenuStorenameAr()
                )
            }
            intent.putExtra("address", LanguagePreferences(requireContext()).MenuAddress())
            intent.putExtra("store_id", LanguagePreferences(requireContext()).MenuStoreId())
            intent.putExtra("SectionType", LanguagePreferences(requireContext()).MenuSectionType())
            intent.putExtra("lat", LanguagePreferences(requireContext()).MenuLat())
            intent.putExtra("long", LanguagePreferences(requireContext()).MenuLong())
            intent.putExtra("main_activity", true)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
        }

        // Checks run in order: catalogue change, then stock, then, for subscription carts, a
        // chosen frequency. Only when all of them pass are the payment fields reset, the analytics
        // event logged and ConfirmationActivity opened.
        txt_check_out_btn.setOnClickListener { view ->
            if (changecatlog) {
                if (LanguagePreferences(requireActivity()).Language()
                        .equals("En", ignoreCase = false)
                ) {
                    showOneButtonAlertDialog(
                        resources.getString(R.string.this_item_is_currently_unavaible),
                        resources.getString(R.string.app_name),
                        resources.getString(R.string.ok),
                        requireActivity() as Activity
                    )
                } else {
                    showOneButtonAlertDialog(
                        resources.getString(R.string.this_item_is_currently_unavaible_ar),
                        resources.getString(R.string.app_name_ar),
                        resources.getString(R.string.ok_ar),
                        requireActivity() as Activity
                    )
                }

            } else {
                if (outofstock) {
                    if (LanguagePreferences(requireActivity()).Language()
                            .equals("En", ignoreCase = false)
                    ) {
                        showOneButtonAlertDialog(
                            resources.getString(R.string.item_is_out_of_stock1),
                            resources.getString(R.string.app_name),
                            resources.getString(R.string.ok),
                            requireActivity() as Activity
                        )
                    } else {
                        showOneButtonAlertDialog(
                            resources.getString(R.string.item_is_out_of_stock1_ar),
                            resources.getString(R.string.app_name_ar),
                            resources.getString(R.string.ok_ar),
                            requireActivity() as Activity
                        )
                    }

                } else {

                    // IsSubscribe must not return null here; the !! sits outside any try, so a
                    // null throws from the click handler.
                    val isSubscribe = LanguagePreferences(requireActivity()).IsSubscribe()
                    if (isSubscribe!!) {
                        if (frequency_id == -1) {
                            if (LanguagePreferences(requireActivity()).Language()
                                    .equals("En", ignoreCase = false)
                            ) {
                                showOneButtonAlertDialog(
                                    resources.getString(R.string.please_select_frequency),
                                    resources.getString(R.string.app_name),
                                    resources.getString(R.string.ok),
                                    requireActivity() as Activity
                                )
                            } else {
                                showOneButtonAlertDialog(
                                    resources.getString(R.string.please_select_frequency_ar),
                                    resources.getString(R.string.app_name_ar),
                                    resources.getString(R.string.ok_ar),
                                    requireActivity() as Activity
                                )
                            }
                        } else {
                            // These Constants fields hold payment state for the whole app.
                            // Clearing them before the next screen opens keeps values from an
                            // earlier checkout from being read as if they belonged to this one.
                            isvisa = false
                            ismada = false
                            resourcePath = ""
                            asyncCallbackReceived = false
                            strcheckoutId = ""
                            payment_type = 0
                            invoice_no = ""
                            currentTime = ""
                            expectedtime = ""
                            orderId = ""

                            // The analytics block is wrapped so a failure in it does not stop
                            // checkout: a null itemNameEn or mainCategoryEn makes !! throw, the
                            // event is skipped, and startActivity below still runs.
                            try {
                                val arrays = ArrayList<String>()
                                val arrays1 = ArrayList<String>()
                                val arrays2 = ArrayList<String>()
                                for (i in item_list.indices) {
                                    var productList: String? = null
                                    productList = item_list[i].itemNameEn
                                    arrays.add(productList!!)
                                    arrays1.add(item_list[i].itemId.toString())
                                    var productType: String? = null
                                    productType = item_list[i].mainCategoryEn
                                    arrays2.add(productType!!.toString())
                                }
                                Log.i("TAG", "productName: $arrays")
                                val eventValue: MutableMap<String, Any> = HashMap()
                                // A logged-in user is sent as the Base64 of encryptMsg(userId);
                                // NO_WRAP keeps line breaks out of the value. A logged-out user is
                                // sent as the number 0.
                                if (UserPreferences(requireActivity() as Context?).checkLoginStatus()) {
                                    val userIdStr =
                                        UserPreferences(requireActivity() as Context?).userId()!!
                                            .toString()
                                    val userIdStr2: String =
                                        Base64.encodeToString(encryptMsg(userIdStr), Base64.NO_WRAP)
                                    eventValue["af_customer_user_id"] = userIdStr2
                                } else {
                                    eventValue["af_customer_user_id"] = 0
                                }
                                eventValue["af_price"] = total_price.getText().toString()
                                eventValue["af_content"] = arrays.toString()
                                eventValue["af_content_id"] = arrays1.toString()
                                eventValue["af_content_type"] = arrays2.toString()
                                // af_quantity counts cart lines, not units: two lines of three
                                // items each give "2".
                                eventValue["af_quantity"] = item_list.size.toString()
                                eventValue["af_currency"] = "SAR"

                                AppsFlyerLib.getInstance().logEvent(
                                    requireActivity() as Context?,
                                    "af_initiated_checkout",
                                    eventValue
                                )
                            } catch (e: Exception) {
                            }
                            val intent = Intent(requireActivity(), ConfirmationActivity::class.java)
                            // Only the subscription path passes frequencyid; the other path opens
                            // ConfirmationActivity without extras.
                            intent.putExtra("frequencyid", frequency_id)
                            startActivity(intent)
                        }
                    } else {
                        // Same reset and analytics event as the subscription branch, without the
                        // frequency check.
                        isvisa = false
                        ismada = false
                        resourcePath = ""
                        asyncCallbackReceived = false
                        strcheckoutId = ""
                        payment_type = 0
                        invoice_no = ""
                        currentTime = ""
                        expectedtime = ""
                        orderId = ""
                        try {
                            val arrays = ArrayList<String>()
                            val arrays1 = ArrayList<String>()
                            val arrays2 = ArrayList<String>()
                            for (i in item_list.indices) {
                                var productList: String? = null
                                productList = item_list[i].itemNameEn
                                arrays.add(productList!!)
                                arrays1.add(item_list[i].itemId.toString())
                                var productType: String? = null
                                productType = item_list[i].mainCategoryEn
                                arrays2.add(productType!!.toString())
                            }
                            Log.i("TAG", "productName: $arrays")
                            val eventValue: MutableMap<String, Any> = HashMap()
                            if (UserPreferences(requireActivity() as Context?).checkLoginStatus()) {
                                val userIdStr =
                                    UserPreferences(requireActivity() as Context?).userId()!!
                                        .toString()
                                val userIdStr2: String =
                                    Base64.encodeToString(encryptMsg(userIdStr), Base64.NO_WRAP)
                                eventValue["af_customer_user_id"] = userIdStr2
                            } else {
                                eventValue["af_customer_user_id"] = 0
                            }
                            eventValue["af_price"] = total_price.getText().toString()
                            eventValue["af_content"] = arrays.toString()
                            eventValue["af_content_id"] = arrays1.toString()
                            eventValue["af_content_type"] = arrays2.toString()
                            eventValue["af_quantity"] = item_list.size.toString()
                            eventValue["af_currency"] = "SAR"

                            AppsFlyerLib.getInstance().logEvent(
                                requireActivity() as Context?,
                                "af_initiated_checkout",
                                eventValue
                            )
                        } catch (e: Exception) {
                        }
                        // Opened after the try, so the analytics outcome does not affect
                        // navigation.
                        startActivity(
                            Intent(
                                requireActivity(),
                                ConfirmationActivity::class.java
                            )
                        )
                    }
                }
            }
        }

        // Toggles the cart item list; the arrow is set to black_down_arrow when the list is hidden
        // and to right_arrow when it is shown.
        layout_your_order.setOnClickListener { view ->
            if (confirm_list.visibility == View.VISIBLE) {
                img_arrow.setImageDrawable(resources.getDrawable(R.drawable.black_down_arrow))
                confirm_list.visibility = View.GONE
            } else {
                img_arrow.setImageDrawable(resources.getDrawable(R.drawable.right_arrow))
                confirm_list.visibility = View.VISIBLE
            }
        }

        // Goes back to MainActivity in a fresh task and finishes the host activity.
        add_menu.setOnClickListener { view ->
            val mainIntent = Intent(requireActivity(), MainActivity::class.java)
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(mainIntent)
            requireActivity().finish()
        }

        // Both address buttons open AddressActivity with the stored OrderId and the "confirm" and
        // "isfragment" flags set.
        select_address_btn.setOnClickListener { view ->
            val intent = Intent(requireActivity(), AddressActivity::class.java)
            intent.putExtra("confirm", true)
            intent.putExtra("isfragment", true)
            intent.putExtra("orderid", LanguagePreferences(requireActivity()).OrderId())
            startActivity(intent)
        }

        change_address.setOnClickListener { view ->
            val intent = Intent(requireActivity(), AddressActivity::class.java)
            intent.putExtra("confirm", true)
            intent.putExtra("isfragment", true)
            intent.putExtra("orderid", LanguagePreferences(requireActivity()).OrderId())
            startActivity(intent)
        }


        // An address counts as chosen only when address_list has a first entry whose address is
        // non-null and not empty; otherwise, and when the list is empty, the please-select-address
        // dialog shows.
        set_the_schedule.setOnClickListener { view ->
            if (address_list.size != 0) {
                if (address_list!!.get(0).address != null && !address_list!!.get(
                        0
                    ).address.equals("")
                ) {
                    for (freqsize in frequencyLists.indices) {
                        if (frequency_id == frequencyLists[freqsize].id) {

                            break
                        }
                    }
                } else {
                    if (LanguagePreferences(requireActivity()).Language()
                            .equals("En", ignoreCase = false)
                    ) {
                        showOneButtonAlertDialog(
                            resources.getString(R.string.please_select_address),
                            resources.getString(R.string.app_name),
                            resources.getString(R.string.ok),
                            requireActivity() as Activity
                        )
                    } else {
                        showOneButtonAlertDialog(
                            resources.getString(R.string.please_select_address_ar),
                            resources.getString(R.string.app_name_ar),
                            resources.getString(R.string.ok_ar),
                            requireActivity() as Activity
                        )
                    }
                }
            } else {
                if (LanguagePreferences(requireActivity()).Language()
                        .equals("En", ignoreCase = false)
                ) {
                    showOneButtonAlertDialog(
                        resources.getString(R.string.please_select_address),
                        resources.getString(R.string.app_name),
                        resources.getString(R.string.ok),
                        requireActivity() as Activity
                    )
                } else {
                    showOneButtonAlertDialog(
                        resources.getString(R.string.please_select_address_ar),
                        resources.getString(R.string.app_name_ar),
                        resources.getString(R.string.ok_ar),
                        requireActivity() as Activity
                    )
                }
            }
        }

        // Rewards show in a three-column grid, recommendations scroll sideways, and the cart items
        // and wishlist stack vertically.
        reward_list.setLayoutManager(GridLayoutManager(requireActivity(), 3))

        mrecommend_list.setLayoutManager(
            LinearLayoutManager(
                requireActivity(),
                LinearLayoutManager.HORIZONTAL,
                false
            )
        )
        confirm_list.setLayoutManager(
            LinearLayoutManager(
                requireActivity(),
                LinearLayoutManager.VERTICAL,
                false
            )
        )
        wish_list.setLayoutManager(LinearLayoutManager(requireActivity()))

        if (NetworkUtil.getConnectivityStatusString(requireContext())
                .equals("Not connected to Internet", ignoreCase = true)
        ) {
            val language5 = LanguagePreferences(requireContext()).Language()
            if (language5.equals("En", ignoreCase = true)) {
                Toast.makeText(requireContext(), R.string.str_connection_error, Toast.LENGTH_SHORT)
                    .show()
            } else {
                Toast.makeText(
                    requireContext(),
                    R.string.str_connection_error_ar,
                    Toast.LENGTH_SHORT
                )
                    .show()
            }
        } else {
            // Both tasks run onPreExecute right away, each building its body and, when attached,
            // showing its own progress dialog. Their doInBackground only enqueues a Retrofit call,
            // so the two replies can arrive in either order.
            WishlistApi().execute()
            CartsInfoApi().execute()
        }
        // The receiver objects registered here are the same ones onDestroyView unregisters.
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(Empty_cart, IntentFilter("Empty_cart"))

        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(Carts_info, IntentFilter("carts_info"))

        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(Reward_Items, IntentFilter("reward_items"))

        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(AddItemToWishList, IntentFilter("onAddItemToWishList"))

        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(WishlistAddToCart, IntentFilter("onWishListAddToCart"))

        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(RemoveWishlistItem, IntentFilter("onRemoveWishlistItem"))

        return rootView
    }

    /**
     * Returns an empty JSON object; RefreshTokenApi passes the token as a separate argument.
     */
    private fun prepareRefreshTokenJson(): String {
        var jsonObject = JSONObject()

        Log.i("TAG", "prepareRefreshTokenJson: " + jsonObject)
        return jsonObject.toString()
    }

    /**
     * The body holds only RequestBy 2, the value every body in this class except the refresh-token
     * one sends.
     */
    private fun prepareCartsInfoJson(): String {
        var jsonObject = JSONObject()
        try {
            jsonObject.put("RequestBy", 2);
        } catch (e: JSONException) {
            e.printStackTrace();
        }

        Log.i("TAG", "prepareAddressListJson: " + jsonObject)
        return jsonObject.toString()
    }

    /**
     * Public entry point that resets the cart view and reloads the cart as Carts_info does, except
     * that it leaves remove_reward unchanged, so the load-cart body sends the IsRemove value last
     * set.
     */
    fun initView1()
    {
        orderid = cart_id
        empty_cart_layout.visibility = RelativeLayout.INVISIBLE
        nested_scroll_view.visibility = View.GONE
        layout_bottom_bar.visibility = RelativeLayout.GONE
        address_layout.visibility = LinearLayout.VISIBLE
        header_layout.visibility = LinearLayout.VISIBLE
        carts_info_layout.visibility = LinearLayout.GONE
        no_record_found_layout.visibility = RelativeLayout.GONE
        // Load the cart only when a connection is available, otherwise show a localized error
        if(!NetworkUtil.getConnectivityStatusString(requireActivity()).equals("Not connected to Internet", ignoreCase = true))
        {
            LoadCartApi().execute()
        }
        else
        {
            if(LanguagePreferences(requireContext()).Language().equals("En", ignoreCase = true))
            {
                Toast.makeText(requireActivity() as Context, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
            }
            else
            {
                Toast.makeText(requireActivity() as Context, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Every field comes from wishLists[wishlist_pos] except OrderType, fixed at 0, Quantity, fixed
     * at 1, and the section type, subscription flag and address read from preferences. Only
     * JSONException is caught: a null customizedOrderDetails, subItems or wishlistAdditionals, or
     * an empty customizedOrderDetails, throws out through AddToCartApi.execute to the receiver,
     * and nothing is sent.
     */
    private fun prepareWishlistAddToCartJson(): String {
        var jsonObject = JSONObject()
        try {
            var jsonObjectArray = JSONArray()
            jsonObject.put("RequestBy", 2)
            // wishLists is declared non-null, so each !! here has no effect; the index is what can
            // fail.
            jsonObject.put("StoreId", wishLists!!.get(wishlist_pos).storeId)
            jsonObject.put("OrderType", 0)
            jsonObject.put("MainCategoryId", wishLists!!.get(wishlist_pos).mainCategoryId)
            jsonObject.put("CategoryId", wishLists!!.get(wishlist_pos).categoryId)
            jsonObject.put("SubCategoryId", wishLists!!.get(wishlist_pos).subCategoryId)
            jsonObject.put("MenuItemId", wishLists!!.get(wishlist_pos).itemId)
            jsonObject.put("GrinderItemId", wishLists!!.get(wishlist_pos).grinderItemId)
            jsonObject.put("OrderStatusId", 1)
            jsonObject.put("SectionType",  LanguagePreferences(requireContext()).MenuSectionType());
            jsonObject.put("SizeId", wishLists!!.get(wishlist_pos).sizeId)
            jsonObject.put("PromoId", wishLists!!.get(wishlist_pos).promoId)
            jsonObject.put("PromoCode", wishLists!!.get(wishlist_pos).promoCode)
            jsonObject.put("Quantity", 1)
            jsonObject.put("Comment", wishLists!!.get(wishlist_pos).comments)
            jsonObject.put("IsSubscription", LanguagePreferences(requireContext()).IsSubscribe());

            jsonObject.put("IsCartitem", true)
            val OrderType: Int? = LanguagePreferences(requireContext()).OrderType();
            // AddressId comes from preferences only for order type 4; any other or null order type
            // sends 0.
            if(OrderType != null && OrderType == 4)
            {
                jsonObject.put("AddressId", LanguagePreferences(requireContext()).AddressId())
            }
            else {
                jsonObject.put("AddressId", 0)
            }
            // Customised entries add the images and messages of the first customizedOrderDetails
            // record; later records are not read.
            if (wishLists!!.get(wishlist_pos).isCustomised) {
                jsonObject.put("IsCustomized", wishLists!!.get(wishlist_pos).isCustomised)
                jsonObject.put("ReferenceImage", wishLists!!.get(wishlist_pos).customizedOrderDetails!!.get(0).referenceImage)
                jsonObject.put("PrintableImage", wishLists!!.get(wishlist_pos).customizedOrderDetails!!.get(0).printableImage)
                jsonObject.put("MsgOnCake", wishLists!!.get(wishlist_pos).customizedOrderDetails!!.get(0).msgOnCake)
                jsonObject.put("MsgOnCard", wishLists!!.get(wishlist_pos).customizedOrderDetails!!.get(0).msgOnCard)
            }
            if (wishLists!!.get(wishlist_pos).isBox) {
                // Box items send their sub-items as additionals without a group
                var i = 0
                while (i < wishLists!!.get(wishlist_pos).subItems!!.size) {
                    val jsonObject3 = JSONObject();
                    jsonObject3.put("AdditionalGroupId", 0);
                    jsonObject3.put("MenuAdditionalId", wishLists!!.get(wishlist_pos).subItems!!.get(i).additionalId)
                    jsonObject3.put("Quantity", wishLists!!.get(wishlist_pos).subItems!!.get(i).quantity)
                    jsonObjectArray.put(jsonObject3)
                    i++
                }
            }
            else {
                // Other items send their wishlistAdditionals with group ids: two additionals in
                // groups 3 and 5 give two Additionals entries carrying those group ids, each
                // additional's id and its qty.
                var i = 0
                while (i < wishLists!!.get(wishlist_pos).wishlistAdditionals!!.size) {
                    val jsonObject3 = JSONObject();
                    jsonObject3.put("AdditionalGroupId", wishLists!!.get(wishlist_pos).wishlistAdditionals!!.get(i).groupId)
                    jsonObject3.put("MenuAdditionalId", wishLists!!.get(wishlist_pos).wishlistAdditionals!!.get(i).additionalId)
                    jsonObject3.put("Quantity", wishLists!!.get(wishlist_pos).wishlistAdditionals!!.get(i).qty)
                    jsonObjectArray.put(jsonObject3)
                    i++
                }
            }

            jsonObject.put("Additionals", jsonObjectArray)

        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareWishlistAddToCartJson: " + jsonObject)
        return jsonObject.toString()
    }

	/**
	 * Built from wishlistItem_list[addItemToWishlist_pos], store_id and stored preferences.
	 * Compared with the wishlist-to-cart body it takes OrderType from preferences, sends no
	 * PromoId or PromoCode, and for non-box items reads additionals with quantity rather than
	 * wishlistAdditionals with qty. Failures other than JSONException leave the method and reach
	 * the AddItemToWishList receiver's catch.
	 */
	private fun prepareAdditemToWishlistJson() : String {
		val jsonObject = JSONObject()
		try {
			val jsonArray = JSONArray()

			jsonObject.put("RequestBy", 2)
			jsonObject.put("StoreId", store_id)
			// If OrderType() returns null, JSONObject.put with a null value removes the key, so
			// OrderType is left out, and the check below sends AddressId 0.
			jsonObject.put("OrderType", LanguagePreferences(requireContext()).OrderType())
			jsonObject.put("MainCategoryId", wishlistItem_list[addItemToWishlist_pos].mainCategoryId)
			jsonObject.put("CategoryId", wishlistItem_list[addItemToWishlist_pos].categoryId)
			jsonObject.put("SubCategoryId", wishlistItem_list[addItemToWishlist_pos].subCategoryId)
			jsonObject.put("MenuItemId", wishlistItem_list[addItemToWishlist_pos].itemId)
			jsonObject.put("GrinderItemId", wishlistItem_list[addItemToWishlist_pos].grinderItemId)
			jsonObject.put("OrderStatusId", 1)
			jsonObject.put("SectionType", LanguagePreferences(requireContext()).MenuSectionType())
			jsonObject.put("SizeId", wishlistItem_list[addItemToWishlist_pos].sizeId)
			jsonObject.put("Quantity", 1)
			jsonObject.put("Comment", wishlistItem_list[addItemToWishlist_pos].comments)
			jsonObject.put("IsSubscription", LanguagePreferences(requireContext()).IsSubscribe())
			jsonObject.put("IsCartitem", true)

			val order_type = LanguagePreferences(requireContext()).OrderType()

			if (order_type == 4)
				jsonObject.put("AddressId", LanguagePreferences(requireContext()).AddressId())

			else
				jsonObject.put("AddressId", 0)

			if(wishlistItem_list[addItemToWishlist_pos].isCustomised){
				jsonObject.put("IsCustomized", wishlistItem_list[addItemToWishlist_pos].isCustomised)
				jsonObject.put("ReferenceImage", wishlistItem_list[addItemToWishlist_pos].customizedOrderDetails!![0].referenceImage)
				jsonObject.put("PrintableImage", wishlistItem_list[addItemToWishlist_pos].customizedOrderDetails!![0].printableImage)
				jsonObject.put("MsgOnCake", wishlistItem_list[addItemToWishlist_pos].customizedOrderDetails!![0].msgOnCake)
				jsonObject.put("MsgOnCard", wishlistItem_list[addItemToWishlist_pos].customizedOrderDetails!![0].msgOnCard)
			}

			// A box with two sub-items sends two Additionals entries, each with AdditionalGroupId
			// 0 and that sub-item's id and quantity.
			if(wishlistItem_list[addItemToWishlist_pos].isBox){
				for(i in wishlistItem_list[addItemToWishlist_pos].subItems!!.indices) {
					val json = JSONObject()

					json.put("AdditionalGroupId", 0)
					json.put("MenuAdditionalId", wishlistItem_list[addItemToWishlist_pos].subItems!![i].additionalId)
					json.put("Quantity", wishlistItem_list[addItemToWishlist_pos].subItems!![i].quantity)

					jsonArray.put(json)
				}
			}
			else {
				// A null additionals list makes !! throw, which the JSONException catch does not
				// handle.
				for (i in wishlistItem_list[addItemToWishlist_pos].additionals!!.indices) {
					val json = JSONObject()

					json.put("AdditionalGroupId", wishlistItem_list[addItemToWishlist_pos].additionals!![i].groupId)
					json.put("MenuAdditionalId", wishlistItem_list[addItemToWishlist_pos].additionals!![i].additionalId)
					json.put("Quantity", wishlistItem_list[addItemToWishlist_pos].additionals!![i].quantity)

					jsonArray.put(json)
				}
			}
			jsonObject.put("Additionals", jsonArray)
		} catch (e: JSONException) {
			e.printStackTrace()
		}
		Log.i("TAG", "prepareAdditemToWishlistJson: $jsonObject")
		return jsonObject.toString()
	}

	/**
	 * Body for one item chosen through onRecommendAddToCart: ids, size, promotion, quantity and
	 * note come from the fields that method sets, GrinderItemId is 0 and Additionals stays an
	 * empty array. It also carries a device description and an ActionSource.
	 */
	private fun prepareAddToCartJson() : String {

		val jsonObject = JSONObject()
		try {
			val jsonArray = JSONArray()

			jsonObject.put("RequestBy", 2)
			jsonObject.put("StoreId", store_id)
			jsonObject.put("OrderType", LanguagePreferences(requireContext()).OrderType())
			jsonObject.put("MainCategoryId", main_categoryid)
			jsonObject.put("CategoryId", categoryid)
			jsonObject.put("SubCategoryId", sub_categoryid)
			jsonObject.put("MenuItemId", menu_itemid)
			jsonObject.put("GrinderItemId", 0)
			jsonObject.put("OrderStatusId", 1)
			jsonObject.put("SectionType", LanguagePreferences(requireContext()).MenuSectionType())
			jsonObject.put("SizeId", size_id)
			jsonObject.put("PromoId", promotion_Id)
			jsonObject.put("PromoCode", promo_code)
			jsonObject.put("Quantity", Qty)
			jsonObject.put("Comment", str_ed_note)
			jsonObject.put("IsSubscription", LanguagePreferences(requireContext()).IsSubscribe())

			val order_type = LanguagePreferences(requireContext()).OrderType()

			if (order_type == 4)
				jsonObject.put("AddressId", LanguagePreferences(requireContext()).AddressId())

			else
				jsonObject.put("AddressId", 0)

			// SourceApp is a JSON object serialised to a string and put as a string value, so the
			// server receives it escaped inside the outer object, for example
			// "SourceApp":"{\"devicetoken\":...}", not as a nested object. The keys are sent
			// exactly as spelled.
			val releaseVersion = Build.VERSION.RELEASE
			val sdkVersion = Build.VERSION.SDK_INT
			val device_name = DeviceName.getDeviceName()
			Log.i("TAG", "device_name: $device_name")
			val manufacturer = Build.MANUFACTURER.toString()
			var pInfo: PackageInfo? = null
			try {
				pInfo = requireActivity().packageManager.getPackageInfo(requireActivity().packageName, 0)
			} catch (e: PackageManager.NameNotFoundException) {
				e.printStackTrace()
			}
			// A missing package info or version name makes !! throw a NullPointerException, which
			// the JSONException catch does not handle.
			val version = pInfo!!.versionName!!
			val date = TimeZone.getDefault()
			// getDisplayName(false, SHORT) gives the short standard-time name even during daylight
			// time; TimeZoneRegion carries the zone id.
			val display_name: String = date.getDisplayName(false, TimeZone.SHORT)
			val tz_id = date.id


			val json = JSONObject()
			json.put("devicetoken", SplashScreenActivity.regId)
			json.put("applang", LanguagePreferences(requireActivity()).Language())
			json.put("OSversion", "Android($releaseVersion)")
			json.put("SDKversion", sdkVersion)
			json.put("Modelname", device_name)
			json.put("BrandName", manufacturer)
			json.put("deivcelanguage", Locale.getDefault().displayLanguage)
			json.put("AppVersion", "Android($version)")
			json.put("TimeZone", display_name)
			json.put("TimeZoneRegion", tz_id)

			val action_json = json.toString()
			jsonObject.put("SourceApp", json.toString())

			// Take the source of the first screen flagged as clicked and clear that flag
			var action_source = ""

			// Only the first true flag in this order is used and cleared: with menuClicked and
			// crossClicked both true, ActionSource is menuSourcetxt and crossClicked stays true
			// for the next add-to-cart. With no flag set, action_source keeps its initial value.
			if (Constants.menuClicked){
				action_source = Constants.menuSourcetxt
				Constants.menuClicked = false
			}

			else if (Constants.discoverClicked) {
				action_source = Constants.discoverSourcetxt
				Constants.discoverClicked = false
			}

			else if (Constants.algoliaSearchClicked) {
				action_source = Constants.algoliaSourcetxt
				Constants.algoliaSearchClicked = false
			}

			else if (Constants.bannerClicked) {
				action_source = Constants.bannerSourcetxt
				Constants.bannerClicked = false
			}

			else if (Constants.popupClicked) {
				action_source = Constants.popupSourcetxt
				Constants.popupClicked = false
			}

			else if(Constants.secondaryBannerClicked) {
				action_source = Constants.secondaryBannerSourcetxt
				Constants.secondaryBannerClicked = false
			}

			else if(Constants.storiesClicked) {
				action_source = Constants.storiesSourcetxt
				Constants.storiesClicked = false
			}

			else if(Constants.suggestedClicked) {
				action_source = Constants.suggestedSourcetxt
				Constants.suggestedClicked = false
			}

			else if(Constants.crossClicked) {
				action_source = Constants.crossSourcetxt
				Constants.crossClicked = false
			}

			else if(Constants.wishlistClicked) {
				action_source = Constants.wishlistSourcetxt
				Constants.wishlistClicked = false
			}

			// Additionals is put after ActionSource but is always the empty array created at the
			// top.
			jsonObject.put("ActionSource", action_source)
			jsonObject.put("Additionals", jsonArray)
		} catch (e: JSONException) {
			e.printStackTrace()
		}
		Log.i("TAG", "prepareAddToCartJson: $jsonObject")
		return jsonObject.toString()
	}

	/**
	 * Shared by the clear and the frequency-update requests: FrequencyId is added only while
	 * frequency_bool is true, the same flag EmptyCartApi uses to choose getUpdateFreq.
	 */
	private fun prepareEmptyCartJson() : String {
		val jsonObject = JSONObject()
		try {
			jsonObject.put("OrderId", LanguagePreferences(requireActivity()).OrderId())
			if(frequency_bool)
				jsonObject.put("FrequencyId", frequency_id)
			jsonObject.put("RequestBy", 2)
		} catch (e: JSONException) {
			e.printStackTrace()
		}
		Log.i("TAG", "preparelogoutJson: $jsonObject")
		return jsonObject.toString()
	}


    /**
     * Load-cart body: OrderId and IsSubscription from preferences, IsRemove from remove_reward,
     * Screen fixed to "cart", storeId, OrderTypeId and sectiontype fixed at 0, and the same
     * SourceApp device string as the add-to-cart body. Building it clears the first pending
     * cart-entry flag, so it must be built only once per request.
     */
    private fun prepareLoadcartJson(): kotlin.String {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("OrderId", LanguagePreferences(requireActivity()).OrderId())
            jsonObject.put("storeId", 0)

            jsonObject.put("OrderTypeId", 0)
            jsonObject.put("sectiontype", 0)
            jsonObject.put(
                "IsSubscription", LanguagePreferences(requireContext()).IsSubscribe()
            )
            // remove_reward is a Boolean here, while the reward-points body sends an Int under the
            // same IsRemove key.
            jsonObject.put("IsRemove", remove_reward)
            jsonObject.put("Screen", "cart")
            val release = Build.VERSION.RELEASE
            val sdk_version = Build.VERSION.SDK_INT

            var model = DeviceName.getDeviceName()
            android.util.Log.i("TAG", "device_name: $model")

            val brand = Build.MANUFACTURER.toString()

            var info: PackageInfo? = null
            try {
                info = requireActivity().packageManager.getPackageInfo(requireActivity().packageName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

            val version: String = info!!.versionName!!

            val tz = TimeZone.getDefault()
            val tz_display_name: String = tz.getDisplayName(false, TimeZone.SHORT)
            val tz_id: String = tz.id

            val jsonObject1 = JSONObject()
            jsonObject1.put("devicetoken", SplashScreenActivity.regId)
            jsonObject1.put("applang", LanguagePreferences(requireActivity()).Language())
            jsonObject1.put("OSversion", "Android($release)")
            jsonObject1.put("SDKversion", sdk_version)
            jsonObject1.put("Modelname", model)
            jsonObject1.put("BrandName", brand)
            jsonObject1.put("deivcelanguage", Locale.getDefault().displayLanguage)
            jsonObject1.put("AppVersion", "Android($version)")
            jsonObject1.put("TimeZone", tz_display_name)
            jsonObject1.put("TimeZoneRegion", tz_id)
            jsonObject1.toString()
            jsonObject.put("SourceApp", jsonObject1.toString())
            var sourceTxt = ""

            // Report the first pending entry point that opened the cart and clear its flag
            if (Constants.bottomCartClicked) {
                sourceTxt = Constants.bottomCartSourcetxt
                Constants.bottomCartClicked = false
            } else if (Constants.topCartClicked) {
                sourceTxt = Constants.topCartSourcetxt
                Constants.topCartClicked = false
            } else if (Constants.viewCartClicked) {
                sourceTxt = Constants.viewCartSourcetxt
                Constants.viewCartClicked = false
            } else if (Constants.orderDetailsReorderClicked) {
                sourceTxt = Constants.orderDetailsReorderSourcetxt
                Constants.orderDetailsReorderClicked = false
            } else if (Constants.trackReorderClicked) {
                sourceTxt = Constants.trackReorderSourcetxt
                Constants.trackReorderClicked = false
            } else if (Constants.cancelOrderClicked) {
                sourceTxt = Constants.cancelOrderSourcetxt
                Constants.cancelOrderClicked = false
            } else if (Constants.favHistoryClicked) {
                sourceTxt = Constants.favHistorySourcetxt
                Constants.favHistoryClicked = false
           } else if (Constants.favOrderDetailsClicked) {
                sourceTxt = Constants.favOrderDetailsSourcetxt
                Constants.favOrderDetailsClicked = false
           } else if (Constants.favTrackOrderClicked) {
                sourceTxt = Constants.favTrackOrderSourcetxt
                Constants.favTrackOrderClicked = false
                } else if (Constants.couponClicked) {
                sourceTxt = Constants.couponSourcetxt
                Constants.couponClicked = false
            } else if (Constants.generalClicked) {
                sourceTxt = Constants.generalSourcetxt
                Constants.generalClicked = false
            }
            jsonObject.put("ActionSource", sourceTxt)
            jsonObject.put("RequestBy", 2)
        }catch(e: JSONException){
            e.printStackTrace()
        }

        Log.i("TAG", "prepareLoadcartJson: $jsonObject")
        return jsonObject.toString()
    }

    /**
     * Fixed body: SectionType 0, StoreId 0 and RequestBy 2.
     */
    private fun prepareAddresslistJson(): String {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("SectionType", 0)
            jsonObject.put("StoreId", 0)
            jsonObject.put("RequestBy", 2)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareAddressListJson: $jsonObject")
        return jsonObject.toString()
    }

    /**
     * Pairs addressid with the stored OrderId; addressid must be set before AddressidApi runs,
     * because its onPreExecute reads it.
     */
    private fun prepareAddressIDJson(): String {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("AddressId", addressid)
            jsonObject.put("OrderId", LanguagePreferences(requireActivity()).OrderId())
            jsonObject.put("RequestBy", 2)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareAddressListJson: $jsonObject")
        return jsonObject.toString()
    }

    /**
     * IsRemove here is the companion Int remove_reward_points, and RewardBand is apply_reward.
     */
    private fun prepareRewardPointsJson(): String {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("OrderId", LanguagePreferences(requireActivity()).OrderId())
            jsonObject.put("IsRemove", remove_reward_points)
            jsonObject.put("RewardBand", apply_reward)
            jsonObject.put("RequestBy", 2)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareRewardPointsJson: $jsonObject")
        return jsonObject.toString()
    }

    private fun prepareWishlistJson(): String {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("RequestBy", 2)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareWishlistJson: $jsonObject")
        return jsonObject.toString()
    }

    /**
     * Sends the entry's wishlistItemId, itemId and storeId. Only JSONException is caught, so an
     * index out of range throws into the RemoveWishlistItem receiver, which drops it, and nothing
     * is sent.
     */
    private fun prepareRemoveWishlistItemJson(): String {
        val jsonObject = JSONObject()
        try {
            jsonObject.put(
                "WishlistItemId", wishLists!![wishlist_pos]!!.wishlistItemId
            )
            jsonObject.put("ItemId", wishLists!![wishlist_pos]!!.itemId)
            jsonObject.put("StoreId", wishLists!![wishlist_pos]!!.storeId)
            jsonObject.put("RequestBy", 2)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareRemoveWishlistItemJson: $jsonObject")
        return jsonObject.toString()
    }

    /**
     * Copies the chosen cross-sell item into the add-to-cart fields, taking size and promotion
     * from its first price entry, then clears both wishlist flags so AddToCartApi builds
     * prepareAddToCartJson. The copies sit outside the try, so a null list or an empty prices list
     * throws to the caller; only the network part is guarded.
     */
    override fun onRecommendAddToCart(suggestiveItems: ArrayList<LoadCartList.CrossItemsEntity>?, pos: Int) {

        main_categoryid = suggestiveItems!![pos]!!.mainCategoryId
        categoryid = suggestiveItems[pos]!!.categoryId
        sub_categoryid = suggestiveItems[pos]!!.subCategoryId
        menu_itemid = suggestiveItems[pos]!!.id
        size_id = suggestiveItems[pos].prices!!.get(0)!!.sizeId
        promotion_Id = suggestiveItems[pos].prices!!.get(0)!!.promoId
        promo_code = suggestiveItems[pos].prices!!.get(0)!!.promoCode
        menu_item_name = suggestiveItems[pos].nameEn.toString()
        menu_item_price = suggestiveItems[pos].prices.toString()
        // Every recommended add uses quantity 1 and an empty note.
        Qty = 1
        str_ed_note = ""
        wishlist_bool = false
        addItemToWishlist_bool = false
        // Makes ActionSource report the cross-sell source, unless a flag earlier in
        // prepareAddToCartJson's chain is already set.
        Constants.crossClicked = true

        try {
            if (NetworkUtil.getConnectivityStatusString(requireContext()).equals("Not connected to Internet", ignoreCase = true)) {

                if (LanguagePreferences(requireContext()).Language().equals("En", ignoreCase = true)) {
                    Toast.makeText(requireContext(), R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(requireContext(), R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                }
            } else {
                AddToCartApi().execute()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Shows a non-cancelable dialog, so only its buttons close it. pos_btn, labelled buttonStr,
     * only dismisses; ngt_btn, labelled buttonStr_no, dismisses, sets generalClicked and runs
     * EmptyCartApi when a connection is available.
     */
    @SuppressLint("SetTextI18n", "NewApi")
    fun showTwoButtonAlertDialog(descriptionStr: String?, titleStr: String?, buttonStr: String?, buttonStr_no: String?, context: Activity) {

        var languagePrefs = requireContext().getSharedPreferences("LANGUAGE_PREFS", Context.MODE_PRIVATE)
        var language = languagePrefs.getString("language", "En")
        val builder = AlertDialog.Builder(context)
        val inflater = requireActivity().layoutInflater
        val dialogLayout: View
        if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
            dialogLayout = inflater.inflate(R.layout.alert_dialog, null)
        } else {
            dialogLayout = inflater.inflate(R.layout.alert_dialog_arabic, null)
        }
        builder.setView(dialogLayout)
        builder.setCancelable(false)
        val title = dialogLayout.findViewById<TextView>(R.id.title)
        val desc = dialogLayout.findViewById<TextView>(R.id.desc)
        val pos_btn = dialogLayout.findViewById<TextView>(R.id.pos_btn)
        val ngt_btn = dialogLayout.findViewById<TextView>(R.id.ngt_btn)
        val vert_line = dialogLayout.findViewById<View>(R.id.vert_line)
        title.text = titleStr
        pos_btn.text = buttonStr
        ngt_btn.text = buttonStr_no
        desc.text = descriptionStr
        val alertDialog = builder.create()
        alertDialog.show()
        pos_btn.setTextColor(context.resources.getColor(R.color.btn_text_color))
        ngt_btn.setTextColor(context.resources.getColor(R.color.btn_text_color))
        ngt_btn.setOnClickListener {
            alertDialog.dismiss()

            // generalClicked is read by prepareLoadcartJson, not by the empty-cart body.
            Constants.generalClicked = true

            if (NetworkUtil.getConnectivityStatusString(context).equals("Not connected to Internet", ignoreCase = true)) {

                if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                    Toast.makeText(context, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(context, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                }
            } else {
                EmptyCartApi().execute()
            }
        }
        pos_btn.setOnClickListener {
            alertDialog.dismiss()
        }
        // The window is made transparent so the layout's own background shows.
        val lp = WindowManager.LayoutParams()
        val window = alertDialog.window
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        lp.copyFrom(window.attributes)
        val display = context.windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        val width: Int = size.x
        // The dialog takes 85% of the screen width: 918 pixels on a display 1080 pixels wide.
        lp.width = (width * 0.85).toInt()
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = lp
    }

    /**
     * Uses the companion pos, not an argument, to pick from frequencyLists; the log line's
     * nameEn!! throws before anything is stored if that name is null. After storing the id and
     * name it sets frequency_bool, so the EmptyCartApi run below sends the update-frequency
     * request with FrequencyId.
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    override fun onFrequencyReceived() {
        Log.i("TAG", "Listener : ${frequencyLists[pos].nameEn!!}")
        // Case-sensitive match: only exactly "En" uses nameEn; every other value needs a non-null
        // nameAr.
        if (LanguagePreferences(requireContext()).Language().equals("En", ignoreCase = false)) {
            frequency_name = frequencyLists[pos].nameEn!!
        } else {
            frequency_name = frequencyLists[pos].nameAr!!
        }
        frequency_id = frequencyLists[pos].id
        txt_frequency.text = "" + frequency_name
        frequency_bool = true

        try {
            if (NetworkUtil.getConnectivityStatusString(requireContext()).equals("Not connected to Internet", ignoreCase = true)) {

                if (LanguagePreferences(requireContext()).Language().equals("En", ignoreCase = true)) {
                    Toast.makeText(requireContext(), R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(requireContext(), R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                }
            } else {
                EmptyCartApi().execute()
            }
        } catch (exception: Exception) {
        }
    }

    /**
     * Unlike the other tasks here it shows no progress dialog and gives its callback only the
     * fragment. The body is chosen in onPreExecute, which runs inside execute on the calling
     * thread, so the flags and positions must be set before execute.
     */
    inner class AddToCartApi : AsyncTask<String, Int, String>() {
        var inputStr: String? = null
        override fun onPreExecute() {
            super.onPreExecute()
            if (wishlist_bool) {
                inputStr = prepareWishlistAddToCartJson()
            } else {
                inputStr = prepareAddToCartJson()
            }
        }

        /**
         * doInBackground only creates the service and enqueues the call, then returns null at
         * once; the reply goes to AddToCartCallback, not to onPostExecute.
         */
        override fun doInBackground(vararg params: String): String? {
            val apiService = ApiClient.client!!.create(APIInterface::class.java)

            val activationCall =
                apiService.getAddToCart(RequestBody.create("application/json".toMediaTypeOrNull(),
                    inputStr!!
                ))
            activationCall!!.enqueue(AddToCartCallback(this@CartFragment))

            return null
        }
    }

    /**
     * Same pattern for the add-to-wishlist endpoint, also without a progress dialog; the body
     * comes from wishlistItem_list at addItemToWishlist_pos.
     */
    inner class AddItemToWishlistApi : AsyncTask<String, Int, String>() {
        var inputStr: String? = null
        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareAdditemToWishlistJson()
        }

        override fun doInBackground(vararg params: String): String? {
            val apiService = ApiClient.client!!.create(APIInterface::class.java)

            val activationCall =
                apiService.getAddToWishlist(RequestBody.create("application/json".toMediaTypeOrNull(),
                    inputStr!!
                ))
            activationCall!!.enqueue(AddItemToWishlistCallback(this@CartFragment))

            return null
        }
    }

    // Starts the request for the first flag that is set, or shows a connection error when offline.
    fun serviceCall() {
        // With carts_bool and load_cart_bool both true, only CartsInfoApi starts. The flags are
        // not cleared here, so a repeated call starts the same request again.
        if (carts_bool) {
            if (!NetworkUtil.getConnectivityStatusString(requireActivity()).equals("Not connected to Internet",
                    ignoreCase = true)
            ) {
                CartsInfoApi().execute()
            } else if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                Toast.makeText(requireActivity(), R.string.str_connection_error, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(requireActivity(), R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }
        } else if (add_to_cart_bool) {
            if (!NetworkUtil.getConnectivityStatusString(requireActivity()).equals("Not connected to Internet",
                    ignoreCase = true)
            ) {
                AddToCartApi().execute()
            } else if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                Toast.makeText(requireActivity(), R.string.str_connection_error, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(requireActivity(), R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }
        } else if (addItemToWishlist_bool) {
            if (!NetworkUtil.getConnectivityStatusString(requireActivity()).equals("Not connected to Internet",
                    ignoreCase = true)
            ) {
                AddItemToWishlistApi().execute()
            } else if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                Toast.makeText(requireActivity(), R.string.str_connection_error, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(requireActivity(), R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }
        } else if (empty_cart_bool) {
            if (!NetworkUtil.getConnectivityStatusString(requireActivity()).equals("Not connected to Internet",
                    ignoreCase = true)
            ) {
                EmptyCartApi().execute()
            } else if (LanguagePreferences(requireActivity()).Language().equals("En", ignoreCase = true)) {
                Toast.makeText(requireActivity(), R.string.str_connection_error, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(requireActivity(), R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }
        } else if (load_cart_bool) {
            if (!NetworkUtil.getConnectivityStatusString(requireActivity()).equals("Not connected to Internet",
                    ignoreCase = true)
            ) {
                LoadCartApi().execute()
            } else if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                Toast.makeText(requireActivity(), R.string.str_connection_error, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(requireActivity(), R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }
        } else if (address_list_bool) {
            if (!NetworkUtil.getConnectivityStatusString(requireActivity()).equals("Not connected to Internet",
                    ignoreCase = true)
            ) {
                AddressListApi().execute()
            } else if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                Toast.makeText(requireActivity(), R.string.str_connection_error, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(requireActivity(), R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }
        } else if (address_id_bool) {
            if (!NetworkUtil.getConnectivityStatusString(requireActivity()).equals("Not connected to Internet",
                    ignoreCase = true)
            ) {
                AddressidApi().execute()
            } else if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                Toast.makeText(requireActivity(), R.string.str_connection_error, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(requireActivity(), R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }
        } else if (reward_points_bool) {
            if (!NetworkUtil.getConnectivityStatusString(requireActivity()).equals("Not connected to Internet",
                    ignoreCase = true)
            ) {
                RewardPointsApi().execute()
            } else if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                Toast.makeText(requireActivity(), R.string.str_connection_error, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(requireActivity(), R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }
        } else if (wishlist_service_bool) {
            if (!NetworkUtil.getConnectivityStatusString(requireActivity()).equals("Not connected to Internet",
                    ignoreCase = true)
            ) {
                WishlistApi().execute()
            } else if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                Toast.makeText(requireActivity(), R.string.str_connection_error, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(requireActivity(), R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }
        } else if (remove_wishlist_item_bool) {
            if (!NetworkUtil.getConnectivityStatusString(requireActivity()).equals("Not connected to Internet",
                    ignoreCase = true)
            ) {
                RemoveWishlistItemApi().execute()
            } else if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                Toast.makeText(requireActivity(), R.string.str_connection_error, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(requireActivity(), R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Each return to the screen can reload a subscription cart, then the theme colours are applied
     * to the views.
     */
    override fun onResume() {
        super.onResume()
        try {
            val isSubscription = LanguagePreferences(requireActivity()).IsSubscribe()!!
            if (isSubscription) {
                // CartsInfoApi.onPreExecute empties cartInfolist, so right after onCreateView
                // starts that request the list is empty and this reload is skipped until the list
                // is filled again.
                if (cartInfolist!!.size != 0) {
                    remove_reward = true
                    if (!com.cs.bakeryco.Widgets.NetworkUtil.getConnectivityStatusString(requireActivity())
                            .equals("Not connected to Internet", ignoreCase = true)
                    ) {
                        LoadCartApi().execute()
                    } else if (LanguagePreferences(requireActivity()).Language().equals("En", ignoreCase = true)) {
                        Toast.makeText(requireActivity(), R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(requireActivity(), R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        } catch (ignored: Exception) {
        }

        try {
            // Closes the delivery-frequency info dialog held by DeliveryFreqAdapter, if one is
            // set; failures are ignored.
            DeliveryFreqAdapter.customInfoDialog?.dismiss()
        } catch (e: Exception) {

        }
        // checkThemeColor must not return null, and each stored colour must be a string
        // Color.parseColor accepts, such as "#RRGGBB". These calls are outside any try, so a bad
        // value throws IllegalArgumentException.
        if (UserPreferences(requireActivity()).checkThemeColor()!!) {
            if (UserPreferences(requireActivity()).themeName().equals("Black", ignoreCase = true)) {
                mtxt_recommended.setTextColor(Color.parseColor("#FFFFFF"))
                mtxt_wishlist.setTextColor(Color.parseColor("#FFFFFF"))
                txt_no_record_found.setTextColor(Color.parseColor("#FFFFFF"))
                header_name.setTextColor(Color.parseColor("#FFFFFF"))
                // The GradientDrawable casts require the add_menu, add_more_layout1 and checkout
                // backgrounds to be shape drawables; any other drawable type throws
                // ClassCastException.
                val drawable = add_menu.background as GradientDrawable
                drawable.setColor(Color.parseColor("#FFFFFF"))
            } else {

                val drawable = add_menu.background as GradientDrawable
                drawable.setColor(Color.parseColor(UserPreferences(requireActivity()).foregroundColor()))

                mtxt_recommended.setTextColor(Color.parseColor(UserPreferences(requireActivity()).textColor()))
                mtxt_wishlist.setTextColor(Color.parseColor(UserPreferences(requireActivity()).textColor()))
                txt_no_record_found.setTextColor(Color.parseColor(UserPreferences(requireActivity()).textColor()))
                header_name.setTextColor(Color.parseColor(UserPreferences(requireActivity()).textColor()))
                add_menu.setTextColor(Color.parseColor(UserPreferences(requireActivity()).textColor()))
            }
            confirm_layout.setBackgroundColor(Color.parseColor(UserPreferences(requireActivity()).backgroundColor()))
            no_record_found_layout.setBackgroundColor(Color.parseColor(UserPreferences(requireActivity()).backgroundColor()))

            select_address_btn.setBackgroundColor(Color.parseColor(UserPreferences(requireActivity()).foregroundColor()))
            img_loc.setImageDrawable(Constants.changeDrawableColor(requireActivity(),
                R.drawable.get_direction,
                Color.parseColor(UserPreferences(requireActivity()).foregroundColor())))
            val drawable123 = add_more_layout1.background as GradientDrawable
            drawable123.setColor(Color.parseColor(UserPreferences(requireActivity()).foregroundColor()))
            val drawable1234 = txt_check_out_btn.background as GradientDrawable
            drawable1234.setColor(Color.parseColor(UserPreferences(requireActivity()).foregroundColor()))
        } else {
            // Without a custom theme, fixed colours are used, and the recommended, wishlist and
            // no-record texts and the confirm layout keep their layout colours.
            header_name.setTextColor(Color.parseColor("#FFFFFF"))
            img_loc.setImageDrawable(Constants.changeDrawableColor(requireActivity(), R.drawable.get_direction, Color.parseColor("#6B796C")))
            val drawable = add_menu.background as GradientDrawable
            drawable.setColor(Color.parseColor("#6B796C"))
            add_menu.setTextColor(Color.parseColor("#FFFFFF"))
            val drawable123 = add_more_layout1.background as GradientDrawable
            drawable123.setColor(Color.parseColor("#6B796C"))
            val drawable1234 = txt_check_out_btn.background as GradientDrawable
            drawable1234.setColor(Color.parseColor("#6B796C"))
        }
    }


    /**
     * Progress-dialog task for the address list. Dialog setup sits in a try, so if it fails the
     * request is still sent without a dialog. The task passes itself to CartAddressListCallback,
     * which gives that callback access to customDialog.
     */
    inner class AddressListApi : AsyncTask<String, Int, String>() {
        var inputStr: String? = null
        var customDialog: AlertDialog? = null

        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareAddresslistJson()
            try {
                val dialogBuilder = context?.let { AlertDialog.Builder(it) }
                val inflater = layoutInflater
                val dialogView = inflater.inflate(if (LanguagePreferences(requireContext()).Language() == "En") R.layout.progress_bar_alert else R.layout.progress_bar_alert_ar,
                    null)
                dialogBuilder?.setView(dialogView)
                dialogBuilder?.setCancelable(false)
                // dialogBuilder is null when the fragment has no context; the !! then throws, and
                // the catch skips the dialog.
                customDialog = dialogBuilder?.create()!!
                try {
                    customDialog!!.show()
                } catch (e: WindowManager.BadTokenException) {
                    Log.e("WindowManagerBad ", e.toString());
                }
                val lp = WindowManager.LayoutParams()
                val window = customDialog!!.window
                window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                lp.copyFrom(window.attributes)
                // The dialog takes 45% of the screen width
                val display = requireActivity().windowManager.defaultDisplay
                val size = Point()
                display.getSize(size)
                lp.width = (size.x * 0.45).toInt()
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.attributes = lp
            } catch (e: Exception) {

            }
        }

        override fun doInBackground(vararg params: String): String? {
            val apiService = ApiClient.client!!.create(APIInterface::class.java)

            val activationCall =
                apiService.getAddresslist(RequestBody.create("application/json".toMediaTypeOrNull(),
                    inputStr!!
                ))
            activationCall!!.enqueue(CartAddressListCallback(this@CartFragment, this))

            return null
        }
    }


    /**
     * Same dialog pattern as AddressListApi; the body links addressid to the stored order.
     */
    inner class AddressidApi : AsyncTask<String, Int, String>() {
        var customDialog: AlertDialog? = null
        var inputStr: String? = null
        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareAddressIDJson()
            try {
                val builder = context?.let { AlertDialog.Builder(it) }
                val inflater = layoutInflater
                val view =
                    if (LanguagePreferences(requireContext()).Language().equals("En", ignoreCase = true))
                        inflater.inflate(R.layout.progress_bar_alert, null)
                    else
                        inflater.inflate(R.layout.progress_bar_alert_ar, null)
                builder!!.setView(view)
                builder.setCancelable(false)
                customDialog = builder.create()
                try {
                    customDialog!!.show()
                } catch (e: WindowManager.BadTokenException) {
                    Log.e("WindowManagerBad ", e.toString())
                }
                val params = WindowManager.LayoutParams()
                val window = customDialog!!.window
                window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                params.copyFrom(window.attributes)
                val display = requireActivity().windowManager.defaultDisplay
                val size = Point()
                display.getSize(size)
                // The progress dialog takes 45% of the screen width
                params.width = (size.x * 0.45).toInt()
                params.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.attributes = params
            } catch (ignored: Exception) {
            }
        }

        override fun doInBackground(vararg params: String?): String? {

            val apiService = ApiClient.client!!.create(APIInterface::class.java)
            val call =apiService.getAddressId(
                    RequestBody.create(
                        "application/json".toMediaTypeOrNull(),
                        inputStr!!
                    )
                )
            call!!.enqueue(CartAddressidCallback(this@CartFragment, this))
            return null
        }
    }

    /**
     * Unlike AddressListApi, its dialog code is not inside a try.
     */
    inner class CartsInfoApi : AsyncTask<String, Int, String>() {
        var customDialog: AlertDialog? = null
        var inputStr: String? = null
        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareCartsInfoJson()
            // The list is cleared and the body built before the attachment check, so a detached
            // fragment still sends the request, only without a dialog.
            cartInfolist.clear()
            if (!isAdded || requireActivity() == null) {
                return
            }
            val builder = context?.let { AlertDialog.Builder(it) }
            val inflater = layoutInflater
            val view = if (LanguagePreferences(requireContext()).Language().equals("En", ignoreCase = true))
                inflater.inflate(R.layout.progress_bar_alert, null)
            else
                inflater.inflate(R.layout.progress_bar_alert_ar, null)
            builder!!.setView(view)
            builder.setCancelable(false)
            customDialog = builder.create()
            try {
                customDialog!!.show()
            } catch (e: WindowManager.BadTokenException) {
                Log.e("WindowManagerBad ", e.toString())
            }
            val params = WindowManager.LayoutParams()
            val window = customDialog!!.window
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            params.copyFrom(window.attributes)
            val display = requireActivity().windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            // The progress dialog takes 45% of the screen width
            params.width = (size.x * 0.45).toInt()
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = params
        }

        override fun doInBackground(vararg params: String?): String? {

            val apiService = ApiClient.client!!.create(APIInterface::class.java)
            val call = apiService.getCartsInfo(
                RequestBody.create(
                    "application/json".toMediaTypeOrNull(),
                    inputStr!!
                )
            )
            call!!.enqueue(CartsInfoCallback(this@CartFragment,this))
            return null
        }
    }

    /**
     * Serves both clearing the cart and updating the frequency: onPreExecute builds one body for
     * either case, and doInBackground chooses the endpoint from frequency_bool.
     */
    inner class EmptyCartApi : AsyncTask<String, Int, String>() {
        var customDialog: AlertDialog? = null
        var inputStr: String? = null
        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareEmptyCartJson()
            try {
                val builder = context?.let { AlertDialog.Builder(it) }
                val inflater = layoutInflater
                val view =
                    if (LanguagePreferences(requireContext()).Language().equals("En", ignoreCase = true))
                        inflater.inflate(R.layout.progress_bar_alert, null)
                    else
                        inflater.inflate(R.layout.progress_bar_alert_ar, null)
                builder!!.setView(view)
                builder.setCancelable(false)
                customDialog = builder.create()
                try {
                    customDialog!!.show()
                } catch (e: WindowManager.BadTokenException) {
                    Log.e("WindowManagerBad ", e.toString())
                }
                val params = WindowManager.LayoutParams()
                val window = customDialog!!.window
                window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                params.copyFrom(window.attributes)
                val display = requireActivity().windowManager.defaultDisplay
                val size = Point()
                display.getSize(size)
                // The progress dialog takes 45% of the screen width
                params.width = (size.x * 0.45).toInt()
                params.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.attributes = params
            } catch (ignored: Exception) {
            }
        }

        override fun doInBackground(vararg params: String?): String? {

            val apiService = ApiClient.client!!.create(APIInterface::class.java)
            // Updates the delivery frequency when it was changed, otherwise empties the cart
            var call:Call<LogoutList>?
            if(frequency_bool){
                call = apiService.getUpdateFreq(
                    RequestBody.create(
                        "application/json".toMediaTypeOrNull(),
                        inputStr!!
                    )
                )
            }else {
                call = apiService.getEmptyCart(
                    RequestBody.create(
                        "application/json".toMediaTypeOrNull(),
                        inputStr!!
                    )
                )
            }
            call!!.enqueue(EmptyCartCallback(this@CartFragment, this))
            return null
        }
    }



    /**
     * Classifies the active network as Wi-Fi, mobile or none. Any other network type, such as
     * Ethernet, and a null context both count as not connected.
     */
    object NetworkUtil {
        var TYPE_NOT_CONNECTED = 0
        var TYPE_WIFI = 1
        var TYPE_MOBILE = 2
        fun getConnectivityStatus(context: Context?): Int {
            val connectivityManager =
                context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            // activeNetworkInfo is null when no network is active, which gives TYPE_NOT_CONNECTED.
            val activeNetwork = connectivityManager?.activeNetworkInfo
            if (null != activeNetwork) {
                if (activeNetwork.type == ConnectivityManager.TYPE_WIFI) return TYPE_WIFI
                if (activeNetwork.type == ConnectivityManager.TYPE_MOBILE) return TYPE_MOBILE
            }
            return TYPE_NOT_CONNECTED
        }

        /**
         * Callers test the result against "Not connected to Internet" ignoring case, so changing
         * that text here changes every connectivity check in this class.
         */
        fun getConnectivityStatusString(context: Context?): String? {
            val conn = getConnectivityStatus(context)
            var status: String? = null
            if (conn == TYPE_WIFI) {
                status = "Wifi enabled"
            } else if (conn == TYPE_MOBILE) {
                status = "Mobile data enabled"
            } else if (conn == TYPE_NOT_CONNECTED) {
                status = "Not connected to Internet"
            }
            return status
        }
    }


    /**
     * onPreExecute has no try: requireContext on a detached fragment or a bad wishlist_pos throws
     * out of execute into the calling receiver's catch, and then no request is sent. The body is
     * built before the dialog, so such a failure shows no dialog.
     */
    inner class RemoveWishlistItemApi : AsyncTask<String, Int, String>() {
        var inputStr: String? = null
        var customDialog: androidx.appcompat.app.AlertDialog? = null
        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareRemoveWishlistItemJson()
            val dialogBuilder =
                requireContext().let { it1 -> androidx.appcompat.app.AlertDialog.Builder(it1) }
            val inflater = this@CartFragment.layoutInflater
            val dialogView: View =
                if (LanguagePreferences(this@CartFragment.requireContext()).Language().equals("En")) inflater.inflate(
                    R.layout.progress_bar_alert, null
                ) else inflater.inflate(R.layout.progress_bar_alert_ar, null)
            dialogBuilder.setView(dialogView)
            dialogBuilder.setCancelable(false)
            customDialog = dialogBuilder.create()
            try {
                customDialog!!.show()
            } catch (badTokenException: WindowManager.BadTokenException) {
                Log.e("WindowManagerBad ", badTokenException.toString())
            }
            val lp = WindowManager.LayoutParams()
            val window: Window = customDialog!!.window!!
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            lp.copyFrom(window.attributes)
            val display: Display = this@CartFragment.requireActivity().windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            // The progress dialog is 486 pixels wide on a display 1080 pixels wide.
            lp.width = (size.x * 0.45).toInt()
            // set height according to your requirement
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = lp
        }

        override fun doInBackground(vararg params: String?): String? {
            var apiInterface =
                ApiClient.getClient()!!.create(APIInterface::class.java)

            val stringObjectMap = RequestBody.create("application/json".toMediaTypeOrNull(), inputStr!!)
            val call = apiInterface.getRemoveWishlistItem(stringObjectMap)
            call!!.enqueue(RemoveWishlistItemCallback(this@CartFragment, this))
            return null
        }
    }

    /**
     * The body is built by prepareLoadcartJson at execute time, so remove_reward and the
     * cart-entry flags must be set before execute; building it also clears the first pending entry
     * flag.
     */
    inner class LoadCartApi : AsyncTask<String, Int, String>() {
        var inputStr: String? = null
        var customDialog: androidx.appcompat.app.AlertDialog? = null
        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareLoadcartJson()
            try {
                val dialogBuilder =
                    context?.let { it1 -> androidx.appcompat.app.AlertDialog.Builder(it1) }
                val inflater = this@CartFragment.layoutInflater
                val dialogView: View =
                    if (LanguagePreferences(this@CartFragment.requireContext()).Language().equals("En")) inflater.inflate(
                        R.layout.progress_bar_alert, null
                    ) else inflater.inflate(R.layout.progress_bar_alert_ar, null)
                dialogBuilder!!.setView(dialogView)
                dialogBuilder.setCancelable(false)
                customDialog = dialogBuilder.create()
                try {
                    customDialog!!.show()
                } catch (badTokenException: WindowManager.BadTokenException) {
                    Log.e("WindowManagerBad ", badTokenException.toString())
                }
                val lp = WindowManager.LayoutParams()
                val window: Window = customDialog!!.window!!
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                lp.copyFrom(window.attributes)
                val display: Display =
                    this@CartFragment.requireActivity().windowManager.defaultDisplay
                val size = Point()
                display.getSize(size)
                lp.width = (size.x * 0.45).toInt()
                // set height according to your requirement
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.attributes = lp
            } catch (e: Exception) {

            }
        }

        override fun doInBackground(vararg params: String?): String? {
            var apiInterface =
                ApiClient.getClient()!!.create(APIInterface::class.java)

            var stringObjectMap = RequestBody.create("application/json".toMediaTypeOrNull(), inputStr!!)
            val call = apiInterface.getLoadCart(stringObjectMap)
            call!!.enqueue(LoadCartCallback(this@CartFragment, this))
            return null
        }
    }

    /**
     * Sends the stored refresh token as a separate argument with an empty JSON body.
     */
    inner class RefreshTokenApi : AsyncTask<String, Int, String>() {
        var inputStr: String? = null
        var customDialog: androidx.appcompat.app.AlertDialog? = null
        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareRefreshTokenJson()
            try {
                if (isAdded && requireActivity() != null) {
                    val dialogBuilder =
                        context?.let { it1 -> androidx.appcompat.app.AlertDialog.Builder(it1) }
                    val inflater = this@CartFragment.layoutInflater
                    val dialogView: View =
                        if (LanguagePreferences(this@CartFragment.requireActivity()).Language()
                                .equals("En")
                        ) inflater.inflate(
                            R.layout.progress_bar_alert,
                            null
                        ) else inflater.inflate(R.layout.progress_bar_alert_ar, null)
                    dialogBuilder!!.setView(dialogView)
                    dialogBuilder.setCancelable(false)
                    customDialog = dialogBuilder.create()
                    try {
                        customDialog!!.show()
                    } catch (badTokenException: WindowManager.BadTokenException) {
                        Log.e("WindowManagerBad ", badTokenException.toString())
                    }
                    val lp = WindowManager.LayoutParams()
                    val window: Window = customDialog!!.window!!
                    window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    lp.copyFrom(window.attributes)
                    val display: Display =
                        this@CartFragment.requireActivity().windowManager.defaultDisplay
                    val size = Point()
                    display.getSize(size)
                    lp.width = (size.x * 0.45).toInt()
                    // set height according to your requirement
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                    window.attributes = lp
                }
            } catch (e: Exception) {

            }
        }

        override fun doInBackground(vararg params: String?): String? {
            var apiInterface =
                ApiClient.getClient()!!.create(APIInterface::class.java)

            // Read on the worker thread through requireActivity, so the fragment must still be
            // attached then, and refreshToken() must not return null.
            val refreshToken = UserPreferences(requireActivity()).refreshToken()!!
            val stringObjectMap = RequestBody.create("application/json".toMediaTypeOrNull(), inputStr!!)
            val call = apiInterface.getRefreshToken(refreshToken, stringObjectMap)
            call!!.enqueue(CartFragmentRefreshTokenCallback(this@CartFragment, this))
            return null
        }
    }

    /**
     * Applies or removes a reward band using the companion apply_reward and remove_reward_points,
     * which are read in onPreExecute.
     */
    inner class RewardPointsApi : AsyncTask<String, Int, String>() {
        var inputStr: String? = null
        var customDialog: androidx.appcompat.app.AlertDialog? = null
        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareRewardPointsJson()
            try {
                val dialogBuilder =
                    context?.let { it1 -> androidx.appcompat.app.AlertDialog.Builder(it1) }
                val inflater = this@CartFragment.layoutInflater
                val dialogView: View =
                    if (LanguagePreferences(this@CartFragment.requireContext()).Language().equals("En")) inflater.inflate(
                        R.layout.progress_bar_alert, null
                    ) else inflater.inflate(R.layout.progress_bar_alert_ar, null)
                dialogBuilder!!.setView(dialogView)
                dialogBuilder.setCancelable(false)
                customDialog = dialogBuilder.create()
                try {
                    customDialog!!.show()
                } catch (badTokenException: WindowManager.BadTokenException) {
                    Log.e("WindowManagerBad ", badTokenException.toString())
                }
                val lp = WindowManager.LayoutParams()
                val window: Window = customDialog!!.window!!
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                lp.copyFrom(window.attributes)
                val display: Display =
                    this@CartFragment.requireActivity().windowManager.defaultDisplay
                val size = Point()
                display.getSize(size)
                lp.width = (size.x * 0.45).toInt()
                // set height according to your requirement
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.attributes = lp
            } catch (e: Exception) {

            }
        }

        override fun doInBackground(vararg params: String?): String? {
            var apiInterface =
                ApiClient.getClient()!!.create(APIInterface::class.java)

            val stringObjectMap = RequestBody.create("application/json".toMediaTypeOrNull(), inputStr!!)
            val call = apiInterface.getRewardBand(stringObjectMap)
            call!!.enqueue(RewardPointsCallback(this@CartFragment, this))
            return null
        }
    }

    /**
     * Loads the wishlist. Its dialog code has no try, so requireContext on a detached fragment
     * throws out of execute.
     */
    inner class WishlistApi : AsyncTask<String, Int, String>() {
        var inputStr: String? = null
        var customDialog: androidx.appcompat.app.AlertDialog? = null
        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareWishlistJson()
            val dialogBuilder =
                requireContext().let { it1 -> androidx.appcompat.app.AlertDialog.Builder(it1) }
            val inflater = this@CartFragment.layoutInflater
            val dialogView: View =
                if (LanguagePreferences(this@CartFragment.requireContext()).Language().equals("En")) inflater.inflate(
                    R.layout.progress_bar_alert, null
                ) else inflater.inflate(R.layout.progress_bar_alert_ar, null)
            dialogBuilder.setView(dialogView)
            dialogBuilder.setCancelable(false)
            customDialog = dialogBuilder.create()
            try {
                customDialog!!.show()
            } catch (badTokenException: WindowManager.BadTokenException) {
                Log.e("WindowManagerBad ", badTokenException.toString())
            }
            val lp = WindowManager.LayoutParams()
            val window: Window = customDialog!!.window!!
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            lp.copyFrom(window.attributes)
            val display: Display = this@CartFragment.requireActivity().windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            lp.width = (size.x * 0.45).toInt()
            // set height according to your requirement
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = lp
        }

        override fun doInBackground(vararg params: String?): String? {
            var apiInterface =
                ApiClient.getClient()!!.create(APIInterface::class.java)

            var stringObjectMap = RequestBody.create("application/json".toMediaTypeOrNull(), inputStr!!)
            val call = apiInterface.getWishlist(stringObjectMap)
            call!!.enqueue(WishlistCallback(this@CartFragment, this))
            return null
        }
    }

    private var handler: android.os.Handler? = null
    private var discountRunnable: Runnable? = null

    /**
     * handler?. skips the call while handler is null; if handler is ever set, discountRunnable
     * must be set too, or the !! throws.
     */
    override fun onPause() {
        super.onPause()
        handler?.removeCallbacks(discountRunnable!!)
    }

    /**
     * Unregisters the six receiver objects onCreateView registered, so broadcasts stop reaching
     * this fragment once its view is gone. The companion views keep referring to the destroyed
     * view until the next onCreateView replaces them.
     */
    override fun onDestroyView() {
        val lbm = LocalBroadcastManager.getInstance(requireContext())
        lbm.unregisterReceiver(Empty_cart)
        lbm.unregisterReceiver(Carts_info)
        lbm.unregisterReceiver(Reward_Items)
        lbm.unregisterReceiver(AddItemToWishList)
        lbm.unregisterReceiver(WishlistAddToCart)
        lbm.unregisterReceiver(RemoveWishlistItem)
        super.onDestroyView()
    }



}
