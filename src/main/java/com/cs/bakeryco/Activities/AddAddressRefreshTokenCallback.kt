/*
 * Handles the reply to a token refresh for AddAddressActivity, following the same flow as the
 * AddAddressNewActivity callback. A successful reply with a true status saves the new refresh and
 * auth tokens, then calls serviceCall on the activity. A 401 starts a logout; any other HTTP
 * error, and any transport failure, shows a toast in English or Arabic by the saved language, with
 * the connectivity status choosing between a connection error and an unreachable server. Both
 * methods end by dismissing the progress dialog held by api.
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

class AddAddressRefreshTokenCallback constructor(
    val activity: AddAddressActivity,
    val api: AddAddressActivity.RefreshTokenApi
) : Callback<RefreshTokenList> {
    override fun onResponse(
        call: Call<RefreshTokenList>,
        response: Response<RefreshTokenList>
    ) {
        if (response.isSuccessful) {
            val body = response.body()!!
            // A false status does nothing beyond the dialog dismissal below.
            if (body.status) {

                // Exceptions from the !! reads or from serviceCall are swallowed here, so the
                // dismissal still runs.
                try {
                    val userPreferences = UserPreferences(activity)
                    // The tokens go into preferences before serviceCall, so they are stored by the
                    // time it runs.
                    userPreferences.TokenData(
                        response.body()!!.data!!.refreshToken!!,
                        response.body()!!.data!!.authToken!!
                    )
                    activity.serviceCall()
                } catch (e: Exception) {
                }

            }

        } else {
            Log.i("TAG", "onrespon: ")
            try {
                // A 401 on the refresh itself logs the user out; this callback makes no second
                // refresh attempt.
                if (response.code() == 401) {
                    val lo = LogoutAsyncTask(activity)
                    lo.execute()
                } else {
                    val languagePreferences = LanguagePreferences(activity)
                    // Only "En", ignoring case, selects English; every other saved value shows the
                    // _ar text.
                    if (languagePreferences.Language().equals("En", ignoreCase = true))
                        Toast.makeText(
                            activity,
                            R.string.cannot_reach_server,
                            Toast.LENGTH_SHORT
                        ).show()
                    else
                        Toast.makeText(
                            activity,
                            R.string.cannot_reach_server_ar,
                            Toast.LENGTH_SHORT
                        ).show()
                }
            } catch (e: Exception) {
            }
        }
        if (api.customDialog != null) {
            api.customDialog!!.dismiss()
        }
    }

    override fun onFailure(call: Call<RefreshTokenList>, t: Throwable) {
        try {
            // The connectivity text, compared without case to "Not connected to Internet", decides
            // whether the toast blames the network or the server.
            if (NetworkUtil.getConnectivityStatusString(activity).equals(
                    "Not connected to Internet",
                    ignoreCase = true
                )
            ) {
                val languagePreferences = LanguagePreferences(activity)
                if (languagePreferences.Language().equals("En", ignoreCase = true))
                    Toast.makeText(
                        activity,
                        R.string.str_connection_error,
                        Toast.LENGTH_SHORT
                    ).show()
                else
                    Toast.makeText(
                        activity,
                        R.string.str_connection_error_ar,
                        Toast.LENGTH_SHORT
                    ).show()
            } else {
                val languagePreferences = LanguagePreferences(activity)
                if (languagePreferences.Language().equals("En", ignoreCase = true))
                    Toast.makeText(
                        activity,
                        R.string.cannot_reach_server,
                        Toast.LENGTH_SHORT
                    ).show()
                else
                    Toast.makeText(
                        activity,
                        R.string.cannot_reach_server_ar,
                        Toast.LENGTH_SHORT
                    ).show()
            }
        } catch (e: Exception) {
        }
        Log.i("TAG", "onFailure: $t")
        // Runs whether or not the toast code threw, since its exceptions are caught above.
        if (api.customDialog != null) {
            api.customDialog!!.dismiss()
        }
    }

}
