/*
 * Processes the server's answer to the favourite-order toggle sent from OrderDetailsActivity. A
 * reply with status true closes the activity's favourite dialog, shows the server's message and
 * reloads the order details. The reload uses the archive request when isarchive is true. A reply
 * with status false shows the server's message in a one-button alert. A 403 marks fav_order_bool
 * as the pending action and starts RefreshTokenApi, a 401 logs out, and other failures show
 * toasts. In every case api.customDialog is dismissed last.
 */
package com.cs.bakeryco.Activities

import android.util.Log
import android.widget.Toast
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.FavOrderToggleList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Widgets.LogoutAsyncTask
import com.cs.bakeryco.Widgets.NetworkUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The activity is both the Context source and the owner of the flags, dialogs and API tasks that
 * this callback drives.
 */
internal class OrderDetailsFavOrderToggleCallback(
    private val activity: OrderDetailsActivity,
    private val api: OrderDetailsActivity.FavOrderToggleApi
) : Callback<FavOrderToggleList?> {

    override fun onResponse(call: Call<FavOrderToggleList?>, response: Response<FavOrderToggleList?>) {
        if (response.isSuccessful) {
            val list = response.body()
            if (list!!.status) {
                try {
                    // favcustomDialog belongs to the activity and is separate from
                    // api.customDialog, which is dismissed at the end of onResponse.
                    if (activity.favcustomDialog != null) activity.favcustomDialog!!.dismiss()
                } catch (e: Exception) {
                }
                // Both language versions of the message come from the server; this branch only
                // chooses which field to show.
                if (LanguagePreferences(activity.context!!).Language()
                        .equals("En")
                ) {
                    Toast.makeText(activity.context, list.messageEn, Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(activity.context, list.messageAr, Toast.LENGTH_SHORT)
                        .show()
                }
                // The reload brings the shown order up to date after the toggle; isarchive decides
                // which of the two detail requests runs.
                if (activity.isarchive) {
                    activity.OrderdetailsarchiveApi().execute()
                } else {
                    activity.OrderdetailsApi().execute()
                }
            } else {
                if (LanguagePreferences(activity.context!!).Language()
                        .equals("En", ignoreCase = true)
                ) {
                    // The title and button labels come from local resources, while the body text
                    // is the server's messageEn or messageAr.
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
        } else {
            // After this branch the flags read retry=false, order_details=false,
            // order_details_archive=false, re_order=false and fav_order=true, so exactly one
            // pending action is marked.
            if (response.code() == 403) {
                // Remember which call to repeat once the token has been refreshed
                activity.retry_bool = false
                activity.order_details_bool = false
                activity.order_details_archive_bool = false
                activity.re_order_bool = false
                activity.fav_order_bool = true
                // The refresh starts only when a connection exists. When offline, a toast is
                // shown, no request is sent, and the flags stay set as above.
                if (!NetworkUtil.getConnectivityStatusString(activity)
                        .equals("Not connected to Internet", ignoreCase = true)
                ) {
                    activity.RefreshTokenApi().execute()
                } else {
                    if (LanguagePreferences(activity).Language()
                            .equals("En", ignoreCase = true)
                    ) {
                        Toast.makeText(activity, R.string.str_connection_error, Toast.LENGTH_SHORT)
                            .show()
                    } else {
                        Toast.makeText(activity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT)
                            .show()
                    }
                }
            } else if (response.code() == 401) {
                // A 401 ends the session instead of trying a token refresh.
                LogoutAsyncTask(activity).execute()
            } else {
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
        }
        // This runs after every branch above, including the refresh and logout paths, so the
        // request's own progress dialog is closed.
        if (api.customDialog != null) api.customDialog!!.dismiss()
    }

    override fun onFailure(call: Call<FavOrderToggleList?>, t: Throwable) {
        // No try block wraps this method, so activity.context must be non-null here or the !!
        // throws.
        if (NetworkUtil.getConnectivityStatusString(activity.context!!)
                .equals("Not connected to Internet", ignoreCase = true)
        ) {
            if (LanguagePreferences(activity.context!!).Language()
                    .equals("En", ignoreCase = true)
            ) {
                Toast.makeText(activity.context, R.string.str_connection_error, Toast.LENGTH_SHORT)
                    .show()
            } else {
                Toast.makeText(activity.context, R.string.str_connection_error_ar, Toast.LENGTH_SHORT)
                    .show()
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
        if (api.customDialog != null) api.customDialog!!.dismiss()
    }
}
