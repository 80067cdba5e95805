/*
 * Applies the server's reply to removing an item from the cart shown by ConfirmItemsListAdapter,
 * in either CartActivity or CartFragment as chosen by adapter.isFragment. On success it logs an
 * AppsFlyer removal event and resets stored cart totals when no cart remains. It then rebuilds
 * from the cart at adapter.cart_pos: the adapter's items, the preparation-time broadcast, stored
 * counts and prices, the navigation badge, reward bands, recommended items, and the quantity and
 * total labels. Much of this writes static views and adapters on CartActivity or CartFragment
 * directly. HTTP 403 refreshes tokens, 401 logs out, and the api's customDialog is always
 * dismissed.
 */
package com.cs.bakeryco.Adapters

import android.content.Intent
import android.util.Base64
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.appsflyer.AppsFlyerLib
import com.cs.bakeryco.Activities.CartActivity
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Fragments.CartFragment
import com.cs.bakeryco.MainActivity
import com.cs.bakeryco.Models.LoadCartList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Widgets.LogoutAsyncTask
import com.cs.bakeryco.Widgets.NetworkUtil

import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The adapter is read for context, activity, itemsList, pos, cart_pos, isFragment, storeCode and
 * listener. It is also written: itemsList, consumedPoints and the request flags. The api is used
 * only for its customDialog.
 */
class ConfirmItemsListAdapterRemoveCartCallback(
    private val adapter: ConfirmItemsListAdapter,
    private val api: ConfirmItemsListAdapter.RemoveCartApi,
) : Callback<LoadCartList> {

    override fun onResponse(call: Call<LoadCartList>, response: Response<LoadCartList>) {
        if (response.isSuccessful) {
            // A successful response must carry a body; the !! throws otherwise.
            val body = response.body()!!
            if (body.status) {
                // Two nested try blocks catch and ignore any exception. A failure part-way
                // therefore leaves the earlier steps applied and skips the rest, including
                // notifyDataSetChanged. The dialog dismissal at the end of onResponse still runs.
                try {
                    // The swipe layout closed is the one on the holder the adapter keeps in its
                    // holder field.
                    adapter.holder.swipeLayout.close(true)
                    try {
                        val finalParamMap: MutableMap<String, Any?> = HashMap()
                        // This try is separate, so a failure while building or logging the event
                        // does not stop the cart update. It must run before adapter.itemsList is
                        // replaced further down, because adapter.pos indexes the list from before
                        // the removal.
                        try {
                            if (UserPreferences(adapter.context).checkLoginStatus()) {
                                val userId = UserPreferences(adapter.context).userId()
                                val original = Constants.encryptMsg(userId!!.toString())
                                // A logged-in user is sent as the encrypted user id in Base64
                                // without line breaks; a guest is sent as the number 0.
                                finalParamMap["af_customer_user_id"] = Base64.encodeToString(original, Base64.NO_WRAP)
                            } else {
                                finalParamMap["af_customer_user_id"] = 0
                            }
                            // Each value is sent as text, so a null field becomes the string
                            // "null" through toString().
                            finalParamMap["af_content_id"] = adapter.itemsList[adapter.pos].itemId.toString()
                            finalParamMap["af_content_type"] = adapter.itemsList[adapter.pos].categoryEn.toString()
                            finalParamMap["af_price"] = adapter.itemsList[adapter.pos].price.toString()
                            finalParamMap["af_content"] = adapter.itemsList[adapter.pos].itemNameEn.toString()
                            finalParamMap["Af_Store_code"] = adapter.storeCode.toString()

                            AppsFlyerLib.getInstance().logEvent(adapter.context, "Af_remove_from_cart", finalParamMap)
                        } catch (e: Exception) {
                        }
                        // When no carts are left, the total count and price are set to 0, the
                        // navigation badge is updated for a fragment, store details are blanked
                        // and "Empty_cart" is broadcast.
                        if (body.data?.carts!!.size == 0) {
                            LanguagePreferences(adapter.context).CartCountDetailsData(0)
                            LanguagePreferences(adapter.context).CartPriceDetailsData(0f)
                            val isSubscribeStore = LanguagePreferences(adapter.context).IsSubscribe()
                            // IsSubscribe() picks which pair of counters to clear: the Sub pair
                            // when true and the NonSub pair when false. The other pair keeps its
                            // stored value.
                            if (isSubscribeStore!!) {
                                LanguagePreferences(adapter.context).SubCartCountDetailsData(0)
                                LanguagePreferences(adapter.context).SubCartPriceDetailsData(0f)
                            } else {
                                LanguagePreferences(adapter.context).NonSubCartCountDetailsData(0)
                                LanguagePreferences(adapter.context).NonSubCartPriceDetailsData(0f)
                            }
                            if (adapter.isFragment) {
                                Log.i("TAG", "onResponse: ")
                                val menu = MainActivity.navigation!!.menu
                                val value = LanguagePreferences(adapter.context).Totalcount()
                                // A null or non-zero Totalcount() shows the cart icon and title
                                // and a yellow badge with the count; Totalcount() is read again
                                // for the badge number. Exactly 0 removes the badge and shows the
                                // order icon and title instead.
                                if (value == null || value != 0) {
                                    var menuItem: MenuItem? = null
                                    // Menu item 1 is used when the language is exactly "En" and
                                    // item 2 otherwise; the later badge update makes the same
                                    // choice.
                                    menuItem = if (LanguagePreferences(adapter.context).Language()
                                            .equals("En")
                                    ) {
                                        menu.getItem(1)
                                    } else {
                                        menu.getItem(2)
                                    }
                                    menuItem!!.setIcon(R.drawable.menu_bottom_cart)
                                    if (LanguagePreferences(adapter.context).Language().equals("En")) {
                                        menuItem.setTitle(adapter.context.resources.getString(R.string.cart))
                                    } else {
                                        menuItem.setTitle(adapter.context.resources.getString(R.string.cart_ar))
                                    }
                                    // getOrCreateBadge returns the item's existing badge if there
                                    // is one, so repeated updates change its number instead of
                                    // adding badges.
                                    val badge = MainActivity.navigation!!.getOrCreateBadge(menuItem.getItemId())
                                    badge.setVisible(true)
                                    val count = LanguagePreferences(adapter.context).Totalcount()
                                    badge.setNumber(count!!)
                                    badge.setBackgroundColor(adapter.context.resources.getColor(R.color.yellow))
                                } else {
                                    var menuItem: MenuItem? = null
                                    menuItem = if (LanguagePreferences(adapter.context).Language()
                                            .equals("En")
                                    ) {
                                        menu.getItem(1)
                                    } else {
                                        menu.getItem(2)
                                    }
                                    // removeBadge drops the badge rather than hiding it, and the
                                    // next non-zero update creates a fresh one.
                                    MainActivity.navigation!!.removeBadge(menuItem.getItemId())
                                    menuItem.setIcon(R.drawable.menu_bottom_order)
                                    if (LanguagePreferences(adapter.context).Language().equals("En")) {
                                        menuItem.setTitle(adapter.context.resources.getString(R.string.order))
                                    } else {
                                        menuItem.setTitle(adapter.context.resources.getString(R.string.order_ar))
                                    }
                                }
                            }
                            // The stored cart price is written as 0 again here, after the badge
                            // work. The store details are blanked before the empty-cart broadcast
                            // goes out.
                            LanguagePreferences(adapter.context).CartPriceDetailsData(0f)
                            LanguagePreferences(adapter.context).StoreDetailsData(0, "", "")
                            val intent = Intent("Empty_cart")
                            LocalBroadcastManager.getInstance(adapter.context).sendBroadcast(intent)
                        }
                        // adapter.itemsList now refers to the same list object as this cart's
                        // items in the response. Later changes to those items, such as a cleared
                        // rewardEligibilty, are therefore seen by the adapter.
                        adapter.itemsList = body.data!!.carts!!.get(adapter.cart_pos!!).items!!

                        // Preparation time: serving time times quantity, summed over the cart items
                        var prep_time = 0.0
                        // Example: an item with serving time 5 and quantity 2 and another with
                        // serving time 3 and quantity 1 give 5*2 + 3*1 = 13. Assigning when
                        // prep_time is 0.0 gives the same result as adding, since the sum is still
                        // zero at that point.
                        for (i in 0 until body.data!!.carts!!.get(adapter.cart_pos!!).items!!.size) {
                            if (prep_time == 0.0) {
                                prep_time = body.data!!.carts!!.get(adapter.cart_pos!!).items!!.get(i).servingTime!! * body.data!!.carts!!.get(adapter.cart_pos!!).items!!.get(
                                    i
                                ).quantity!!

                            } else {
                                prep_time += body.data!!.carts!!.get(adapter.cart_pos!!).items!!.get(i).servingTime!! * body.data!!.carts!!.get(
                                    adapter.cart_pos!!
                                ).items!!.get(i).quantity!!
                            }
                        }
                        // The broadcast is sent for every order type except "4". For "4" it also
                        // needs a first address that is non-null and non-empty and a sectionType
                        // other than 2. With sectionType 2, nothing is sent.
                        if (body.data!!.carts!!.get(adapter.cart_pos!!).cart!!.get(0).orderType == "4") {
                            if (body.data!!.carts!!.get(adapter.cart_pos!!).address!!.size != 0) {
                                if (body.data!!.carts!!.get(adapter.cart_pos!!).address!!.get(0).address != null) {
                                    if (body.data!!.carts!!.get(adapter.cart_pos!!).address!!.get(0).address != "") {
                                        if (body.data!!.carts!!.get(adapter.cart_pos!!).cart!!.get(0).sectionType == 2) {
                                            if (adapter.isFragment) {
                                            }
                                        } else {
                                            val intent = Intent("PreperationTime")
                                            // You can also include some extra data.
                                            intent.putExtra("preperation_time", prep_time)
                                            // LocalBroadcastManager delivers only within this
                                            // app's process, to receivers registered for
                                            // "PreperationTime". prep_time travels as a Double
                                            // extra under "preperation_time".
                                            LocalBroadcastManager.getInstance(adapter.context)
                                                .sendBroadcast(intent)
                                        }


                                    }
                                }
                            }

                        } else {
                            val intent = Intent("PreperationTime")
                            // You can also include some extra data.
                            intent.putExtra("preperation_time", prep_time)
                            LocalBroadcastManager.getInstance(adapter.context).sendBroadcast(intent)

                        }
                        // Prices come from netTotal through Constants.convertToArabic. Its result
                        // must be non-null and parse as a number, or the update stops in the
                        // catch.
                        LanguagePreferences(adapter.context).CartPriceDetailsData(
                            Constants.convertToArabic(body.data!!.carts!!.get(
                                adapter.cart_pos!!
                            ).cart!!.get(0).netTotal!!.toString()
                            )!!.toFloat())

                        // Only the counter pair picked by IsSubscribe() receives this cart's
                        // cartItemsQuantity and net total; the other pair is left as stored.
                        val isSubscribeStore = LanguagePreferences(adapter.context).IsSubscribe()
                        if (isSubscribeStore!!) {
                            LanguagePreferences(adapter.context).SubCartCountDetailsData(body.data!!.carts!!.get(adapter.cart_pos!!).cart!!.get(0).cartItemsQuantity)
                            LanguagePreferences(adapter.context).SubCartPriceDetailsData(
                                Constants.convertToArabic(
                                    body.data!!.carts!!.get(
                                        adapter.cart_pos!!
                                    ).cart!!.get(0).netTotal!!.toString()
                                )!!.toFloat())

                        } else {
                            LanguagePreferences(adapter.context).NonSubCartCountDetailsData(body.data!!.carts!!.get(adapter.cart_pos!!).cart!!.get(0).cartItemsQuantity)
                            LanguagePreferences(adapter.context).NonSubCartPriceDetailsData(
                                Constants.convertToArabic(
                                    body.data!!.carts!!.get(
                                        adapter.cart_pos!!
                                    ).cart!!.get(0).netTotal!!.toString()
                                )!!.toFloat())
                        }

                        // This is the same badge update as in the empty-cart branch, now run after
                        // the counts and prices for the remaining cart have been stored.
                        if (adapter.isFragment) {
                            val menu = MainActivity.navigation!!.menu
                            val value = LanguagePreferences(adapter.context).Totalcount()
                            if (value == null || value != 0) {
                                var menuItem: MenuItem? = null
                                menuItem = if (LanguagePreferences(adapter.context).Language()
                                        .equals("En")
                                ) {
                                    menu.getItem(1)
                                } else {
                                    menu.getItem(2)
                                }
                                menuItem!!.setIcon(R.drawable.menu_bottom_cart)
                                if (LanguagePreferences(adapter.context).Language()
                                        .equals("En")
                                ) {
                                    menuItem.setTitle(adapter.context.resources.getString(R.string.cart))
                                } else {
                                    menuItem.setTitle(adapter.context.resources.getString(R.string.cart_ar))
                                }
                                val badge = MainActivity.navigation!!.getOrCreateBadge(menuItem.itemId)
                                badge.isVisible = true
                                val count = LanguagePreferences(adapter.context).Totalcount()
                                badge.number = count!!
                                badge.backgroundColor = adapter.context.resources.getColor(R.color.yellow)
                            } else {
                                var menuItem: MenuItem? = null
                                menuItem = if (LanguagePreferences(adapter.context).Language()
                                        .equals("En")
                                ) {
                                    menu.getItem(1)
                                } else {
                                    menu.getItem(2)
                                }
                                MainActivity.navigation!!.removeBadge(menuItem.itemId)
                                menuItem.setIcon(R.drawable.menu_bottom_order)
                                if (LanguagePreferences(adapter.context).Language()
                                        .equals("En")) {
                                    menuItem.setTitle(adapter.context.resources.getString(R.string.order))
                                } else {
                                    menuItem.setTitle(adapter.context.resources.getString(R.string.order_ar))
                                }
                            }
                        }
                        // consumedPoints is copied from the first cart row onto the adapter. The
                        // reward adapter below reads the same field with !!, so a null there
                        // throws.
                        adapter.consumedPoints =
                            body.data!!.carts!!.get(adapter.cart_pos!!).cart!!.get(0).consumedPoints
                        // reward_items holds the Int bands for RewardsItemsAdapter. The two string
                        // lists are used only for membership checks.
                        val reward_items = ArrayList<Int>()
                        reward_items.clear()
                        // The reward logic is written twice: once for CartActivity's static views
                        // when not in a fragment and once for CartFragment's. The two copies must
                        // be kept in step.
                        if (!adapter.isFragment) {
                            if (body.data!!.carts!!.get(adapter.cart_pos!!).rewardsArray != null) {
                                if (body.data!!.carts!!.get(adapter.cart_pos!!).rewardsArray!!.size != 0) {
                                    Log.i(
                                        "TAG",
                                        "onResponse: " + body.data!!.carts!!.get(adapter.cart_pos!!).rewardsArray!!.size
                                    )

                                    // reward_tires holds the bands the server offers, as strings.
                                    // rewardtires holds the bands already listed, so each band
                                    // goes into reward_items at most once.
                                    val reward_tires = ArrayList<String?>()
                                    reward_tires.clear()
                                    val rewardtires = ArrayList<String?>()
                                    rewardtires.clear()
                                    reward_items.clear()
                                    for (i in 0 until body.data!!.carts!!.get(adapter.cart_pos!!)
                                        .rewardsArray!!.size) {
                                        reward_tires.add(
                                            body.data!!.carts!!.get(adapter.cart_pos!!)
                                                .rewardsArray!!.get(i).rewardBand.toString()
                                        )
                                    }
                                    // An item counts only if rewardEligibilty is true and its band
                                    // is offered. Any additional with catalogChanged 1 or
                                    // isOutOfStock 1 rules it out. So does an item isOutOfStock
                                    // other than 0, or an item catalogChanged that is not false. A
                                    // ruled-out item gets rewardEligibilty set to false.
                                    for (i in 0 until body.data!!.carts!!.get(adapter.cart_pos!!).items!!.size) {

                                        if (body.data!!.carts!!.get(adapter.cart_pos!!).items!!.get(
                                                i
                                            ).rewardEligibilty == true
                                        ) {
                                            // Bands are compared as strings on both sides, so band
                                            // 2 in rewardsArray matches band 2 on an item through
                                            // the text "2".
                                            if (reward_tires.contains(
                                                    body.data!!.carts!!.get(adapter.cart_pos!!).items!!.get(
                                                        i
                                                    ).rewardBand.toString()
                                                )
                                            ) {
                                                var um_aval = 0
                                                var ov_quantity = 0
                                                var is_catalogupdated = 0
                                                // The additionals scan sets flags that stay set once
                                                // any single additional matches. A null additionals
                                                // list leaves them at 0.
                                                if (body.data!!.carts!!.get(adapter.cart_pos!!).items!!.get(i).additionals != null) {
                                                    for (k in 0 until body.data!!.carts!!.get(
                                                        adapter.cart_pos!!
                                                    ).items!!.get(i).additionals!!.size
                                                    ) {
                                                        if (body.data!!.carts!!.get(adapter.cart_pos!!).items!!.get(
                                                                i
                                                            ).additionals!!.get(k).catalogChanged == 1
                                                        ) {
                                                            ov_quantity = 1
                                                        }
                                                        if (body.data!!.carts!!.get(adapter.cart_pos!!).items!!.get(
                                                                i
                                                            ).additionals!!.get(k).isOutOfStock == 1
                                                        ) {
                                                            um_aval = 1
                                                        }
                                                        if (body.data!!.carts!!.get(adapter.cart_pos!!).items!!.get(
                                                                i
                                                            ).additionals!!.get(k).catalogUpdated == true
                                                        ) {
                                                            is_catalogupdated = 1
                                                        }
                                                    }
                                                }
                                                if (body.data!!.carts!!.get(adapter.cart_pos!!).items!!.get(
                                                        i
                                                    ).isOutOfStock == 0 && um_aval == 0
                                                ) {
                                                    if (body.data!!.carts!!.get(adapter.cart_pos!!).items!!.get(
                                                            i
                                                        ).catalogChanged == false && ov_quantity == 0
                                                    ) {
                                                        // Example: with offered bands 1 and 2, item A in
                                                        // band 1 passes and lists 1. Item B in band 1 also
                                                        // passes but is not listed again. Item C in band 2
                                                        // is out of stock and loses its eligibility. Item D
                                                        // in band 3 is skipped untouched. The result is
                                                        // reward_items [1].
                                                        if (!rewardtires.contains(
                                                                body.data!!.carts!!.get(
                                                                    adapter.cart_pos!!
                                                                ).items!!.get(i).rewardBand.toString()
                                                            )
                                                        ) {
                                                            rewardtires.add(
                                                                body.data!!.carts!!.get(
                                                                    adapter.cart_pos!!
                                                                ).items!!.get(i).rewardBand.toString()
                                                            )
                                                            reward_items.add(
                                                                body.data!!.carts!!.get(
                                                                    adapter.cart_pos!!
                                                                ).items!!.get(i).rewardBand
                                                            )
                                                        }
                                                    } else {
                                                        // This change is visible through adapter.itemsList,
                                                        // which holds the same item objects.
                                                        body.data!!.carts!!.get(adapter.cart_pos!!)
                                                            .items!!.get(i).rewardEligibilty = false
                                                    }
                                                } else {
                                                    body.data!!.carts!!.get(adapter.cart_pos!!)
                                                        .items!!.get(i).rewardEligibilty = false
                                                }
                                            }
                                        }
                                    }
                                    // An empty reward_items hides the redeem section. With at
                                    // least one band, its visibility is left as it is, and the
                                    // rewards adapter is built and attached in both cases.
                                    if (reward_items.size == 0) {
                                        CartActivity.redeem_rewards_layout.visibility = View.GONE
                                    }
                                    CartActivity.rewardAdapter = RewardsItemsAdapter(
                                        adapter.activity,
                                        reward_items,
                                        body.data!!.carts!!.get(adapter.cart_pos!!).cart!!
                                            .get(0).consumedPoints!!, false, adapter.activity
                                    )
                                    // The new adapter replaces whatever reward_list held before;
                                    // nothing is merged.
                                    CartActivity.reward_list.adapter = CartActivity.rewardAdapter

                                } else {
                                    CartActivity.redeem_rewards_layout.visibility = View.GONE
                                }

                            } else {
                                // A missing rewardsArray hides the section, just as an empty one
                                // does.
                                CartActivity.redeem_rewards_layout.visibility = View.GONE
                            }
                        } else {
                            // This is the fragment copy of the reward logic above, writing
                            // CartFragment's static views instead of CartActivity's.
                            if (body.data!!.carts!!.get(adapter.cart_pos!!).rewardsArray != null) {
                                if (body.data!!.carts!!.get(adapter.cart_pos!!).rewardsArray!!.size != 0) {
                                    Log.i(
                                        "TAG",
                                        "onResponse: " + body.data!!.carts!!.get(adapter.cart_pos!!).rewardsArray!!.size
                                    )
                                    val reward_tires = ArrayList<String?>()
                                    reward_tires.clear()
                                    val rewardtires = ArrayList<String?>()
                                    rewardtires.clear()
                                    reward_items.clear()
                                    for (i in 0 until body.data!!.carts!!.get(adapter.cart_pos!!)
                                        .rewardsArray!!.size) {
                                        reward_tires.add(
                                            body.data!!.carts!!.get(adapter.cart_pos!!)
                                                .rewardsArray!!.get(i).rewardBand.toString()
                                        )
                                    }
                                    for (i in 0 until body.data!!.carts!!.get(adapter.cart_pos!!).items!!.size) {

                                        if (body.data!!.carts!!.get(adapter.cart_pos!!).items!!.get(
                                                i
                                            ).rewardEligibilty == true
                                        ) {
                                            if (reward_tires.contains(
                                                    body.data!!.carts!!.get(adapter.cart_pos!!).items!!.get(
                                                        i
                                                    ).rewardBand.toString()
                                                )
                                            ) {
                                                var um_aval = 0
                                                var ov_quantity = 0
                                                var is_catalogupdated = 0
                                                if (body.data!!.carts!!.get(adapter.cart_pos!!).items!!.get(i).additionals != null) {
                                                    for (k in 0 until body.data!!.carts!!.get(
                                                        adapter.cart_pos!!
                                                    ).items!!.get(i).additionals!!.size
                                                    ) {
                                                        if (body.data!!.carts!!.get(adapter.cart_pos!!).items!!.get(
                                                                i
                                                            ).additionals!!.get(k).catalogChanged == 1
                                                        ) {
                                                            ov_quantity = 1
                                                        }
                                                        if (body.data!!.carts!!.get(adapter.cart_pos!!).items!!.get(
                                                                i
                                                            ).additionals!!.get(k).isOutOfStock == 1
                                                        ) {
                                                            um_aval = 1
                                                        }
                                                        if (body.data!!.carts!!.get(adapter.cart_pos!!).items!!.get(
                                                                i
                                                            ).additionals!!.get(k).catalogUpdated == true
                                                        ) {
                                                            is_catalogupdated = 1
                                                        }
                                                    }
                                                }
                                                if (body.data!!.carts!!.get(adapter.cart_pos!!).items!!.get(
                                                        i
                                                    ).isOutOfStock == 0 && um_aval == 0
                                                ) {
                                                    if (body.data!!.carts!!.get(adapter.cart_pos!!).items!!.get(
                                                            i
                                                        ).catalogChanged == false && ov_quantity == 0
                                                    ) {
                                                        if (!rewardtires.contains(
                                                                body.data!!.carts!!.get(
                                                                    adapter.cart_pos!!
                                                                ).items!!.get(i).rewardBand.toString()
                                                            )
                                                        ) {
                                                            rewardtires.add(
                                                                body.data!!.carts!!.get(
                                                                    adapter.cart_pos!!
                                                                ).items!!.get(i).rewardBand.toString()
                                                            )
                                                            reward_items.add(
                                                                body.data!!.carts!!.get(
                                                                    adapter.cart_pos!!
                                                                ).items!!.get(i).rewardBand
                                                            )
                                                        }
                                                    } else {
                                                        body.data!!.carts!!.get(adapter.cart_pos!!)
                                                            .items!!.get(i).rewardEligibilty = false
                                                    }
                                                } else {
                                                    body.data!!.carts!!.get(adapter.cart_pos!!)
                                                        .items!!.get(i).rewardEligibilty = false
                                                }
                                            }
                                        }
                                    }
                                    // The same hide rule as the activity copy, applied to
                                    // CartFragment's redeem section.
                                    if (reward_items.size == 0) {
                                        CartFragment.redeem_rewards_layout.visibility = View.GONE
                                    }
                                    CartFragment.rewardAdapter = RewardsItemsAdapter(
                                        adapter.activity,
                                        reward_items,
                                        body.data!!.carts!!.get(adapter.cart_pos!!).cart!!
                                            .get(0).consumedPoints!!, false, adapter.activity
                                    )
                                    CartFragment.reward_list.adapter = CartFragment.rewardAdapter
                                } else {
                                    CartFragment.redeem_rewards_layout.visibility = View.GONE
                                }
                            } else {
                                CartFragment.redeem_rewards_layout.visibility = View.GONE
                            }
                        }
                        adapter.itemsList = body.data!!.carts!!.get(adapter.cart_pos!!).items!!
                        // Recommended items show only when crossItems is non-null and non-empty.
                        // The adapter then gets the id of the cart's first store, so stores must
                        // be non-empty.
                        if (body.data!!.carts!!.get(adapter.cart_pos!!).crossItems != null) {
                            if (body.data!!.carts!!.get(adapter.cart_pos!!).crossItems!!.size != 0) {
                                if (!adapter.isFragment) {
                                    // The recommended list is rebuilt with a new
                                    // ConfirmRecommendedAdapter, which receives the adapter's
                                    // isFragment and listener.
                                    CartActivity.mtxt_recommended.visibility = View.VISIBLE
                                    CartActivity.madapter1 = ConfirmRecommendedAdapter(
                                        adapter.activity,
                                        body.data!!.carts!!.get(adapter.cart_pos!!).crossItems,
                                        body.data!!.carts!!.get(adapter.cart_pos!!).stores!!.get(0).id,
                                        adapter.activity,
                                        adapter.isFragment,
                                        adapter.listener
                                    )
                                    CartActivity.mrecommend_list!!.adapter = CartActivity.madapter1
                                } else {
                                    CartFragment.mtxt_recommended.visibility = View.VISIBLE
                                    CartFragment.madapter1 = ConfirmRecommendedAdapter(
                                        adapter.activity,
                                        body.data!!.carts!!.get(adapter.cart_pos!!).crossItems,
                                        body.data!!.carts!!.get(adapter.cart_pos!!).stores!!.get(0).id,
                                        adapter.activity,
                                        adapter.isFragment,
                                        adapter.listener
                                    )
                                    CartFragment.mrecommend_list!!.adapter = CartFragment.madapter1
                                }
                            } else {
                                if (!adapter.isFragment) {
                                    CartActivity.mtxt_recommended.visibility = View.GONE
                                } else {
                                    CartFragment.mtxt_recommended.visibility = View.GONE
                                }
                            }
                        } else {
                            if (!adapter.isFragment) {
                                CartActivity.mtxt_recommended.visibility = View.GONE
                            } else {
                                CartFragment.mtxt_recommended.visibility = View.GONE
                            }
                        }
                        // en-US symbols give comma grouping and a period decimal. DecimalFormat
                        // groups by the digits after the last comma in the pattern, so this
                        // pattern groups by three. For example, 1234567.5 formats as
                        // "1,234,567.50" and 25 as "25.00".
                        val formatter_total =
                            NumberFormat.getNumberInstance(Locale("en", "US")) as DecimalFormat
                        formatter_total.applyPattern("##,##,##0.00")
                        // The quantity and total labels go to the activity's or the fragment's
                        // static views, and the stored cart price is written once more from
                        // netTotal.
                        if (!adapter.isFragment) {
                            CartActivity.mtxt_qty.text = "" + body.data!!.carts!!.get(adapter.cart_pos!!).cart!!.get(
                                0
                            ).cartItemsQuantity
                            CartActivity.total_price.text = "" + formatter_total.format(
                                Constants.convertToArabic(
                                    body.data!!.carts!!.get(
                                        adapter.cart_pos!!
                                    ).cart!!.get(0).netTotal!!.toString()
                                )!!.toDouble()
                            )
                            LanguagePreferences(adapter.context).CartPriceDetailsData(
                                Constants.convertToArabic(
                                    body.data!!.carts!!.get(
                                        adapter.cart_pos!!
                                    ).cart!!.get(0).netTotal!!.toString()
                                )!!.toFloat())
                        } else {
                            CartFragment.mtxt_qty.text = "" + body.data!!.carts!!.get(adapter.cart_pos!!).cart!!.get(
                                0
                            ).cartItemsQuantity
                            CartFragment.total_price.text = "" + formatter_total.format(
                                Constants.convertToArabic(
                                    body.data!!.carts!!.get(
                                        adapter.cart_pos!!
                                    ).cart!!.get(0).netTotal!!.toString()
                                )!!.toDouble()
                            )
                            // The same netTotal was already stored above; this is its third write
                            // on the success path.
                            LanguagePreferences(adapter.context).CartPriceDetailsData(
                                Constants.convertToArabic(
                                    body.data!!.carts!!.get(
                                        adapter.cart_pos!!
                                    ).cart!!.get(0).netTotal!!.toString()
                                )!!.toFloat())
                        }

                        // A cart that still exists but has no items left is handled like an empty
                        // cart: store details are blanked and "Empty_cart" is broadcast.
                        if (adapter.itemsList!!.size == 0) {
                            Log.i("TAG", "removeitemcart: " + adapter.itemsList!!.size)
                            LanguagePreferences(adapter.context).StoreDetailsData(0, "", "")
                            val intent = Intent("Empty_cart")
                            LocalBroadcastManager.getInstance(adapter.context).sendBroadcast(intent)
                        }
                        // All rows are rebound from the new itemsList, which happens only when
                        // every step above has succeeded.
                        adapter.notifyDataSetChanged()
                    } catch (e: java.lang.Exception) {
                    }
                } catch (e: Exception) {
                }
            } else {

                // Status false leaves the cart untouched and shows the server message in a
                // one-button alert, with the title and button text in the user's language.
                if (LanguagePreferences(adapter.context).Language().equals("En", ignoreCase = true)) {
                    Constants.showOneButtonAlertDialog(
                        body.messageEn,
                        adapter.context.resources.getString(R.string.app_name),
                        adapter.context.resources.getString(R.string.ok),
                        adapter.activity
                    )
                } else {
                    Constants.showOneButtonAlertDialog(
                        body.messageAr,
                        adapter.context.resources.getString(R.string.app_name_ar),
                        adapter.context.resources.getString(R.string.ok_ar),
                        adapter.activity
                    )
                }
            }
        } else {
            when {
                // A 403 sets remove_cart_bool and clears update_cart_bool on the adapter. A
                // refresh then runs when NetworkUtil does not report "Not connected to Internet";
                // otherwise a connection toast shows.
                response.code() == 403 -> {
                    adapter.update_cart_bool = false
                    adapter.remove_cart_bool = true
                    if (!NetworkUtil.getConnectivityStatusString(adapter.activity).equals("Not connected to Internet", ignoreCase = true)) {
                        adapter.RefreshTokenApi().execute()
                    } else {
                        if (LanguagePreferences(adapter.activity).Language().equals("En", ignoreCase = true)) {
                            Toast.makeText(adapter.activity, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(adapter.activity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
                // A 401 logs out with no refresh attempt.
                response.code() == 401 -> {
                    LogoutAsyncTask(adapter.activity).execute()
                }
                else -> {
                    // Any other HTTP code only shows a toast, and the adapter's flags are left
                    // untouched.
                    Log.i("TAG", "onrespon: ")
                    if (LanguagePreferences(adapter.context).Language().equals("En", ignoreCase = true)) {
                        Toast.makeText(adapter.context, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(adapter.context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
        // The dialog is dismissed after every branch, including the status-false alert and the
        // start of a 403 refresh. A null dialog is skipped.
        api.customDialog?.dismiss()
    }

    override fun onFailure(call: Call<LoadCartList>, t: Throwable) {
        // Transport failures change no cart state. Only the toast, chosen by NetworkUtil's text
        // and the language, and the dialog dismissal happen.
        if (NetworkUtil.getConnectivityStatusString(adapter.context).equals("Not connected to Internet", ignoreCase = true)) {
            if (LanguagePreferences(adapter.context).Language().equals("En", ignoreCase = true)) {
                Toast.makeText(adapter.context, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(adapter.context, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }
        } else {
            if (LanguagePreferences(adapter.context).Language().equals("En", ignoreCase = true)) {
                Toast.makeText(adapter.context, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(adapter.context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
            }
        }
        Log.i("TAG", "onFailure: $t")
        api.customDialog?.dismiss()
    }
}
