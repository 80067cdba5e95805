/*
 * Handles the Retrofit reply to a request whose body is a LogoutList and drives the CartActivity
 * passed in. A successful reply with status true shows the server message in the chosen language,
 * may start WishlistApi, sets remove_reward and reloads the cart when online. A reply with status
 * false shows the server message in a one-button dialog. A 403 sets the activity's request flags
 * so that only addToWishlist_service_bool is true and starts RefreshTokenApi, a 401 runs
 * LogoutAsyncTask, and any other code or a transport failure shows a localized connection or
 * server toast. All state lives in the activity; the callback keeps none of its own.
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

/**
 * Holds only the activity, and every outcome reads and writes that activity's fields or starts its
 * nested tasks, so one instance serves one CartActivity.
 */
class AddItemToWishlistCallback(private val activity: CartActivity) : Callback<LogoutList> {

    override fun onResponse(call: Call<LogoutList>, response: Response<LogoutList>) {

        if (response.isSuccessful) {
            // A successful reply with an empty body throws a NullPointerException here, before any
            // branch below runs.
            val logoutList = response.body()!!
            // A status of false means the server's own error text is shown, even though the HTTP
            // reply succeeded.
            if (logoutList.status) {
                try {
                    // Only a Language() of exactly "En" picks messageEn; any other value,
                    // including "en", falls through to messageAr.
                    if (LanguagePreferences(activity).Language().equals("En", ignoreCase = false)) {
                        Toast.makeText(activity, logoutList.messageEn, Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(activity, logoutList.messageAr, Toast.LENGTH_SHORT).show()
                    }
                    // WishlistApi starts only when addItemToWishlist_bool is set on the activity;
                    // otherwise no wishlist request follows.
                    if (activity.addItemToWishlist_bool) {
                        activity.WishlistApi().execute()
                    }
                    // remove_reward is set before the cart reload below, whether or not that
                    // reload can start.
                    activity.remove_reward = true
                    // Connectivity is tested by comparing NetworkUtil's status text with "Not
                    // connected to Internet", ignoring case; any other text counts as online and
                    // lets LoadCartApi run.
                    if (!NetworkUtil.getConnectivityStatusString(activity)
                            .equals(
                                "Not connected to Internet",
                                ignoreCase = true
                            )
                    ) {
                        activity.LoadCartApi().execute()
                    } else if (LanguagePreferences(activity).Language()
                            .equals("En", ignoreCase = true)
                    ) {
                        Toast.makeText(activity, R.string.str_connection_error, Toast.LENGTH_SHORT)
                            .show()
                    } else {
                        Toast.makeText(
                            activity,
                            R.string.str_connection_error_ar,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } catch (e: Exception) {
                    // Exceptions from the toasts or task starts are only printed, so a failure
                    // skips the rest of this branch without reaching the caller.
                    e.printStackTrace()
                }
            } else {
                try {
                    // The English branch shows messageEn with the English title and button; the
                    // other branch uses messageAr with the _ar strings.
                    val message = logoutList.messageEn
                    if (LanguagePreferences(activity).Language().equals("En", ignoreCase = true)) {
                        Constants.showOneButtonAlertDialog(
                            message, activity.resources.getString(R.string.app_name),
                            activity.resources.getString(R.string.ok), activity
                        )
                    } else {
                        Constants.showOneButtonAlertDialog(
                            logoutList.messageAr,
                            activity.resources.getString(R.string.app_name_ar),
                            activity.resources.getString(R.string.ok_ar), activity
                        )
                    }

                } catch (ignored: Exception) {
                }

            }
        } else {
            // On a 403, every flag below is cleared except addToWishlist_service_bool, which is
            // set to true, and this happens before RefreshTokenApi starts.
            if (response.code() == 403) {
                activity.carts_bool = false
                activity.add_to_cart_bool = false
                activity.empty_cart_bool = false
                activity.load_cart_bool = false
                activity.address_list_bool = false
                activity.address_id_bool = false
                activity.reward_points_bool = false
                activity.app_version_bool = false
                activity.wishlist_service_bool = false
                activity.remove_wishlist_item_bool = false
                activity.addToWishlist_service_bool = true
                if (!NetworkUtil.getConnectivityStatusString(activity)
                        .equals(
                            "Not connected to Internet",
                            ignoreCase = true
                        )
                ) {
                    // When offline, no refresh starts and the flags stay as just set.
                    activity.RefreshTokenApi().execute()
                } else if (LanguagePreferences(activity).Language()
                        .equals("En", ignoreCase = true)
                ) {
                    Toast.makeText(activity, R.string.str_connection_error, Toast.LENGTH_SHORT)
                        .show()
                } else {
                    Toast.makeText(
                        activity,
                        R.string.str_connection_error_ar,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else if (response.code() == 401) {
                // A 401 ends the session through LogoutAsyncTask, and this callback shows no toast
                // of its own.
                val logOutAsyncTask = LogoutAsyncTask(activity)
                logOutAsyncTask.execute()
            } else {
                Log.i("TAG", "onrespon: ")
                // Any other failing code, such as 500, gets the generic cannot-reach-server toast.
                try {
                    if (LanguagePreferences(activity).Language().equals("En", ignoreCase = true)) {
                        Toast.makeText(activity, R.string.cannot_reach_server, Toast.LENGTH_SHORT)
                            .show()
                    } else {
                        Toast.makeText(
                            activity,
                            R.string.cannot_reach_server_ar,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } catch (ignored: Exception) {
                }

            }
        }
    }

    override fun onFailure(call: Call<LogoutList>, t: Throwable) {
        // A transport failure is classified by the current connectivity text: offline gives the
        // connection-error toast, online gives cannot-reach-server, each in English or Arabic.
        try {
            if (NetworkUtil.getConnectivityStatusString(activity)
                    .equals("Not connected to Internet", ignoreCase = true)
            ) {
                if (LanguagePreferences(activity).Language().equals("En", ignoreCase = true)) {
                    Toast.makeText(activity, R.string.str_connection_error, Toast.LENGTH_SHORT)
                        .show()
                } else {
                    Toast.makeText(
                        activity,
                        R.string.str_connection_error_ar,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else
                if (LanguagePreferences(activity).Language().equals("En", ignoreCase = true)) {
                    Toast.makeText(activity, R.string.cannot_reach_server, Toast.LENGTH_SHORT)
                        .show()
                } else {
                    Toast.makeText(activity, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT)
                        .show()
                }
        } catch (ignored: Exception) {
        }

        // The throwable is logged after the toast attempt, even when that attempt threw.
        Log.i("TAG", "onFailure: $t")
    }
}
