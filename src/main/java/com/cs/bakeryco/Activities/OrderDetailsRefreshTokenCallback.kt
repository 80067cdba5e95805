/*
 * Processes the token-refresh reply for OrderDetailsActivity, which is the refresh that the
 * favourite-toggle and re-order callbacks start on a 403. When a successful reply has status true,
 * the new tokens are saved and activity.serviceCall() runs. The pending-action flags those
 * callbacks set are not changed here. A 401 from this endpoint logs the user out. Other errors and
 * transport failures show toasts in the selected language. Both methods dismiss the
 * RefreshTokenApi's customDialog at the end.
 */
package com.cs.bakeryco.Activities

import android.util.Log
import android.widget.Toast
import com.cs.bakeryco.Models.RefreshTokenList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Widgets.LogoutAsyncTask
import com.cs.bakeryco.Widgets.NetworkUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * api is read only for its customDialog; the activity provides the context, the preferences and
 * serviceCall().
 */
internal class OrderDetailsRefreshTokenCallback(
    private val activity: OrderDetailsActivity,
    private val api: OrderDetailsActivity.RefreshTokenApi
) : Callback<RefreshTokenList?> {

    override fun onResponse(call: Call<RefreshTokenList?>, response: Response<RefreshTokenList?>) {
        if (response.isSuccessful) {
            val list = response.body()
            // A false status stores nothing and calls nothing, so the pending action is not
            // repeated; only the dialog is dismissed.
            if (list!!.status) {
                // A null data, refreshToken or authToken makes the !! throw inside this try; the
                // empty catch absorbs it, and both the store and the retry are skipped.
                try {
                    // Store the new tokens and repeat the call that failed
                    UserPreferences(activity).TokenData(
                        list.data!!.refreshToken!!,
                        list.data!!.authToken!!
                    )
                    activity.serviceCall()
                } catch (e: Exception) {
                }
            }
        } else {
            Log.i("TAG", "onrespon: ")
            try {
                // When the refresh itself returns 401, the user is logged out and no second
                // refresh is attempted.
                if (response.code() == 401) {
                    LogoutAsyncTask(activity).execute()
                } else {
                    if (LanguagePreferences(activity.context!!).Language()
                            .equals("En", ignoreCase = true)
                    ) {
                        Toast.makeText(activity, R.string.cannot_reach_server, Toast.LENGTH_SHORT)
                            .show()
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
        if (api.customDialog != null) api.customDialog!!.dismiss()
    }

    override fun onFailure(call: Call<RefreshTokenList?>, t: Throwable) {
        try {
            // A status equal to "Not connected to Internet" (case ignored) selects the
            // connection-error text; any other status selects the server-unreachable text.
            if (NetworkUtil.getConnectivityStatusString(activity)
                    .equals("Not connected to Internet", ignoreCase = true)
            ) {
                if (LanguagePreferences(activity.context!!).Language()
                        .equals("En", ignoreCase = true)
                ) {
                    Toast.makeText(activity, R.string.str_connection_error, Toast.LENGTH_SHORT)
                        .show()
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
                    Toast.makeText(activity, R.string.cannot_reach_server, Toast.LENGTH_SHORT)
                        .show()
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
        Log.i("TAG", "onFailure: $t")
        // This sits outside the try, so the dialog is dismissed even if showing a toast threw.
        if (api.customDialog != null) api.customDialog!!.dismiss()
    }
}
