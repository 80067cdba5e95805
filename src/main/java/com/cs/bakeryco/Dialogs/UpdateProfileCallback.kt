/*
 * Handles the Retrofit result of a profile update sent from EmailVerifyOtpDialog. When the body's
 * status is true, it writes the returned name, nickname, email, picture and email-verified flag
 * into UserPreferences, keeps the stored login status, user id, mobile and country code, closes
 * the dialog and toasts the server message in the chosen language. A false status shows the server
 * message in a one-button alert instead. HTTP 403 leads to a token refresh through the dialog, 401
 * starts a logout, and any other code shows a server-unreachable toast. Both onResponse and
 * onFailure finish by closing the api's loading dialog when one is set.
 */
package com.cs.bakeryco.Dialogs

import android.app.Activity
import android.util.Log
import android.widget.Toast
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.UpdateProfileList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Widgets.LogoutAsyncTask
import com.cs.bakeryco.Widgets.NetworkUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The dialog supplies the context, language and preferences and is itself closed on success, while
 * api carries customDialog, the loading indicator closed after every outcome.
 */
class UpdateProfileCallback(
    private val dialog: EmailVerifyOtpDialog,
    private val api: EmailVerifyOtpDialog.UpdateProfileApi
): Callback<UpdateProfileList> {
    override fun onResponse(call: Call<UpdateProfileList>, response: Response<UpdateProfileList>) {
        if (response.isSuccessful) {
            // Past this point the body's status flag, not the HTTP code, decides between saving
            // the profile and showing the server's rejection.
            val list = response.body()!!

            if (list.status) {
                // saveUserData takes all seven user fields at once, so the fields this request
                // does not change are read back from the current preferences and passed through
                // unchanged.
                UserPreferences(dialog.requireActivity()).saveUserData(
                    UserPreferences(dialog.requireActivity()).checkLoginStatus(),
                    UserPreferences(dialog.requireActivity()).userId()!!,
                    list.data!!.fullName!!,
                    list.data!!.nickName!!,
                    list.data!!.email!!,
                    UserPreferences(dialog.requireActivity()).MobileNo()!!,
                    UserPreferences(dialog.requireActivity()).CountryCode()!!,
                )
                UserPreferences(dialog.requireActivity()).profileImageData(list.data!!.profilePic!!)
                UserPreferences(dialog.requireActivity()).isEmailVerifyData(list.data!!.emailVerified)
                // Closes the OTP dialog only after all the preference writes above have finished.
                dialog.dialog!!.dismiss()

                // The language value picks one of the two server messages, and any value other
                // than "En" gets the Arabic text.
                if (LanguagePreferences(dialog.requireActivity()).Language().equals("En", false)) {
                    Toast.makeText(dialog.requireActivity(), list.messageEn, Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(dialog.requireActivity(), list.messageAr, Toast.LENGTH_SHORT).show()
                }
            } else {
                val str_msg_en = list.messageEn
                val str_msg_ar = list.messageAr

                // For a rejection, the message, the alert title and the button label all follow
                // the stored language, with the title and label read from app resources.
                if (LanguagePreferences(dialog.mContext).Language().equals("En", true)) {
                    val str_title = dialog.mContext!!.resources.getString(R.string.app_name)
                    val str_ok = dialog.mContext!!.resources.getString(R.string.ok)

                    Constants.showOneButtonAlertDialog(str_msg_en, str_title, str_ok, dialog.requireActivity() as Activity)
                } else {
                    val str_title = dialog.mContext!!.resources.getString(R.string.app_name_ar)
                    val str_ok = dialog.mContext!!.resources.getString(R.string.ok_ar)

                    Constants.showOneButtonAlertDialog(str_msg_ar, str_title, str_ok, dialog.requireActivity() as Activity)
                }
            }
        } else {
            if (response.code() == 403) {
                // Clears the dialog's profile_bool flag before the refresh starts, and the code
                // that reads it lives in the dialog.
                dialog.profile_bool = false

                // Refresh the token when online, otherwise report the missing connection
                if (!NetworkUtil.getConnectivityStatusString(dialog.requireActivity()).equals("Not connected to Internet", true)) {
                    dialog.RefreshTokenApi().execute()
                } else {
                    if (LanguagePreferences(dialog.requireActivity()).Language().equals("En", true)) {
                        Toast.makeText(dialog.requireActivity(), R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(dialog.requireActivity(), R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                    }
                }
            } else if (response.code() == 401) {
                // A 401 is handled as an ended session, and the logout task runs against the
                // hosting activity.
                LogoutAsyncTask(dialog.requireActivity() as Activity).execute()
            } else {
                Log.i("TAG", "onrespon: ")

                // Every other non-success code, for example 500, lands here and gets the generic
                // server-unreachable toast.
                if (LanguagePreferences(dialog.mContext).Language().equals("En", true)) {
                    Toast.makeText(dialog.requireActivity(), R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(dialog.mContext, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                }
            }
        }
        // Runs after every branch of onResponse, so the loading indicator closes whether the
        // update succeeded, was rejected or came back with an HTTP error.
        if (api.customDialog != null) {
            api.customDialog!!.dismiss()
        }
    }
    /**
     * Reached when no HTTP response arrived at all, and the connectivity string decides between a
     * connection-error toast and a server-unreachable toast.
     */
    override fun onFailure(call: Call<UpdateProfileList>, t: Throwable) {
        if (NetworkUtil.getConnectivityStatusString(dialog.requireActivity()).equals("Not connected to Internet", true)) {
            if (LanguagePreferences(dialog.mContext).Language().equals("En", true)) {
                Toast.makeText(dialog.requireActivity(), R.string.str_connection_error, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(dialog.mContext, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }
        } else {
            if (LanguagePreferences(dialog.mContext).Language().equals("En", true)) {
                Toast.makeText(dialog.requireActivity(), R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(dialog.mContext, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
            }
        }

        Log.i("TAG", "onFailure: $t")

        // The loading indicator is closed here too, so it does not stay on screen after a
        // transport failure.
        if (api.customDialog != null) {
            api.customDialog!!.dismiss()
        }
    }
}
