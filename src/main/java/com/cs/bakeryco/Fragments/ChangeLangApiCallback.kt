/*
 * Handles the result of the language-change request made through HomeFragment.ChangeLangApi. A 2xx
 * response whose status is true flips the stored language between En and Ar, recreates the
 * activity and toasts the server message in the new language. On a 403 while online, it clears
 * three fragment flags and starts HomeFragment.RefreshTokenApi, whose callback stores new tokens
 * and calls RefreshserviceCall. On a 401 it runs LogoutAsyncTask. Each callback's last step
 * dismisses the ChangeLangApi's customDialog when it is set.
 */
package com.cs.bakeryco.Fragments

import android.util.Log
import android.widget.Toast
import com.cs.bakeryco.Models.LogoutList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Widgets.LogoutAsyncTask
import com.cs.bakeryco.Widgets.NetworkUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ChangeLangApiCallback(
    private val fragment: HomeFragment,
    private val api: HomeFragment.ChangeLangApi
) : Callback<LogoutList> {

    override fun onResponse(call: Call<LogoutList>, response: Response<LogoutList>) {
        // Success here means an HTTP 2xx code. The body's status flag then decides whether the
        // language changes, and a false status leads only to the dialog dismissal at the end.
        if (response!!.isSuccessful) {
            val result = response.body()
            if (result!!.status) {
                try {
                    // Toggles the language: a stored value of exactly "En" becomes "Ar", and any
                    // other value becomes "En". This check is case-sensitive, while the error
                    // branches below compare with ignoreCase.
                    if (LanguagePreferences(fragment.requireActivity()).Language().equals("En")) {
                        LanguagePreferences(fragment.requireActivity()).ChangelanguageData("Ar")
                    } else {
                        LanguagePreferences(fragment.requireActivity()).ChangelanguageData("En")
                    }
                    // The rebuild runs only after ChangelanguageData has stored the new value.
                    fragment.requireActivity().recreate()
                    // Reads back the value just written, so the toast follows the new language.
                    // For example, starting from En stores Ar, so messageAr is shown.
                    if (LanguagePreferences(fragment.requireActivity()).Language()
                            .equals("En")
                    ) {
                        Toast.makeText(
                            fragment.requireActivity(),
                            result.messageEn,
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        Toast.makeText(
                            fragment.requireActivity(),
                            result.messageAr,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } catch (e: Exception) {
                }
            }
        } else {
            // For non-2xx codes, a 403 starts a token refresh and a 401 logs out. Any other code
            // gets the cannot-reach-server toast in the stored language.
            try {
                if (response.code() == 403) {
                    // These three fragment flags are cleared before the refresh starts. Only the
                    // 403 branch resets them.
                    fragment.dash_details_bool = false
                    fragment.event_list_bool = false
                    fragment.banner_detail_bool = false
                    // Connectivity is judged by comparing NetworkUtil's status text with "Not
                    // connected to Internet", ignoring case. The refresh is attempted only when
                    // the text differs; otherwise a connection-error toast is shown.
                    if (!NetworkUtil.getConnectivityStatusString(fragment.requireActivity())
                            .equals(
                                "Not connected to Internet",
                                ignoreCase = true
                            )
                    ) {
                        // RefreshTokenApiCallback handles this call's result: it saves the new
                        // tokens and then calls the fragment's RefreshserviceCall.
                        val apicall = fragment.RefreshTokenApi()
                        apicall.execute()
                    } else {
                        if (LanguagePreferences(fragment.requireActivity()).Language().equals(
                                "En",
                                ignoreCase = true
                            )
                        ) {
                            Toast.makeText(
                                fragment.requireActivity(),
                                R.string.str_connection_error,
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                fragment.requireActivity(),
                                R.string.str_connection_error_ar,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                } else if (response.code() == 401) {
                    // A 401 goes straight to logout, with no refresh attempt.
                    LogoutAsyncTask(fragment.requireActivity()).execute()
                } else {
                    Log.i("TAG", "onrespon: ")
                    try {
                        if (LanguagePreferences(fragment.requireActivity()).Language().equals(
                                "En",
                                ignoreCase = true
                            )
                        ) {
                            Toast.makeText(
                                fragment.requireActivity(),
                                R.string.cannot_reach_server,
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                fragment.requireActivity(),
                                R.string.cannot_reach_server_ar,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } catch (e: Exception) {

                    }
                }
            } catch (e: Exception) {
            }
        }
        // This step sits outside the branches above, so the progress dialog is dismissed after a
        // success, a false status or an HTTP error. Its own try swallows any failure from the
        // dismiss.
        try {
            if (api.customDialog != null) {
                api.customDialog!!.dismiss()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Runs for transport failures, where there is no HTTP response. The toast depends only on
     * connectivity and the stored language; for example, being offline with language Ar shows
     * str_connection_error_ar.
     */
    override fun onFailure(call: Call<LogoutList>, t: Throwable) {
        try {
            if (NetworkUtil.getConnectivityStatusString(fragment.requireActivity())
                    .equals(
                        "Not connected to Internet",
                        ignoreCase = true
                    )
            ) {
                if (LanguagePreferences(fragment.requireActivity()).Language().equals(
                        "En",
                        ignoreCase = true
                    )
                ) {
                    Toast.makeText(
                        fragment.requireActivity(),
                        R.string.str_connection_error,
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    Toast.makeText(
                        fragment.requireActivity(),
                        R.string.str_connection_error_ar,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                if (LanguagePreferences(fragment.requireActivity()).Language().equals(
                        "En",
                        ignoreCase = true
                    )
                ) {
                    Toast.makeText(
                        fragment.requireActivity(),
                        R.string.cannot_reach_server,
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    Toast.makeText(
                        fragment.requireActivity(),
                        R.string.cannot_reach_server_ar,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        } catch (e: Exception) {
        }
        Log.i("TAG", "onFailure: $t")
        try {
            if (api.customDialog != null) {
                api.customDialog!!.dismiss()
            }
        } catch (e: Exception) {
        }
    }
}
