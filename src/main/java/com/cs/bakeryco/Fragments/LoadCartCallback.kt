/*
 * Handles the reply to the cart-loading request and fills the cart screen held by cartFragment
 * from the cart at index cart_pos in the response. On a successful reply whose status flag is set,
 * it works out which reward bands can be used, then sets up the cross-sell, delivery-frequency and
 * item lists. It also fills in the order type and address, and writes totals, counts, coordinates
 * and menu details into Constants and LanguagePreferences for other screens to read. Any other
 * outcome switches the screen to the no-record layout and shows an alert or toast. A 403 reply
 * starts a token refresh and a 401 reply starts a logout. Every onResponse path and onFailure ends
 * by dismissing the api's progress dialog if one is showing.
 */
package com.cs.bakeryco.Fragments

import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import com.cs.bakeryco.Adapters.ConfirmItemsListAdapter
import com.cs.bakeryco.Adapters.ConfirmRecommendedAdapter
import com.cs.bakeryco.Adapters.DeliveryFreqAdapter
import com.cs.bakeryco.Adapters.RewardsItemsAdapter
import com.cs.bakeryco.Constants
import com.cs.bakeryco.MainActivity
import com.cs.bakeryco.Models.LoadCartList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Widgets.LogoutAsyncTask
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Callback for the load-cart request; fills the cart screen from the server
 * response and stores the cart details locally.
 */
class LoadCartCallback internal constructor(private val cartFragment: CartFragment, private val api: CartFragment.LoadCartApi) : Callback<LoadCartList> {

    /**
     * Has three outcomes: an HTTP success with status true fills the screen; an HTTP success with
     * status false shows the server message in a one-button dialog; an HTTP error is handled by
     * status code. The body is read only in the HTTP-success branch, and the dialog dismissal at
     * the end of the method runs for every outcome.
     */
    override fun onResponse(call: Call<LoadCartList>, response: Response<LoadCartList>) {
        if (response.isSuccessful) {
            val listItem = response.body()
            // The body's own status flag decides between filling the cart and showing the server's
            // error message, even when the HTTP call itself succeeded.
            if (listItem!!.status) {

                // The whole fill-in sits in one try: any exception, such as an out-of-range
                // cart_pos or a null hit by !!, jumps to the catch below and shows the no-record
                // layout. Views and Constants already changed before the throw keep their new
                // values.
                try {
                    // cart_pos chooses which entry of the carts list this screen shows; the id of
                    // that entry's first cart record becomes the order id that other code reads
                    // from Constants.
                    Constants.confirm_orderId = listItem!!.data!!.carts!![cartFragment.cart_pos]!!.cart!!.get(0).id
                    // The content layouts are made visible before any other work, so a later
                    // exception leaves them for the catch block to hide again.
                    cartFragment.empty_cart_layout.visibility = View.VISIBLE
                    cartFragment.nested_scroll_view.visibility = View.VISIBLE
                    cartFragment.layout_bottom_bar.visibility = View.VISIBLE
                    cartFragment.no_record_found_layout.visibility = View.GONE
                    // storeCode has its own try, so a cart with no stores keeps the previous
                    // storeCode and processing goes on; that value is later passed to
                    // ConfirmItemsListAdapter.
                    try {
                        cartFragment.storeCode = listItem!!.data!!.carts!![cartFragment.cart_pos]!!.stores!![0].storeCode!!
                    } catch (e: Exception) {
                    }
                    // Set in its own try for the same reason: a missing items list leaves the
                    // earlier item_list in place instead of aborting the whole screen.
                    try {
                        cartFragment.item_list = listItem!!.data!!.carts!![cartFragment.cart_pos]!!.items!!
                    } catch (e: Exception) {
                    }
                    //                                                Rewards List
                    val rewardsArrayList = ArrayList<Int>()
                    rewardsArrayList.clear()
                    // Reward processing runs only when the cart carries a non-empty rewardsArray;
                    // otherwise the redeem section is hidden and no band is usable.
                    if (listItem!!.data!!.carts!![cartFragment.cart_pos]!!.rewardsArray != null && listItem!!.data!!.carts!![cartFragment.cart_pos]!!.rewardsArray!!.size != 0) {
                        Log.i("TAG", "onResponse: " + listItem!!.data!!.carts!![cartFragment.cart_pos]!!.rewardsArray!!.size)

                        // Bands offered by the cart, kept as strings so item bands can be matched
                        // with contains() after toString().
                        val rewardBandArrayList = ArrayList<String>()
                        rewardBandArrayList.clear()

                        // Bands already added to rewardsArrayList, used to stop a band being added
                        // a second time by a later item.
                        val rewardBandEnabledLis = ArrayList<String>()
                        rewardBandEnabledLis.clear()

                        rewardsArrayList.clear()

                        for (j in 0 until listItem!!.data!!.carts!![cartFragment.cart_pos]!!.rewardsArray!!.size) {
                            rewardBandArrayList.add(listItem!!.data!!.carts!![cartFragment.cart_pos]!!.rewardsArray!![j].rewardBand.toString())
                        }

                        // Example: the cart offers bands 2 and 5; item A (band 2, eligible, in
                        // stock, unchanged) adds 2; item B (band 2) is skipped because 2 is
                        // already enabled; item C (band 5) has an out-of-stock additional, so its
                        // eligibility is cleared and 5 is not added, giving [2].
                        for (i in 0 until listItem!!.data!!.carts!![cartFragment.cart_pos]!!.items!!.size) {
                            // Both flags are reset for each item and only summarise that item's
                            // additionals.
                            var outOfStock = false
                            var additionalPrice = false

                            // Only items the server marks eligible whose band is among the offered
                            // bands are examined; all other items keep their flags as received.
                            if (listItem!!.data!!.carts!![cartFragment.cart_pos]!!.items!![i]!!.rewardEligibilty && rewardBandArrayList.contains(listItem!!.data!!.carts!![cartFragment.cart_pos]!!.items!![i]!!.rewardBand.toString())) {

                                // Scans every additional of the item: a catalogChanged value of 1
                                // on any additional marks a price change and an isOutOfStock value
                                // of 1 marks it out of stock.
                                if (listItem!!.data!!.carts!![cartFragment.cart_pos]!!.items!![i]!!.additionals != null) {
                                    for (k in 0 until listItem!!.data!!.carts!![cartFragment.cart_pos]!!.items!![i]!!.additionals!!.size) {

                                        if (listItem!!.data!!.carts!![cartFragment.cart_pos]!!.items!![i]!!.additionals!![k]!!.catalogChanged == 1) {
                                            additionalPrice = true
                                        }
                                        if (listItem!!.data!!.carts!![cartFragment.cart_pos]!!.items!![i]!!.additionals!![k]!!.isOutOfStock == 1) {
                                            outOfStock = true
                                        }
                                        if (listItem!!.data!!.carts!![cartFragment.cart_pos]!!.items!![i]!!.additionals!![k]!!.catalogUpdated) {
                                        }
                                    }
                                }

                                // An item only counts for a reward when neither it nor its additionals are out of stock or changed
                                if (listItem!!.data!!.carts!![cartFragment.cart_pos]!!.items!![i]!!.isOutOfStock != 0 || outOfStock) {
                                    // The eligibility flag is cleared on the response model item
                                    // itself, so the items list later handed to
                                    // ConfirmItemsListAdapter carries the cleared flag.
                                    listItem!!.data!!.carts!![cartFragment.cart_pos]!!.items!![i]!!.rewardEligibilty = false
                                } else if (listItem!!.data!!.carts!![cartFragment.cart_pos]!!.items!![i]!!.catalogChanged || additionalPrice) {
                                    listItem!!.data!!.carts!![cartFragment.cart_pos]!!.items!![i]!!.rewardEligibilty = false
                                } else if (!rewardBandEnabledLis.contains(listItem!!.data!!.carts!![cartFragment.cart_pos]!!.items!![i]!!.rewardBand.toString())) {
                                    // The item's band is recorded both as a string, for the
                                    // duplicate check, and in its original form for the adapters.
                                    rewardBandEnabledLis.add(listItem!!.data!!.carts!![cartFragment.cart_pos]!!.items!![i]!!.rewardBand.toString())
                                    rewardsArrayList.add(listItem!!.data!!.carts!![cartFragment.cart_pos]!!.items!![i]!!.rewardBand)
                                }
                            }
                        }

                        // The rewards layout is hidden when no band is usable and shown again
                        // when one is.
                        if (rewardsArrayList.size == 0) {
                            CartFragment.redeem_rewards_layout.visibility = View.GONE
                        } else {
                            CartFragment.redeem_rewards_layout.visibility = View.VISIBLE
                        }

                        // The rewards adapter is given the usable bands and the points already
                        // used on the first cart record; it is stored in a companion field on
                        // CartFragment and attached to the shared reward_list view.
                        CartFragment.rewardAdapter = RewardsItemsAdapter(cartFragment.requireActivity(), rewardsArrayList, listItem!!.data!!.carts!![cartFragment.cart_pos]!!.cart!!.get(0).consumedPoints, true, cartFragment.requireActivity())
                        CartFragment.reward_list.setAdapter(CartFragment.rewardAdapter)
                    } else {
                        CartFragment.redeem_rewards_layout.visibility = View.GONE
                    }

                    // IsSubscribe returns a nullable value that is forced with !!; the
                    // subscription section is shown only for the subscribed mode.
                    if (LanguagePreferences(cartFragment.requireActivity()).IsSubscribe()!!) {
                        cartFragment.subscription_layout.visibility = View.VISIBLE
                    } else {
                        cartFragment.subscription_layout.visibility = View.GONE
                    }

                    //                                                Cross sell Items List
                    if (listItem!!.data!!.carts!![cartFragment.cart_pos]!!.crossItems != null && listItem!!.data!!.carts!![cartFragment.cart_pos]!!.crossItems!!.size != 0) {
                        CartFragment.mtxt_recommended.visibility = View.VISIBLE
                        CartFragment.madapter1 = ConfirmRecommendedAdapter(cartFragment.requireActivity(), listItem!!.data!!.carts!![cartFragment.cart_pos]!!.crossItems, listItem!!.data!!.carts!![cartFragment.cart_pos]!!.stores!![0].id, cartFragment.requireActivity(), true, cartFragment.listener)
                        CartFragment.mrecommend_list!!.adapter = CartFragment.madapter1
                    } else {
                        CartFragment.mtxt_recommended.visibility = View.GONE
                    }

                    //                                                store List
                    if (listItem!!.data!!.carts!![cartFragment.cart_pos]!!.stores != null) {
                        cartFragment.store_id = listItem!!.data!!.carts!![cartFragment.cart_pos]!!.stores!![0].id
                    }

                    //                                                Address List
                    if (listItem!!.data!!.carts!![cartFragment.cart_pos]!!.address != null) {
                        cartFragment.address_list = listItem!!.data!!.carts!![cartFragment.cart_pos]!!.address!!
                    }
                    //                                                Frequency List
                    if (listItem!!.data!!.carts!![cartFragment.cart_pos]!!.cart!!.get(0).frequencyId == 0) cartFragment.frequency_id = -1
                    if (listItem!!.data!!.carts!![cartFragment.cart_pos]!!.frequency != null) {
                        cartFragment.frequencyLists = listItem!!.data!!.carts!![cartFragment.cart_pos]!!.frequency!!
                        //                                                        set cart frequency
                        var frequencyType = -1

                        // Nothing is bound to frequency_list when the frequency list is empty, so
                        // the previous adapter, if any, stays attached.
                        if (cartFragment.frequencyLists.size != 0) {

                            // The first frequency whose id equals the cart's frequencyId supplies
                            // the label in the current language, the frequency id and its index;
                            // the loop then stops.
                            for (i in cartFragment.frequencyLists.indices) {
                                if (listItem!!.data!!.carts!![cartFragment.cart_pos]!!.cart!!.get(0).frequencyId == cartFragment.frequencyLists[i]!!.id) {
                                    // Case-sensitive compare: only the exact value "En" gives the
                                    // English name here, unlike the ignoreCase checks used
                                    // elsewhere.
                                    if (LanguagePreferences(cartFragment.requireContext()).Language().equals("En")) {
                                        cartFragment.txt_frequency.text = "" + cartFragment.frequencyLists[i]!!.nameEn
                                    } else {
                                        cartFragment.txt_frequency.text = "" + cartFragment.frequencyLists[i]!!.nameAr
                                    }
                                    cartFragment.frequency_id = cartFragment.frequencyLists[i]!!.id
                                    frequencyType = i
                                    break
                                }
                            }

                            // A 3-column grid; the adapter gets frequencyType as the selected
                            // index, which stays -1 when no entry matched the cart's frequency.
                            val mLayoutManager = GridLayoutManager(cartFragment.requireContext(), 3)
                            cartFragment.frequency_list.setLayoutManager(mLayoutManager)
                            cartFragment.frequency_list.setAdapter(DeliveryFreqAdapter(cartFragment.requireContext(), cartFragment.frequencyLists, cartFragment.address_list, frequencyType, true, cartFragment.requireActivity(), cartFragment.freq_listener))
                        }
                    }

                    //                                                Total Price & its Set
                    val formatter = NumberFormat.getNumberInstance(Locale("en", "US"))
                    val df = formatter as DecimalFormat
                    df.applyPattern("##,##,##0.00")

                    CartFragment.total_price.text = "" + df.format(Constants.convertToArabic(listItem!!.data!!.carts!![cartFragment.cart_pos]!!.cart!!.get(0).netTotal.toString())!!.toDouble())

                    cartFragment.orderid = listItem!!.data!!.carts!![cartFragment.cart_pos]!!.cart!!.get(0).id
//                                                Store the Order ID locally
                    LanguagePreferences(cartFragment.requireActivity()).OrderID(listItem!!.data!!.carts!![cartFragment.cart_pos]!!.cart!!.get(0).id)

//                                                Address
                    if (listItem!!.data!!.carts!![cartFragment.cart_pos]!!.cart!!.get(0).orderType == "4") {
                        cartFragment.change_address.visibility = View.VISIBLE

                        // An address counts as present only when the list is non-empty and the
                        // first entry's address is neither null nor empty; the same test guards
                        // the label and coordinate code below.
                        if (listItem!!.data!!.carts!![cartFragment.cart_pos]!!.address!!.size != 0 && listItem!!.data!!.carts!![cartFragment.cart_pos]!!.address!![0].address != null && !listItem!!.data!!.carts!![cartFragment.cart_pos]!!.address!![0].address.equals("")) {

                            // Menu details take one of three title pairs: the new-subscription
                            // strings for section type 2 in subscribed mode, the beans_merchandise
                            // strings for section type 2 with store id 190, and the first store's
                            // English and Arabic names in every other case.
                            if (listItem!!.data!!.carts!![cartFragment.cart_pos]!!.cart!!.get(0).sectionType == 2 && LanguagePreferences(cartFragment.requireActivity()).IsSubscribe()!!) {
                                LanguagePreferences(cartFragment.requireActivity()).MenuDetailsData(listItem!!.data!!.carts!![cartFragment.cart_pos]!!.address!![0].address, listItem!!.data!!.carts!![cartFragment.cart_pos]!!.cart!!.get(0).storeId, cartFragment.resources.getString(R.string.make_a_new_subscription), cartFragment.resources.getString(R.string.make_a_new_subscription_ar), listItem!!.data!!.carts!![cartFragment.cart_pos]!!.cart!!.get(0).sectionType, listItem!!.data!!.carts!![cartFragment.cart_pos]!!.address!![0].latitude, listItem!!.data!!.carts!![cartFragment.cart_pos]!!.address!![0].longitude)
                            } else if (listItem!!.data!!.carts!![cartFragment.cart_pos]!!.cart!!.get(0).sectionType == 2) {
                                if (listItem!!.data!!.carts!![cartFragment.cart_pos]!!.cart!!.get(0).storeId == 190) {
                                    LanguagePreferences(cartFragment.requireActivity()).MenuDetailsData(listItem!!.data!!.carts!![cartFragment.cart_pos]!!.address!![0].address, listItem!!.data!!.carts!![cartFragment.cart_pos]!!.cart!!.get(0).storeId, cartFragment.resources.getString(R.string.beans_merchandise), cartFragment.resources.getString(R.string.beans_merchandise_ar), listItem!!.data!!.carts!![cartFragment.cart_pos]!!.cart!!.get(0).sectionType, listItem!!.data!!.carts!![cartFragment.cart_pos]!!.address!![0].latitude, listItem!!.data!!.carts!![cartFragment.cart_pos]!!.address!![0].longitude)
                                } else {
                                    LanguagePreferences(cartFragment.requireActivity()).MenuDetailsData(listItem!!.data!!.carts!![cartFragment.cart_pos]!!.address!![0].address, listItem!!.data!!.carts!![cartFragment.cart_pos]!!.cart!!.get(0).storeId, listItem!!.data!!.carts!![cartFragment.cart_pos]!!.stores!![0].nameEn, listItem!!.data!!.carts!![cartFragment.cart_pos]!!.stores!![0].nameAr, listItem!!.data!!.carts!![cartFragment.cart_pos]!!.cart!!.get(0).sectionType, listItem!!.data!!.carts!![cartFragment.cart_pos]!!.address!![0].latitude, listItem!!.data!!.carts!![cartFragment.cart_pos]!!.address!![0].longitude)
                                }
                            } else {
                                LanguagePreferences(cartFragment.requireContext()).MenuDetailsData(listItem!!.data!!.carts!![cartFragment.cart_pos]!!.address!![0].address, listItem!!.data!!.carts!![cartFragment.cart_pos]!!.cart!!.get(0).storeId, listItem!!.data!!.carts!![cartFragment.cart_pos]!!.stores!![0].nameEn, listItem!!.data!!.carts!![cartFragment.cart_pos]!!.stores!![0].nameAr, listItem!!.data!!.carts!![cartFragment.cart_pos]!!.cart!!.get(0).sectionType, listItem!!.data!!.carts!![cartFragment.cart_pos]!!.address!![0].latitude, listItem!!.data!!.carts!![cartFragment.cart_pos]!!.address!![0].longitude)
                            }

                            // With an address present, address_btn_boolean is false and the
                            // confirm-address panel replaces the select-address panel.
                            cartFragment.address_btn_boolean = false
                            cartFragment.select_address_layout.visibility = View.GONE
                            cartFragment.confirm_address_layout.visibility = View.VISIBLE
                        } else {
                            // In this branch the address is missing, so menu details are stored
                            // with empty address, latitude and longitude strings.
                            var addres = ""
                            var latitude = ""
                            var longitude = ""

                            if (listItem!!.data!!.carts!![cartFragment.cart_pos]!!.address!!.size != 0 && listItem!!.data!!.carts!![cartFragment.cart_pos]!!.address!![0].address != null && !listItem!!.data!!.carts!![cartFragment.cart_pos]!!.address!![0].address.equals("")) {
                                addres = listItem!!.data!!.carts!![cartFragment.cart_pos]!!.address!![0].address!!
                                latitude = listItem!!.data!!.carts!![cartFragment.cart_pos]!!.address!![0].latitude!!
                                longitude = listItem!!.data!!.carts!![cartFragment.cart_pos]!!.address!![0].longitude!!
                            }

                            if (listItem!!.data!!.carts!![cartFragment.cart_pos]!!.cart!!.get(0).sectionType == 2 && LanguagePreferences(cartFragment.requireActivity()).IsSubscribe()!!) {
                                LanguagePreferences(cartFragment.requireActivity()).MenuDetailsData(addres, listItem!!.data!!.carts!![cartFragment.cart_pos]!!.cart!!.get(0).storeId, cartFragment.resources.getString(R.string.make_a_new_subscription), cartFragment.resources.getString(R.string.make_a_new_subscription_ar), listItem!!.data!!.carts!![cartFragment.cart_pos]!!.cart!!.get(0).sectionType, latitude, longitude)
                            } else if (listItem!!.data!!.carts!![cartFragment.cart_pos]!!.cart!!.get(0).sectionType == 2) {
                                if (listItem!!.data!!.carts!![cartFragment.cart_pos]!!.cart!!.get(0).storeId == 190) {
                                    LanguagePreferences(cartFragment.requireActivity()).MenuDetailsData(addres, listItem!!.data!!.carts!![cartFragment.cart_pos]!!.cart!!.get(0).storeId, cartFragment.resources.getString(R.string.beans_merchandise), cartFragment.resources.getString(R.string.beans_merchandise_ar), listItem!!.data!!.carts!![cartFragment.cart_pos]!!.cart!!.get(0).sectionType, latitude, longitude)
                                } else {
                                    LanguagePreferences(cartFragment.requireActivity()).MenuDetailsData(addres, listItem!!.data!!.carts!![cartFragment.cart_pos]!!.cart!!.get(0).storeId, listItem!!.data!!.carts!![cartFragment.cart_pos]!!.stores!![0].nameEn, listItem!!.data!!.carts!![cartFragment.cart_pos]!!.stores!![0].nameAr, listItem!!.data!!.carts!![cartFragment.cart_pos]!!.cart!!.get(0).sectionType, latitude, longitude)
                                }
                            } else {
                                LanguagePreferences(cartFragment.requireContext()).MenuDetailsData(addres, listItem!!.data!!.carts!![cartFragment.cart_pos]!!.cart!!.get(0).storeId, listItem!!.data!!.carts!![cartFragment.cart_pos]!!.stores!![0].nameEn, listItem!!.data!!.carts!![cartFragment.cart_pos]!!.stores!![0].nameAr, listItem!!.data!!.carts!![cartFragment.cart_pos]!!.cart!!.get(0).sectionType, latitude, longitude)
                            }
                            // address_default is a one-shot flag: it is cleared before the address
                            // list request starts, so later cart loads do not fetch addresses
                            // again until something sets it again.
                            if (cartFragment.address_default) {
                                cartFragment.address_default = false
                                // Connectivity is judged by comparing the status string with "Not
                                // connected to Internet"; when offline only a localized toast
                                // appears and no address request is made.
                                if (!CartFragment.NetworkUtil.getConnectivityStatusString(cartFragment.requireContext()).equals("Not connected to Internet", ignoreCase = true)) {
                                    cartFragment.AddressListApi().execute()
                                } else {
                                    if (LanguagePreferences(cartFragment.requireContext()).Language().equals("En", ignoreCase = true)) {
                                        Toast.makeText(cartFragment.requireContext(), R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                                    } else {
                                        Toast.makeText(cartFragment.requireContext(), R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                                    }
                                }
                            }
                            // Without an address the user is sent to the select-address panel and
                            // address_btn_boolean is set to true.
                            cartFragment.address_btn_boolean = true
                            cartFragment.select_address_layout.visibility = View.VISIBLE
                            cartFragment.confirm_address_layout.visibility = View.GONE
                        }
                    } else {
                        cartFragment.change_address.visibility = View.GONE
                        // For every non-delivery order the store name in the current language is
                        // passed as both name arguments, with section type 0 and empty
                        // coordinates, and the store address stands in for the address.
                        val storeName: String
                        val storeAdd: String

                        if (LanguagePreferences(cartFragment.requireContext()).Language().equals("En")) {
                            // The store's name and address fields are forced with !!, so a null in
                            // the chosen language throws into the catch block.
                            storeName = listItem!!.data!!.carts!![cartFragment.cart_pos]!!.stores!![0].nameEn!!
                            storeAdd = listItem!!.data!!.carts!![cartFragment.cart_pos]!!.stores!![0].addressEn!!
                        } else {
                            storeName = listItem!!.data!!.carts!![cartFragment.cart_pos]!!.stores!![0].nameAr!!
                            storeAdd = listItem!!.data!!.carts!![cartFragment.cart_pos]!!.stores!![0].addressAr!!
                        }
                        LanguagePreferences(cartFragment.requireContext()).MenuDetailsData(storeAdd, listItem!!.data!!.carts!![cartFragment.cart_pos]!!.cart!!.get(0).storeId, storeName, storeName, 0, "", "")
                    }

//                                                Set the Cart QTY
                    val itemPosition = 1
                    val navigation = MainActivity.navigation!!.menu
                    val menuItem: MenuItem
                    if (LanguagePreferences(cartFragment.context).Language().equals("En")) {
                        menuItem = navigation.getItem(itemPosition)
                    } else {
                        menuItem = navigation.getItem(2)
                    }
                    menuItem.setIcon(R.drawable.menu_bottom_cart)
                    if (LanguagePreferences(cartFragment.context).Language().equals("En")) {
                        menuItem.title = cartFragment.activity!!.resources.getString(R.string.cart)
                    } else {
                        menuItem.title = cartFragment.activity!!.resources.getString(R.string.cart_ar)
                    }
                    // getOrCreateBadge reuses the tab's existing badge or creates one; its number
                    // is set to the cart's total item quantity and its colour to yellow.
                    val badge = MainActivity.navigation!!.getOrCreateBadge(menuItem.itemId)
                    badge.isVisible = true
                    badge.number = listItem!!.data!!.carts!![cartFragment.cart_pos]!!.cart!!.get(0).cartItemsQuantity
                    badge.backgroundColor = cartFragment.activity!!.resources.getColor(R.color.yellow)
                    // The net total is stored as a float after the same convertToArabic step as
                    // the displayed total; count and price are then also written to the subscribed
                    // or the non-subscribed slots, depending on the current mode.
                    LanguagePreferences(cartFragment.requireContext()).CartPriceDetailsData(Constants.convertToArabic(listItem!!.data!!.carts!![cartFragment.cart_pos]!!.cart!!.get(0).netTotal.toString())!!.toFloat())
                    if (LanguagePreferences(cartFragment.requireContext()).IsSubscribe()!!) {
                        LanguagePreferences(cartFragment.requireContext()).SubCartCountDetailsData(listItem!!.data!!.carts!![cartFragment.cart_pos]!!.cart!!.get(0).cartItemsQuantity)
                        LanguagePreferences(cartFragment.requireContext()).SubCartPriceDetailsData(Constants.convertToArabic(listItem!!.data!!.carts!![cartFragment.cart_pos]!!.cart!!.get(0).netTotal.toString())!!.toFloat())
                    } else {
                        LanguagePreferences(cartFragment.requireContext()).NonSubCartCountDetailsData(listItem!!.data!!.carts!![cartFragment.cart_pos]!!.cart!!.get(0).cartItemsQuantity)
                        LanguagePreferences(cartFragment.requireContext()).NonSubCartPriceDetailsData(Constants.convertToArabic(listItem!!.data!!.carts!![cartFragment.cart_pos]!!.cart!!.get(0).netTotal.toString())!!.toFloat())
                    }
                    // Order types 3, 2 and 1 store the parsed type with address id 0 and show the
                    // store's address together with a localized "pick up", "drive-thru" or "dine
                    // in" label.
                    if (listItem!!.data!!.carts!![cartFragment.cart_pos]!!.cart!!.get(0).orderType == "3") {
                        LanguagePreferences(cartFragment.requireContext()).OrderTypeData(Integer.parseInt(listItem!!.data!!.carts!![cartFragment.cart_pos]!!.cart!!.get(0).orderType!!), 0)
                        //                                            pickup
                        if (LanguagePreferences(cartFragment.requireContext()).Language().equals("En")) {
                            cartFragment.txt_address.text = "" + listItem!!.data!!.carts!![cartFragment.cart_pos]!!.stores!![0].addressEn
                            cartFragment.txt_order_type.text = "" + cartFragment.resources.getString(R.string.pick_up)
                            cartFragment.order_type_to.text = "" + cartFragment.resources.getString(R.string.pick_up) + " " + cartFragment.resources.getString(R.string.from)
                        } else {
                            cartFragment.txt_address.text = "" + listItem!!.data!!.carts!![cartFragment.cart_pos]!!.stores!![0].addressAr
                            cartFragment.txt_order_type.text = "" + cartFragment.resources.getString(R.string.pick_up_ar)
                            cartFragment.order_type_to.text = "" + cartFragment.resources.getString(R.string.pickup_from_ar)
                        }
                    } else if (listItem!!.data!!.carts!![cartFragment.cart_pos]!!.cart!!.get(0).orderType == "2") {
                        //                                            drivethru
                        LanguagePreferences(cartFragment.requireContext()).OrderTypeData(Integer.parseInt(listItem!!.data!!.carts!![cartFragment.cart_pos]!!.cart!!.get(0).orderType!!), 0)
                        if (LanguagePreferences(cartFragment.requireContext()).Language().equals("En")) {
                            cartFragment.txt_address.text = "" + listItem!!.data!!.carts!![cartFragment.cart_pos]!!.stores!![0].addressEn
                            cartFragment.txt_order_type.text = "" + cartFragment.resources.getString(R.string.drivethru)
                            cartFragment.order_type_to.text = "" + cartFragment.resources.getString(R.string.drivethru) + " " + cartFragment.resources.getString(R.string.from)
                        } else {
                            cartFragment.txt_address.text = "" + listItem!!.data!!.carts!![cartFragment.cart_pos]!!.stores!![0].addressAr
                            cartFragment.txt_order_type.text = "" + cartFragment.resources.getString(R.string.drivethru_ar)
                            // The Arabic drive-thru line uses add_from_ar where the English line
                            // uses from.
                            cartFragment.order_type_to.text = "" + cartFragment.resources.getString(R.string.drivethru_ar) + " " + cartFragment.resources.getString(R.string.add_from_ar)
                        }
                    } else if (listItem!!.data!!.carts!![cartFragment.cart_pos]!!.cart!!.get(0).orderType == "1") {
                        //                                            dinein
                        LanguagePreferences(cartFragment.requireContext()).OrderTypeData(Integer.parseInt(listItem!!.data!!.carts!![cartFragment.cart_pos]!!.cart!!.get(0).orderType!!), 0)
                        if (LanguagePreferences(cartFragment.requireContext()).Language().equals("En")) {
                            cartFragment.txt_address.text = "" + listItem!!.data!!.carts!![cartFragment.cart_pos]!!.stores!![0].addressEn
                            cartFragment.txt_order_type.text = "" + cartFragment.resources.getString(R.string.dine_in)
                            cartFragment.order_type_to.text = "" + cartFragment.resources.getString(R.string.dine_in) + " " + cartFragment.resources.getString(R.string.at)
                        } else {
                            cartFragment.txt_address.text = "" + listItem!!.data!!.carts!![cartFragment.cart_pos]!!.stores!![0].addressAr
                            cartFragment.txt_order_type.text = "" + cartFragment.resources.getString(R.string.dinein_ar)
                            cartFragment.order_type_to.text = "" + cartFragment.resources.getString(R.string.dinein_ar) + " " + cartFragment.resources.getString(R.string.at_ar)
                        }
                    } else if (listItem!!.data!!.carts!![cartFragment.cart_pos]!!.cart!!.get(0).orderType == "4") {
                        //                                            delivery
                        if (listItem!!.data!!.carts!![cartFragment.cart_pos]!!.address!!.size != 0 && listItem!!.data!!.carts!![cartFragment.cart_pos]!!.address!![0].address != null && !listItem!!.data!!.carts!![cartFragment.cart_pos]!!.address!![0].address.equals("")) {
                            cartFragment.address_btn_boolean = false
                            cartFragment.select_address_layout.visibility = View.GONE
                            cartFragment.confirm_address_layout.visibility = View.VISIBLE
                            if (LanguagePreferences(cartFragment.requireContext()).Language().equals("En")) {
                                cartFragment.txt_order_type.text = "" + cartFragment.resources.getString(R.string.delivery)
                                cartFragment.order_type_to.text = cartFragment.resources.getString(R.string.delivering) + " " + cartFragment.resources.getString(R.string.to) + " " + listItem!!.data!!.carts!![cartFragment.cart_pos]!!.address!![0].name
                            } else {
                                cartFragment.txt_order_type.text = "" + cartFragment.resources.getString(R.string.delivery_ar)
                                cartFragment.order_type_to.text = cartFragment.resources.getString(R.string.delivering_ar) + " " + cartFragment.resources.getString(R.string.to_ar) + " " + listItem!!.data!!.carts!![cartFragment.cart_pos]!!.address!![0].name
                            }
                            cartFragment.txt_address.text = "" + listItem!!.data!!.carts!![cartFragment.cart_pos]!!.address!![0].address
                            LanguagePreferences(cartFragment.requireContext()).OrderTypeData(Integer.parseInt(listItem!!.data!!.carts!![cartFragment.cart_pos]!!.cart!!.get(0).orderType!!), listItem!!.data!!.carts!![cartFragment.cart_pos]!!.address!![0].id)
                        } else {
                            cartFragment.address_btn_boolean = true
                            cartFragment.select_address_layout.visibility = View.VISIBLE
                            cartFragment.confirm_address_layout.visibility = View.GONE
                            if (LanguagePreferences(cartFragment.requireContext()).Language().equals("En")) {
                                cartFragment.txt_order_type.text = "" + cartFragment.resources.getString(R.string.delivery)
                                cartFragment.order_type_to.text = cartFragment.resources.getString(R.string.delivering) + " " + cartFragment.resources.getString(R.string.to)
                            } else {
                                cartFragment.txt_order_type.text = "" + cartFragment.resources.getString(R.string.delivery_ar)
                                cartFragment.order_type_to.text = cartFragment.resources.getString(R.string.delivering_ar) + " " + cartFragment.resources.getString(R.string.to_ar)
                            }
                            cartFragment.txt_address.text = ""
                            LanguagePreferences(cartFragment.requireContext()).OrderTypeData(Integer.parseInt(listItem!!.data!!.carts!![cartFragment.cart_pos]!!.cart!!.get(0).orderType!!), 0)
                        }
                    }

                    // The first store's latitude and longitude are written for every order type
                    // and forced with !!, so a store without coordinates throws into the catch
                    // block.
                    Constants.store_lat = listItem!!.data!!.carts!![cartFragment.cart_pos]!!.stores!![0].latitude!!
                    Constants.store_long = listItem!!.data!!.carts!![cartFragment.cart_pos]!!.stores!![0].longitude!!
                    //                                                        check manual location const
                    if (listItem!!.data!!.carts!![cartFragment.cart_pos]!!.cart!!.get(0).orderType == "4") {

                        if (listItem!!.data!!.carts!![cartFragment.cart_pos]!!.address!!.size != 0 && listItem!!.data!!.carts!![cartFragment.cart_pos]!!.address!![0].address != null && !listItem!!.data!!.carts!![cartFragment.cart_pos]!!.address!![0].address.equals("")) {
                            // Coordinates with more than six decimals are converted before use
                            if (listItem!!.data!!.carts!![cartFragment.cart_pos]!!.address!![0].latitude!! != "" && listItem!!.data!!.carts!![cartFragment.cart_pos]!!.address!![0].latitude!!.split(".")[1].length > 6) {
                                Constants.user_lat = Constants.convertGPSCoodinates(java.lang.Double.parseDouble(listItem!!.data!!.carts!![cartFragment.cart_pos]!!.address!![0].latitude!!))
                            } else {
                                Constants.user_lat = listItem!!.data!!.carts!![cartFragment.cart_pos]!!.address!![0].latitude!!
                            }
                            if (listItem!!.data!!.carts!![cartFragment.cart_pos]!!.address!![0].longitude!! != "" && listItem!!.data!!.carts!![cartFragment.cart_pos]!!.address!![0].longitude!!.split(".")[1].length > 6) {
                                Constants.user_long = Constants.convertGPSCoodinates(java.lang.Double.parseDouble(listItem!!.data!!.carts!![cartFragment.cart_pos]!!.address!![0].longitude!!))
                            } else {
                                Constants.user_long = listItem!!.data!!.carts!![cartFragment.cart_pos]!!.address!![0].longitude!!
                            }
                            cartFragment.address_btn_boolean = false
                            cartFragment.select_address_layout.visibility = View.GONE
                            cartFragment.confirm_address_layout.visibility = View.VISIBLE
                        } else {
                            // With no usable delivery address the user's coordinates are set to
                            // the string "0" and the select-address panel is shown.
                            Constants.user_lat = "0"
                            Constants.user_long = "0"
                            cartFragment.address_btn_boolean = true
                            cartFragment.select_address_layout.visibility = View.VISIBLE
                            cartFragment.confirm_address_layout.visibility = View.GONE
                        }
                    } else {
                        // For non-delivery orders the manualloc flag chooses between the stored
                        // manual coordinates and the current gps reading, which is forced with !!.
                        if (Constants.manualloc) {
                            Constants.user_lat = Constants.manual_lat
                            Constants.user_long = Constants.manual_long
                        } else {
                            Constants.user_lat = java.lang.Double.toString(cartFragment.gps!!.latitude)
                            Constants.user_long = java.lang.Double.toString(cartFragment.gps!!.longitude)
                        }
                    }
                    // The quantity text uses the same cartItemsQuantity value as the navigation
                    // badge.
                    CartFragment.mtxt_qty.setText("" + listItem!!.data!!.carts!![cartFragment.cart_pos]!!.cart!!.get(0).cartItemsQuantity)

//                                                Confirm Items List
                    val rewards = ArrayList<String>()
                    rewards.clear()
                    for (i in 0 until rewardsArrayList.size) {
                        rewards.add(rewardsArrayList[i].toString())
                    }

                    // The confirm adapter receives the same items list whose eligibility flags
                    // were changed above, plus the usable bands, the points already used, the cart
                    // id, cart_pos, the shared listener and storeCode.
                    cartFragment.madapter = ConfirmItemsListAdapter(cartFragment.requireActivity(), listItem!!.data!!.carts!![cartFragment.cart_pos]!!.items!!, rewards, listItem!!.data!!.carts!![cartFragment.cart_pos]!!.cart!!.get(0).consumedPoints, listItem!!.data!!.carts!![cartFragment.cart_pos]!!.cart!!.get(0).id, cartFragment.cart_pos, cartFragment.requireActivity(), true, cartFragment.listener, cartFragment.storeCode)
                    cartFragment.confirm_list!!.adapter = cartFragment.madapter

                    //                                                Wishlist
                    if (cartFragment.wishLists != null && cartFragment.wishLists!!.size != 0) {
                        if (!LanguagePreferences(cartFragment.requireActivity()).IsSubscribe()!!) {
                            CartFragment.mtxt_wishlist.visibility = View.VISIBLE
                            CartFragment.wish_list.visibility = View.VISIBLE
                        } else {
                            CartFragment.mtxt_wishlist.visibility = View.GONE
                            CartFragment.wish_list.visibility = View.GONE
                        }
                    } else {
                        CartFragment.mtxt_wishlist.visibility = View.GONE
                        CartFragment.wish_list.visibility = View.GONE
                    }
                } catch (e: Exception) {
                    // Reached by any exception in the fill-in: the empty_cart_layout is set to
                    // INVISIBLE rather than GONE, the header stays visible and the no-record
                    // layout is shown.
                    cartFragment.empty_cart_layout.visibility = View.INVISIBLE
                    cartFragment.nested_scroll_view.visibility = View.GONE
                    cartFragment.layout_bottom_bar.visibility = View.GONE
                    cartFragment.address_layout.visibility = View.GONE
                    cartFragment.header_layout.visibility = View.VISIBLE
                    cartFragment.no_record_found_layout.visibility = View.VISIBLE
                    e.printStackTrace()
                }
                // The progress dialog is dismissed here on the status-true path and again after
                // the outer if/else; a null dialog or a failing dismiss is ignored.
                try {
                    if (api.customDialog != null) {
                        api.customDialog!!.dismiss()
                    }
                } catch (ignored: Exception) {
                }
            } else {
                // Status false: the same no-record layout as the error paths is shown, then the
                // server's message in the current language appears in a one-button dialog.
                cartFragment.empty_cart_layout.visibility = View.INVISIBLE
                cartFragment.nested_scroll_view.visibility = View.GONE
                cartFragment.layout_bottom_bar.visibility = View.GONE
                cartFragment.address_layout.visibility = View.GONE
                cartFragment.header_layout.visibility = View.VISIBLE
                cartFragment.no_record_found_layout.visibility = View.VISIBLE

                // The dialog call sits in a try, so a missing message or a detached fragment does
                // not stop the dialog dismissal that follows.
                try {
                    if (LanguagePreferences(cartFragment.requireContext()).Language().equals("En", ignoreCase = true)) {
                        Constants.showOneButtonAlertDialog(listItem!!.messageEn, cartFragment.requireContext().resources.getString(R.string.app_name), cartFragment.requireContext().resources.getString(R.string.ok), cartFragment.requireActivity())
                    } else {
                        Constants.showOneButtonAlertDialog(listItem!!.messageAr, cartFragment.requireContext().resources.getString(R.string.app_name_ar), cartFragment.requireContext().resources.getString(R.string.ok_ar), cartFragment.requireActivity())
                    }
                } catch (ignored: Exception) {
                }
            }
        } else {
            // An unsuccessful HTTP reply always switches to the no-record layout before the status
            // code chooses what happens next.
            cartFragment.empty_cart_layout.visibility = View.INVISIBLE
            cartFragment.nested_scroll_view.visibility = View.GONE
            cartFragment.layout_bottom_bar.visibility = View.GONE
            cartFragment.address_layout.visibility = View.GONE
            cartFragment.header_layout.visibility = View.VISIBLE
            cartFragment.no_record_found_layout.visibility = View.VISIBLE
            // On 403 every service flag listed here is cleared except load_cart_bool, which is set
            // to true, and then a token refresh starts if the device is online; offline, only a
            // connection-error toast is shown.
            if (response.code() == 403) {
                cartFragment.carts_bool = false
                cartFragment.add_to_cart_bool = false
                cartFragment.empty_cart_bool = false
                cartFragment.load_cart_bool = true
                cartFragment.address_list_bool = false
                cartFragment.address_id_bool = false
                cartFragment.reward_points_bool = false
                cartFragment.app_version_bool = false
                cartFragment.wishlist_service_bool = false
                cartFragment.remove_wishlist_item_bool = false
                cartFragment.addToWishlist_service_bool = false
                if (!CartFragment.NetworkUtil.getConnectivityStatusString(cartFragment.requireActivity()).equals("Not connected to Internet", ignoreCase = true)) {
                    cartFragment.RefreshTokenApi().execute()
                } else {
                    if (LanguagePreferences(cartFragment.requireActivity()).Language().equals("En", ignoreCase = true)) {
                        Toast.makeText(cartFragment.requireActivity(), R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(cartFragment.requireActivity(), R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                    }
                }
            } else if (response.code() == 401) {
                // A 401 reply starts LogoutAsyncTask with the fragment's activity; no toast is
                // shown.
                LogoutAsyncTask(cartFragment.requireActivity()).execute()
            } else {
                // Any other error code shows a localized "cannot reach server" toast inside a try,
                // so a detached fragment does not crash the callback.
                Log.i("TAG", "onrespon: ")
                try {
                    if (LanguagePreferences(cartFragment.requireContext()).Language().equals("En", ignoreCase = true)) {
                        Toast.makeText(cartFragment.requireContext(), R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(cartFragment.requireContext(), R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                    }
                } catch (ignored: Exception) {
                }
            }
        }
        // Runs after every onResponse outcome, so a dialog still showing after the branches above
        // is always closed here.
        try {
            if (api.customDialog != null) {
                api.customDialog!!.dismiss()
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * Called when no HTTP reply arrives. It shows the same no-record layout, then a
     * connection-error toast if the device reports no internet and a "cannot reach server" toast
     * otherwise. Both toasts follow the language setting.
     */
    override fun onFailure(call: Call<LoadCartList>, t: Throwable) {
        cartFragment.empty_cart_layout.visibility = View.INVISIBLE
        cartFragment.nested_scroll_view.visibility = View.GONE
        cartFragment.layout_bottom_bar.visibility = View.GONE
        cartFragment.address_layout.visibility = View.GONE
        cartFragment.header_layout.visibility = View.VISIBLE
        cartFragment.no_record_found_layout.visibility = View.VISIBLE
        try {
            // The toast logic sits in a try so that a fragment no longer attached, where
            // requireContext throws, still reaches the log and the dialog dismissal below.
            if (CartFragment.NetworkUtil.getConnectivityStatusString(cartFragment.requireContext()).equals("Not connected to Internet", ignoreCase = true)) {
                if (LanguagePreferences(cartFragment.requireContext()).Language().equals("En", ignoreCase = true)) {
                    Toast.makeText(cartFragment.requireContext(), R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(cartFragment.requireContext(), R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                }
            } else if (LanguagePreferences(cartFragment.requireContext()).Language().equals("En", ignoreCase = true)) {
                Toast.makeText(cartFragment.requireContext(), R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(cartFragment.requireContext(), R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
            }
        } catch (ignored: Exception) {
        }
        // The throwable is logged only as its string form; no stack trace is printed.
        Log.i("TAG", "onFailure: $t")
        try {
            if (api.customDialog != null) {
                api.customDialog!!.dismiss()
            }
        } catch (ignored: Exception) {
        }
    }

}
