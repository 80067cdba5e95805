/*
 * Handles the server's reply to the points-conversion request started by SmileLoyalityFragment's
 * ConvertPointsApi task. A successful reply whose body has status true closes the fragment's
 * customDialog1 and toasts the server message in the chosen language. It then, if the device is
 * online, reruns the SmileLoyalityApi and LoyalityHistoryApi tasks. A status-false body is shown
 * in a one-button alert, HTTP 403 sets the fragment's four flags and runs RefreshTokenApi, and
 * HTTP 401 starts LogoutAsyncTask. Every path in both onResponse and onFailure ends by dismissing
 * the task's own customDialog.
 */
package com.cs.bakeryco.Fragments

import android.util.Log
import android.widget.Toast

import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.LogoutList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Widgets.LogoutAsyncTask
import com.cs.bakeryco.Widgets.NetworkUtil

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Keeps the fragment, whose public fields and inner task classes it uses directly, and the
 * ConvertPointsApi task that issued the call, whose progress dialog it closes.
 */
internal class ConvertPointsCallback(private val smileLoyalityFragment: SmileLoyalityFragment,
                                     private val convertPointsApi: SmileLoyalityFragment.ConvertPointsApi
) : Callback<LogoutList> {
    /**
     * Branches on HTTP success first and then, for 2xx replies, on the status flag inside the
     * LogoutList body.
     */
    override fun onResponse(call: Call<LogoutList>, response: Response<LogoutList>) {
        if (response.isSuccessful) {
            // Assumes a 2xx reply always carries a body; the !! throws if body() is null.
            val responseBody = response.body()!!
            if (responseBody.status) {
                // customDialog1 belongs to the fragment and is a different dialog from
                // convertPointsApi.customDialog, which is closed at the end of this method.
                if (smileLoyalityFragment.customDialog1 != null)
                    smileLoyalityFragment.customDialog1!!.dismiss()
                // Only a language value of exactly "En" picks messageEn; any other value,
                // including "en", shows messageAr.
                if (LanguagePreferences(smileLoyalityFragment.requireActivity()).Language()
                        .equals("En", ignoreCase = false)
                ) {
                    Toast.makeText(
                        smileLoyalityFragment.requireActivity(),
                        responseBody.messageEn,
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    Toast.makeText(
                        smileLoyalityFragment.requireActivity(),
                        responseBody.messageAr,
                        Toast.LENGTH_SHORT
                    ).show()
                }
                // The refresh runs unless the connectivity helper returns this exact text,
                // compared without regard to case; offline, the user only gets a connection-error
                // toast.
                if (!NetworkUtil.getConnectivityStatusString(smileLoyalityFragment.requireActivity())
                        .equals("Not connected to Internet", ignoreCase = true)
                ) {
                    // Two separate tasks are started back to back, and nothing here orders them or
                    // waits for either one.
                    smileLoyalityFragment.SmileLoyalityApi().execute()
                    smileLoyalityFragment.LoyalityHistoryApi().execute()
                } else {
                    if (LanguagePreferences(smileLoyalityFragment.requireActivity())
                            .Language()
                            .equals("En", ignoreCase = true)
                    ) {
                        Toast.makeText(
                            smileLoyalityFragment.requireActivity(),
                            R.string.str_connection_error,
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        Toast.makeText(
                            smileLoyalityFragment.requireActivity(),
                            R.string.str_connection_error_ar,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            } else {
                // Status false means the server refused the conversion, so its message goes into a
                // modal alert whose title and button text are localized.
                if (LanguagePreferences(smileLoyalityFragment.requireActivity())
                        .Language()
                        .equals("En", ignoreCase = true)
                ) {
                    Constants.showOneButtonAlertDialog(
                        responseBody.messageEn,
                        smileLoyalityFragment.requireActivity()
                            .resources
                            .getString(R.string.app_name),
                        smileLoyalityFragment.requireActivity()
                            .resources
                            .getString(R.string.ok),
                        smileLoyalityFragment.requireActivity()
                    )
                } else {
                    Constants.showOneButtonAlertDialog(
                        responseBody.messageAr,
                        smileLoyalityFragment.requireActivity()
                            .resources
                            .getString(R.string.app_name_ar),
                        smileLoyalityFragment.requireActivity()
                            .resources
                            .getString(R.string.ok_ar),
                        smileLoyalityFragment.requireActivity()
                    )
                }
            }

        } else {
            // On 403, only convert_points_bool is left true, marking this conversion call as the
            // one that was refused before the token refresh starts.
            if (response.code() == 403) {
                smileLoyalityFragment.convert_points_bool = true
                smileLoyalityFragment.deals_bool = false
                smileLoyalityFragment.loyality_history_bool = false
                smileLoyalityFragment.smile_loyality_bool = false
                if (!NetworkUtil.getConnectivityStatusString(smileLoyalityFragment.requireActivity())
                        .equals("Not connected to Internet", ignoreCase = true)
                ) {
                    // RefreshTokenApi is started only when the device is online, and the
                    // conversion is not resent from this class.
                    smileLoyalityFragment.RefreshTokenApi().execute()
                } else {
                    if (LanguagePreferences(smileLoyalityFragment.requireActivity())
                            .Language()
                            .equals("En", ignoreCase = true)
                    ) {
                        Toast.makeText(
                            smileLoyalityFragment.requireActivity(),
                            R.string.str_connection_error,
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        Toast.makeText(
                            smileLoyalityFragment.requireActivity(),
                            R.string.str_connection_error_ar,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            } else {
                // On 401, LogoutAsyncTask runs against the host activity, and no message is shown
                // here.
                if (response.code() == 401) {
                    LogoutAsyncTask(
                        smileLoyalityFragment
                            .requireActivity()
                    ).execute()
                } else {
                    // Any other non-2xx code, such as 500, is reported as an unreachable server.
                    Log.i("TAG", "onrespon: ")
                    if (LanguagePreferences(smileLoyalityFragment.requireActivity())
                            .Language()
                            .equals("En", ignoreCase = true)
                    ) {
                        Toast.makeText(
                            smileLoyalityFragment.requireActivity(),
                            R.string.cannot_reach_server,
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        Toast.makeText(
                            smileLoyalityFragment.requireActivity(),
                            R.string.cannot_reach_server_ar,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        }
        // This runs after every branch above, including the 403 and 401 branches, so the task's
        // progress dialog never stays open after a reply.
        if (convertPointsApi.customDialog != null)
            convertPointsApi.customDialog!!.dismiss()
    }

    /**
     * Runs when no HTTP reply arrived at all, and uses the connectivity helper to choose between
     * the offline message and the unreachable-server message.
     */
    override fun onFailure(call: Call<LogoutList>, t: Throwable) {
        if (NetworkUtil.getConnectivityStatusString(smileLoyalityFragment.requireActivity())
                .equals("Not connected to Internet", ignoreCase = true)
        ) {
            if (LanguagePreferences(smileLoyalityFragment.requireActivity()).Language()
                    .equals("En", ignoreCase = true)
            ) {
                Toast.makeText(
                    smileLoyalityFragment.requireActivity(),
                    R.string.str_connection_error,
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                Toast.makeText(
                    smileLoyalityFragment.requireActivity(),
                    R.string.str_connection_error_ar,
                    Toast.LENGTH_SHORT
                ).show()
            }
        } else {
            if (LanguagePreferences(smileLoyalityFragment.requireActivity()).Language()
                    .equals("En", ignoreCase = true)
            ) {
                Toast.makeText(
                    smileLoyalityFragment.requireActivity(),
                    R.string.cannot_reach_server,
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                Toast.makeText(
                    smileLoyalityFragment.requireActivity(),
                    R.string.cannot_reach_server_ar,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        Log.i("TAG", "onFailure: $t")
        // The same null-checked dismissal as at the end of onResponse, so the progress dialog
        // closes on transport errors as well.
        if (convertPointsApi.customDialog != null)
            convertPointsApi.customDialog!!.dismiss()
    }

}
