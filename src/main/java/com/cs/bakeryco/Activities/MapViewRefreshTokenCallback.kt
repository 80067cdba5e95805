/*
 * Processes the Retrofit reply to the token-refresh call started by
 * MapViewActivity.RefreshTokenApi. A successful reply with status true saves the returned refresh
 * and auth tokens through UserPreferences, then invokes activity.serviceCall(). An HTTP 401
 * launches LogoutAsyncTask, and any other error code or transport failure produces a toast chosen
 * by the stored language. Each callback ends by closing the api's customDialog when it is set.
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
 * The activity supplies context and serviceCall; the RefreshTokenApi is held only so its
 * customDialog can be closed.
 */
class MapViewRefreshTokenCallback(
    private val activity: MapViewActivity,
    private val api: MapViewActivity.RefreshTokenApi
) : Callback<RefreshTokenList> {

    override fun onResponse(call: Call<RefreshTokenList?>, response: Response<RefreshTokenList?>) {
        if (response.isSuccessful) {
            val serviceResponse: RefreshTokenList = response.body()!!
            // When status is false, nothing is saved or shown, and only the dialog is dismissed.
            if (serviceResponse.status) {
                try {
                    val userPreferences = UserPreferences(activity)
                    // TokenData receives the refresh token first and the auth token second. A null
                    // anywhere in data throws, the exception is discarded, and serviceCall does
                    // not run.
                    userPreferences.TokenData(serviceResponse.data!!.refreshToken!!, serviceResponse.data!!.authToken!!)
                    // Runs only once the tokens have been saved. Any exception it raises is
                    // discarded by the empty catch.
                    activity.serviceCall()
                } catch (ignored: java.lang.Exception) {
                }
            }
        } else {
            Log.i("TAG", "onrespon: ")
            try {
                // Any non-2xx code other than 401 falls through to the server-unreachable toast.
                if (response.code() == 401) {
                    LogoutAsyncTask(activity).execute()
                } else {
                    // The English string is chosen only when the stored language equals "En",
                    // ignoring case. All other values fall back to Arabic.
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
        // Executed whichever branch ran above.
        if (api.customDialog != null)
            api.customDialog!!.dismiss()
    }

    override fun onFailure(call: Call<RefreshTokenList?>, t: Throwable) {
        try {
            // Connectivity is judged by the status text from NetworkUtil compared without case.
            // Any other text counts as the server being unreachable.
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
