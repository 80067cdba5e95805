/*
 * Handles the reply to a token refresh for AddAddressNewActivity. A successful reply with a true
 * status stores the new refresh and auth tokens, then calls the activity's serviceCall. A 401
 * starts a logout; other HTTP errors and transport failures show a server or connection toast in
 * English or Arabic by the saved language. Both methods end by dismissing the progress dialog held
 * by api.
 */
package com.cs.bakeryco.Activities

import android.app.Activity
import android.content.Context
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

class AddAddressNewRefreshTokenCallback(private val activity: AddAddressNewActivity, private val api: AddAddressNewActivity.RefreshTokenApi) : Callback<RefreshTokenList>
  {
  override fun onResponse(call: Call<RefreshTokenList>, response: Response<RefreshTokenList>) {
    if (response.isSuccessful) {
      val refreshTokenList = response.body()!!
      if (refreshTokenList.status) {
        // Any exception here, such as a null data or token field hit by !!, is swallowed, so the
        // dialog below is still dismissed.
        try {
          val userPreferences = UserPreferences(activity as Context)
          // The tokens are written first, so they are already stored when serviceCall runs.
          userPreferences.TokenData(refreshTokenList.data!!.refreshToken!!, refreshTokenList.data!!.authToken!!)
          activity.serviceCall()
        } catch (e: Exception) {

        }
      }
    } else {
      Log.i("TAG", "onrespon: ")
      try {
        // A 401 on the refresh itself logs the user out; any other code only shows a toast.
        if (response.code() == 401) {
          LogoutAsyncTask(activity as Activity).execute()
        } else {
          // Only a saved language equal to "En", ignoring case, picks the English string; any
          // other value uses the _ar one.
          if (LanguagePreferences(activity as Context).Language().equals("En", ignoreCase = true)) {
            Toast.makeText(activity as Context, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
          } else {
            Toast.makeText(activity as Context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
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
      // The exact phrase, case aside, means no network; any other status text means the server
      // could not be reached.
      if (NetworkUtil.getConnectivityStatusString(activity as Context).equals("Not connected to Internet", ignoreCase = true)) {
        if (LanguagePreferences(activity as Context).Language().equals("En", ignoreCase = true)) {
          Toast.makeText(activity as Context, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
        } else {
          Toast.makeText(activity as Context, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
        }
      } else {
        if (LanguagePreferences(activity as Context).Language().equals("En", ignoreCase = true)) {
          Toast.makeText(activity as Context, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
        } else {
          Toast.makeText(activity as Context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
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
