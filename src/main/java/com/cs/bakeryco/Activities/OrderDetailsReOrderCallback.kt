/*
 * Processes the server's reply to the re-order request from OrderDetailsActivity; the reply body
 * is read as a LogoutList with a status and messages in both languages. When status is true, a
 * signed-in user has the stored order type and menu details cleared and is sent to CartActivity. A
 * guest is instead sent to SignInActivity with view_cart set. A false status shows the server
 * message in an alert. A 403 marks re_order_bool and starts a token refresh, a 401 logs out, and
 * other errors or failures show toasts. Each method ends by dismissing api.customDialog.
 */
package com.cs.bakeryco.Activities

import android.content.Intent
import android.util.Log
import android.widget.Toast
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
 * This has the same shape as the favourite-toggle callback; only the success branch and the flag
 * set on a 403 differ.
 */
internal class OrderDetailsReOrderCallback(
    private val activity: OrderDetailsActivity,
    private val api: OrderDetailsActivity.Re_OrderApi
) : Callback<LogoutList?> {

    override fun onResponse(call: Call<LogoutList?>, response: Response<LogoutList?>) {
        if (response.isSuccessful) {
            val list = response.body()
            if (list!!.status) {
                // checkLoginStatus() picks the destination: the cart when it returns true, the
                // sign-in screen otherwise.
                if (UserPreferences(activity.context!!).checkLoginStatus()) {
                    // OrderTypeData is set to 0, 0 and MenuDetailsData to empty strings and zeros
                    // before the cart opens.
                    LanguagePreferences(activity.context!!).OrderTypeData(0, 0)
                    LanguagePreferences(activity.context!!).MenuDetailsData("", 0, "", "", 0, "", "")
                    val intent = Intent(activity.context, CartActivity::class.java)
                    activity.context!!.startActivity(intent)
                } else {
                    // The flag is set before SignInActivity starts, so it is already true on this
                    // activity when the sign-in screen launches.
                    activity.view_cart = true
                    val intent = Intent(activity.context, SignInActivity::class.java)
                    activity.startActivity(intent)
                }
            } else {
                if (LanguagePreferences(activity.context!!).Language()
                        .equals("En", ignoreCase = true)
                ) {
                    // The alert shows the server's text in the chosen language with a local title
                    // and OK label; the activity hosts the dialog.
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
            // order_details_archive=false, re_order=true and fav_order=false, marking the re-order
            // as the single pending action.
            if (response.code() == 403) {
                // Remember which call to repeat once the token has been refreshed
                activity.retry_bool = false
                activity.order_details_bool = false
                activity.order_details_archive_bool = false
                activity.re_order_bool = true
                activity.fav_order_bool = false
                // When offline, no refresh request is made; a toast tells the user and
                // re_order_bool stays set.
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
                // A 401 logs the user out instead of trying a refresh.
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
        // This runs after every branch above, including after CartActivity or SignInActivity has
        // been started.
        if (api.customDialog != null) api.customDialog!!.dismiss()
    }

    override fun onFailure(call: Call<LogoutList?>, t: Throwable) {
        // No try wraps this method, so activity.context must be non-null for the !! calls to
        // succeed.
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
