/*
 * Handles the reply to the save-address request made from AddAddressActivity. A successful reply
 * whose status is true closes the screen, and a false status shows the server's message in a
 * one-button dialog. HTTP 403 starts a token refresh, 401 starts a logout, and other codes or
 * transport failures show a toast. Every path through onResponse and onFailure ends by dismissing
 * the progress dialog held in the SaveAddressDetails passed in. Each piece of text is picked in
 * English or Arabic from LanguagePreferences at the moment it is shown.
 */
package com.cs.bakeryco.Activities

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

/**
 * Keeps the activity whose flags and screen it changes, and the details object that owns the
 * progress dialog; the callback holds no state of its own.
 */
class AddAddressSaveAddressCallback constructor(
    val activity: AddAddressActivity,
    val details: AddAddressActivity.SaveAddressDetails
) : Callback<SaveAddressList> {

    override fun onResponse(
        call: Call<SaveAddressList>,
        response: Response<SaveAddressList>
    ) {
        if (response.isSuccessful) {
            val login = response.body()!!
            // status is the server's verdict and is separate from the HTTP code, so a 2xx reply
            // can still carry status false and a message that explains the refusal.
            if (login.status) {
                Log.i("TAG", "onResponse: ${login.messageEn}")
                activity.finish()
            } else {
                val messageEn = login.messageEn
                val messageAr = login.messageAr
                val languagePreferences = LanguagePreferences(activity.context)
                // Any language value other than "En" (case ignored) takes the Arabic message,
                // title and button strings.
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

        } else if (response.code() == 403) {
            // These flags are set the opposite way in the update callback, so here they mark the
            // save request as the one that received the 403 before the refresh starts.
            activity.save_bool = true
            activity.update_bool = false
            // With no connection, no refresh is tried and only the connection-error toast is
            // shown.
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
                // RefreshTokenApi is an inner class of the activity, so it is created from the
                // activity instance and started at once.
                val serviceClass = activity.RefreshTokenApi()
                serviceClass.execute()
            }
        } else if (response.code() == 401) {
            // A 401 goes straight to logout, with no refresh attempt.
            val lo = LogoutAsyncTask(activity)
            lo.execute()
        } else {
            // Any other unsuccessful code, for example 500, ends here with the cannot-reach-server
            // toast.
            Log.i("TAG", "onrespon: ")
            val languagePreferences = LanguagePreferences(activity)
            if (languagePreferences.Language().equals("En", ignoreCase = true))
                Toast.makeText(
                    activity,
                    R.string.cannot_reach_server,
                    Toast.LENGTH_SHORT
                ).show()
            else
                Toast.makeText(
                    activity,
                    R.string.cannot_reach_server_ar,
                    Toast.LENGTH_SHORT
                ).show()
        }
        // This runs after every branch above, including after finish(), so the progress dialog
        // closes whatever the outcome; a null dialog is skipped.
        if (details.customDialog != null) {
            details.customDialog!!.dismiss()
        }
    }

    /**
     * This is called when no HTTP response was received. The current connectivity string only
     * chooses which toast to show, and nothing is retried or refreshed here.
     */
    override fun onFailure(call: Call<SaveAddressList>, t: Throwable) {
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
        // The dialog is dismissed on failure as well, so the screen is not left blocked after a
        // network error.
        if (details.customDialog != null) {
            details.customDialog!!.dismiss()
        }
    }

}
