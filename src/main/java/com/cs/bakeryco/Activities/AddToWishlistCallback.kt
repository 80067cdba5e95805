/*
 * Handles the reply to an add-to-wishlist request made through
 * AdditionalActivity.AddToWishlistApi, turning each outcome into a toast in English or Arabic
 * based on the stored language. Successful replies show the server's own message. A 403 sets
 * wishlist as the pending action in the activity's flags and starts RefreshTokenApi when online. A
 * 401 starts LogoutAsyncTask, and other codes and transport failures show a generic error. Both
 * callbacks end by dismissing the api's customDialog, so a dialog the api opened before the call
 * closes here.
 */
package com.cs.bakeryco.Activities

import android.util.Log
import android.widget.Toast
import com.cs.bakeryco.Models.LogoutList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Widgets.LogoutAsyncTask
import com.cs.bakeryco.Widgets.NetworkUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddToWishlistCallback(
    private val activity: AdditionalActivity,
    private val api: AdditionalActivity.AddToWishlistApi
) : Callback<LogoutList> {
    override fun onResponse(call: Call<LogoutList>, response: Response<LogoutList>) {

        if (response.isSuccessful) {
            // A successful reply is expected to carry a body here.
            val responseData = response.body()!!
            // The status flag picks between the success and server-rejection branches, but both
            // show the server's message in the chosen language.
            if (responseData.status) {
                try {
                    if (LanguagePreferences(activity.context).Language().equals("En", true)) {
                        Toast.makeText(activity.context, responseData.messageEn, Toast.LENGTH_SHORT).show()
                    }
                    else
                    {
                        Toast.makeText(activity.context, responseData.messageAr, Toast.LENGTH_SHORT).show()

                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                //If there are any messages from the server
                val messageen = responseData.messageEn
                if (LanguagePreferences(activity.context).Language().equals("En", true)) {
                    Toast.makeText(activity.context, messageen, Toast.LENGTH_SHORT).show()
                }
                else
                {
                    Toast.makeText(activity.context, responseData.messageAr, Toast.LENGTH_SHORT).show()
                }
            }
        }
        else if (response.code() == 403) {
            // Of the four activity flags, only wishlist_bool ends up true, so code reading them
            // afterward can tell that this request got the 403.
            activity.add_to_cart_bool = false
            activity.wishlist_bool = true
            activity.notify_me_bool = false
            activity.upload_img_bool = false
            // Connectivity is judged by comparing NetworkUtil's status text, ignoring case, with
            // the offline string; any other text counts as online.
            if (!NetworkUtil.getConnectivityStatusString(activity)
                    .equals("Not connected to Internet", true)
            ) {
                activity.RefreshTokenApi().execute()
            }
            else
            {
                if (LanguagePreferences(activity).Language().equals("En", true)) {
                    Toast.makeText(activity, R.string.str_connection_error,Toast.LENGTH_SHORT).show()
                }
                else
                {
                    Toast.makeText(activity, R.string.str_connection_error_ar,Toast.LENGTH_SHORT).show()
                }

            }
        }
        else if (response.code() == 401) {
            LogoutAsyncTask(activity).execute()
        } else {
                Log.i("TAG", "onrespon.isSuccessful: false ")
            if (LanguagePreferences(activity.context).Language().equals("En", true)) {
                Toast.makeText(activity.context, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
            }
            else
            {
                Toast.makeText(activity.context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
            }
        }
        // Runs after every status branch, so the dialog closes whether the request succeeded or
        // not.
        if (api.customDialog != null) api.customDialog!!.dismiss()
    }

    override fun onFailure(call: Call<LogoutList>, t: Throwable) {
        // Tells a device with no connection apart from a server that could not be reached, using
        // the same status-text test as the 403 branch.
        if (NetworkUtil.getConnectivityStatusString(activity.context).equals("Not connected to Internet", true)) {
            if (LanguagePreferences(activity.context).Language().equals("En", true)) {
                Toast.makeText(activity.context, R.string.str_connection_error,Toast.LENGTH_SHORT).show()
            }
            else
            {
                Toast.makeText(activity.context, R.string.str_connection_error_ar,Toast.LENGTH_SHORT).show()
            }
        } else {
            if (LanguagePreferences(activity.context).Language().equals("En", true)) {
                Toast.makeText(activity.context, R.string.cannot_reach_server,Toast.LENGTH_SHORT).show()
            }
            else
            {
                Toast.makeText(activity.context, R.string.cannot_reach_server_ar,Toast.LENGTH_SHORT).show()
            }
        }
        Log.i("TAG", "onFailure: $t")
        if (api.customDialog != null) api.customDialog!!.dismiss()
    }


}
