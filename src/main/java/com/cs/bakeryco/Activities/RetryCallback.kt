/*
 * Handles the result of a Retrofit call returning LogoutList and updates OrderDetailsActivity from
 * it. A successful body with status true shows the localized message and reloads the order
 * details, while status false shows a one-button alert. Error codes branch instead: 403 marks this
 * call for retry and refreshes the token, 401 starts a logout, and any other code reports the
 * server as unreachable. Transport failures show a message chosen by connectivity. Both paths end
 * by dismissing the progress dialog owned by the RetryApi instance passed in.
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

internal class RetryCallback(
    private val activity: OrderDetailsActivity,
    private val api: OrderDetailsActivity.RetryApi
) : Callback<LogoutList?> {

    /**
     * Retrofit counts codes 200 to 299 as successful, so only those reach the body-reading branch.
     */
    override fun onResponse(call: Call<LogoutList?>, response: Response<LogoutList?>) {
        if (response.isSuccessful) {
            try {
                val list = response.body()
                if (list!!.status) {
                    // The language check ignores case, so "en" or "EN" also picks English, and any
                    // other stored value picks the Arabic message.
                    if (LanguagePreferences(activity.context!!).Language()
                            .equals("En", ignoreCase = true)
                    ) {
                        Toast.makeText(activity.context, list.messageEn, Toast.LENGTH_SHORT)
                            .show()
                    } else {
                        Toast.makeText(activity.context, list.messageAr, Toast.LENGTH_SHORT)
                            .show()
                    }
                    // Reloads the order details by starting the activity's OrderdetailsApi task
                    // after the toast.
                    activity.OrderdetailsApi().execute()
                } else {
                    if (LanguagePreferences(activity.context!!).Language()
                            .equals("En", ignoreCase = true)
                    ) {
                        // When status is false, nothing is reloaded and the server's message is
                        // shown in a dialog with a title and button text in the chosen language.
                        Constants.showOneButtonAlertDialog(
                            list.messageEn,
                            activity.context!!.resources.getString(R.string.app_name),
                            activity.context!!.resources.getString(R.string.ok),
                            activity
                        )
                    } else {
                        Constants.showOneButtonAlertDialog(
                            list.messageAr,
                            activity.context!!.resources.getString(R.string.app_name_ar),
                            activity.context!!.resources.getString(R.string.ok_ar),
                            activity
                        )
                    }
                }
            } catch (e: Exception) {
            }
        } else {
            try {
                // Only 403, 401 and other non-2xx codes are told apart here.
                if (response.code() == 403) {
                    // Remember which call to repeat once the token has been refreshed
                    activity.retry_bool = true
                    // Clearing these four flags leaves retry_bool as the only one of the five set.
                    activity.order_details_bool = false
                    activity.order_details_archive_bool = false
                    activity.re_order_bool = false
                    activity.fav_order_bool = false
                    // The token refresh is started only when the connectivity text differs from
                    // "Not connected to Internet", compared ignoring case; otherwise only a
                    // connection error is shown.
                    if (!NetworkUtil.getConnectivityStatusString(activity)
                            .equals("Not connected to Internet", ignoreCase = true)
                    ) {
                        activity.RefreshTokenApi().execute()
                    } else {
                        // This branch passes the activity itself as the context, where the other
                        // branches use activity.context.
                        if (LanguagePreferences(activity).Language()
                                .equals("En", ignoreCase = true)
                        ) {
                            Toast.makeText(
                                activity,
                                R.string.str_connection_error,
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
                    // A 401 starts LogoutAsyncTask with the activity and shows no message.
                    LogoutAsyncTask(activity).execute()
                } else {
                    // Any other code, such as 500, logs a fixed line and shows a localized
                    // cannot-reach-server toast.
                    Log.i("TAG", "onrespon: ")
                    if (LanguagePreferences(activity.context!!).Language()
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
            } catch (e: Exception) {
            }
        }
        // Runs after either branch, because each branch catches its own exceptions, so the dialog
        // is dismissed even when handling the response throws.
        try {
            if (api.customDialog != null) api.customDialog!!.dismiss()
        } catch (e: Exception) {
        }
    }

    /**
     * Called when no HTTP response arrives, for example on a network exception, so there are no
     * codes to branch on.
     */
    override fun onFailure(call: Call<LogoutList?>, t: Throwable) {
        try {
            // The same connectivity text decides the message: "Not connected to Internet" gives a
            // connection error, and anything else gives cannot-reach-server.
            if (NetworkUtil.getConnectivityStatusString(activity.context!!)
                    .equals("Not connected to Internet", ignoreCase = true)
            ) {
                if (LanguagePreferences(activity.context!!).Language()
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
                    ).show()
                }
            } else {
                if (LanguagePreferences(activity.context!!).Language()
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
            Log.i("TAG", "onFailure: $t")
            // Here the dismissal shares the try block with the messages, so it is reached only if
            // the earlier steps did not throw.
            if (api.customDialog != null) api.customDialog!!.dismiss()
        } catch (e: Exception) {
        }
    }
}
