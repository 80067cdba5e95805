/*
 * Handles the reply to the empty-cart request sent by CartActivity.EmptyCartApi. On a true status
 * with activity.frequency_bool unset, it logs an AppsFlyer remove-from-cart event built from
 * activity.item_list and zeroes the stored cart counts, prices and store details. On any true
 * status it then sets remove_reward from frequency_bool, clears frequency_bool, reloads the cart
 * through LoadCartApi when online, and toasts the server message. Errors follow the same pattern
 * as the cart-info callback: a false status gives a dialog, 403 sets empty_cart_bool and refreshes
 * the token, 401 logs out, and other codes and transport failures toast.
 */
package com.cs.bakeryco.Activities

import android.util.Base64
import android.util.Log
import android.widget.Toast
import com.appsflyer.AppsFlyerLib
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.LogoutList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Widgets.LogoutAsyncTask
import com.cs.bakeryco.Widgets.NetworkUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Takes the CartActivity whose cart state, flags and tasks it updates, and the EmptyCartApi whose
 * customDialog it dismisses.
 */
class EmptyCartCallback(private val activity: CartActivity, private val api: CartActivity.EmptyCartApi) :
    Callback<LogoutList> {
    override fun onResponse(call: Call<LogoutList?>, response: Response<LogoutList?>) {
        if (response.isSuccessful) {
            val model = response.body()
            if (model!!.status) {

                // While frequency_bool is set, both the analytics event and the reset of stored
                // cart totals are skipped.
                if(!activity.frequency_bool){
                    // Only the analytics event sits inside this try; if it throws, the stored
                    // totals below are still reset.
                    try{
                        val productName = ArrayList<String>()
                        val productId = ArrayList<String>()
                        val productCategory = ArrayList<String>()
                        val productPrice = ArrayList<String>()

                        // The four lists are filled in parallel in item_list order. Two items, for
                        // example, give two entries in each list at matching positions.
                        for (i in 0 until activity.item_list.size) {
                            val pName = activity.item_list[i].itemNameEn
                            productName.add(pName!!)
                            val pId = activity.item_list[i].itemId
                            productId.add(pId.toString())
                            val pCategory = activity.item_list[i].categoryEn
                            productCategory.add(pCategory!!.toString())
                            val pPrice = activity.item_list[i].price
                            productPrice.add(pPrice.toString())
                        }

                        Log.i("TAG", "productName: $productName")
                        val eventValues = HashMap<String, Any?>()
                        // A logged-in user's id goes through Constants.encryptMsg and is
                        // Base64-encoded without line wraps; otherwise the value is the integer 0.
                        if (UserPreferences(activity).checkLoginStatus()) {
                            val userId = UserPreferences(activity).userId()
                            eventValues["af_customer_user_id"] =
                                Base64.encodeToString(
                                    Constants.encryptMsg(userId!!.toString()),
                                    Base64.NO_WRAP
                                )

                        } else {
                            eventValues["af_customer_user_id"] = 0
                        }

                        // Each list is sent as its toString text, for example productId [12, 15]
                        // becomes "[12, 15]".
                        eventValues["af_content_id"] =
                            productId.toString()

                        eventValues["af_content_type"] =
                            productCategory.toString()

                        eventValues["af_price"] =
                            productPrice.toString()

                        eventValues["af_content"] =
                            productName.toString()

                        eventValues["Af_Store_code"] =
                            activity.storeCode.toString()

                        AppsFlyerLib.getInstance()
                            .logEvent(
                                activity,
                                "Af_remove_from_cart",
                                eventValues
                            )
                    }catch (e:java.lang.Exception){
                    }

                    // IsSubscribe decides whether the subscription or the non-subscription count
                    // and price are zeroed; the combined cart totals below are zeroed in both
                    // cases.
                    if (LanguagePreferences(activity.context).IsSubscribe()!!) {
                        LanguagePreferences(activity.context).SubCartCountDetailsData(0)
                        LanguagePreferences(activity.context).SubCartPriceDetailsData(0.0f)
                    } else {
                        LanguagePreferences(activity.context).NonSubCartCountDetailsData(0)
                        LanguagePreferences(activity.context).NonSubCartPriceDetailsData(0.0f)
                    }

                    LanguagePreferences(activity.context).CartCountDetailsData(0)
                    LanguagePreferences(activity.context).CartPriceDetailsData(0.0f)

                    // Store details are reset to id 0 with two empty strings.
                    LanguagePreferences(activity.context).StoreDetailsData(0, "", "")

                }

                // remove_reward ends up as the opposite of frequency_bool, read before the flag is
                // cleared below.
                if (activity.frequency_bool) {
                    activity.remove_reward = false
                } else {
                    activity.remove_reward = true
                }

                // Clearing the flag here means the next successful empty-cart reply takes the full
                // reset path unless the flag is set again.
                activity.frequency_bool = false

                // The cart is reloaded through LoadCartApi only when online; when offline, a
                // connection-error toast is shown instead.
                if (NetworkUtil.getConnectivityStatusString(activity)
                        .equals("Not connected to Internet", true)
                ) {
                    if (LanguagePreferences(activity.context)
                            .Language().equals("En", true)
                    ) {
                        Toast.makeText(
                            activity.applicationContext, R.string.str_connection_error,
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        Toast.makeText(
                            activity.applicationContext, R.string.str_connection_error_ar,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else {
                    activity.LoadCartApi().execute()
                }

                // This comparison is case-sensitive, unlike the others, so only exactly "En"
                // selects messageEn.
                if (LanguagePreferences(activity).Language().equals("En")) {
                    Toast.makeText(activity, model.messageEn, Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(activity, model.messageAr, Toast.LENGTH_SHORT).show()

                }

            } else {
                // A false status leaves the stored totals and flags untouched and only shows the
                // server's message in a dialog.
                val messageEn = model.messageEn
                val messageAr = model.messageAr


                if (LanguagePreferences(activity.context)
                        .Language().equals("En", true)
                ) {
                    Constants.showOneButtonAlertDialog(
                        messageEn, activity.resources
                            .getString(R.string.app_name),
                        activity.resources
                            .getString(R.string.ok), activity
                    )
                } else {
                    Constants.showOneButtonAlertDialog(
                        messageAr, activity.resources
                            .getString(R.string.app_name_ar),
                        activity.resources
                            .getString(R.string.ok_ar), activity
                    )
                }
            }

        } else {
            // On 403, empty_cart_bool is the flag set instead of carts_bool, and a token refresh
            // follows when online.
            if (response.code() == 403) {

                // Flag the empty-cart request before refreshing the token
                activity.carts_bool = false
                activity.add_to_cart_bool = false
                activity.empty_cart_bool = true
                activity.load_cart_bool = false
                activity.address_list_bool = false
                activity.address_id_bool = false
                activity.reward_points_bool = false
                activity.app_version_bool = false
                activity.wishlist_service_bool = false
                activity.remove_wishlist_item_bool = false
                activity.addToWishlist_service_bool = false

                if (NetworkUtil.getConnectivityStatusString(activity)
                        .equals("Not connected to Internet", true)
                ) {
                    if (LanguagePreferences(activity).Language().equals("En", true)) {
                        Toast.makeText(
                            activity, R.string.str_connection_error,
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        Toast.makeText(
                            activity, R.string.str_connection_error_ar,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else {
                    activity.RefreshTokenApi().execute()
                }
            } else if (response.code() == 401) {
                // A 401 starts LogoutAsyncTask without showing any message here.
                LogoutAsyncTask(activity).execute()
            } else {
                // Any other non-2xx code is shown as a cannot-reach-server toast.
                Log.i("TAG", "onrespon: ")
                if (LanguagePreferences(activity.context)
                        .Language().equals("En", true)
                ) {
                    Toast.makeText(
                        activity, R.string.cannot_reach_server,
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

        // Unlike the cart-info callback, this dismissal is not wrapped in a try.
        if (null != api.customDialog) {
            api.customDialog!!.dismiss()
        }

    }

    /**
     * The choice between the connection-error and cannot-reach-server toasts depends on
     * connectivity at the moment of failure, not on the throwable.
     */
    override fun onFailure(call: Call<LogoutList?>, t: Throwable) {
        if (NetworkUtil.getConnectivityStatusString(activity)
                .equals("Not connected to Internet", true)
        ) {
            if (LanguagePreferences(activity.context)
                    .Language().equals("En", true)
            ) {
                Toast.makeText(
                    activity, R.string.str_connection_error,
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                Toast.makeText(
                    activity.context, R.string.str_connection_error_ar,
                    Toast.LENGTH_SHORT
                ).show()
            }
        } else {
            if (LanguagePreferences(activity.context)
                    .Language().equals("En", true)
            ) {
                Toast.makeText(
                    activity, R.string.cannot_reach_server,
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                Toast.makeText(
                    activity.context, R.string.cannot_reach_server_ar,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        // The throwable is logged only after the toast is shown.
        Log.i("TAG", "onFailure: $t")

        if (null != api.customDialog) {
            api.customDialog!!.dismiss()
        }

    }

}
