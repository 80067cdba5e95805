/*
 * Handles the server's reply to a delete-account request started from SettingFragment, working
 * through that fragment's activity. When the reply's status is true, it wipes the stored user and
 * token data, reloads the country list if the device is online, and restarts MainActivity as a
 * fresh task. It then toasts the server's message. When the status is false, the server's message
 * appears in a one-button dialog instead. Other HTTP errors except 401, and transport failures,
 * become a toast picked by language and connectivity. Every path ends by dismissing api's
 * customDialog when it is non-null.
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
 * Bound to one SettingFragment and the DeleteAccountApi that issued the call. If the fragment is
 * detached when the reply arrives, requireActivity() throws. The surrounding catch blocks swallow
 * that, so only the dialog dismissal still takes effect.
 */
class DeleteAccountCallback (
    private val fragment: SettingFragment,
    private val api: SettingFragment.DeleteAccountApi
) : Callback<LogoutList>
{
    /**
     * Three cases: a successful reply with a body, any other code except 401, and 401, which shows
     * nothing. Example: code 500 logs and toasts cannot_reach_server, while code 401 goes straight
     * to the dismissal.
     */
    override fun onResponse(call: Call<LogoutList>, response: Response<LogoutList>) {
        // A successful response with no body takes the error path below.
        if (response.isSuccessful() && response.body() != null) {
            val status = response.body()!!.status
            try {
                // status is the server's own verdict, so a 2xx reply can still carry false; that
                // case goes to the dialog branch below.
                if (status) {
                    // Both stores are cleared before the restart below, so MainActivity starts
                    // from emptied user and token preferences.
                    UserPreferences(fragment.requireActivity() as Context).clearData()
                    UserPreferences(fragment.requireActivity() as Context).clearTokenData()
                    // Only the text returned by NetworkUtil, matched ignoring case against this
                    // phrase, counts as offline. Any other text counts as connected and triggers
                    // the fragment's country-list reload.
                    if (!NetworkUtil.getConnectivityStatusString(fragment.requireActivity() as Context)
                            .equals("Not connected to Internet", true)
                    ) {
                        fragment.getCountryListapi()
                    } else {
                        // This language test is case-sensitive. Only exactly "En" selects the
                        // English string; every other stored value falls to the Arabic resource.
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
                    // CLEAR_TASK together with NEW_TASK removes every activity in the current
                    // task, so Back cannot return to the signed-in screens. The finish() call
                    // below also ends the host activity directly.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                    fragment.startActivity(intent)
                    fragment.requireActivity().finish()
                    // finish() only schedules destruction, so the fragment is still attached here
                    // and requireActivity() still returns the activity for this toast.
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
                    // The English text is read first. The Arabic branch shadows it with messageAr,
                    // so each language pairs its own server message with a matching title and OK
                    // label.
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
            // Every non-2xx code except 401 lands here; a 401 reply gets no message from this
            // method.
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
        // This sits outside every try block, so the dialog is dismissed for every response,
        // including ones whose handling threw.
        if (api.customDialog != null) api.customDialog!!.dismiss()
    }

    /**
     * Retrofit calls this when no usable HTTP response arrived. Connectivity is checked again to
     * tell an offline device apart from an unreachable server. Example: with no network,
     * str_connection_error (or its Arabic form) is toasted; otherwise cannot_reach_server is.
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
        // The throwable is logged outside the try, so the cause reaches logcat even when the toast
        // step threw.
        Log.i("TAG", "onFailure: $t")
        // The same dismissal as in onResponse, run after both the toast and the log.
        if (api.customDialog != null) api.customDialog!!.dismiss()
    }
}
