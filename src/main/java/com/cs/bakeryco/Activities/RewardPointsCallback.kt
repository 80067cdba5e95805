/*
 * Processes the reply to CartActivity.RewardPointsApi. If the body's status is true, it clears the
 * activity's remove_reward flag and, when the device is online, starts LoadCartApi to reload the
 * cart. If the status is false, it shows the server message in a one-button alert dialog. HTTP 403
 * sets the activity's request flags and starts RefreshTokenApi, 401 starts LogoutAsyncTask, and
 * other codes or transport failures give a localized toast. Both callbacks finish by dismissing
 * the progress dialog and, only when that dialog exists, refreshing madapter.
 */
package com.cs.bakeryco.Activities

import android.util.Log
import android.widget.Toast
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.LogoutList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Widgets.LogoutAsyncTask
import com.cs.bakeryco.Widgets.NetworkUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RewardPointsCallback(
    private val activity: CartActivity,
    private val api: CartActivity.RewardPointsApi
) : Callback<LogoutList?> {

    override fun onResponse(call: Call<LogoutList?>, response: Response<LogoutList?>) {

        if (response.isSuccessful) {

            val addToCartLists = response.body()
            if (addToCartLists!!.status) {

                // remove_reward is cleared before the cart reload is started, so it is already
                // false when LoadCartApi begins.
                activity.remove_reward = false
                // The cart reloads only when the status text is not "Not connected to Internet".
                // Offline, the cart is not reloaded and only a connection-error toast appears,
                // built from applicationContext rather than activity.context.
                if (!NetworkUtil.getConnectivityStatusString(activity)
                        .equals("Not connected to Internet", ignoreCase = true)
                ) {
                    activity.LoadCartApi().execute()
                } else {
                    if (LanguagePreferences(activity.context).Language()
                            .equals("En", ignoreCase = true)
                    ) {
                        Toast.makeText(
                            activity.applicationContext,
                            R.string.str_connection_error,
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        Toast.makeText(
                            activity.applicationContext,
                            R.string.str_connection_error_ar,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                // messageEn is logged whatever the language setting is and whether or not the
                // reload started.
                Log.i("TAG", "onResponse: ${addToCartLists.messageEn}")
            } else {
                val message = addToCartLists.messageEn
                val message2 = addToCartLists.messageAr
                // Unlike the other branches, which use toasts, a body-level failure shows a modal
                // dialog. Its title and button text come from app_name and ok for "En", and from
                // app_name_ar and ok_ar for any other language.
                if (LanguagePreferences(activity.context).Language()
                        .equals("En", ignoreCase = true)
                ) {
                    Constants.showOneButtonAlertDialog(
                        message, activity.context!!.resources.getString(
                            R.string.app_name
                        ), activity.context!!.resources.getString(R.string.ok), activity
                    )
                } else {
                    Constants.showOneButtonAlertDialog(
                        message2, activity.context!!.resources.getString(
                            R.string.app_name_ar
                        ), activity.context!!.resources.getString(R.string.ok_ar), activity
                    )
                }
            }

        } else {
            if (response.code() == 403) {

                // Token expired: flag the pending call and refresh the token
                activity.carts_bool = false
                activity.add_to_cart_bool = false
                activity.empty_cart_bool = false
                activity.load_cart_bool = false
                activity.address_list_bool = false
                activity.address_id_bool = false
                // In this callback only reward_points_bool is set true and the other ten flags are
                // false. All are written before RefreshTokenApi is started.
                activity.reward_points_bool = true
                activity.app_version_bool = false
                activity.wishlist_service_bool = false
                activity.remove_wishlist_item_bool = false
                activity.addToWishlist_service_bool = false

                // Offline, the token is not refreshed and a localized connection-error toast is
                // shown instead.
                if (!NetworkUtil.getConnectivityStatusString(activity)
                        .equals("Not connected to Internet", ignoreCase = true)
                ) {
                    activity.RefreshTokenApi().execute()
                } else {
                    if (LanguagePreferences(activity).Language()
                            .equals("En", ignoreCase = true)
                    ) {
                        Toast.makeText(
                            activity,
                            R.string.str_connection_error, Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        Toast.makeText(
                            activity,
                            R.string.str_connection_error_ar, Toast.LENGTH_SHORT
                        ).show()
                    }
                }

            } else if (response.code() == 401) {
                // A 401 logs the user out through LogoutAsyncTask instead of refreshing the token.
                LogoutAsyncTask(activity).execute()
            } else {
                // Any other non-2xx code, for example 500, shows the cannot-reach-server text.
                Log.i("TAG", "onrespon: ")
                if (LanguagePreferences(activity.context).Language()
                        .equals("En", ignoreCase = true)
                ) {
                    Toast.makeText(
                        activity.context,
                        R.string.cannot_reach_server,
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    Toast.makeText(
                        activity.context,
                        R.string.cannot_reach_server_ar,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
        // The adapter refresh is nested inside the dialog check, so when customDialog is null the
        // list is not notified either.
        if (api.customDialog != null) {
            api.customDialog!!.dismiss()
            // notifyDataSetChanged runs only when the adapter is non-null and holds at least one
            // item; with itemCount 0 it is skipped.
            if (activity.madapter != null && activity.madapter.itemCount != 0) {
                activity.madapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Called when no HTTP response arrived. The connectivity status picks between the
     * connection-error text and the cannot-reach-server text, each in English or Arabic.
     */
    override fun onFailure(call: Call<LogoutList?>, t: Throwable) {

        if (NetworkUtil.getConnectivityStatusString(activity.context)
                .equals("Not connected to Internet", ignoreCase = true)
        ) {
            if (LanguagePreferences(activity.context).Language()
                    .equals("En", ignoreCase = true)
            ) {
                Toast.makeText(
                    activity.context,
                    R.string.str_connection_error,
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                Toast.makeText(
                    activity.context,
                    R.string.str_connection_error_ar,
                    Toast.LENGTH_SHORT
                )
                    .show()
            }
        } else {
            if (LanguagePreferences(activity.context).Language()
                    .equals("En", ignoreCase = true)
            ) {
                Toast.makeText(
                    activity.context,
                    R.string.cannot_reach_server,
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                Toast.makeText(
                    activity.context,
                    R.string.cannot_reach_server_ar,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        // The throwable is only logged; the user sees just the toast.
        Log.i("TAG", "onFailure: $t")
        // This is the same tail as onResponse: dismiss the dialog, then refresh the adapter only
        // if it is non-empty.
        if (api.customDialog != null) {
            api.customDialog!!.dismiss()
            if (activity.madapter != null && activity.madapter.itemCount != 0) {
                activity.madapter.notifyDataSetChanged()
            }
        }
    }

}
