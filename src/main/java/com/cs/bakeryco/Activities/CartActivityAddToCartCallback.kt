/*
 * Reacts to the server's reply after CartActivity sends an item to the cart. A 2xx reply with a
 * true status shows the server's message and logs an AppsFlyer af_add_to_cart event. That event is
 * built from the wishlist entry at wishlist_pos when wishlist_bool is set, or from the activity's
 * menu item fields otherwise; the cart is then reloaded if the device is online. A false status is
 * shown in a one-button dialog. A 403 resets the activity's request flags, raises add_to_cart_bool
 * and starts RefreshTokenApi; a 401 starts a logout, and other codes and transport failures end in
 * an error toast.
 */
package com.cs.bakeryco.Activities

import android.util.Base64
import android.util.Log
import android.widget.Toast
import com.appsflyer.AppsFlyerLib
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.AddToCartList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Widgets.LogoutAsyncTask
import com.cs.bakeryco.Widgets.NetworkUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds the CartActivity whose context, fields and request tasks every branch below reads or
 * drives; the callback keeps no state of its own.
 */
class CartActivityAddToCartCallback
    (private val activity: CartActivity) : Callback<AddToCartList> {

    override fun onResponse(call: Call<AddToCartList>, response: Response<AddToCartList>) {

        // isSuccessful covers 2xx codes, and the body is taken as present, so a 2xx reply without
        // one throws at the !! before any try below.
        if (response.isSuccessful) {
            val addToCartList = response.body()!!
            if (addToCartList.status) {
                try {
                    // The server sends the message in both languages, and the stored language
                    // picks which one is toasted.
                    if (LanguagePreferences(activity.context).Language()
                            .equals("En", ignoreCase = false)
                    ) {
                        Toast.makeText(
                            activity.context, addToCartList.messageEn,
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        Toast.makeText(
                            activity.context, addToCartList.messageAr,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    //Appsflyer
                    if (activity.wishlist_bool) {
                        // For an item added from the wishlist, the wishlist is requested again and
                        // the event describes that wishlist entry rather than the menu item.
                        activity.WishlistApi().execute()
                        // The event is built inside its own try, so a null wishlist list, entry or
                        // user id only drops the analytics event; the remove_reward flag and the
                        // cart reload below still run.
                        try {
                            val eventValue = HashMap<String, Any?>()
                            if (UserPreferences(activity).checkLoginStatus()) {
                                // A logged-in user is identified by the user id passed through
                                // Constants.encryptMsg and Base64-encoded with NO_WRAP, which
                                // keeps the value on one line; a guest is sent the number 0
                                // instead.
                                eventValue["af_customer_user_id"] =
                                    Base64.encodeToString(
                                        Constants.encryptMsg(
                                            UserPreferences(activity).userId()!!.toString()
                                        ), Base64.NO_WRAP
                                    )
                            } else {
                                eventValue["af_customer_user_id"] = 0
                            }
                            // SplashScreenActivity.regId goes out under the DeviceToke key with
                            // whatever value it holds at this point, null included.
                            eventValue["DeviceToke"] = SplashScreenActivity.regId
                            // Price, name, id and category all come from wishLists[wishlist_pos],
                            // so wishlist_pos must still index that list; an index past its end
                            // throws, and the catch drops the event.
                            eventValue["af_price"] =
                                activity.wishLists!![activity.wishlist_pos]!!.sizePrice.toString()
                            eventValue["af_content"] =
                                activity.wishLists!![activity.wishlist_pos]!!.nameEn.toString()
                            eventValue["af_content_id"] =
                                activity.wishLists!![activity.wishlist_pos]!!.itemId.toString()
                            eventValue["af_content_type"] =
                                activity.wishLists!![activity.wishlist_pos]!!.categoryNameEn.toString()
                            // A wishlist add is reported as a quantity of one, and the currency is
                            // fixed to SAR on both branches.
                            eventValue["af_quantity"] = "1"
                            eventValue["af_currency"] = "SAR"
                            eventValue["Af_store_code"] = activity.storeCode
                            AppsFlyerLib.getInstance().logEvent(
                                activity.applicationContext, "af_add_to_cart",
                                eventValue
                            )
                        } catch (e: Exception) {
                        }
                    } else {
                        // For a menu item, the event is built from the activity's menu_item fields
                        // and the quantity in Qty, with the same user id and catch rules as the
                        // wishlist branch.
                        try {
                            val eventValue = HashMap<String, Any?>()
                            if (UserPreferences(activity).checkLoginStatus()) {
                                eventValue["af_customer_user_id"] =
                                    Base64.encodeToString(
                                        Constants.encryptMsg(
                                            UserPreferences(activity).userId()!!.toString()
                                        ), Base64.NO_WRAP
                                    )
                            } else {
                                eventValue["af_customer_user_id"] = 0
                            }
                            eventValue["DeviceToke"] = SplashScreenActivity.regId
                            eventValue["af_price"] = activity.menu_item_price.toString()
                            eventValue["af_content"] = activity.menu_item_name.toString()
                            eventValue["af_content_id"] = activity.menu_itemid.toString()
                            eventValue["af_content_type"] = activity.menu_item_name
                            eventValue["af_quantity"] = activity.Qty.toString()
                            eventValue["af_currency"] = "SAR"
                            eventValue["Af_store_code"] = activity.storeCode
                            AppsFlyerLib.getInstance().logEvent(
                                activity.applicationContext, "af_add_to_cart",
                                eventValue
                            )
                        } catch (e: Exception) {
                        }

                    }
                    // This flag is set on every accepted add, before the reload and whether or not
                    // the device is online.
                    activity.remove_reward = true
                    // The device counts as online when NetworkUtil's status text is anything other
                    // than "Not connected to Internet" (case ignored). Online, LoadCartApi reloads
                    // the cart; offline, a connection-error toast in the stored language is shown
                    // instead.
                    if (!NetworkUtil.getConnectivityStatusString(activity)
                            .equals(
                                "Not connected to Internet", ignoreCase = true
                            )
                    ) {
                        activity.LoadCartApi().execute()
                    } else if (LanguagePreferences(activity).Language()
                            .equals("En", ignoreCase = true)
                    ) {
                        Toast.makeText(
                            activity.applicationContext, R.string.str_connection_error,
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        Toast.makeText(activity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                    }
                } catch (ignored: Exception) {
                }

            } else {
                // A refused add (status false) is shown in a one-button dialog whose message,
                // title and button text all follow the stored language.
                val message = addToCartList.messageEn
                if (LanguagePreferences(activity.context).Language()
                        .equals("En", ignoreCase = true)
                ) {
                    Constants.showOneButtonAlertDialog(
                        message,  activity.context!!.resources
                            .getString(R.string.app_name),
                        activity.context!!.resources.getString(R.string.ok), activity
                    )
                } else {
                    val message1 = addToCartList.messageAr
                    Constants.showOneButtonAlertDialog(
                        message1,  activity.context!!.resources
                            .getString(R.string.app_name_ar),
                        activity.context!!.resources.getString(R.string.ok_ar), activity
                    )
                }
            }
        } else {
            // A 403 is handled by a token refresh. Every listed request flag is cleared except
            // add_to_cart_bool, which is raised, and RefreshTokenApi is started;
            // CartRefreshTokenCallback then calls activity.serviceCall() after saving the new
            // tokens.
            if (response.code() == 403) {
                activity.carts_bool = false
                activity.add_to_cart_bool = true
                activity.empty_cart_bool = false
                activity.load_cart_bool = false
                activity.address_list_bool = false
                activity.address_id_bool = false
                activity.reward_points_bool = false
                activity.app_version_bool = false
                activity.wishlist_service_bool = false
                activity.remove_wishlist_item_bool = false
                activity.addToWishlist_service_bool = false
                // Without a connection the refresh is not tried and only a toast is shown, so the
                // add is not repeated.
                if (!NetworkUtil.getConnectivityStatusString(activity).equals(
                        "Not connected to Internet", ignoreCase = true
                    )
                ) {
                    activity.RefreshTokenApi().execute()
                } else {
                    if (LanguagePreferences(activity).Language().equals("En", ignoreCase = true)) {
                        Toast.makeText(
                            activity, R.string.str_connection_error,
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        Toast.makeText(
                            activity,
                            R.string.str_connection_error_ar,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            } else if (response.code() == 401) {
                // A 401 ends the session through LogoutAsyncTask instead of refreshing the token.
                val logOutAsyncTask = LogoutAsyncTask(activity)
                logOutAsyncTask.execute()
            } else {
                // Any other error code is reported as the server being unreachable.
                Log.i("TAG", "onrespon: ")
                if (LanguagePreferences(activity.context).Language().equals("En", ignoreCase = true)) {
                    Toast.makeText(
                        activity.context, R.string.cannot_reach_server,
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    Toast.makeText(
                        activity.context, R.string.cannot_reach_server_ar,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    // A transport failure (no HTTP reply at all) is sorted by the same connectivity text. Offline
    // gives the connection-error toast and anything else the cannot-reach-server toast; the
    // throwable is logged either way.
    override fun onFailure(call: Call<AddToCartList>, t: Throwable) {
        if (NetworkUtil.getConnectivityStatusString(activity.context).equals(
                "Not connected to Internet",
                ignoreCase = true
            )
        ) {
            if (LanguagePreferences(activity.context).Language().equals("En", ignoreCase = true)) {
                Toast.makeText(activity.context, R.string.str_connection_error,
                    Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(
                    activity.context, R.string.str_connection_error_ar,
                    Toast.LENGTH_SHORT
                ).show()
            }
        } else
            if (LanguagePreferences(activity.context).Language().equals("En", ignoreCase = true)) {
                Toast.makeText(activity.context, R.string.cannot_reach_server,
                    Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(
                    activity.context, R.string.cannot_reach_server_ar,
                    Toast.LENGTH_SHORT
                ).show()
            }
        Log.i("TAG", "onFailure: $t")
    }


}
