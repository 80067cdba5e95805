/*
 * Turns the reply to the cart-loading request into the state of CartActivity's cart screen, using
 * the cart at index cart_pos of the returned list. onResponse takes one of three routes. A
 * successful reply whose status is true fills views, adapters, preferences and Constants. A
 * successful reply whose status is false shows the empty-state layout and the server's message. An
 * HTTP error shows the empty state and then branches on 403, 401 or any other code. onFailure
 * shows the empty state with either a connection toast or a server toast. Both callbacks close
 * with a guarded block that dismisses the api's customDialog and refreshes the item adapter.
 */
package com.cs.bakeryco.Activities

import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import com.cs.bakeryco.Adapters.ConfirmItemsListAdapter
import com.cs.bakeryco.Adapters.ConfirmRecommendedAdapter
import com.cs.bakeryco.Adapters.DeliveryFreqAdapter
import com.cs.bakeryco.Adapters.RewardsItemsAdapter
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.LoadCartList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Widgets.LogoutAsyncTask
import com.cs.bakeryco.Widgets.NetworkUtil
import java.text.DecimalFormat
import java.text.Format
import java.text.NumberFormat
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Retrofit callback tied to one CartActivity and to the LoadCartApi that sent the request. It
 * keeps only these two references. It writes its results onto activity fields, onto static members
 * of CartActivity and Constants, and into LanguagePreferences; it reads api only to close its
 * customDialog.
 */
internal class LoadCartCallback(private val cartActivity: CartActivity, private val api: CartActivity.LoadCartApi) :
    Callback<LoadCartList> {

    /**
     * Runs when an HTTP reply arrives, whatever its code. The branches are isSuccessful, then the
     * body's status flag, then the error code; each branch decides which layouts show and which
     * shared values are written.
     */
    override fun onResponse(call: Call<LoadCartList>, response: Response<LoadCartList>) {
        // isSuccessful holds only for 2xx codes. Any other code, such as 401 or 403, goes to the
        // error branch near the end of this method.
        if (response.isSuccessful) {
            // The !! throws NullPointerException if a 2xx reply has no body. That throw happens
            // outside every try block here, so it leaves onResponse before the closing dialog
            // block runs.
            val loadCartListsInfo = response.body()!!
            // The server's status flag, not the HTTP code, chooses between filling the screen and
            // showing messageEn or messageAr in a dialog.
            if (loadCartListsInfo.status) {
                // One try wraps the whole fill-in. Any exception inside it jumps to the catch
                // below, which shows the no-record layout. Causes include a null hit by !!, an
                // index past the end of a list, or a number that fails to parse. Steps that ran
                // before the failure keep their effect.
                try {
                    // Execution does not stop after this block. With zero carts, indexing
                    // carts[cart_pos] for confirm_orderId throws, and the outer catch applies
                    // these same empty-state visibilities again.
                    if (loadCartListsInfo.data!!.carts!!.size == 0) {
                        cartActivity.carts_info_layout.visibility = View.GONE
                        cartActivity.empty_cart_layout.visibility = View.INVISIBLE
                        cartActivity.nested_scroll_view.visibility = View.GONE
                        cartActivity.layout_bottom_bar.visibility = View.GONE
                        cartActivity.no_record_found_layout.visibility = View.VISIBLE

                    }
                    // Guarded on its own. If stores is null or empty, storeCode keeps whatever
                    // value the activity already held, and the rest of the fill-in carries on.
                    try {
                        cartActivity.storeCode =
                            loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].stores!![0].storeCode!!
                    } catch (e: Exception) {
                    }
                    // A static value read by other screens. It is not guarded, so a cart_pos
                    // outside the carts list, or a null or empty cart list, ends the fill-in here.
                    Constants.confirm_orderId =
                        loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].cart!![0].id
                    // Guarded on its own, like storeCode. A null items list leaves the previous
                    // item_list on the activity.
                    try {
                        cartActivity.item_list =
                            loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].items!!
                    } catch (e: Exception) {
                    }
                    // Visibility for a cart with content. carts_info_layout is hidden both here
                    // and in the empty-state branch.
                    cartActivity.empty_cart_layout.visibility = View.VISIBLE
                    cartActivity.nested_scroll_view.visibility = View.VISIBLE
                    cartActivity.layout_bottom_bar.visibility = View.VISIBLE
                    cartActivity.carts_info_layout.visibility = View.GONE
                    cartActivity.no_record_found_layout.visibility = View.GONE
                    // Collects each distinct reward band that still qualifies after the stock and
                    // catalog checks below. It drives the redeem section, and later it is turned
                    // into strings for ConfirmItemsListAdapter. It stays empty when the cart has
                    // no rewardsArray.
                    val rewardBands = ArrayList<Int>()
                    rewardBands.clear()
                    // A null rewardsArray and an empty one give the same result: the redeem
                    // section is hidden and rewardBands stays empty.
                    if (loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].rewardsArray != null) {
                        if (loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].rewardsArray!!.size != 0) {


                            Log.i(
                                "TAG", "onResponse: " +
                                        loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].rewardsArray!!.size
                            )
                            // rewardKeys holds the band of every entry in rewardsArray, as
                            // strings. rewardBandkeys tracks the bands already added to
                            // rewardBands, so each band is added once.
                            val rewardKeys = ArrayList<String>()
                            val rewardBandkeys: ArrayList<String> =
                                ArrayList<String>()

                            rewardKeys.clear()
                            rewardBandkeys.clear()
                            rewardBands.clear()

                            // Bands are compared through toString, so a band from rewardsArray and
                            // the same band on an item match whatever their field types are.
                            for (p in 0 until loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].rewardsArray!!.size) {
                                rewardKeys.add(loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].rewardsArray!!.get(p).rewardBand.toString())
                            }

                            // Items that are out of stock or changed in the catalog lose their reward eligibility
                            for (a in 0 until loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].items!!.size) {
                                // Only items already marked eligible, and whose band appears in
                                // rewardKeys, are examined. All other items keep their flags as
                                // sent by the server.
                                if (loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].items!!.get(a).rewardEligibilty) {
                                    if (rewardKeys.contains(loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].items!!.get(a).rewardBand.toString())) {
                                        // Both flags start at 0 for each item. Each becomes 1 if
                                        // any one of the item's additionals is marked; one marked
                                        // additional is enough.
                                        var isadditionaloutofstock: Int = 0
                                        var isadditioncataloged: Int = 0
                                        // If an item has null additionals, both flags stay 0, so
                                        // only the item's own stock and catalog fields count.
                                        if (loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].items!!.get(a).additionals != null) {
                                            for (b in 0 until loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].items!!.get(
                                                a
                                            ).additionals!!.size
                                            ) {
                                                // On additionals, catalogChanged and isOutOfStock
                                                // are integers compared with 1. On the item,
                                                // catalogChanged is tested as a Boolean and
                                                // isOutOfStock is compared with 0.
                                                if (loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].items!!.get(
                                                        a
                                                    ).additionals!!.get(b).catalogChanged == 1
                                                ) {
                                                    isadditioncataloged = 1
                                                }
                                                if (loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].items!!.get(
                                                        a
                                                    ).additionals!!.get(b).isOutOfStock == 1
                                                ) {
                                                    isadditionaloutofstock = 1
                                                }
                                                if (loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].items!!.get(
                                                        a
                                                    ).additionals!!.get(b).catalogUpdated
                                                ) {
                                                }
                                            }
                                        }
                                        // Example: an item with isOutOfStock 0 whose additionals
                                        // are all in stock moves on to the catalog test. An item
                                        // with isOutOfStock 1, or with one out-of-stock
                                        // additional, loses eligibility in the else branch.
                                        if (loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].items!!.get(
                                                a
                                            ).isOutOfStock == 0 && isadditionaloutofstock == 0
                                        ) {
                                            // Passing the stock test is not enough. A catalog
                                            // change on the item, or on any of its additionals,
                                            // also removes eligibility.
                                            if (loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].items!!.get(
                                                    a
                                                ).catalogChanged ||
                                                isadditioncataloged == 1
                                            ) {
                                                // Changes the item object inside the response
                                                // itself. The same items list is passed to
                                                // ConfirmItemsListAdapter further down, so that
                                                // adapter sees the flag already cleared.
                                                loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].items!!.get(a).rewardEligibilty =
                                                    false
                                            } else {
                                                // Example: three qualifying items with bands 5, 5
                                                // and 7 give rewardBands [5, 7], in the order each
                                                // band first appears among the items.
                                                if (!rewardBandkeys.contains(
                                                        loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].items!!.get(
                                                            a
                                                        ).rewardBand.toString()
                                                    )
                                                ) {
                                                    rewardBandkeys.add(loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].items!!.get(
                                                        a
                                                    ).rewardBand.toString())
                                                    rewardBands.add(loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].items!!.get(
                                                        a
                                                    ).rewardBand)

                                                }
                                            }
                                        } else {
                                            loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].items!!.get(
                                                a
                                            ).rewardEligibilty =
                                                false
                                        }
                                    }
                                }
                            }
                            // Whether the redeem section shows depends on bands that survived the
                            // checks, not on the raw rewardsArray. A cart whose rewards all fail
                            // ends up hidden.
                            if (rewardBands.size == 0) {
                                CartActivity.redeem_rewards_layout.visibility = View.GONE
                            } else {
                                CartActivity.redeem_rewards_layout.visibility = View.VISIBLE
                            }
                            // Stored on a static CartActivity member, so it replaces any earlier
                            // adapter. It is built even when rewardBands is empty and the section
                            // is hidden. It receives the first cart record's consumedPoints.
                            CartActivity.rewardAdapter =
                                RewardsItemsAdapter(
                                    cartActivity,
                                    rewardBands,
                                    loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].cart!![0].consumedPoints,
                                    false,
                                    cartActivity
                                )
                            CartActivity.reward_list.adapter =
                                CartActivity.rewardAdapter
                        } else {
                            // The rewardsArray is present but empty, so the redeem section is
                            // hidden without building an adapter. The previous static
                            // rewardAdapter stays in place.
                            CartActivity.redeem_rewards_layout.visibility = View.GONE
                        }
                    } else {
                        CartActivity.redeem_rewards_layout.visibility = View.GONE
                    }
                    // IsSubscribe() is unwrapped with !!, so a null result throws into the outer
                    // catch. The same preference also decides the counters, the menu details and
                    // the wishlist further down.
                    if (LanguagePreferences(cartActivity).IsSubscribe()!!) {
                        cartActivity.subscription_layout.visibility = View.VISIBLE
                    } else {
                        cartActivity.subscription_layout.visibility = View.GONE
                    }
                    // The recommended section shows only when crossItems is non-null and
                    // non-empty. Its adapter gets the first store's id, so stores must have an
                    // entry, or the outer catch takes over.
                    if ((loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].crossItems != null)) {
                        if (loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].crossItems!!.size != 0) {
                            CartActivity.mtxt_recommended.visibility = View.VISIBLE
                            CartActivity.madapter1 = ConfirmRecommendedAdapter(
                                cartActivity,
                                loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].crossItems,
                                loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].stores!!.get(
                                    0
                                ).id,
                                cartActivity,
                                false,
                                cartActivity.listener
                            )
                            // mrecommend_list is unwrapped with !!. If the static list view is
                            // null, the fill-in stops here.
                            CartActivity.mrecommend_list!!.adapter = CartActivity.madapter1
                        } else {
                            CartActivity.mtxt_recommended.visibility = View.GONE

                        }
                    } else {
                        CartActivity.mtxt_recommended.visibility = View.GONE
                    }



                    // store_id and address_list change only when the reply carries stores and
                    // address. If either is null, the value from the last load stays.
                    if (loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].stores != null) {
                        cartActivity.store_id =
                            loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].stores!!.get(0).id
                    }
                    if (loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].address != null) {
                        cartActivity.address_list =
                            loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].address!!
                    }
                    // Maps a frequencyId of 0 to -1. Any other id leaves frequency_id as it was
                    // until the search below finds a matching entry.
                    if (loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].cart!![0].frequencyId == 0) {
                        cartActivity.frequency_id = -1

                    }
                    // Looks for the frequency entry whose id equals the cart's frequencyId. On a
                    // match it shows that entry's localized name, copies the id into frequency_id
                    // and keeps its index as pos for the adapter. With no match, pos stays -1 and
                    // txt_frequency keeps its old text.
                    if ((loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].frequency != null)) {
                        cartActivity.frequencyLists =
                            loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].frequency!!
                        if (cartActivity.frequencyLists.size != 0) {
                            var pos: Int = -1
                            for (i in 0 until cartActivity.frequencyLists.size) {
                                if (loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].cart!![0].frequencyId == cartActivity.frequencyLists.get(
                                        i
                                    ).id
                                ) {
                                    // This comparison is exact and case-sensitive. Any language
                                    // value other than "En", including "en", takes the Arabic
                                    // name.
                                    if (LanguagePreferences(cartActivity).Language()
                                            .equals("En", ignoreCase = false)
                                    ) {
                                        cartActivity.txt_frequency.setText(
                                            "" + cartActivity.frequencyLists.get(
                                                i
                                            ).nameEn
                                        )
                                    } else {
                                        cartActivity.txt_frequency.setText(
                                            "" + cartActivity.frequencyLists.get(
                                                i
                                            ).nameAr
                                        )
                                    }

                                    cartActivity.frequency_id = cartActivity.frequencyLists.get(i).id
                                    pos = i
                                    break
                                }
                            }
                            // Lays out the frequency options three per row.
                            val staggeredGridLayoutManager = GridLayoutManager(cartActivity.context, 3)
                            cartActivity.frequency_list.layoutManager =
                                staggeredGridLayoutManager
                            // context is unwrapped with !!. The adapter gets the index found
                            // above, -1 when nothing matched, together with the address_list set
                            // just before.
                            val adapter = DeliveryFreqAdapter(
                                cartActivity.context!!,
                                cartActivity.frequencyLists,
                                cartActivity.address_list,
                                pos,
                                false,
                                cartActivity,
                                cartActivity.freq_listener
                            )
                            cartActivity.frequency_list.adapter =
                                adapter
                        }
                    }

                    // A US-locale DecimalFormat with two fixed decimals. When a pattern has
                    // several grouping separators, DecimalFormat uses the last interval, so
                    // grouping is by three. Example: 1234567.5 shows as "1,234,567.50".
                    val format: Format =
                        NumberFormat.getNumberInstance(Locale("en", "US")) as DecimalFormat
                    (format as DecimalFormat).applyPattern("##,##,##0.00")
                    // The text returned by Constants.convertToArabic must parse as a Double.
                    // Otherwise NumberFormatException goes to the outer catch, and total_price
                    // keeps its old text.
                    CartActivity.total_price.setText(
                        "" + format.format(Constants.convertToArabic(
                            loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].cart!!.get(
                                0
                            ).netTotal.toString()
                        )!!.toDouble())
                    )
                    // The cart id is written three ways: to Constants.confirm_orderId earlier, to
                    // preferences here, and to the activity's orderid next.
                    LanguagePreferences(cartActivity).OrderID(
                        loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].cart!!.get(0).id
                    )
                    cartActivity.orderid =
                        loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].cart!!.get(0).id
                    // Order type "4" is the only case that reads the cart's address list. A null
                    // orderType matches none of the string comparisons. Every other value goes to
                    // the branch that uses the first store's address.
                    if (loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].cart!![0].orderType.equals(
                            "4"
                        )
                    ) {
                        // A sectionType of 1 hides change_address. Any other value shows it.
                        if (loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].cart!![0].sectionType == 1) {
                            cartActivity.change_address.visibility = View.GONE
                        } else {
                            cartActivity.change_address.visibility = View.VISIBLE
                        }
                        // address is unwrapped with !!. A null list stops the fill-in, while an
                        // empty list goes to the else branch further down.
                        if (loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].address!!.size != 0
                        ) {
                            // A first address that is non-null and non-empty counts as confirmed.
                            // That leads to MenuDetailsData with its real text and coordinates,
                            // and to the confirm layout.
                            if ((loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].address!!.get(
                                    0
                                ).address != null) && !(loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].address!!.get(
                                    0
                                ).address.equals("")) ) {
                                // Picks the two display names passed to MenuDetailsData. For
                                // sectionType 2, a subscribed user gets the subscription strings.
                                // An unsubscribed user at store 190 gets the beans_merchandise
                                // strings. Anyone else gets the first store's nameEn and nameAr.
                                // All other sectionTypes use the store names.
                                if (loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].cart!![0].sectionType == 2) {
                                    if (LanguagePreferences(cartActivity).IsSubscribe()!!) {
                                        LanguagePreferences(cartActivity).MenuDetailsData(
                                            loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].address!!.get(
                                                0
                                            ).address,
                                            loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].cart!![0].storeId,
                                            cartActivity.resources.getString(
                                                R.string.make_a_new_subscription
                                            ),
                                            cartActivity.resources.getString(
                                                R.string.make_a_new_subscription_ar
                                            ),
                                            loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].cart!![0].sectionType,
                                            loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].address!!.get(
                                                0
                                            ).latitude,
                                            loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].address!!.get(
                                                0
                                            ).longitude
                                        )
                                    } else {
                                        // storeId 190 is the only store singled out here. The same
                                        // test is repeated with identical meaning in both branches
                                        // below.
                                        if (loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].cart!![0].storeId == 190) {
                                            LanguagePreferences(cartActivity).MenuDetailsData(
                                                loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].address!!.get(
                                                    0
                                                ).address,
                                                loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].cart!![0].storeId,
                                                cartActivity.resources.getString(
                                                    R.string.beans_merchandise
                                                ),
                                                cartActivity.resources.getString(
                                                    R.string.beans_merchandise_ar
                                                ),
                                                loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].cart!![0].sectionType,
                                                loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].address!!.get(
                                                    0
                                                ).latitude,
                                                loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].address!!.get(
                                                    0
                                                ).longitude
                                            )
                                        } else {
                                            LanguagePreferences(cartActivity).MenuDetailsData(
                                                loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].address!!.get(
                                                    0
                                                ).address,
                                                loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].cart!![0].storeId,
                                                loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].stores!!.get(
                                                    0
                                                ).nameEn,
                                                loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].stores!!.get(
                                                    0
                                                ).nameAr,
                                                loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].cart!![0].sectionType,
                                                loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].address!!.get(
                                                    0
                                                ).latitude,
                                                loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].address!!.get(
                                                    0
                                                ).longitude
                                            )
                                        }
                                    }
                                } else {
                                    // Any sectionType other than 2 takes the first store's names,
                                    // whatever the subscription state.
                                    LanguagePreferences(cartActivity).MenuDetailsData(
                                        loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].address!!.get(
                                            0
                                        ).address,
                                        loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].cart!![0].storeId,
                                        loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].stores!!.get(
                                            0
                                        ).nameEn,
                                        loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].stores!!.get(
                                            0
                                        ).nameAr,
                                        loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].cart!![0].sectionType,
                                        loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].address!!.get(
                                            0
                                        ).latitude,
                                        loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].address!!.get(
                                            0
                                        ).longitude
                                    )
                                }
                                // Within this callback, address_btn_boolean is false whenever the
                                // confirm layout shows and true whenever the select layout shows.
                                // The flag and the two layouts are always set together.
                                cartActivity.address_btn_boolean = false
                                cartActivity.select_address_layout.visibility = View.GONE
                                cartActivity.confirm_address_layout.visibility = View.VISIBLE
                            } else {
                                // This branch runs only when the first address is null or empty.
                                // So this repeated test, and the ones for latitude and longitude,
                                // come out false, and all three values are empty strings.
                                val address: String = if (((loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].address!!.get(
                                        0
                                    ).address != null) &&
                                            !(loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].address!!.get(
                                                0
                                            ).address.equals("")))
                                ) {
                                    loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].address!!.get(
                                        0
                                    ).address!!
                                } else {
                                    ""
                                }

                                val latitude: String =
                                    if (((loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].address!!.get(
                                            0
                                        ).address != null) &&
                                                !(loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].address!!.get(
                                                    0
                                                ).address.equals("")))
                                    ) {
                                        loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].address!!.get(
                                            0
                                        ).latitude!!
                                    } else {
                                        ""
                                    }

                                val longitude: String =
                                    if (((loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].address!!.get(
                                            0
                                        ).address != null) &&
                                                !(loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].address!!.get(
                                                    0
                                                ).address.equals("")))
                                    ) {
                                        loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].address!!.get(
                                            0
                                        ).longitude!!
                                    } else {
                                        ""
                                    }

                                // The same three-way name choice as above, this time with the
                                // blank address and coordinates.
                                if (loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].cart!![0].sectionType == 2
                                ) {
                                    if (LanguagePreferences(cartActivity).IsSubscribe()!!) {
                                        LanguagePreferences(cartActivity).MenuDetailsData(
                                            address,
                                            loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].cart!![0].storeId,
                                            cartActivity.resources.getString(
                                                R.string.make_a_new_subscription
                                            ),
                                            cartActivity.resources.getString(
                                                R.string.make_a_new_subscription_ar
                                            ),
                                            loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].cart!![0].sectionType,
                                            latitude,
                                            longitude
                                        )
                                    } else {
                                        if (loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].cart!![0].storeId == 190) {
                                            LanguagePreferences(cartActivity).MenuDetailsData(
                                                address,
                                                loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].cart!![0].storeId,
                                                cartActivity.resources.getString(
                                                    R.string.beans_merchandise
                                                ),
                                                cartActivity.resources.getString(
                                                    R.string.beans_merchandise_ar
                                                ),
                                                loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].cart!![0].sectionType,
                                                latitude,
                                                longitude
                                            )
                                        } else {
                                            LanguagePreferences(cartActivity).MenuDetailsData(
                                                address,
                                                loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].cart!![0].storeId,
                                                loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].stores!!.get(
                                                    0
                                                ).nameEn,
                                                loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].stores!!.get(
                                                    0
                                                ).nameAr,
                                                loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].cart!![0].sectionType,
                                                latitude,
                                                longitude
                                            )
                                        }
                                    }
                                } else {
                                    LanguagePreferences(cartActivity).MenuDetailsData(
                                        address,
                                        loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].cart!![0].storeId,
                                        loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].stores!!.get(
                                            0
                                        ).nameEn,
                                        loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].stores!!.get(
                                            0
                                        ).nameAr,
                                        loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].cart!![0].sectionType,
                                        latitude,
                                        longitude
                                    )
                                }
                                // address_default is a one-shot flag. It is cleared before the
                                // request starts, so AddressListApi runs at most once each time
                                // the flag is set. When offline, the flag is still cleared and
                                // only a toast appears.
                                if (cartActivity.address_default) {
                                    cartActivity.address_default = false
                                    // Connectivity is judged by comparing NetworkUtil's status
                                    // text, ignoring case, with "Not connected to Internet". Any
                                    // other status text counts as online.
                                    if (!NetworkUtil.getConnectivityStatusString(cartActivity)
                                            .equals("Not connected to Internet", ignoreCase = true)
                                    ) {
                                        cartActivity.AddressListApi().execute()
                                    } else {
                                        if (LanguagePreferences(cartActivity.context).Language()
                                                .equals("En", ignoreCase = true)
                                        ) {
                                            Toast.makeText(
                                                cartActivity.applicationContext,
                                                R.string.str_connection_error,
                                                Toast.LENGTH_SHORT
                                            ).show()
                                        } else {
                                            Toast.makeText(
                                                cartActivity.applicationContext,
                                                R.string.str_connection_error_ar,
                                                Toast.LENGTH_SHORT
                                            ).show()
                                        }
                                    }
                                }
                                // No usable address, so the select layout shows and the flag is
                                // set to true.
                                cartActivity.address_btn_boolean = true
                                cartActivity.select_address_layout.visibility = View.VISIBLE
                                cartActivity.confirm_address_layout.visibility = View.GONE
                            }
                        } else {
                            // This branch follows an empty address list. The size test below is
                            // therefore false, and all three values are empty strings.
                            val address: String
                            val latitude: String
                            val longitude: String
                            if (loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].address!!.size != 0) {
                                address =
                                    loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].address!!.get(
                                        0
                                    ).address!!
                                latitude =
                                    loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].address!!.get(
                                        0
                                    ).latitude!!
                                longitude =
                                    loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].address!!.get(
                                        0
                                    ).longitude!!

                            } else {
                                address = ""
                                latitude = ""
                                longitude = ""
                            }
                            // The same three-way name choice as in the branches above, with blank
                            // address and coordinates.
                            if (loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].cart!![0].sectionType == 2
                            ) {
                                if (LanguagePreferences(cartActivity).IsSubscribe()!!) {
                                    LanguagePreferences(cartActivity).MenuDetailsData(
                                        address,
                                        loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].cart!![0].storeId,
                                        cartActivity.resources.getString(
                                            R.string.make_a_new_subscription
                                        ),
                                        cartActivity.resources.getString(
                                            R.string.make_a_new_subscription_ar
                                        ),
                                        loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].cart!![0].sectionType,
                                        latitude,
                                        longitude
                                    )
                                } else {
                                    if (loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].cart!![0].storeId == 190) {
                                        LanguagePreferences(cartActivity).MenuDetailsData(
                                            address,
                                            loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].cart!![0].storeId,
                                            cartActivity.resources.getString(R.string.beans_merchandise),
                                            cartActivity.resources.getString(R.string.beans_merchandise_ar),
                                            loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].cart!![0].sectionType,
                                            latitude,
                                            longitude
                                        )
                                    } else {
                                        LanguagePreferences(cartActivity).MenuDetailsData(
                                            address,
                                            loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].cart!![0].storeId,
                                            loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].stores!!.get(
                                                0
                                            ).nameEn,
                                            loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].stores!!.get(
                                                0
                                            ).nameAr,
                                            loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].cart!![0].sectionType,
                                            latitude,
                                            longitude
                                        )
                                    }
                                }
                            } else {
                                LanguagePreferences(cartActivity).MenuDetailsData(
                                    address,
                                    loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].cart!![0].storeId,
                                    loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].stores!!.get(
                                        0
                                    ).nameEn,
                                    loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].stores!!.get(
                                        0
                                    ).nameAr,
                                    loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].cart!![0].sectionType,
                                    latitude,
                                    longitude
                                )
                            }
                            // The same one-shot address refetch as above, guarded by
                            // address_default and the connectivity text.
                            if (cartActivity.address_default) {
                                cartActivity.address_default = false
                                if (!NetworkUtil.getConnectivityStatusString(cartActivity)
                                        .equals("Not connected to Internet", ignoreCase = true)
                                ) {
                                    cartActivity.AddressListApi().execute()
                                } else {
                                    if (LanguagePreferences(cartActivity.context).Language()
                                            .equals("En", ignoreCase = true)
                                    ) {
                                        Toast.makeText(
                                            cartActivity.applicationContext,
                                            R.string.str_connection_error,
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    } else {
                                        Toast.makeText(
                                            cartActivity.applicationContext,
                                            R.string.str_connection_error_ar,
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                }
                            }
                            // With no saved address, the user is sent to the select layout.
                            cartActivity.address_btn_boolean = true
                            cartActivity.select_address_layout.visibility = View.VISIBLE
                            cartActivity.confirm_address_layout.visibility = View.GONE

                        }
                    } else {
                        // For every order type except "4", the first store's address and name
                        // stand in for the customer's. The name is passed for both the English and
                        // the Arabic slot, with sectionType 0 and blank coordinates. A null
                        // addressEn or addressAr throws into the outer catch.
                        cartActivity.change_address.visibility = View.GONE
                        val address = if (LanguagePreferences(cartActivity).Language()
                                .equals("En", ignoreCase = false)
                        ) {
                            loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].stores!!.get(
                                0
                            ).addressEn!!
                        } else {
                            loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].stores!!.get(
                                0
                            ).addressAr!!
                        }
                        val name = if (LanguagePreferences(cartActivity).Language()
                                .equals("En", ignoreCase = false)
                        ) {
                            loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].stores!!.get(
                                0
                            ).nameEn!!
                        } else {
                            loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].stores!!.get(
                                0
                            ).nameAr!!
                        }
                        LanguagePreferences(cartActivity).MenuDetailsData(
                            address,
                            loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].cart!![0].storeId,
                            name,
                            name,
                            0,
                            "",
                            ""
                        )
                    }
                    // Count and price are stored under subscription keys or non-subscription keys,
                    // depending on the preference. The combined cart price below is written in
                    // either case.
                    if (LanguagePreferences(cartActivity.context).IsSubscribe()!!) {
                        LanguagePreferences(cartActivity.context).SubCartCountDetailsData(
                            loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].cart!![0].cartItemsQuantity
                        )
                        LanguagePreferences(cartActivity.context).SubCartPriceDetailsData(
                            loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].cart!![0].netTotal.toFloat()
                        )
                    } else {
                        LanguagePreferences(cartActivity.context).NonSubCartCountDetailsData(
                            loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].cart!![0].cartItemsQuantity
                        )
                        LanguagePreferences(cartActivity.context).NonSubCartPriceDetailsData(
                            loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].cart!![0].netTotal.toFloat()
                        )
                    }
                    // Stores the same netTotal as a Float, after the text passes through
                    // Constants.convertToArabic. A result that fails to parse ends the fill-in.
                    LanguagePreferences(cartActivity).CartPriceDetailsData(
                        Constants.convertToArabic(
                            loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].cart!![0].netTotal.toString()
                        )!!.toFloat()
                    )
                    // Order types "1", "2" and "3" all record the type with address id 0 and show
                    // the first store's address. They differ only in the labels: dine_in,
                    // drivethru and pick_up resources.
                    if (loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].cart!![0].orderType.equals(
                            "3"
                        )
                    ) {
                        LanguagePreferences(cartActivity.context).OrderTypeData(
                            loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].cart!![0].orderType!!.toInt(),
                            0
                        )
                        if (LanguagePreferences(cartActivity.context).Language()
                                .equals("En", ignoreCase = false)
                        ) {
                            cartActivity.txt_address.setText(
                                "" + loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].stores!!.get(
                                    0
                                ).addressEn
                            )
                            cartActivity.txt_order_type.setText("" + cartActivity.resources.getString(R.string.pick_up))
                            // The English label joins two resources with a space. The Arabic label
                            // below comes from the single pickup_from_ar resource.
                            cartActivity.order_type_to.text =
                                cartActivity.resources.getString(R.string.pick_up) + " " + cartActivity.resources.getString(
                                    R.string.from
                                )
                        } else {
                            cartActivity.txt_address.setText(
                                "" + loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].stores!!.get(
                                    0
                                ).addressAr
                            )
                            cartActivity.txt_order_type.setText("" + cartActivity.resources.getString(R.string.pick_up_ar))
                            cartActivity.order_type_to.text =
                                cartActivity.resources.getString(R.string.pickup_from_ar)
                        }
                    } else if (loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].cart!![0].orderType.equals(
                            "2"
                        )
                    ) {
                        LanguagePreferences(cartActivity.context).OrderTypeData(
                            loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].cart!![0].orderType!!.toInt(),
                            0
                        )
                        if (LanguagePreferences(cartActivity.context).Language()
                                .equals("En", ignoreCase = false)
                        ) {
                            cartActivity.txt_address.setText(
                                "" + loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].stores!!.get(
                                    0
                                ).addressEn
                            )
                            cartActivity.txt_order_type.setText("" + cartActivity.resources.getString(R.string.drivethru))
                            cartActivity.order_type_to.text =
                                cartActivity.resources.getString(R.string.drivethru) + " " + cartActivity.resources.getString(
                                    R.string.from
                                )
                        } else {
                            cartActivity.txt_address.setText(
                                "" + loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].stores!!.get(
                                    0
                                ).addressAr
                            )
                            cartActivity.txt_order_type.setText("" + cartActivity.resources.getString(R.string.drivethru_ar))
                            // The Arabic drive-thru label joins drivethru_ar and add_from_ar,
                            // where the English one uses the shared from resource.
                            cartActivity.order_type_to.text =
                                cartActivity.resources.getString(R.string.drivethru_ar) + " " + cartActivity.resources.getString(
                                    R.string.add_from_ar
                                )
                        }

                    } else if (loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].cart!![0].orderType.equals(
                            "1"
                        )
                    ) {
                        LanguagePreferences(cartActivity.context).OrderTypeData(
                            loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].cart!![0].orderType!!.toInt(),
                            0
                        )
                        if (LanguagePreferences(cartActivity.context).Language()
                                .equals("En", ignoreCase = false)
                        ) {
                            cartActivity.txt_address.setText(
                                "" + loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].stores!!.get(
                                    0
                                ).addressEn
                            )
                            cartActivity.txt_order_type.setText("" + cartActivity.resources.getString(R.string.dine_in))
                            cartActivity.order_type_to.text =
                                cartActivity.resources.getString(R.string.dine_in) + " " + cartActivity.resources.getString(
                                    R.string.at
                                )
                        } else {
                            cartActivity.txt_address.setText(
                                "" + loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].stores!!.get(
                                    0
                                ).addressAr
                            )
                            cartActivity.txt_order_type.setText("" + cartActivity.resources.getString(R.string.dinein_ar))
                            cartActivity.order_type_to.text =
                                cartActivity.resources.getString(R.string.dinein_ar) + " " + cartActivity.resources.getString(
                                    R.string.at_ar
                                )
                        }
                    } else if (loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].cart!![0].orderType.equals(
                            "4"
                        )
                    ) {
                        // The same non-null, non-empty test on the first address as before. It
                        // decides whether the delivery label names the address, and whether
                        // OrderTypeData receives that address's id or 0.
                        if ((loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].address!!.size != 0) &&
                            (loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].address!!.get(
                                0
                            ).address != null) &&
                            !(loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].address!!.get(
                                0
                            ).address.equals(""))
                        ) {
                            // Sets the flag and layouts again, matching the state chosen earlier
                            // for the same address test.
                            cartActivity.address_btn_boolean = false
                            cartActivity.select_address_layout.visibility = View.GONE
                            cartActivity.confirm_address_layout.visibility = View.VISIBLE
                            if (LanguagePreferences(cartActivity.context).Language()
                                    .equals("En", ignoreCase = false)
                            ) {
                                cartActivity.txt_order_type.text =
                                    "" + cartActivity.resources.getString(R.string.delivery)
                                cartActivity.order_type_to.text =
                                    cartActivity.resources.getString(R.string.delivering) + " " + cartActivity.resources.getString(
                                        R.string.to
                                    ) +
                                            " " + loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].address!!.get(
                                        0
                                    ).name
                            } else {
                                cartActivity.txt_order_type.text =
                                    "" + cartActivity.resources.getString(R.string.delivery_ar)
                                cartActivity.order_type_to.text =
                                    cartActivity.resources.getString(R.string.delivering_ar) + " " + cartActivity.resources.getString(
                                        R.string.to_ar
                                    ) +
                                            " " + loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].address!!.get(
                                        0
                                    ).name
                            }
                            cartActivity.txt_address.text =
                                "" + loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].address!!.get(
                                    0
                                ).address
                            // Only this branch passes a real address id. Every other call in this
                            // file passes 0.
                            LanguagePreferences(cartActivity.context).OrderTypeData(

                                loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].cart!![0].orderType!!.toInt(),
                                loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].address!!.get(
                                    0
                                ).id
                            )
                        } else {
                            // A delivery with no usable address shows the select layout. The label
                            // leaves out the address name, and txt_address is cleared.
                            cartActivity.address_btn_boolean = true
                            cartActivity.select_address_layout.visibility = View.VISIBLE
                            cartActivity.confirm_address_layout.visibility = View.GONE
                            if (LanguagePreferences(cartActivity.context).Language()
                                    .equals("En", ignoreCase = false)
                            ) {
                                cartActivity.txt_order_type.text =
                                    "" + cartActivity.resources.getString(R.string.delivery)
                                cartActivity.order_type_to.text =
                                    cartActivity.resources.getString(R.string.delivering) + " " + cartActivity.resources.getString(
                                        R.string.to
                                    )
                            } else {
                                cartActivity.txt_order_type.text =
                                    "" + cartActivity.resources.getString(R.string.delivery_ar)
                                cartActivity.order_type_to.text =
                                    cartActivity.resources.getString(R.string.delivering_ar) + " " + cartActivity.resources.getString(
                                        R.string.to_ar
                                    )
                            }
                            cartActivity.txt_address.text = ""
                            LanguagePreferences(cartActivity.context).OrderTypeData(
                                loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].cart!![0].orderType!!.toInt(),
                            0
                            )
                        }
                    }
                    // Both store coordinates are unwrapped with !!. A store without latitude or
                    // longitude ends the fill-in before the user coordinates and the item list are
                    // set.
                    Constants.store_lat =
                        loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].stores!!.get(0).latitude!!
                    Constants.store_long =
                        loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].stores!!.get(0).longitude!!
                    Log.i("TAG", "Storelat: " + Constants.store_lat)
                    Log.i("TAG", "StoreLong: " + Constants.store_long)
                    // For delivery, the user's coordinates come from the first saved address. For
                    // every other order type, they come from the activity's gps object.
                    if (loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].cart!![0].orderType.equals(
                            "4"
                        )
                    ) {
                        // Coordinates with more than six decimals are converted before use
                        if ((loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].address!!.size != 0) &&
                            (loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].address!!.get(
                                0
                            ).address != null) &&
                            !(loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].address!!.get(
                                0
                            ).address.equals("")) &&
                            !loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].address!!.get(
                                0
                            ).latitude!!.equals("")
                        ) {
                            // split(".")[1] needs a dot in the text. A latitude without one throws
                            // IndexOutOfBoundsException into the outer catch. Example:
                            // "12.3456789" has seven decimals and goes through
                            // convertGPSCoodinates, while "12.345678" is stored unchanged.
                            if (loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].address!!.get(
                                    0
                                ).latitude!!.split(".")[1].length > 6
                            ) {
                                Constants.user_lat = Constants.convertGPSCoodinates(
                                    loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].address!!.get(
                                        0
                                    ).latitude!!.toDouble()
                                )
                            } else {
                                Constants.user_lat =
                                    loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].address!!.get(
                                        0
                                    ).latitude!!
                            }
                        } else {
                            // A valid address whose latitude is empty stores that empty string as
                            // user_lat. An invalid address leaves user_lat unchanged here, until
                            // the reset below.
                            if ((loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].address!!.size != 0) &&
                                (loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].address!!.get(
                                    0
                                ).address != null) &&
                                !(loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].address!!.get(
                                    0
                                ).address.equals(""))
                            ) {
                                Constants.user_lat =
                                    loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].address!!.get(
                                        0
                                    ).latitude!!
                            }
                        }
                        if ((loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].address!!.size != 0) &&
                            (loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].address!!.get(
                                0
                            ).address != null) &&
                            !(loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].address!!.get(
                                0
                            ).address.equals("")) &&
                            !loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].address!!.get(
                                0
                            ).longitude!!.equals("")
                        ) {
                            // The same decimal-count rule as for latitude, applied on its own, so
                            // one coordinate can be converted while the other is stored as text.
                            if (loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].address!!.get(
                                    0
                                ).longitude!!.split(".")[1].length > 6
                            ) {
                                Constants.user_long = Constants.convertGPSCoodinates(
                                    loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].address!!.get(
                                        0
                                    ).longitude!!.toDouble()
                                )
                            } else {
                                Constants.user_long =
                                    loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].address!!.get(
                                        0
                                    ).longitude!!
                            }
                        } else {
                            if ((loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].address!!.size != 0) &&
                                (loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].address!!.get(
                                    0
                                ).address != null) &&
                                !(loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].address!!.get(
                                    0
                                ).address.equals(""))
                            ) {
                                Constants.user_long =
                                    loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].address!!.get(
                                        0
                                    ).longitude!!
                            }
                        }
                        // Only a delivery without a usable address resets both coordinates to "0"
                        // and switches to the select layout.
                        if (((loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].address!!.size != 0) && (loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].address!!.get(
                                0
                            ).address != null) &&
                                    !(loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].address!!.get(
                                        0
                                    ).address.equals("")))
                        ) {
                            cartActivity.address_btn_boolean = false
                            cartActivity.select_address_layout.visibility = View.GONE
                            cartActivity.confirm_address_layout.visibility = View.VISIBLE
                        } else {
                            Constants.user_lat = "0"
                            Constants.user_long = "0"
                            cartActivity.address_btn_boolean = true
                            cartActivity.select_address_layout.visibility = View.VISIBLE
                            cartActivity.confirm_address_layout.visibility = View.GONE
                        }
                    } else {
                        // gps is unwrapped with !!. A null gps ends the fill-in before the item
                        // list adapter is built.
                        Constants.user_lat = cartActivity.gps!!.latitude.toString()
                        Constants.user_long = cartActivity.gps!!.longitude.toString()
                    }
                    // Sets the quantity text from the first cart record's cartItemsQuantity.
                    CartActivity.mtxt_qty.text = "" + loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].cart!!.get(0).cartItemsQuantity
                    // Turns the qualifying bands into strings for the item adapter. Example: [5,
                    // 7] becomes ["5", "7"]. It is empty when no rewards qualified.
                    val rewardBandIDStrings = ArrayList<String>()
                    rewardBandIDStrings.clear()
                    for (i in 0 until rewardBands.size) {
                        rewardBandIDStrings.add(rewardBands[i].toString())
                    }
                    // Gets the items list whose eligibility flags were cleared above, together
                    // with consumedPoints, the cart id, cart_pos and the storeCode found at the
                    // start.
                    cartActivity.madapter = ConfirmItemsListAdapter(cartActivity,
                        loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].items!!,
                        rewardBandIDStrings,
                        loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].cart!![0].consumedPoints,
                        loadCartListsInfo.data!!.carts!![cartActivity.cart_pos].cart!![0].id,
                        cartActivity.cart_pos,
                        cartActivity,
                        false,
                        cartActivity.listener, cartActivity.storeCode)
                    cartActivity.confirm_list!!.adapter = cartActivity.madapter

                    // wishLists is an activity field that this reply does not fill. The wishlist
                    // shows only when that list is non-empty and the user is not subscribed.
                    if ((cartActivity.wishLists != null)) {
                        if (cartActivity.wishLists!!.size != 0) {
                            if (!LanguagePreferences(
                                    cartActivity
                                ).IsSubscribe()!!
                            ) {
                                CartActivity.mtxt_wishlist.visibility = View.VISIBLE
                                CartActivity.wish_list.visibility = View.VISIBLE
                            } else {
                                CartActivity.mtxt_wishlist.visibility = View.GONE
                                CartActivity.wish_list.visibility = View.GONE
                            }
                        } else {
                            CartActivity.mtxt_wishlist.visibility = View.GONE
                            CartActivity.wish_list.visibility = View.GONE
                        }
                    } else {
                        CartActivity.mtxt_wishlist.visibility = View.GONE
                        CartActivity.wish_list.visibility = View.GONE

                    }


                } catch (e: Exception) {
                    // Shows the same empty-state layout as the zero-cart case. Whatever the
                    // fill-in changed before the exception, such as adapters, Constants or
                    // preferences, stays as it was left.
                    e.printStackTrace()
                    cartActivity.carts_info_layout.visibility = View.GONE
                    cartActivity.empty_cart_layout.visibility = View.INVISIBLE
                    cartActivity.nested_scroll_view.visibility = View.GONE
                    cartActivity.layout_bottom_bar.visibility = View.GONE
                    cartActivity.no_record_found_layout.visibility = View.VISIBLE
                }
                // Dismisses the progress dialog only if the api created one. The item adapter is
                // refreshed only when it reports at least one row. Any exception here is
                // swallowed.
                try {
                    if (api.customDialog != null){
                        api.customDialog!!.dismiss()
                        if (cartActivity.madapter != null){
                            if (cartActivity.madapter.getItemCount() != 0){
                                cartActivity.madapter.notifyDataSetChanged()
                            }
                        }
                    }
                } catch (e: Exception) {
                }
            } else {
                // Status false: the empty state appears and the server's message goes into a
                // one-button dialog. The title and button text follow the language preference.
                try {
                    cartActivity.carts_info_layout.visibility = View.GONE
                    cartActivity.empty_cart_layout.visibility = View.INVISIBLE
                    cartActivity.nested_scroll_view.visibility = View.GONE
                    cartActivity.layout_bottom_bar.visibility = View.GONE
                    cartActivity.no_record_found_layout.visibility = View.VISIBLE

                    // Unlike the label choices above, this test ignores case, so "en" also picks
                    // the English message.
                    if (LanguagePreferences(cartActivity.context).Language().equals("En", ignoreCase = true)
                    ) {
                        Constants.showOneButtonAlertDialog(
                            loadCartListsInfo.messageEn,
                            cartActivity.resources.getString(R.string.app_name),
                            cartActivity.resources.getString(R.string.ok), cartActivity
                        )
                    } else {
                        Constants.showOneButtonAlertDialog(
                            loadCartListsInfo.messageAr,
                            cartActivity.context!!.resources.getString(R.string.app_name_ar),
                            cartActivity.context!!.resources.getString(R.string.ok_ar), cartActivity
                        )
                    }
                } catch (e: Exception) {
                }
            }
        } else {
            // Non-2xx reply: the empty state is shown first, then the handling depends on the HTTP
            // code.
            try {
                cartActivity.carts_info_layout.visibility = View.GONE
                cartActivity.empty_cart_layout.visibility = View.INVISIBLE
                cartActivity.nested_scroll_view.visibility = View.GONE
                cartActivity.layout_bottom_bar.visibility = View.GONE
                cartActivity.no_record_found_layout.visibility = View.VISIBLE

                // On 403, load_cart_bool is the only one of these activity flags left true before
                // RefreshTokenApi starts. All the others are set to false.
                if (response.code() == 403) {

                    cartActivity.carts_bool = false
                    cartActivity.add_to_cart_bool = false
                    cartActivity.empty_cart_bool = false
                    cartActivity.load_cart_bool = true
                    cartActivity.address_list_bool = false
                    cartActivity.address_id_bool = false
                    cartActivity.reward_points_bool = false
                    cartActivity.app_version_bool = false
                    cartActivity.wishlist_service_bool = false
                    cartActivity.remove_wishlist_item_bool = false
                    cartActivity.addToWishlist_service_bool = false

                    // The token refresh starts only when the connectivity text does not match.
                    // When offline, only a toast appears.
                    if (NetworkUtil.getConnectivityStatusString(cartActivity)
                            .equals("Not connected to Internet", ignoreCase = true)
                    ) {

                        if (LanguagePreferences(cartActivity).Language().equals(
                                "En",
                                ignoreCase = true
                            )
                        ) {
                            Toast.makeText(cartActivity, R.string.str_connection_error, Toast.LENGTH_SHORT)
                                .show()
                        } else {
                            Toast.makeText(
                                cartActivity, R.string.str_connection_error_ar,
                                Toast.LENGTH_SHORT
                            ).show()

                        }
                    } else {
                        cartActivity.RefreshTokenApi().execute()
                    }

                } else if (response.code() == 401) {
                    // A 401 starts LogoutAsyncTask for the activity instead of a token refresh.
                    LogoutAsyncTask(cartActivity).execute()
                } else {
                    // Any other error code, such as 500, gets the cannot_reach_server toast in the
                    // preferred language.
                    Log.i("TAG", "onrespon: ")

                    if (LanguagePreferences(cartActivity.context).Language().equals(
                            "En",
                            ignoreCase = true
                        )
                    ) {
                        Toast.makeText(cartActivity, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(
                            cartActivity.context, R.string.cannot_reach_server_ar,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            } catch (e: Exception) {
            }
        }
        // Runs on every route through onResponse that reaches this point. It repeats the
        // dismiss-and-refresh step, and swallows any exception.
        try {
            if (api.customDialog != null){
                api.customDialog!!.dismiss()
                if (cartActivity.madapter != null){
                    if (cartActivity.madapter.getItemCount() != 0){
                        cartActivity.madapter.notifyDataSetChanged()
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Called when no HTTP reply could be used, for example after a network error or a failure to
     * convert the body. It shows the empty state and chooses its toast from the connectivity text.
     */
    override fun onFailure(call: Call<LoadCartList>, t: Throwable) {
        try {
            cartActivity.carts_info_layout.visibility = View.GONE
            cartActivity.empty_cart_layout.visibility = View.INVISIBLE
            cartActivity.nested_scroll_view.visibility = View.GONE
            cartActivity.layout_bottom_bar.visibility = View.GONE
            cartActivity.no_record_found_layout.visibility = View.VISIBLE


            // The offline text gives the connection-error toast. Any other status gets the
            // server-unreachable toast, since the request failed anyway.
            if (NetworkUtil.getConnectivityStatusString(cartActivity).equals(
                    "Not connected to Internet", ignoreCase = true
                )
            ) {

                if (LanguagePreferences(cartActivity.context).Language().equals("En", ignoreCase = true)) {
                    Toast.makeText(cartActivity, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(cartActivity.context, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                }
            } else {
                if (LanguagePreferences(cartActivity.context).Language().equals("En", ignoreCase = true)) {
                    Toast.makeText(cartActivity, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(cartActivity.context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                }
            }
        } catch (e: Exception) {
        }
        // Logs the throwable after the UI is updated, and outside the try, so it runs even if the
        // toast step threw.
        Log.i("TAG", "onFailure: $t")
        // The same guarded dismiss-and-refresh step that ends onResponse.
        try {
            if (api.customDialog != null){
                api.customDialog!!.dismiss()
                if (cartActivity.madapter != null){
                    if (cartActivity.madapter.getItemCount() != 0){
                        cartActivity.madapter.notifyDataSetChanged()
                    }
                }
            }
        } catch (e: Exception) {
        }
    }
}
