/*
 * Handles the Retrofit result of the token-refresh request made through
 * MapViewNewActivity.RefreshTokenApi. When the response is successful and its status flag is true,
 * it stores the new refresh and auth tokens through UserPreferences and then calls
 * activity.serviceCall(). An HTTP 401 starts LogoutAsyncTask, while other error codes and
 * transport failures show a toast in the stored language. Both callbacks finish by dismissing the
 * api's customDialog when it is non-null.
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
 * Keeps the activity for preferences, toasts and the follow-up call, and keeps the RefreshTokenApi
 * only to reach its customDialog.
 */
class MapViewNewRefreshTokenCallback(
    private val activity: MapViewNewActivity,
    private val api: MapViewNewActivity.RefreshTokenApi
) : Callback<RefreshTokenList> {

    override fun onResponse(call: Call<RefreshTokenList?>, response: Response<RefreshTokenList?>) {
        if (response.isSuccessful) {
            val serviceResponse: RefreshTokenList = response.body()!!
            // A status of false leaves the stored tokens unchanged and goes straight to the dialog
            // dismissal, with no message shown.
            if (serviceResponse.status) {
                try {
                    val userPreferences = UserPreferences(activity)
                    // The refresh token is passed first and the auth token second. A null data,
                    // refreshToken or authToken throws here, and the empty catch swallows it, so
                    // serviceCall is skipped.
                    userPreferences.TokenData(serviceResponse.data!!.refreshToken!!, serviceResponse.data!!.authToken!!)
                    // Reached only after TokenData returns. Anything serviceCall throws is also
                    // silenced by the same catch.
                    activity.serviceCall()
                } catch (ignored: java.lang.Exception) {
                }
            }
        } else {
            Log.i("TAG", "onrespon: ")
            try {
                // A 401 is handed to LogoutAsyncTask without a toast. Every other non-2xx code
                // shows the server-unreachable text.
                if (response.code() == 401) {
                    LogoutAsyncTask(activity).execute()
                } else {
                    // Only a stored language equal to "En", in any letter case, picks the English
                    // string. Every other value, including an unknown one, gets the Arabic string.
                    if (LanguagePreferences(activity.context).Language()
                            .equals("En", ignoreCase = true)
                    ) {
                        Toast.makeText(activity, R.string.cannot_reach_server, Toast.LENGTH_SHORT)
                            .show()
                    } else {
                        Toast.makeText(
                            activity.context,
                            R.string.cannot_reach_server_ar,
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }

                }
            } catch (ignored: java.lang.Exception) {
            }
        }
        // Runs after the success branch and after the error branch.
        if (api.customDialog != null)
            api.customDialog!!.dismiss()
    }

    override fun onFailure(call: Call<RefreshTokenList?>, t: Throwable) {
        try {
            // The offline case is found by comparing NetworkUtil's status text while ignoring
            // case. Any other text is treated as an unreachable server.
            if (NetworkUtil.getConnectivityStatusString(activity).equals(
                    "Not connected to Internet", ignoreCase = true
                )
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
                    Toast.makeText(activity.context,
                        R.string.str_connection_error_ar,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else {

                if (LanguagePreferences(activity.context).Language()
                        .equals("En", ignoreCase = true)
                ) {
                    Toast.makeText(activity, R.string.cannot_reach_server, Toast.LENGTH_SHORT)
                        .show()
                } else {
                    Toast.makeText(
                        activity.context,
                        R.string.cannot_reach_server_ar,
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
            }
        } catch (ignored: java.lang.Exception) {
        }

        Log.i("TAG", "onFailure: $t")
        if (api.customDialog != null)
            api.customDialog!!.dismiss()
    }
}
