package com.cs.bakeryco.Fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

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
import com.cs.bakeryco.Models.LoadCartList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Widgets.AddToCartPos
import com.cs.bakeryco.Widgets.FrequencyListener
import com.cs.bakeryco.Widgets.GPSTracker

import java.util.ArrayList
import java.util.HashMap

/**
 * Cart screen. It receives cart position callbacks through AddToCartPos and frequency selection
 * through FrequencyListener. Its view is built in onCreateView, which also wires the checkout,
 * address and schedule actions and registers six local broadcast receivers.
 */
class CartFragment : Fragment(), AddToCartPos, FrequencyListener {
    lateinit var confirm_layout: RelativeLayout
    lateinit var confirm_address_layout: RelativeLayout
    lateinit var select_address_layout: RelativeLayout
    lateinit var address_layout: LinearLayout
    lateinit var set_the_schedule: LinearLayout
    lateinit var bottom_bar: RelativeLayout
    lateinit var bottom_bar1: CardView
    lateinit var add_menu: TextView
    lateinit var txt_select_delivery: TextView
    lateinit var txt_net_total: TextView
    lateinit var txt_sar: TextView
    lateinit var confirm_list: RecyclerView
    lateinit var frequency_list: RecyclerView
    lateinit var cart_info_list: RecyclerView
    lateinit var layout_your_order: LinearLayout
    lateinit var select_address_btn: TextView
    lateinit var img_arrow: ImageView
    lateinit var add_more_layout1: LinearLayout
    lateinit var carts_info_layout: LinearLayout
    lateinit var nested_scroll_view: NestedScrollView
    lateinit var no_record_found_layout: RelativeLayout
    lateinit var change_address: LinearLayout
    lateinit var empty_cart_layout: RelativeLayout
    lateinit var header_name: TextView
    lateinit var txt_no_record_found: TextView
    lateinit var cancel_img: ImageView
    lateinit var back_btn: ImageView
    lateinit var img_loc: ImageView
    private var cart_pos = 0
    lateinit var subscription_layout: LinearLayout
    lateinit var header_layout: LinearLayout
    lateinit var txt_frequency: TextView
    lateinit var your_order_layout: LinearLayout
    lateinit var txt_select_the_cart: TextView
    lateinit var txt_your_order: TextView
    lateinit var txt_order_type: TextView
    lateinit var txt_address: TextView
    lateinit var rootView: View

    var wishlist_service_bool = false
    var addToWishlist_service_bool = false
    var remove_wishlist_item_bool = false
    var reward_points_bool = false
    var app_version_bool = false
    private var item_list = ArrayList<LoadCartList.ItemsEntity>()

    private var frequencyLists = ArrayList<LoadCartList.Frequency>()
    private var frequency_name = ""
    /**
     * A value of -1 means no frequency is chosen. For subscription carts, checkout is refused
     * until a frequency list entry sets a real id.
     */
    private var frequency_id = -1
    lateinit var address_list: ArrayList<LoadCartList.AddressEntity>

    var address_id_bool = false
    var storeCode = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val language = LanguagePreferences(requireContext()).Language()
        // The comparison is case-sensitive, so only exactly "En" gets the English layout. Any
        // other stored value, including "en", inflates the Arabic layout.
        if (language.equals("En", ignoreCase = false)) {
            rootView = LayoutInflater.from(requireActivity() as Context)
                .inflate(R.layout.activity_cart, container, false)
        } else {
            rootView = LayoutInflater.from(requireActivity() as Context)
                .inflate(R.layout.activity_cart_ar, container, false)
        }

        // A GPS tracker is created only when the location was not set by hand.
        if (!manualloc) {
            gps = GPSTracker(requireContext())
        }
        // The frequency choice is reset every time the view is created. A recreated view therefore
        // requires the user to pick a frequency again before a subscription checkout.
        swipe = true
        frequency_name = ""
        frequency_id = -1

        try {
            // The cart position comes from the host activity's intent, with 0 as the default. Any
            // exception while reading it also falls back to 0.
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
        layout_bottom_bar = rootView.findViewById<RelativeLayout>(R.id.bottom_bar)
        redeem_rewards_layout = rootView.findViewById<LinearLayout>(R.id.redeem_rewards_layout)
        nested_scroll_view = rootView.findViewById<NestedScrollView>(R.id.nested_scroll_view)
        cancel_img = rootView.findViewById<ImageView>(R.id.cancel_img)
        img_arrow = rootView.findViewById<ImageView>(R.id.img_arrow)
        back_btn = rootView.findViewById<ImageView>(R.id.back_btn)
        img_loc = rootView.findViewById<ImageView>(R.id.img_loc)
        bottom_bar1 = rootView.findViewById<CardView>(R.id.bottom_bar1)

        // This fragment registers itself as both callback targets, so adapters that call listener
        // or freq_listener reach this instance.
        listener = this as AddToCartPos
        freq_listener = this as FrequencyListener

        // Both language branches set the same text. The currency label does not change with
        // language.
        val language1 = LanguagePreferences(requireActivity()).Language()
        if (language1.equals("En", ignoreCase = false)) {
            txt_sar.text = "~" + requireActivity().resources.getString(R.string.riyal_space)
        } else {
            txt_sar.text = "~" + requireActivity().resources.getString(R.string.riyal_space)
        }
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

        // Going back rebuilds the menu for the store saved in LanguagePreferences. Only the store
        // name depends on language; address, id, section type and coordinates are the same in
        // both.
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
            // NEW_TASK together with CLEAR_TASK removes every activity in the task. The menu
            // screen becomes the only one left, so Back from it does not return to this cart.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
        }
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

        // Checkout checks run in a fixed order. First it refuses on a catalog change, then on
        // out-of-stock items. Only then, for subscriptions, does it refuse when no frequency is
        // selected. The first failing check shows its dialog and stops.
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

                    val isSubscribe = LanguagePreferences(requireActivity()).IsSubscribe()
                    // The !! throws if the subscription flag was never stored.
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
                            // The shared payment and order state in Constants is cleared before
                            // each checkout starts. This keeps a card type, checkout id, invoice
                            // or order id from an earlier attempt out of the new confirmation
                            // flow.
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

                            // Analytics is wrapped so that any failure is ignored and the
                            // confirmation screen still opens. A null English name or category
                            // throws at its !!, and this skips the whole event rather than sending
                            // a partial one.
                            try {
                                val arrays = ArrayList<String>()
                                val arrays1 = ArrayList<String>()
                                val arrays2 = ArrayList<String>()
                                // The three lists stay index-aligned: entry i of names, ids and
                                // categories all describe item_list[i].
                                for (i in item_list.indices) {
                                    var productList: String? = null
                                    productList = item_list[i].getItemNameEn()
                                    arrays.add(productList!!)
                                    arrays1.add(item_list[i].getItemId().toString())
                                    var productType: String? = null
                                    productType = item_list[i].getCategoryEn()
                                    arrays2.add(productType!!.toString())
                                }
                                Log.i("TAG", "productName: $arrays")
                                val eventValue: MutableMap<String, Any> = HashMap()
                                if (UserPreferences(requireActivity() as Context?).checkLoginStatus()) {
                                    val userIdStr =
                                        UserPreferences(requireActivity() as Context?).userId()!!
                                            .toString()
                                    // The user id is passed through encryptMsg and Base64 with
                                    // NO_WRAP, so the value is a single line without newlines.
                                    val userIdStr2: String =
                                        Base64.encodeToString(encryptMsg(userIdStr), Base64.NO_WRAP)
                                    eventValue["af_customer_user_id"] = userIdStr2
                                } else {
                                    // A signed-out user is sent as the integer 0, not as a string.
                                    eventValue["af_customer_user_id"] = 0
                                }
                                // The price is read from the displayed total text, so it carries
                                // whatever formatting that TextView shows.
                                eventValue["af_price"] = total_price.getText().toString()
                                // List.toString produces a bracketed, comma-separated string. For
                                // example, two items give "[Croissant, Cake]".
                                eventValue["af_content"] = arrays.toString()
                                eventValue["af_content_id"] = arrays1.toString()
                                eventValue["af_content_type"] = arrays2.toString()
                                // This counts cart entries, not units. Two entries with quantity 3
                                // each report "2".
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
                            // The frequency id is passed only on the subscription path. The
                            // non-subscription path starts the same activity without it.
                            intent.putExtra("frequencyid", frequency_id)
                            startActivity(intent)
                        }
                    } else {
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
                                productList = item_list[i].getItemNameEn()
                                arrays.add(productList!!)
                                arrays1.add(item_list[i].getItemId().toString())
                                var productType: String? = null
                                productType = item_list[i].getCategoryEn()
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

        // The arrow image swaps in step with the order list's visibility. The down arrow shows
        // while the list is collapsed, and the right arrow shows while it is expanded.
        layout_your_order.setOnClickListener { view ->
            if (confirm_list.visibility == View.VISIBLE) {
                img_arrow.setImageDrawable(resources.getDrawable(R.drawable.black_down_arrow))
                confirm_list.visibility = View.GONE
            } else {
                img_arrow.setImageDrawable(resources.getDrawable(R.drawable.right_arrow))
                confirm_list.visibility = View.VISIBLE
            }
        }

        // This clears the task to start the main screen, then finishes the host activity
        // explicitly.
        add_menu.setOnClickListener { view ->
            val mainIntent = Intent(requireActivity(), MainActivity::class.java)
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(mainIntent)
            requireActivity().finish()
        }

        // Both address buttons open the same picker with identical extras. The "confirm" and
        // "isfragment" flags and the stored order id travel with the request.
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


        set_the_schedule.setOnClickListener { view ->
            if (address_list.size != 0) {
                // A null or empty first address counts as no address selected, which gives the
                // same prompt as an empty list.
                if (address_list!!.get(0).getAddress() != null && !address_list!!.get(
                        0
                    ).getAddress().equals("")
                ) {
                    for (freqsize in frequencyLists.indices) {
                        if (frequency_id == frequencyLists[freqsize].getId()) {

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

        // Rewards are laid out in a three-column grid.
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

        // Connectivity is judged by matching NetworkUtil's status text, ignoring case. When
        // offline, a toast is shown and neither the wishlist nor the cart info request is sent.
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
            WishlistApi().execute()
            CartsInfoApi().execute()
        }
        // Receivers are registered on every view creation, keyed by these action strings. Senders
        // must use exactly "Empty_cart", "carts_info", "reward_items", "onAddItemToWishList",
        // "onWishListAddToCart" and "onRemoveWishlistItem".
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
     * Companion members are shared by all instances of this fragment and outlive any single view.
     */
    companion object {
        /**
         * These two flags gate checkout. When either is true, checkout shows a dialog instead of
         * opening confirmation.
         */
        private var changecatlog = false
        private var outofstock = false
        /**
         * These views are stored statically so they can be reached without an instance. They point
         * at the most recently created view.
         */
        lateinit var redeem_rewards_layout: LinearLayout
        lateinit var reward_list: RecyclerView
        lateinit var txt_congrats: TextView
        lateinit var wish_list: RecyclerView
        /**
         * swipe is set back to true on each view creation.
         */
        private var swipe = true
    }

}
