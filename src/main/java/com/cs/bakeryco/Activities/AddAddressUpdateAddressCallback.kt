/*
 * Handles the reply to the update-address request from AddAddressActivity, with the same outcomes
 * as the save flow. If the status is true the screen finishes, and if it is false the server
 * message appears in a dialog. A 403 refreshes the token unless the device is offline, a 401 logs
 * out, and any other error shows a toast. Before a refresh it sets the activity's save_bool and
 * update_bool the opposite way from the save callback, marking the update call as the one that got
 * the 403. Both onResponse and onFailure end by dismissing the progress dialog in the
 * UpdateAddressDetails given to the constructor.
 */
package com.cs.bakeryco.Activities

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

/**
 * Holds the activity it acts on and the details object whose customDialog is closed when the call
 * ends; the callback has no state of its own.
 */
class AddAddressUpdateAddressCallback constructor(
    val activity: AddAddressActivity,
    val details: AddAddressActivity.UpdateAddressDetails
) : Callback<UpdateAddressList> {

    override fun onResponse(
        call: Call<UpdateAddressList>,
        response: Response<UpdateAddressList>
    ) {
        if (response.isSuccessful) {
            val login = response.body()!!
            // A true status means the update was accepted, so the activity is closed; the message
            // is only logged and not shown.
            if (login.status) {
                Log.i("TAG", "onResponse: ${login.messageEn}")
                activity.finish()
            } else {
                val messageEn = login.messageEn
                val messageAr = login.messageAr
                val languagePreferences = LanguagePreferences(activity.context)
                // Only a language value equal to "En", ignoring case, gets the English dialog;
                // every other value gets the Arabic message and strings.
                if (languagePreferences.Language().equals("En", ignoreCase = true))
                    Constants.showOneButtonAlertDialog(
                        messageEn,
                        activity.context!!.resources.getString(R.string.app_name),
                        activity.context!!.resources.getString(R.string.ok),
                        activity
                    )
                else
                    Constants.showOneButtonAlertDialog(
                        messageAr,
                        activity.context!!.resources.getString(R.string.app_name_ar),
                        activity.context!!.resources.getString(R.string.ok_ar),
                        activity
                    )
            }

        } else {
            // This line is logged for every unsuccessful code, and the generic branch below logs
            // the same text again, so a code such as 500 writes two identical entries.
            Log.i("TAG", "onrespon: ")
            if (response.code() == 403) {
                // update_bool true with save_bool false is the reverse of what the save callback
                // sets, so both flags must be set together to mark which call met the 403.
                activity.save_bool = false
                activity.update_bool = true
                // The connectivity string is compared without regard to case; when offline, the
                // refresh is skipped and only a connection-error toast appears.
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
                    // The refresh task is an inner class of the activity and is started right away
                    // from this callback.
                    val serviceClass = activity.RefreshTokenApi()
                    serviceClass.execute()
                }
            } else if (response.code() == 401) {
                // A 401 logs the user out with no attempt to refresh.
                val lo = LogoutAsyncTask(activity)
                lo.execute()
            } else {
                Log.i("TAG", "onrespon: ")
                // Every code other than 403 and 401 ends here with the cannot-reach-server toast
                // in the chosen language.
                val languagePreferences = LanguagePreferences(activity.context)
                if (languagePreferences.Language().equals("En", ignoreCase = true))
                    Toast.makeText(
                        activity.context,
                        R.string.cannot_reach_server,
                        Toast.LENGTH_SHORT
                    ).show()
                else
                    Toast.makeText(
                        activity.context,
                        R.string.cannot_reach_server_ar,
                        Toast.LENGTH_SHORT
                    ).show()
            }
        }
        // This runs after all the branches above, including the one that finishes the activity, so
        // the progress dialog is always closed when it is not null.
        if (details.customDialog != null) {
            details.customDialog!!.dismiss()
        }
    }

    /**
     * This is reached when no HTTP response arrived. Connectivity only decides between the
     * connection-error toast and the cannot-reach-server toast, and the request is not retried.
     */
    override fun onFailure(call: Call<UpdateAddressList>, t: Throwable) {
        if (NetworkUtil.getConnectivityStatusString(activity.context).equals(
                "Not connected to Internet",
                ignoreCase = true
            )
        ) {
            val languagePreferences = LanguagePreferences(activity.context)
            if (languagePreferences.Language().equals("En", ignoreCase = true))
                Toast.makeText(activity.context, R.string.str_connection_error, Toast.LENGTH_SHORT)
                    .show()
            else
                Toast.makeText(
                    activity.context,
                    R.string.str_connection_error_ar,
                    Toast.LENGTH_SHORT
                ).show()
        } else {
            val languagePreferences = LanguagePreferences(activity.context)
            if (languagePreferences.Language().equals("En", ignoreCase = true))
                Toast.makeText(
                    activity.context,
                    R.string.cannot_reach_server,
                    Toast.LENGTH_SHORT
                ).show()
            else
                Toast.makeText(
                    activity.context,
                    R.string.cannot_reach_server_ar,
                    Toast.LENGTH_SHORT
                ).show()
        }
        Log.i("TAG", "onFailure: $t")
        // Dismissing here as well means a failed network call never leaves the progress dialog
        // open.
        if (details.customDialog != null) {
            details.customDialog!!.dismiss()
        }
    }

}
