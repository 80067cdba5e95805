/*
 * Handles the Retrofit result of the email verification request sent from EmailVerifyOtpDialog.
 * When the body's status is true, it stores only the returned email and re-saves every other user
 * field from the current preferences. It then toasts the server message, closes the loading
 * indicator and closes the dialog. A false status shows the server message in a one-button alert,
 * and non-success codes use the same split as the profile update callback: refresh on 403 when
 * online, logout on 401 and a toast otherwise. Almost every step sits in a try block that swallows
 * exceptions, so an error skips only the rest of that block, and the final dismissal of the
 * loading indicator still runs.
 */
package com.cs.bakeryco.Dialogs

import android.app.Activity
import android.util.Log
import android.widget.Toast
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.UpdateNVerifyEmailList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Widgets.LogoutAsyncTask
import com.cs.bakeryco.Widgets.NetworkUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Plays the same role as in UpdateProfileCallback: dialog gives context and is closed on success,
 * and api holds the customDialog loading indicator.
 */
class VerifyEmailCallback(
    private val dialog: EmailVerifyOtpDialog,
    private val api: EmailVerifyOtpDialog.VerifyEmailApi
): Callback<UpdateNVerifyEmailList> {
    override fun onResponse(call: Call<UpdateNVerifyEmailList>, response: Response<UpdateNVerifyEmailList>) {
        if (response.isSuccessful) {
            val list = response.body()!!

            if (list.status) {
                // An exception thrown while saving, toasting or dismissing is printed, and the
                // remaining steps of this block are skipped, including closing the dialog.
                try {
                    Log.i("TAG", "Email: ${list.data!!.Email}")
                    // Only the email comes from the response here, while name and nickname are
                    // read back from preferences, so a missing stored value makes its !! throw
                    // into the catch below.
                    UserPreferences(dialog.requireActivity()).saveUserData(
                        UserPreferences(dialog.requireActivity()).checkLoginStatus(),
                        UserPreferences(dialog.requireActivity()).userId()!!,
                        UserPreferences(dialog.requireActivity()).Name()!!,
                        UserPreferences(dialog.requireActivity()).NickName()!!,
                        list.data!!.Email!!,
                        UserPreferences(dialog.requireActivity()).MobileNo()!!,
                        UserPreferences(dialog.requireActivity()).CountryCode()!!,
                    )

                    // The language value picks the English or Arabic server message, and any value
                    // other than "En" shows the Arabic one.
                    if (LanguagePreferences(dialog.requireActivity()).Language().equals("En", false)) {
                        Toast.makeText(dialog.requireActivity(), list.messageEn, Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(dialog.requireActivity(), list.messageAr, Toast.LENGTH_SHORT).show()
                    }

                    // This inner try keeps dialog.dismiss on the next line reachable even if
                    // closing the loading indicator throws.
                    try {
                        if (api.customDialog != null) {
                            api.customDialog!!.dismiss()
                        }
                    } catch (e : Exception) {
                    }
                    dialog.dialog!!.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                // A rejection is shown as an alert, and any exception while building it is dropped
                // without a log.
                try {
                    val str_msg_en = list.messageEn

                    if (LanguagePreferences(dialog.requireActivity()).Language().equals("En", true)) {
                        // Title and button label come from dialog.resources here, not from
                        // mContext as in UpdateProfileCallback.
                        val str_title = dialog.resources.getString(R.string.app_name)
                        val str_ok = dialog.resources.getString(R.string.ok)

                        Constants.showOneButtonAlertDialog(str_msg_en, str_title, str_ok, dialog.requireActivity() as Activity)
                    } else {
                        val str_msg_ar = list.messageAr
                        val str_title = dialog.resources.getString(R.string.app_name_ar)
                        val str_ok = dialog.resources.getString(R.string.ok_ar)

                        Constants.showOneButtonAlertDialog(str_msg_ar, str_title, str_ok, dialog.requireActivity() as Activity)
                    }
                } catch (e: Exception) {
                }
            }
        } else {
            try {
                // This 403 branch starts a refresh without touching profile_bool, unlike the
                // profile update callback.
                if (response.code() == 403) {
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
                    // A 401 runs the logout task on the hosting activity.
                    LogoutAsyncTask(dialog.requireActivity() as Activity).execute()
                } else {
                    Log.i("TAG", "onrespon: ")

                    if (LanguagePreferences(dialog.mContext).Language().equals("En", true)) {
                        Toast.makeText(dialog.requireActivity(), R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(dialog.mContext, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                    }
                }
            } catch (e: Exception) {
            }
        }
        // Runs for every response path, including a success that already dismissed the indicator
        // inside the try above.
        try {
            if (api.customDialog != null) {
                api.customDialog!!.dismiss()
            }
        } catch (e: Exception) {
        }
    }
    /**
     * Reached when no HTTP response arrived, and the connectivity string chooses between a
     * connection-error toast and a server-unreachable toast in the stored language.
     */
    override fun onFailure(call: Call<UpdateNVerifyEmailList>, t: Throwable) {
        try {
            if (NetworkUtil.getConnectivityStatusString(dialog.requireActivity()).equals("Not connected to Internet", true)) {
                if (LanguagePreferences(dialog.requireActivity()).Language().equals("En", true)) {
                    Toast.makeText(dialog.requireActivity(), R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(dialog.requireActivity(), R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                }
            } else {
                if (LanguagePreferences(dialog.requireActivity()).Language().equals("En", true)) {
                    Toast.makeText(dialog.requireActivity(), R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(dialog.requireActivity(), R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                }
            }
        } catch (e: Exception) {
        }
        // The log sits outside the try, so the throwable is recorded even when showing the toast
        // fails.
        Log.i("TAG", "onFailure: $t")
        try {
            if (api.customDialog != null) {
                api.customDialog!!.dismiss()
            }
        } catch (e: Exception) {
        }
    }
}
