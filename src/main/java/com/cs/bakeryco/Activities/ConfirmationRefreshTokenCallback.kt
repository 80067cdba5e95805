/*
 * Handles the reply to a token-refresh request made for ConfirmationActivity. A successful reply
 * with status true stores the new refresh and auth tokens through UserPreferences and then calls
 * activity.serviceCall(). An HTTP 401 starts a logout. Other HTTP errors and transport failures
 * show a short toast in English or Arabic, chosen by LanguagePreferences. Both methods end by
 * dismissing the RefreshTokenApi's customDialog when it is set.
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
 * The activity supplies the context, the preferences and the retry through serviceCall(); the api
 * is read only for its customDialog.
 */
class ConfirmationRefreshTokenCallback(var activity: ConfirmationActivity, var api: ConfirmationActivity.RefreshTokenApi) :
        Callback<RefreshTokenList> {
    override fun onResponse(call: Call<RefreshTokenList>, response: Response<RefreshTokenList>) {
        if (response.isSuccessful) {
            val r = response.body()!!
            // When status is not true, nothing is stored or retried, and only the dialog dismissal
            // below runs.
            if (r.status == true) {
                try {
                    val userDetails = UserPreferences(activity)
                    // Both tokens are saved before serviceCall runs. If data or either token is
                    // null, the !! throws, the empty catch absorbs it, and serviceCall is skipped.
                    userDetails.TokenData(r.data!!.refreshToken!!, r.data!!.authToken!!)
                activity.serviceCall()
                } catch (e: Exception) {
                }
            }
        } else {
            Log.i("TAG", "onrespon: ")
            try {
                if (response.code() == 401) {
                    LogoutAsyncTask(activity).execute()
                } else {
                    if (LanguagePreferences(activity.context).Language().equals("En", true)) {
                        Toast.makeText(activity, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(activity.context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                    }
                }
            } catch (e: Exception) {
            }

        }
        try{
        if (api.customDialog != null) {
            api.customDialog!!.dismiss()
        }}catch (e:Exception){}
    }

    override fun onFailure(call: Call<RefreshTokenList>, t: Throwable) {
        try {
            // A connectivity string equal to "Not connected to Internet" (case ignored) gives the
            // connection-error text. Any other value means the device is online but the server
            // call failed.
            if (NetworkUtil.getConnectivityStatusString(activity).equals("Not connected to Internet", true)) {
                if (LanguagePreferences(activity.context).Language().equals("En", true)) {
                    Toast.makeText(activity, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(activity.context, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                }
            } else {
                if (LanguagePreferences(activity.context).Language().equals("En", true)) {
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
