/*
 * Handles the reply to the track-order screen's refresh-token request made through
 * TrackOrderActivity.RefreshTokenApi. Status true saves the new token pair and calls
 * activity.serviceCall(). TrackOrderFavOrderToggleCallback and TrackOrderReOrderCallback reach
 * this point after setting the activity's request flags on a 403. Status false does nothing but
 * close the dialog, an HTTP 401 logs out, other HTTP errors and transport failures show a toast,
 * and the api's customDialog is dismissed on every path.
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

internal class TrackOrderRefreshTokenCallback(private val activity: TrackOrderActivity, private val api: TrackOrderActivity.RefreshTokenApi) : Callback<RefreshTokenList> {


    override fun onResponse(call: Call<RefreshTokenList>, response: Response<RefreshTokenList>) {
        if (response.isSuccessful()) {
            val jsonObject_data_List = response.body()
            if (jsonObject_data_List!!.status) {
                try {
                    // Tokens are stored before serviceCall(), so they are in place when it runs. A
                    // missing data or token field throws into the empty catch, and serviceCall()
                    // is skipped.
                    UserPreferences(activity).TokenData(jsonObject_data_List!!.data!!.refreshToken!!, jsonObject_data_List!!.data!!.authToken!!)

                    activity.serviceCall()
                } catch (e: Exception) {

                }

            }
        } else {

            Log.i("TAG", "onrespon: ")

            try {
                // 401 is the only code that logs out here, and no further refresh is started from
                // inside this refresh callback.
                if (response.code() == 401)
                    LogoutAsyncTask(activity).execute()
                else
                    if (LanguagePreferences(activity!!.context).Language().equals("En", ignoreCase = true))
                        Toast.makeText(activity, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                    else
                        Toast.makeText(activity!!.context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()

            } catch (e: Exception) {

            }

        }

        if (api!!.customDialog != null)
            api!!.customDialog!!.dismiss()


    }

    override fun onFailure(call: Call<RefreshTokenList>, t: Throwable) {

        try {
            // The failure toast depends on NetworkUtil's text: the exact phrase, ignoring case,
            // gives the connection error, and anything else gives the server error.
            if (NetworkUtil.getConnectivityStatusString(activity).equals("Not connected to Internet", ignoreCase = true))
                if (LanguagePreferences(activity!!.context).Language().equals("En", ignoreCase = true))
                    Toast.makeText(activity, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                else
                    Toast.makeText(activity!!.context, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            else {
                if (LanguagePreferences(activity!!.context).Language().equals("En", ignoreCase = true))
                    Toast.makeText(activity, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                else
                    Toast.makeText(activity!!.context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
            }

        } catch (e: Exception) {

        }

        Log.i("TAG", "onFailure: $t")

        if (api!!.customDialog != null)
            api!!.customDialog!!.dismiss()

    }


}
