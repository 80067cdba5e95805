/*
 * Processes the result of MenuActivity's token-refresh call. When a successful reply has status
 * true, the new tokens are saved and activity.serviceCall() runs. A 401 starts LogoutAsyncTask.
 * Any other HTTP error, or a transport failure, becomes a toast chosen by the language setting,
 * and for failures also by connectivity. Both methods finish by dismissing api.customDialog when
 * it is set.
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
 * Only customDialog is read from api; the activity provides the context, the stored preferences
 * and the retry.
 */
internal class MenuRefreshTokenCallback(var activity: MenuActivity, var api: MenuActivity.RefreshTokenApi) : Callback<RefreshTokenList> {

    override fun onResponse(call: Call<RefreshTokenList>, response: Response<RefreshTokenList>) {
        if (response.isSuccessful) {
            val refreshTokenList = response.body()
            // A false status leaves the stored tokens unchanged and retries nothing, so only the
            // dialog is dismissed.
            if (refreshTokenList!!.status) {
                try {

                    val userPreferences = UserPreferences(activity)
                    // If data or either token is null, the !! throws inside the try, the empty
                    // catch absorbs it, and serviceCall is never reached.
                    userPreferences.TokenData(refreshTokenList!!.data!!.refreshToken!!, refreshTokenList!!.data!!.authToken!!)
                    activity.serviceCall()
                } catch (e: Exception) {

                }

            }
        } else {
            Log.i("TAG", "onrespon: ")
            try {
                // Unauthorized: the session is no longer valid, so log the user out
                if (response.code() == 401) {
                    LogoutAsyncTask(activity).execute()
                } else {
                    // "En" is matched case-insensitively, so "en" or "EN" also select the English
                    // resource; any other value selects the Arabic one.
                    if (LanguagePreferences(activity.context).Language().equals("En", ignoreCase = true)) {

                        Toast.makeText(activity, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(activity.context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()

                    }
                }
            } catch (e: Exception) {

            }

        }
        if (api.customDialog != null)
            api.customDialog!!.dismiss()
    }

    override fun onFailure(call: Call<RefreshTokenList>, t: Throwable) {
        try {
            // A status equal to "Not connected to Internet" is treated as a local connection
            // problem; any other status is reported as the server being unreachable.
            if (NetworkUtil.getConnectivityStatusString(activity).equals("Not connected to Internet", ignoreCase = true)) {
                if (LanguagePreferences(activity.context).Language().equals("En", ignoreCase = true)) {

                    Toast.makeText(activity, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(activity.context, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()

                }

            } else {

                if (LanguagePreferences(activity.context).Language().equals("En", ignoreCase = true)) {

                    Toast.makeText(activity, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(activity.context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()

                }
            }
        } catch (e: Exception) {

        }

        Log.i("TAG", "onFailure: " + t)
        // This sits outside the try, after the toast, so the dialog is dismissed even when showing
        // the toast threw.
        if (api.customDialog != null)
            api.customDialog!!.dismiss()
    }


}
