/*
 * Finishes CartActivity's token refresh. A 2xx reply with a true status stores the new refresh and
 * auth tokens in UserPreferences and calls activity.serviceCall() to carry on, while a false
 * status does nothing visible. A 401 logs the user out, and other error codes and transport
 * failures show a toast in the stored language. Both handlers then close the RefreshTokenApi's
 * progress dialog.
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
 * The RefreshTokenApi instance is kept so that its customDialog can be closed once the reply is
 * handled.
 */
class CartRefreshTokenCallback(
    private val activity: CartActivity,
    private val api: CartActivity.RefreshTokenApi,
) : Callback<RefreshTokenList?> {

    override fun onResponse(call: Call<RefreshTokenList?>, response: Response<RefreshTokenList?>) {

        if (response.isSuccessful) {

            val refreshTokenList = response.body()

            if (refreshTokenList!!.status) {
                try {
                    // The refresh token goes first and the auth token second. They are saved
                    // before serviceCall() so that the new pair is already stored when it runs. A
                    // null data or token, or any exception from either call, is swallowed, and the
                    // earlier request is then not repeated.
                    UserPreferences(activity).TokenData(
                        refreshTokenList.data!!.refreshToken!!,
                        refreshTokenList.data!!.authToken!!
                    )
                    activity.serviceCall()
                } catch (e: Exception) { }
            }
        } else {
            Log.i("TAG", "onrespon: ")
            try {
                // A 401 on the refresh itself ends the session; other codes are reported as the
                // server being unreachable.
                if (response.code() == 401) {
                    LogoutAsyncTask(activity).execute()
                } else {
                    if (LanguagePreferences(activity.context).Language()
                            .equals("En", ignoreCase = true)
                    ) {
                        Toast.makeText(
                            activity,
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
        // Reached after both the success and error branches, so the dialog closes whether or not
        // the tokens were saved.
        if (api.customDialog != null) {
            api.customDialog!!.dismiss()
        }
    }

    override fun onFailure(call: Call<RefreshTokenList?>, t: Throwable) {

        try {
            // NetworkUtil's no-connection text selects the connection-error toast, and any other
            // failure selects the cannot-reach-server toast.
            if (NetworkUtil.getConnectivityStatusString(activity)
                    .equals("Not connected to Internet", ignoreCase = true)
            ) {
                if (LanguagePreferences(activity.context).Language()
                        .equals("En", ignoreCase = true)
                ) {
                    Toast.makeText(
                        activity,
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
                if (LanguagePreferences(activity.context).Language()
                        .equals("En", ignoreCase = true)
                ) {
                    Toast.makeText(
                        activity,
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
        Log.i("TAG", "onFailure: $t")
        if (api.customDialog != null) {
            api.customDialog!!.dismiss()
        }
    }

}
