/*
 * Handles the reply to the update-address request of AddAddressNewActivity in the same way as the
 * save callback. A true status closes the activity, a false one shows the server message in an
 * alert by language, 403 raises the update flag and starts RefreshTokenApi when online, 401 logs
 * out, and other errors or failures show a toast. No step is wrapped in try, so an exception from
 * alert or toast code leaves the method before the progress dialog in details is dismissed.
 */
package com.cs.bakeryco.Activities

import android.app.Activity
import android.content.Context
import android.util.Log
import android.widget.Toast

import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.UpdateAddressList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Widgets.LogoutAsyncTask
import com.cs.bakeryco.Widgets.NetworkUtil

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddAddressNewUpdateAddressCallback(private val activity: AddAddressNewActivity, private val details: AddAddressNewActivity.UpdateAddressDetails) : Callback<UpdateAddressList> {
  override fun onResponse(call: Call<UpdateAddressList>, response: Response<UpdateAddressList>) {
    if (response.isSuccessful) {
      val updateAddressListModel = response.body()!!
      if (updateAddressListModel.status) {
        Log.i("TAG", "onResponse: " + updateAddressListModel.messageEn)
        activity.finish()
      } else {
        val message_en = updateAddressListModel.messageEn
        // English is chosen only for a saved language equal to "En", ignoring case; otherwise the
        // Arabic message, title and button are used.
        if (LanguagePreferences(activity.context).Language().equals("En", ignoreCase = true))
          Constants.showOneButtonAlertDialog(message_en, activity.context!!.resources.getString(R.string.app_name),
                  activity.context!!.resources.getString(R.string.ok), activity as Activity)
        else {
          val message_ar = updateAddressListModel.messageAr
          Constants.showOneButtonAlertDialog(message_ar, activity.context!!.resources.getString(R.string.app_name_ar),
                  activity.context!!.resources.getString(R.string.ok_ar), activity as Activity)
        }
      }
    } else if (response.code() == 403) {
      // Mark the update request for retry once the token has been refreshed
      activity.save_bool=false
      // Clearing save_bool as well leaves only the update flag raised, even if a save met a 403
      // before.
      activity.update_bool=true
      // A refresh is tried only when online; offline the user just sees a connection-error toast.
      if (!NetworkUtil.getConnectivityStatusString(activity as Context).equals("Not connected to Internet", ignoreCase = true))
        activity.RefreshTokenApi().execute()
      else if (LanguagePreferences(activity as Context).Language().equals("En", ignoreCase = true))
        Toast.makeText(activity as Context, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
      else
        Toast.makeText(activity as Context, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
    } else if (response.code() == 401) {
      // Unlike 403, a 401 logs out without trying a refresh.
      LogoutAsyncTask(activity as Activity).execute()
    } else {
      Log.i("TAG", "onrespon: ")
      if (LanguagePreferences(activity.context).Language().equals("En", ignoreCase = true))
        Toast.makeText(activity.context, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
      else
        Toast.makeText(activity.context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
    }
    // Reached after every onResponse branch that doesn't throw.
    if (details.customDialog != null)
      details.customDialog!!.dismiss()
  }

  override fun onFailure(call: Call<UpdateAddressList>, t: Throwable) {
    // The exact text "Not connected to Internet", case aside, picks the connection message; any
    // other status means the server couldn't be reached.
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
  }
}
