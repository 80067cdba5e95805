/*
 * Processes the token-refresh reply for SignUpActivity. When a successful reply has status true,
 * the new refresh and auth tokens are saved through UserPreferences and activity.serviceCall()
 * runs. A 401 starts LogoutAsyncTask. Other HTTP errors and transport failures show a toast in
 * English or Arabic, chosen by the stored language and, on failure, by connectivity. Both methods
 * finish by dismissing Api.customDialog when it is set.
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
 * Api is read only for its customDialog; the activity supplies the context and the retry.
 */
class SignUpRefreshTokenCallback(private val activity:SignUpActivity, private val Api: SignUpActivity.RefreshTokenApi):Callback<RefreshTokenList>{

    override fun onFailure(call: Call<RefreshTokenList>, t: Throwable) {
        try {
            // A status equal to "Not connected to Internet" means the device is offline; anything
            // else is reported as the server being unreachable.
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
        }catch (e: Exception) {
        }
        Log.i("TAG","onFailure: $t")
        if (Api.customDialog != null) {
            Api.customDialog!!.dismiss()
        }
    }

    override fun onResponse(call: Call<RefreshTokenList>, response: Response<RefreshTokenList>) {
        if (response.isSuccessful) {
            val body = response.body()!!
            // A false status leaves the stored tokens as they were and skips the retry.
            if (body.status) {
                try {
                    // If data or either token is null, the !! throws, the catch absorbs it, and
                    // serviceCall does not run.
                    UserPreferences(activity).TokenData(body.data!!.refreshToken!!, body.data!!.authToken!!)
                    activity.serviceCall()
                }catch (e: Exception) {
                }
            }
        } else {
            Log.i("TAG", "onrespon: ")
            try {
                // A 401 logs the user out; every other error code gets the server-unreachable
                // toast.
                if (response.code() == 401) {
                    LogoutAsyncTask(activity).execute()

                }else{
                    if (LanguagePreferences(activity.context).Language().equals("En", ignoreCase = true)) {
                        Toast.makeText(activity, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(activity.context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                    } }
            }catch (e: Exception) {
            }
        }
        // This runs after both branches, so the dialog is closed whether the refresh succeeded or
        // not.
        if (Api.customDialog != null) {
            Api.customDialog!!.dismiss()
        }
    }
}
