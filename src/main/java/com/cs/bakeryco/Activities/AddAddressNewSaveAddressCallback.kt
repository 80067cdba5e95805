/*
 * Handles the reply to the save-address request of AddAddressNewActivity. A true status closes the
 * activity; a false one shows the server's message in a one-button alert, English or Arabic by the
 * saved language. A 403 raises the save flag and, when online, starts the activity's
 * RefreshTokenApi; a 401 logs out, and other errors or failures show a toast. The progress dialog
 * in details is dismissed afterwards.
 */
package com.cs.bakeryco.Activities

import android.app.Activity
import android.content.Context
import android.util.Log
import android.widget.Toast

import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.SaveAddressList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Widgets.LogoutAsyncTask
import com.cs.bakeryco.Widgets.NetworkUtil

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddAddressNewSaveAddressCallback(private val activity: AddAddressNewActivity, private val details: AddAddressNewActivity.SaveAddressDetails) : Callback<SaveAddressList>   {
  override fun onResponse(call: Call<SaveAddressList>, response: Response<SaveAddressList>) {
    if (response.isSuccessful) {
      val saveAddressListModel = response.body()!!
      if (saveAddressListModel.status) {
        Log.i("TAG", "onResponse: " + saveAddressListModel.messageEn)
        // On success the screen simply closes; the server message is only logged.
        activity.finish()
      } else {
        // The alert's title and button follow the language too, each switching to its _ar string
        // for non-English.
        try {
          val message_en = saveAddressListModel.messageEn
          if (LanguagePreferences(activity.context).Language().equals("En", ignoreCase = true))
            Constants.showOneButtonAlertDialog(message_en, activity.context!!.resources.getString(R.string.app_name),
                    activity.context!!.resources.getString(R.string.ok), activity as Activity)
          else {
            val message_ar = saveAddressListModel.messageAr
            Constants.showOneButtonAlertDialog(message_ar, activity.context!!.resources.getString(R.string.app_name_ar),
                    activity.context!!.resources.getString(R.string.ok_ar), activity as Activity)
          }
        } catch (e: Exception) {
        }

      }
    } else {
      try {
        // 403 and 401 part ways here: 403 tries a token refresh, while 401 logs out at once.
        if (response.code() == 403) {
          // Mark the save request for retry once the token has been refreshed
          activity.save_bool=true
          // Clearing update_bool leaves only the save flag raised, even if an update met a 403
          // before.
          activity.update_bool=false
          // Offline, no refresh is tried and nothing is resent; only a connection-error toast
          // shows.
          if (!NetworkUtil.getConnectivityStatusString(activity as Context).equals("Not connected to Internet", ignoreCase = true))
            activity.RefreshTokenApi().execute()
          else if (LanguagePreferences(activity as Context).Language().equals("En", ignoreCase = true))
            Toast.makeText(activity as Context, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
          else
            Toast.makeText(activity as Context, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
        } else if (response.code() == 401) {
          LogoutAsyncTask(activity as Activity).execute()
        } else {
          Log.i("TAG", "onrespon: ")
          if (LanguagePreferences(activity as Context).Language().equals("En", ignoreCase = true))
            Toast.makeText(activity as Context, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
          else
            Toast.makeText(activity as Context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
        }
      } catch (e: Exception) {
      }

    }
    // The dismissal has its own try, so an error there can't escape onResponse; it runs after
    // either branch.
    try {
      if (details.customDialog != null)
        details.customDialog!!.dismiss()
    } catch (e: Exception) {
    }

  }

  override fun onFailure(call: Call<SaveAddressList>, t: Throwable) {
    try {
      // Here the dismissal shares this try with the toasts, so an exception while showing a toast
      // also skips it.
      if (NetworkUtil.getConnectivityStatusString(activity.context).equals("Not connected to Internet", ignoreCase = true)) {
        if (LanguagePreferences(activity.context).Language().equals("En", ignoreCase = true))
          Toast.makeText(activity.context, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
        else
          Toast.makeText(activity.context, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
      } else {
        if (LanguagePreferences(activity.context).Language().equals("En", ignoreCase = true))
          Toast.makeText(activity.context, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
        else
          Toast.makeText(activity.context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
      }
      Log.i("TAG", "onFailure: $t")
      if (details.customDialog != null)
        details.customDialog!!.dismiss()
    } catch (e: Exception) {
    }

  }
}
