/*
 * Handles the server's reply to a cart update sent from ConfirmItemsListAdapter, then brings the
 * adapter, the stored cart totals and the cart screen back in line with the cart the server
 * returned. On success it may log an analytics removal event, replaces outer.itemsList with the
 * items of carts[outer.cart_pos], broadcasts preparation-time and empty-cart intents, and writes
 * counts and prices into LanguagePreferences. Screen updates go to static views on either
 * CartActivity or CartFragment, picked by outer.isFragment; in fragment mode the bottom navigation
 * badge in MainActivity is also refreshed. A 403 sets flags on the adapter and starts its token
 * refresh, a 401 logs out, and other failures show a language-specific toast.
 */
package com.cs.bakeryco.Adapters

import android.content.Context
import android.content.Intent
import android.util.Base64
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.appsflyer.AFInAppEventParameterName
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
 * Reads and writes the owning adapter's fields (itemsList, pos, cart_pos, consumedPoints, the
 * update/remove flags), so it only makes sense as the callback of a request started by that same
 * adapter instance.
 */
class ConfirmItemsListAdapterUpdateCartCallback(private val outer: ConfirmItemsListAdapter) : Callback<LoadCartList> {
    override fun onResponse(call: Call<LoadCartList>, response: Response<LoadCartList>) {
        // isSuccessful covers only 2xx codes; every other code, including 401 and 403, is handled
        // in the else branch further down.
        if (response.isSuccessful) {
            val networkresource = response.body()

            // The body's status flag separates an applied update from a refusal; a refusal shows
            // the server's messageEn or messageAr in a one-button dialog instead of touching the
            // cart.
            if (networkresource!!.status) {
                try {
                    // This reads itemsList as it stood before this response replaces it further
                    // down, so pos still points at the line that was changed; a quantity of 1
                    // there is reported to AppsFlyer as a removal from the cart.
                    if (outer.itemsList[outer.pos].quantity == 1) {
                        val eventValues: MutableMap<String, Any?> = HashMap()

                        // A logged-in user's id is encrypted with Constants.encryptMsg and
                        // Base64-encoded without line breaks; a guest is sent as 0.
                        if (UserPreferences(outer.context).checkLoginStatus()) {
                            eventValues[AFInAppEventParameterName.CUSTOMER_USER_ID] = Base64.encodeToString(
                                Constants.encryptMsg(UserPreferences(outer.context).userId()!!.toString()), Base64.NO_WRAP)
                        } else {
                            eventValues.put(AFInAppEventParameterName.CUSTOMER_USER_ID, 0)
                        }
                        eventValues[AFInAppEventParameterName.CONTENT_ID] = outer.itemsList[outer.pos].itemId.toString()
                        eventValues[AFInAppEventParameterName.CONTENT_TYPE] = outer.itemsList[outer.pos].categoryEn.toString()
                        eventValues[AFInAppEventParameterName.PRICE] = outer.itemsList[outer.pos].price.toString()
                        eventValues[AFInAppEventParameterName.CONTENT] = outer.itemsList[outer.pos].itemNameEn.toString()
                        // Custom event parameter alongside the standard AppsFlyer keys; it carries
                        // the adapter's store code as text.
                        eventValues["Af_Store_code"] = outer.storeCode.toString()
                        AppsFlyerLib.getInstance().logEvent(outer.context, "Af_remove_from_cart", eventValues)
                    }
                } catch (e: Exception) {
                    // analytics errors must not block the cart update
                }
                // Everything from here on sits in one try block, so the first exception stops the
                // rest of the sync, while the preference writes already made stay in place.
                try {
                    // With no carts left, the total count and price, the subscription or
                    // non-subscription slot, and the stored store details are all reset, and
                    // Empty_cart is broadcast. The carts[outer.cart_pos] lookup that follows then
                    // throws on the empty list, and the catch at the end stops the handler there.
                    if (networkresource.data!!.carts!!.size == 0) {
                        LanguagePreferences(outer.context).CartCountDetailsData(0)
                        LanguagePreferences(outer.context).CartPriceDetailsData(0.0f)
                        // IsSubscribe picks which pair of count/price slots is reset; the other
                        // pair keeps its earlier value.
                        if (LanguagePreferences(outer.context).IsSubscribe()!!) {
                            LanguagePreferences(outer.context).SubCartCountDetailsData(0)
                            LanguagePreferences(outer.context).SubCartPriceDetailsData(0.0f)
                        } else {
                            LanguagePreferences(outer.context).NonSubCartCountDetailsData(0)
                            LanguagePreferences(outer.context).NonSubCartPriceDetailsData(0.0f)
                        }
                        LanguagePreferences(outer.context).CartPriceDetailsData(0.0f)
                        LanguagePreferences(outer.context).StoreDetailsData(0, "", "")
                        val intent = Intent("Empty_cart")
                        LocalBroadcastManager.getInstance(outer.context).sendBroadcast(intent)
                    }
                    // The adapter now holds the same list object as the response, so the
                    // rewardEligibilty changes made to these items further down also show in the
                    // adapter's rows.
                    outer.itemsList = networkresource.data!!.carts!![outer.cart_pos].items!!
                    Log.i("TAG", "itemslist.size: " + networkresource.data!!.carts!![outer.cart_pos].items!!.size)
                    // Preparation time is the sum of servingTime × quantity over all items. For
                    // example, servingTime 5 with quantity 2 plus servingTime 10 with quantity 1
                    // gives 10 + 10 = 20. The first branch assigns and the second adds, and both
                    // give the same sum because the total starts at 0.
                    var preperationTime = 0.0
                    for (i in 0 until networkresource.data!!.carts!![outer.cart_pos].items!!.size) {
                        if (preperationTime == 0.0) {
                            preperationTime = networkresource.data!!.carts!![outer.cart_pos].items!![i].servingTime * networkresource.data!!.carts!![outer.cart_pos].items!![i].quantity
                        } else {
                            preperationTime += networkresource.data!!.carts!![outer.cart_pos].items!![i].servingTime * networkresource.data!!.carts!![outer.cart_pos].items!![i].quantity
                        }
                    }
                    // For orderType "4", the time is broadcast only when the cart has a first
                    // address with non-empty text and its sectionType is not 2. Every other order
                    // type always broadcasts it.
                    if (networkresource.data!!.carts!![outer.cart_pos].cart!![0].orderType == "4") {
                        if (networkresource.data!!.carts!![outer.cart_pos].address!!.isNotEmpty()) {
                            if (networkresource.data!!.carts!![outer.cart_pos].address!![0].address != null && networkresource.data!!.carts!![outer.cart_pos].address!![0].address != "") {
                                if (networkresource.data!!.carts!![outer.cart_pos].cart!![0].sectionType != 2) {
                                    val intent = Intent("PreperationTime")
                                    intent.putExtra("preperation_time", preperationTime)
                                    LocalBroadcastManager.getInstance(outer.context).sendBroadcast(intent)
                                }
                            }
                        }
                    } else {
                        val intent = Intent("PreperationTime")
                        intent.putExtra("preperation_time", preperationTime)
                        LocalBroadcastManager.getInstance(outer.context).sendBroadcast(intent)
                    }


                    // netTotal goes through Constants.convertToArabic before toFloat; if that text
                    // cannot be parsed, the exception ends the sync at this point.
                    LanguagePreferences(outer.context).CartPriceDetailsData(Constants.convertToArabic(networkresource.data!!.carts!![outer.cart_pos].cart!![0].netTotal.toString())!!.toFloat())

                    // The item count and the net total go into the subscription slots or the
                    // non-subscription slots, according to IsSubscribe.
                    if (LanguagePreferences(outer.context).IsSubscribe()!!) {
                        LanguagePreferences(outer.context).SubCartCountDetailsData(networkresource.data!!.carts!![outer.cart_pos].cart!![0].cartItemsQuantity)

                        LanguagePreferences(outer.context).SubCartPriceDetailsData(Constants.convertToArabic(networkresource.data!!.carts!![outer.cart_pos].cart!![0].netTotal.toString())!!.toFloat())
                    } else {
                        LanguagePreferences(outer.context).NonSubCartCountDetailsData(networkresource.data!!.carts!![outer.cart_pos].cart!![0].cartItemsQuantity)

                        LanguagePreferences(outer.context).NonSubCartPriceDetailsData(Constants.convertToArabic(networkresource.data!!.carts!![outer.cart_pos].cart!![0].netTotal.toString())!!.toFloat())
                    }
                    Log.i("TAG", "cartitemcount: " + networkresource.data!!.carts!![outer.cart_pos].cart!![0].cartItemsQuantity)

                    // Only the fragment-hosted cart updates MainActivity's bottom navigation. The
                    // tab is menu item 1 when the language is "En" and item 2 otherwise. The count
                    // comes from LanguagePreferences.Totalcount, not from this response.
                    if (outer.isFragment) {
                        Log.i("TAG", "onResponse: ")
                        val menu = MainActivity.navigation!!.menu
                        val id = LanguagePreferences(outer.context).Totalcount()
                        // A total of 0 removes the badge and turns the tab back into the order
                        // entry. Any other value, null included, takes the cart branch, where the
                        // count is forced non-null for the badge.
                        if (id!=null && id==0) {

                            val menuItem: MenuItem = if (LanguagePreferences(outer.activity as Context).Language()=="En") {
                                menu.getItem(1)
                            } else {
                                menu.getItem(2)
                            }
                            MainActivity.navigation!!.removeBadge(menuItem.itemId)

                        menuItem.setIcon(R.drawable.menu_bottom_order)
                        if (LanguagePreferences(outer.context).Language()=="En") {
                            menuItem.setTitle(outer.context!!.resources.getString(R.string.order))
                        }else{
                            menuItem.setTitle(outer.context!!.resources.getString(R.string.order_ar))
                        }
                        }else {
                            val menuItem: MenuItem = if (LanguagePreferences(outer.context).Language()=="En") {
                                menu.getItem(1)
                            } else {
                                menu.getItem(2)
                            }
                            menuItem.setIcon(R.drawable.menu_bottom_cart)
                            if (LanguagePreferences(outer.context).Language()=="En") {
                                menuItem.setTitle(outer.context!!.resources.getString(R.string.cart))
                            }else{
                                menuItem.setTitle(outer.context!!.resources.getString(R.string.cart_ar))
                            }
                            // getOrCreateBadge reuses the tab's existing badge if there is one, so
                            // repeated updates only change its number and colour.
                            val badge = MainActivity.navigation!!.getOrCreateBadge(menuItem.itemId)
                            badge.isVisible = true
                            badge.number = LanguagePreferences(outer.context).Totalcount()!!

                            badge.backgroundColor = outer.context!!.resources.getColor(R.color.yellow)


                        }
                    }

                    // The server's consumed points are copied to the adapter before the rewards
                    // list below is built from the same cart.
                    outer.consumedPoints = networkresource.data!!.carts!![outer.cart_pos].cart!![0].consumedPoints
                    var redeem_list = ArrayList<Int>()
                    redeem_list.clear()
                    // The activity and fragment branches run the same reward filtering; they
                    // differ only in which static layout, list and adapter fields they write.
                    if (!outer.isFragment) {
                        if (networkresource.data!!.carts!![outer.cart_pos].rewardsArray != null && networkresource.data!!.carts!![outer.cart_pos].rewardsArray!!.isNotEmpty()) {
                            Log.i("TAG", "onResponse: " + networkresource.data!!.carts!![outer.cart_pos]!!.rewardsArray!!.size)
                            var rewards_all_list = ArrayList<String>()
                            rewards_all_list.clear()
                            var rewards_map_list = ArrayList<String>()
                            rewards_map_list.clear()
                            redeem_list.clear()
                            // Bands the server offers are collected as strings so that each item's
                            // band can be looked up with contains.
                            for (i in 0 until networkresource.data!!.carts!![outer.cart_pos].rewardsArray!!.size) {
                                rewards_all_list.add(networkresource.data!!.carts!![outer.cart_pos].rewardsArray!![i].rewardBand.toString())
                            }

                            // An item adds its band only if it is still reward-eligible, its band
                            // is among the offered ones, and neither the item nor any of its
                            // additionals is out of stock or has a changed catalog.
                            for (j in 0 until networkresource.data!!.carts!![outer.cart_pos].items!!.size) {
                                if (networkresource.data!!.carts!![outer.cart_pos].items!![j].rewardEligibilty) {
                                    if (rewards_all_list.contains(networkresource.data!!.carts!![outer.cart_pos].items!![j].rewardBand.toString())) {

                                        var isoutofstock: Boolean = false
                                        var is_catalog_changed: Boolean = false
                                        // Any single additional with catalogChanged == 1 or
                                        // isOutOfStock == 1 is enough to disqualify the whole
                                        // item.
                                        if (networkresource.data!!.carts!![outer.cart_pos].items!![j].additionals != null) {
                                            for (k in 0 until networkresource.data!!.carts!![outer.cart_pos].items!![j].additionals!!.size) {
                                                if (networkresource.data!!.carts!![outer.cart_pos].items!![j].additionals!![k].catalogChanged == 1) {
                                                    is_catalog_changed = true
                                                }
                                                if (networkresource.data!!.carts!![outer.cart_pos].items!![j].additionals!![k].isOutOfStock == 1) {
                                                    isoutofstock = true
                                                }
                                                if (networkresource.data!!.carts!![outer.cart_pos].items!![j].additionals!![k].catalogUpdated) {

                                                }
                                            }
                                        }
                                        // Items that fail this check get rewardEligibilty set to
                                        // false on the shared item object, so the adapter's rows
                                        // see them as ineligible too. For example, two eligible
                                        // in-stock items in band 3 give redeem_list [3], not [3,
                                        // 3].
                                        if (networkresource.data!!.carts!![outer.cart_pos].items!![j].isOutOfStock == 0 && !isoutofstock && !networkresource.data!!.carts!![outer.cart_pos].items!![j].catalogChanged && !is_catalog_changed) {
                                            // each reward band is offered only once
                                            if (!rewards_map_list.contains(networkresource.data!!.carts!![outer.cart_pos].items!![j].rewardBand.toString())) {
                                                rewards_map_list.add(networkresource.data!!.carts!![outer.cart_pos].items!![j].rewardBand.toString())
                                                redeem_list.add(networkresource.data!!.carts!![outer.cart_pos].items!![j].rewardBand)
                                            }
                                        } else {
                                            networkresource.data!!.carts!![outer.cart_pos].items!![j].rewardEligibilty = false
                                        }
                                    }
                                }
                            }
                            // An empty redeem_list hides the rewards section, but the adapter
                            // below is still built and attached with the empty list.
                            if (redeem_list.size==0) {
                                CartActivity.redeem_rewards_layout!!.visibility = View.GONE
                            }
                            // The reward adapter gets the deduplicated bands, the cart's consumed
                            // points and false; the list's previous adapter is replaced, not
                            // updated.
                            CartActivity.rewardAdapter = RewardsItemsAdapter(outer.activity as Context, redeem_list, networkresource.data!!.carts!![outer.cart_pos].cart!![0].consumedPoints, false, outer.activity)
                            CartActivity.reward_list!!.adapter = CartActivity.rewardAdapter
                        } else {
                            // A missing or empty rewardsArray from the server hides the rewards
                            // section entirely.
                            CartActivity.redeem_rewards_layout!!.visibility = View.GONE
                        }
                    } else {
                        // Same filtering as the activity branch above, written to CartFragment's
                        // static views instead.
                        if (networkresource.data!!.carts!![outer.cart_pos].rewardsArray != null && networkresource.data!!.carts!![outer.cart_pos].rewardsArray!!.isNotEmpty()) {
                            Log.i("TAG", "onResponse: " + networkresource.data!!.carts!![outer.cart_pos]!!.rewardsArray!!.size)
                            val rewards_all_list = ArrayList<String>()
                            rewards_all_list.clear()
                            val rewards_map_list = ArrayList<String>()
                            rewards_map_list.clear()
                            redeem_list.clear()
                            for (i in 0 until networkresource.data!!.carts!![outer.cart_pos].rewardsArray!!.size) {
                                rewards_all_list.add(networkresource.data!!.carts!![outer.cart_pos].rewardsArray!![i].rewardBand.toString())
                            }

                            for (j in 0 until networkresource.data!!.carts!![outer.cart_pos].items!!.size) {
                                // Eligible, offered bands only; stock and catalog flags on the
                                // item and on its additionals are checked below.
                                if (networkresource.data!!.carts!![outer.cart_pos].items!![j].rewardEligibilty) {
                                    if (rewards_all_list.contains(networkresource.data!!.carts!![outer.cart_pos].items!![j].rewardBand.toString())) {

                                        var isoutofstock: Boolean = false
                                        var is_catalog_changed: Boolean = false
                                        if (networkresource.data!!.carts!![outer.cart_pos].items!![j].additionals != null) {
                                            for (k in 0 until networkresource.data!!.carts!![outer.cart_pos].items!![j].additionals!!.size) {
                                                if (networkresource.data!!.carts!![outer.cart_pos].items!![j].additionals!![k].catalogChanged == 1) {
                                                    is_catalog_changed = true
                                                }
                                                if (networkresource.data!!.carts!![outer.cart_pos].items!![j].additionals!![k].isOutOfStock == 1) {
                                                    isoutofstock = true
                                                }
                                                if (networkresource.data!!.carts!![outer.cart_pos].items!![j].additionals!![k].catalogUpdated) {

                                                }
                                            }
                                        }
                                        // Items that pass contribute their band once; items that
                                        // fail lose their eligibility flag on the shared item
                                        // object.
                                        if (networkresource.data!!.carts!![outer.cart_pos].items!![j].isOutOfStock == 0 && !isoutofstock && !networkresource.data!!.carts!![outer.cart_pos].items!![j].catalogChanged && !is_catalog_changed) {
                                            // each reward band is offered only once
                                            if (!rewards_map_list.contains(networkresource.data!!.carts!![outer.cart_pos].items!![j].rewardBand.toString())) {
                                                rewards_map_list.add(networkresource.data!!.carts!![outer.cart_pos].items!![j].rewardBand.toString())
                                                redeem_list.add(networkresource.data!!.carts!![outer.cart_pos].items!![j].rewardBand)
                                            }
                                        } else {
                                            networkresource.data!!.carts!![outer.cart_pos].items!![j].rewardEligibilty = false
                                        }
                                    }
                                }
                            }
                            // With no redeemable band left, the fragment's rewards section is
                            // hidden, but its adapter is still replaced below.
                            if (redeem_list.size==0) {
                                CartFragment.redeem_rewards_layout!!.visibility = View.GONE
                            }
                            CartFragment.rewardAdapter = RewardsItemsAdapter(outer.activity as Context, redeem_list, networkresource.data!!.carts!![outer.cart_pos].cart!![0].consumedPoints, false, outer.activity)
                            CartFragment.reward_list!!.adapter = CartFragment.rewardAdapter
                        } else {
                            CartFragment.redeem_rewards_layout!!.visibility = View.GONE
                        }
                    }


                    // Assigns the same item list again, now with the eligibility flags updated by
                    // the rewards pass.
                    outer.itemsList = networkresource.data!!.carts!![outer.cart_pos].items!!
                    // Cross-sell items show the recommended heading and a fresh
                    // ConfirmRecommendedAdapter tied to the cart's first store id; with none, the
                    // heading is hidden and the old list adapter is left in place.
                    if (networkresource.data!!.carts!![outer.cart_pos].crossItems != null && networkresource.data!!.carts!![outer.cart_pos].crossItems!!.size!=0) {
                        if (!outer.isFragment) {
                            CartActivity.mtxt_recommended!!.visibility = View.VISIBLE
                            CartActivity.madapter1 = ConfirmRecommendedAdapter(outer.activity as Context, networkresource.data!!.carts!![outer.cart_pos].crossItems, networkresource.data!!.carts!![outer.cart_pos].stores!![0].id!!, outer.activity, outer.isFragment, outer.listener)
                            CartActivity.mrecommend_list!!.adapter = CartActivity.madapter1
                        } else {
                            CartFragment.mtxt_recommended!!.visibility = View.VISIBLE
                            CartFragment.madapter1 = ConfirmRecommendedAdapter(outer.activity as Context, networkresource.data!!.carts!![outer.cart_pos].crossItems, networkresource.data!!.carts!![outer.cart_pos].stores!![0].id!!, outer.activity, outer.isFragment, outer.listener)
                            CartFragment.mrecommend_list!!.adapter = CartFragment.madapter1
                        }
                    } else {
                        if (!outer.isFragment) {
                            CartActivity.mtxt_recommended!!.visibility = View.GONE
                        } else {
                            CartFragment.mtxt_recommended!!.visibility = View.GONE
                        }
                    }



                    // The en-US locale keeps Western digits and separators. DecimalFormat uses
                    // only the last grouping interval of the pattern, so grouping is every 3
                    // digits: 1234567.5 is shown as "1,234,567.50".
                    val decimalFormat = NumberFormat.getNumberInstance(Locale("en", "US")) as DecimalFormat
                    val df = decimalFormat
                    df.applyPattern("##,##,##0.00")
                    if (!outer.isFragment) {
                        // The quantity and price labels come straight from the response's first
                        // cart row, and the total price is also written back to the stored cart
                        // price.
                        CartActivity.mtxt_qty!!.text = "" + networkresource.data!!.carts!![outer.cart_pos].cart!![0].cartItemsQuantity
                        CartActivity.total_price!!.text = "" + df.format(Constants.convertToArabic(networkresource.data!!.carts!![outer.cart_pos].cart!![0].netTotal.toString())!!.toDouble())
                        LanguagePreferences(outer.context).CartPriceDetailsData(Constants.convertToArabic(networkresource.data!!.carts!![outer.cart_pos].cart!![0].netTotal.toString())!!.toFloat())

                    } else {
                        CartFragment.mtxt_qty!!.text = "" + networkresource.data!!.carts!![outer.cart_pos].cart!![0].cartItemsQuantity
                        CartFragment.total_price!!.text = "" + df.format(Constants.convertToArabic(networkresource.data!!.carts!![outer.cart_pos].cart!![0].netTotal.toString())!!.toDouble())
                        LanguagePreferences(outer.context).CartPriceDetailsData(Constants.convertToArabic(networkresource.data!!.carts!![outer.cart_pos].cart!![0].netTotal.toString())!!.toFloat())

                    }


                    // Carts can still exist while this cart has no items; in that case the stored
                    // store details are cleared and Empty_cart is broadcast, as with the no-cart
                    // case above.
                    if (outer.itemsList.size == 0) {
                        Log.i("TAG", "updatecart: " + outer.itemsList.size)
                        LanguagePreferences(outer.context).StoreDetailsData(0, "", "")
                        val intent = Intent("Empty_cart")
                        LocalBroadcastManager.getInstance(outer.context).sendBroadcast(intent)
                    }
                    // Redraws the rows from the replaced itemsList, including the changed
                    // reward-eligibility flags.
                    outer.notifyDataSetChanged()

                } catch (e: Exception) {
                    // Exceptions are only printed, so a failure partway through leaves the screen
                    // partly updated without telling the user.
                    e.printStackTrace()
                }
            } else {

                // The language preference picks both the message field and the Arabic or English
                // title and button strings.
                if (LanguagePreferences(outer.context).Language().equals("En", ignoreCase = true)) {
                    Constants.showOneButtonAlertDialog(networkresource.messageEn, outer.context!!.resources.getString(R.string.app_name), outer.context!!.resources.getString(R.string.ok), outer.activity)
                } else {
                    Constants.showOneButtonAlertDialog(networkresource.messageAr, outer.context!!.resources.getString(R.string.app_name_ar), outer.context!!.resources.getString(R.string.ok_ar), outer.activity)
                }
            }
        } else {
            // On 403 the adapter flags are set so that the update, not a removal, is marked as
            // pending; the token refresh starts only when NetworkUtil does not report "Not
            // connected to Internet", otherwise a connection toast is shown.
            if (response.code() == 403) {
                outer.update_cart_bool = true
                outer.remove_cart_bool = false
                if (!NetworkUtil.getConnectivityStatusString(outer.activity as Context).equals("Not connected to Internet", ignoreCase = true)) {
                    outer.RefreshTokenApi().execute()
                } else {
                    if (LanguagePreferences(outer.activity as Context).Language().equals("En", ignoreCase = true)) {
                        Toast.makeText(outer.activity as Context, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(outer.activity as Context, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                    }
                }
            } else if (response.code() == 401) {
                // A 401 ends the session through LogoutAsyncTask for the adapter's activity.
                LogoutAsyncTask(outer.activity).execute()
            } else {
                // Any other non-2xx code gets the generic cannot-reach-server toast in the chosen
                // language.
                Log.i("TAG", "onrespon: ")
                if (LanguagePreferences(outer.context).Language().equals("En", ignoreCase = true)) {
                    Toast.makeText(outer.context, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(outer.context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Runs when the request fails without an HTTP response. The connectivity string decides
     * between the no-connection toast and the cannot-reach-server toast, and the cart state is
     * left untouched.
     */
    override fun onFailure(call: Call<LoadCartList>, t: Throwable) {
        if (NetworkUtil.getConnectivityStatusString(outer.context).equals("Not connected to Internet", ignoreCase = true)) {
            if (LanguagePreferences(outer.context).Language().equals("En", ignoreCase = true)) {
                Toast.makeText(outer.context, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(outer.context, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }
        } else {
            if (LanguagePreferences(outer.context).Language().equals("En", ignoreCase = true)) {
                Toast.makeText(outer.context, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(outer.context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
            }
        }
        Log.i("TAG", "onFailure: $t")
    }
}
