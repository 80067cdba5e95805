/*
 * Handles the server's reply to CartActivity's address-id request. A successful reply with a true
 * status sets the activity's remove_reward flag from changeAddress and, when online, starts
 * LoadCartApi. A false status shows the server's message in a one-button dialog in the chosen
 * language. A 403 sets the activity's request flags so that only address_id_bool is true and
 * starts RefreshTokenApi, a 401 starts LogoutAsyncTask, and any other code or a transport failure
 * shows a toast. Both outcomes end by dismissing the api's customDialog and, if the cart adapter
 * holds items, refreshing it.
 */
package com.cs.bakeryco.Activities

import android.app.Activity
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
 * Keeps the owning CartActivity, whose flags and adapter it updates, and the AddressidApi, whose
 * customDialog it closes once the call completes.
 */
class AddressIdCallback(private val activity: CartActivity, private val api: CartActivity.AddressidApi) :
    Callback<LogoutList> {

    override fun onResponse(call: Call<LogoutList?>, response: Response<LogoutList?>) {

        var listData: LogoutList

        if (response.isSuccessful) {

            listData = response.body()!!
            // status carries the server's verdict inside a 2xx reply, so an HTTP success can still
            // bring a false status and a message to show.
            if (listData.status) {

                // remove_reward always ends as the negation of changeAddress: true gives false,
                // and false gives true.
                if (activity.changeAddress) {
                    activity.remove_reward = false
                } else {
                    activity.remove_reward = true
                }

                // Connectivity is judged by comparing NetworkUtil's text, ignoring case, against
                // the not-connected message; any other text counts as online.
                if (!NetworkUtil.getConnectivityStatusString(activity).equals(
                        "Not connected to Internet",
                        ignoreCase = true
                    )
                ) {

                    // The cart is reloaded only after the server accepts the address id with a
                    // true status.
                    activity.LoadCartApi().execute()

                } else {

                    // A stored language of "En", in any case, picks the English strings; every
                    // other value falls back to the Arabic ones.
                    if (LanguagePreferences(activity.context).Language().equals(
                            "En",
                            ignoreCase = true
                        )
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
                Log.i("TAG", "onResponse: " + listData.messageEn)
            } else {
                var messageEn = listData.messageEn
                var messageAr = listData.messageAr

                if (LanguagePreferences(activity.context).Language().equals(
                        "En",
                        ignoreCase = true
                    )
                ) {
                    // The dialog title is the app name and its single button reads ok, both taken
                    // from the activity's context resources.
                    Constants.showOneButtonAlertDialog(
                        messageEn,
                        activity.context!!.resources.getString(R.string.app_name),
                        activity.context!!.resources.getString(R.string.ok),
                        activity as Activity
                    )

                } else {
                    Constants.showOneButtonAlertDialog(
                        messageAr,
                        activity.context!!.resources.getString(R.string.app_name_ar),
                        activity.context!!.resources.getString(R.string.ok_ar),
                        activity as Activity
                    )
                }
            }

        } else if (response.code() == 403) {

            // Token expired: mark this request for retry and refresh the token
            activity.carts_bool = false
            // After these assignments, address_id_bool is the only true flag among those set here.
            activity.add_to_cart_bool = false
            activity.empty_cart_bool = false
            activity.load_cart_bool = false
            activity.address_list_bool = false
            activity.address_id_bool = true
            activity.reward_points_bool = false
            activity.app_version_bool = false
            activity.wishlist_service_bool = false
            activity.remove_wishlist_item_bool = false
            activity.addToWishlist_service_bool = false

            if (!NetworkUtil.getConnectivityStatusString(activity).equals(
                    "Not connected to Internet",
                    ignoreCase = true
                )
            ) {

                // The refresh starts only when online; offline, the user gets a connection toast
                // and no refresh begins.
                activity.RefreshTokenApi().execute()

            } else {

                if (LanguagePreferences(activity).Language().equals("En", ignoreCase = true)) {

                    Toast.makeText(activity, R.string.str_connection_error, Toast.LENGTH_SHORT)
                        .show()
                } else {

                    Toast.makeText(activity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT)
                        .show()
                }
            }
        } else if (response.code() == 401) {

            // A 401 is treated as an ended session and goes straight to LogoutAsyncTask, with no
            // toast here.
            LogoutAsyncTask(activity as Activity).execute()

        } else {
            // Reached for any non-2xx code other than 403 and 401, for example 500.
            Log.i("TAG", "onrespon: ")

            if (LanguagePreferences(activity.context).Language().equals("En", ignoreCase = true)) {

                Toast.makeText(activity.context, R.string.cannot_reach_server, Toast.LENGTH_SHORT)
                    .show()
            } else {

                Toast.makeText(
                    activity.context,
                    R.string.cannot_reach_server_ar,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }


        // Runs after every branch above, so the progress dialog closes whatever the outcome; the
        // step is skipped if no dialog was created.
        if (api.customDialog != null) {
            api.customDialog!!.dismiss()

            if (activity.madapter != null && activity.madapter != null) {

                // The adapter refresh happens only when the dialog existed and the adapter has at
                // least one item; with zero items nothing is redrawn.
                if (activity.madapter.itemCount != 0) {
                    activity.madapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Called when no HTTP response arrives; the same connectivity text check tells "no connection"
     * apart from "server unreachable" for the toast.
     */
    override fun onFailure(call: Call<LogoutList?>, t: Throwable) {

        if (NetworkUtil.getConnectivityStatusString(activity.context)
                .equals("Not connected to Internet", true)
        ) {

            if (LanguagePreferences(activity.context).Language().equals("En", ignoreCase = true)) {

                Toast.makeText(activity.context, R.string.str_connection_error, Toast.LENGTH_SHORT)
                    .show()
            } else {

                Toast.makeText(
                    activity.context,
                    R.string.str_connection_error_ar,
                    Toast.LENGTH_SHORT
                ).show()
            }
        } else {

            if (LanguagePreferences(activity.context).Language().equals("En", ignoreCase = true)) {

                Toast.makeText(activity.context, R.string.cannot_reach_server, Toast.LENGTH_SHORT)
                    .show()

            } else {

                Toast.makeText(
                    activity.context,
                    R.string.cannot_reach_server_ar,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        // The throwable is logged before the same dialog and adapter cleanup that onResponse
        // performs.
        Log.i("TAG", "onFailure: " + t)

        if (api.customDialog != null) {
            api.customDialog!!.dismiss()

            if (activity.madapter != null && activity.madapter != null) {
                if (activity.madapter.itemCount != 0) {
                    activity.madapter.notifyDataSetChanged()
                }
            }
        }
    }
}
