/*
 * Handles the reply to the loyalty screen's refresh-token request made through
 * SmileLoyalityActivity.RefreshTokenApi. A reply with status true saves the new token pair and
 * then calls activity.serviceCall(), while a reply with status false only closes the progress
 * dialog. An HTTP error logs the user out on 401 and shows a cannot-reach-server toast for any
 * other code. A transport failure picks its toast by checking connectivity. Both callbacks end by
 * dismissing the api's customDialog, whichever branch ran.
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

class SmileLoyalityRefreshTokenCallback(private val activity: SmileLoyalityActivity,private val api: SmileLoyalityActivity.RefreshTokenApi) : Callback<RefreshTokenList> {
    override fun onResponse(call: Call<RefreshTokenList>, res: Response<RefreshTokenList>) {
        if (res.isSuccessful) {
            // A successful response is required to carry a body; the !! throws otherwise.
            val response = res.body()!!
            if (response.status) {
                try {
                    val preferences = UserPreferences(
                        activity
                    )
                    // The refresh token goes first and the auth token second. Both are saved
                    // before serviceCall() runs, so anything that call reads from UserPreferences
                    // sees the new pair. If data, refreshToken or authToken is missing, the call
                    // throws and the catch below skips serviceCall().
                    preferences.TokenData(response.data!!.refreshToken!!,response.data!!.authToken!!)
                    activity.serviceCall()

                } catch (e: Exception) {

                }

            }
        } else {
            Log.i("TAG", "onrespon: ")
            try {
                if (res.code() == 401) {
                    LogoutAsyncTask(activity).execute()
                } else {
                    if (LanguagePreferences(activity.context).Language().equals("En", ignoreCase = true)) {
                        Toast.makeText(activity, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(activity.context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                    }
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
            // NetworkUtil's status text is compared with this exact phrase, ignoring case. Any
            // other text leads to the server message instead of the connection message.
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

        Log.i("TAG", "onFailure: $t")
        if (api.customDialog != null) {
            api.customDialog!!.dismiss()
        }
    }
}
