/*
 * Handles the server's reply to a logout request issued from SettingFragment. A reply with status
 * true clears the saved user and token preferences and refreshes the country list when a
 * connection exists. It then relaunches MainActivity in a new cleared task and toasts the server
 * message in the chosen language. A reply with status false shows the message in a one-button
 * alert instead. HTTP errors other than 401, and failed calls, produce a localized toast. The
 * dialog held by api is dismissed at the end of both callbacks.
 */
package com.cs.bakeryco.Fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.Toast

import com.cs.bakeryco.Constants
import com.cs.bakeryco.MainActivity
import com.cs.bakeryco.Models.LogoutList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Widgets.NetworkUtil

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds the SettingFragment that shows feedback and the LogoutApi whose dialog is closed when the
 * call completes. All UI work goes through the fragment, so a detached fragment makes
 * requireActivity() throw inside the try blocks, where the exception is ignored.
 */
class LogoutCallback(
    private val fragment: SettingFragment,
    private val api: SettingFragment.LogoutApi
) : Callback<LogoutList> {
    /**
     * Outcomes: 2xx replies are handled by their status flag, 401 shows nothing, and any other
     * code toasts cannot_reach_server. Example: a 503 reply logs "onrespon:" and shows the
     * server-unreachable toast.
     */
    override fun onResponse(call: Call<LogoutList>, response: Response<LogoutList>) {
        if (response.isSuccessful) {
            val status = response.body()!!.status
            try {
                // A 2xx reply may still report status false, which goes to the alert dialog
                // instead of signing out.
                if (status) {
                    // Both preference stores are emptied before MainActivity is relaunched below,
                    // so the new task starts signed out.
                    UserPreferences(fragment.requireActivity() as Context).clearData()
                    UserPreferences(fragment.requireActivity() as Context).clearTokenData()
                    // Offline means NetworkUtil's status text equals this phrase, ignoring case.
                    // Any other result counts as online and calls getCountryListapi() on the
                    // fragment.
                    if (!NetworkUtil.getConnectivityStatusString(fragment.requireActivity() as Context)
                            .equals("Not connected to Internet", true)
                    ) {
                        fragment.getCountryListapi()
                    } else {
                        // Unlike the ignore-case checks further down, this comparison is exact, so
                        // any value other than "En" shows the Arabic connection message.
                        if (LanguagePreferences(fragment.context).Language()
                                .equals("En")
                        ) {
                            Toast.makeText(
                                fragment.requireActivity() as Context,
                                R.string.str_connection_error,
                                Toast.LENGTH_SHORT
                            )
                                .show()
                        } else {
                            Toast.makeText(
                                fragment.requireActivity() as Context,
                                R.string.str_connection_error_ar,
                                Toast.LENGTH_SHORT
                            )
                                .show()
                        }
                    }


                    val intent =
                        Intent(fragment.requireActivity() as Context, MainActivity::class.java)
                    // Combining CLEAR_TASK and NEW_TASK wipes the existing back stack, so the user
                    // cannot navigate back into the logged-out session. finish() then closes the
                    // current activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                    fragment.startActivity(intent)
                    fragment.requireActivity().finish()
                    // The toast comes after finish(), which only requests closing. The fragment
                    // stays attached for the rest of this call, so requireActivity() still
                    // succeeds.
                    if (LanguagePreferences(fragment.requireActivity() as Context).Language()
                            .equals("En")
                    ) {
                        Toast.makeText(
                            fragment.requireActivity() as Context,
                            response.body()!!.messageEn,
                            Toast.LENGTH_SHORT
                        ).show()

                    } else {
                        Toast.makeText(
                            fragment.requireActivity() as Context,
                            response.body()!!.messageAr,
                            Toast.LENGTH_SHORT
                        ).show()

                    }
                } else {
                    // messageEn is read up front, and the Arabic branch declares its own resp_msg
                    // from messageAr. The dialog's title and button labels come from matching
                    // resources.
                    val resp_msg = response.body()!!.messageEn
                    if (LanguagePreferences(fragment.context).Language()
                            .equals("En", true)
                    ) {
                        val title = fragment.resources.getString(R.string.app_name)
                        val ok_btn = fragment.resources.getString(R.string.ok)
                        Constants.showOneButtonAlertDialog(
                            resp_msg,
                            title,
                            ok_btn,
                            fragment.requireActivity() as Activity
                        )
                    } else {
                        val resp_msg = response.body()!!.messageAr
                        val title = fragment.resources.getString(R.string.app_name_ar)
                        val ok_btn = fragment.resources.getString(R.string.ok_ar)
                        Constants.showOneButtonAlertDialog(
                            resp_msg,
                            title,
                            ok_btn,
                            fragment.requireActivity() as Activity
                        )
                    }
                }
            } catch (e: Exception) {
            }
        } else if (response.code() != 401) {
            // Reached by any non-2xx code except 401; an unauthorized reply produces no toast
            // here.
            Log.i("TAG", "onrespon: ")
            try {
                if (LanguagePreferences(fragment.context).Language()
                        .equals("En", true)
                ) {
                    Toast.makeText(
                        fragment.requireActivity() as Context,
                        R.string.cannot_reach_server,
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    Toast.makeText(
                        fragment.context,
                        R.string.cannot_reach_server_ar,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } catch (e: Exception) {
            }
        }
        // Placed after the try blocks, so the dialog closes whatever the response was, even if
        // showing feedback threw.
        if (api.customDialog != null) api.customDialog!!.dismiss()
    }

    /**
     * Called when the request produced no HTTP response. The connectivity text decides the
     * wording: an offline device gets str_connection_error, and a connected one gets
     * cannot_reach_server, each in its Arabic form when the language is not English.
     */
    override fun onFailure(call: Call<LogoutList>, t: Throwable) {
        try {
            if (NetworkUtil.getConnectivityStatusString(fragment.requireActivity() as Context)
                    .equals("Not connected to Internet", true)
            ) {
                if (LanguagePreferences(fragment.context).Language()
                        .equals("En", true)
                ) {
                    Toast.makeText(
                        fragment.requireActivity() as Context,
                        R.string.str_connection_error,
                        Toast.LENGTH_SHORT
                    )
                        .show()
                } else {
                    Toast.makeText(
                        fragment.context,
                        R.string.str_connection_error_ar,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                if (LanguagePreferences(fragment.context).Language()
                        .equals("En", true)
                ) {
                    Toast.makeText(
                        fragment.requireActivity() as Context,
                        R.string.cannot_reach_server,
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    Toast.makeText(
                        fragment.context,
                        R.string.cannot_reach_server_ar,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        } catch (e: Exception) {
        }
        // Logging happens after the try, so the failure cause is recorded even when the toast
        // could not be shown.
        Log.i("TAG", "onFailure: $t")
        // This closes api's dialog just as onResponse does, so the dialog is closed on both
        // callbacks.
        if (api.customDialog != null) api.customDialog!!.dismiss()
    }
}
