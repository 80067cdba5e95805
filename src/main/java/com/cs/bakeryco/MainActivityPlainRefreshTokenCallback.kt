/*
 * Handles the result of MainActivity's PlainRefreshTokenApi request. A 2xx response with a true
 * status saves the new refresh and auth tokens through UserPreferences. It then reads the auth
 * token back and, if that token is non-empty and the device is online, starts ProfileApi. A false
 * status clears the stored user and token data and the themes of any dashboard list cached in
 * Constants. Both callback methods end by dismissing the api's customDialog when one is set.
 */
package com.cs.bakeryco

import android.app.Activity
import android.util.Log
import android.widget.Toast
import com.cs.bakeryco.Models.PlainRefreshTokenList
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Widgets.LogoutAsyncTask
import com.cs.bakeryco.Widgets.NetworkUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MainActivityPlainRefreshTokenCallback(
    private val mainActivity: MainActivity,
    private val api: MainActivity.PlainRefreshTokenApi
) : Callback<PlainRefreshTokenList> {

    override fun onResponse(
        call: Call<PlainRefreshTokenList>,
        response: Response<PlainRefreshTokenList>
    ) {
        if (response.isSuccessful) {
            val refresh = response.body()!!
            if (refresh.status) {
                try {
                    // TokenData takes the refresh token first and the auth token second. A null
                    // field in data throws here, and the catch below swallows it, so nothing is
                    // saved and ProfileApi does not start.
                    UserPreferences(mainActivity).TokenData(
                        refresh.data!!.refreshToken!!,
                        refresh.data!!.authToken!!
                    )
                    // The token is read back from preferences rather than taken from the response,
                    // so the check below tests the stored value. An empty stored token ends the
                    // chain silently.
                    val authToken = UserPreferences(mainActivity).authToken()!!
                    if (authToken != "") {
                        if (!NetworkUtil.getConnectivityStatusString(mainActivity)
                                .equals("Not connected to Internet", ignoreCase = true)
                        ) {
                            // The profile request is chained only after the new tokens are stored.
                            mainActivity.ProfileApi().execute()
                        } else {
                            if (LanguagePreferences(mainActivity).Language()
                                    .equals("En", ignoreCase = true)
                            ) {
                                Toast.makeText(
                                    mainActivity,
                                    R.string.str_connection_error,
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                Toast.makeText(
                                    mainActivity,
                                    R.string.str_connection_error_ar,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }
                } catch (ignore: Exception) {

                }
            } else {
                // A false status clears user data first, then tokens, then the cached themes. No
                // message is shown in this branch.
                UserPreferences(mainActivity).clearData()
                UserPreferences(mainActivity).clearTokenData()
                // The themes are cleared only when a dashboard list is cached.
                // Constants.dashboardList itself stays set.
                if (Constants.dashboardList != null) {
                    Constants.dashboardList!!.themes!!.clear()
                }
            }
        } else {
            Log.i("TAG", "onrespon: ")
            try {
                // A 401 on the refresh call logs the user out. All other error codes get a toast.
                if (response.code() == 401) {
                    LogoutAsyncTask(mainActivity as Activity).execute()
                } else {
                    if (LanguagePreferences(mainActivity).Language()
                            .equals("En", ignoreCase = true)
                    ) {
                        Toast.makeText(
                            mainActivity,
                            R.string.cannot_reach_server,
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        Toast.makeText(
                            mainActivity,
                            R.string.cannot_reach_server_ar,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            } catch (ignored: Exception) {

            }
        }
        // This runs after every branch, including swallowed exceptions, so the progress dialog
        // closes whatever the outcome.
        if (api.customDialog != null) api.customDialog!!.dismiss()
    }

    /**
     * Transport failures pick the connection-error or cannot-reach-server toast from the
     * NetworkUtil status text.
     */
    override fun onFailure(call: Call<PlainRefreshTokenList>, t: Throwable) {
        try {
            if (NetworkUtil.getConnectivityStatusString(mainActivity)
                    .equals("Not connected to Internet", ignoreCase = true)
            ) {
                if (LanguagePreferences(mainActivity.context).Language()
                        .equals("En", ignoreCase = true)
                ) {
                    Toast.makeText(
                        mainActivity,
                        R.string.str_connection_error,
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    Toast.makeText(
                        mainActivity,
                        R.string.str_connection_error_ar,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                if (LanguagePreferences(mainActivity.context).Language()
                        .equals("En", ignoreCase = true)
                ) {
                    Toast.makeText(
                        mainActivity,
                        R.string.cannot_reach_server,
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    Toast.makeText(
                        mainActivity,
                        R.string.cannot_reach_server_ar,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        } catch (ignore: Exception) {

        }
        Log.i("TAG", "" + "onFailure: $t")
        // The dismissal sits outside the try block, so it still runs if showing the toast threw.
        if (api.customDialog != null) api.customDialog!!.dismiss()
    }

}
