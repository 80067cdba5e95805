/*
 * Handles the response to the popup swipe request sent through HomeFragment.PopupSwipe. A 2xx
 * response leads only to the dialog dismissal. On a 403 while online, it starts
 * HomeFragment.RefreshTokenApi. On a 401 it runs LogoutAsyncTask, and on any other code it toasts
 * a cannot-reach-server message. Transport failures toast a connection or server message, chosen
 * by connectivity and the stored language. Both callbacks then dismiss the PopupSwipe's
 * customDialog when it is set.
 */
package com.cs.bakeryco.Fragments

import android.util.Log
import android.widget.Toast
import com.cs.bakeryco.Models.PopupSwipeList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Widgets.LogoutAsyncTask
import com.cs.bakeryco.Widgets.NetworkUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PopupSwipeCallback(
    private val fragment: HomeFragment,
    private val swipe: HomeFragment.PopupSwipe
) : Callback<PopupSwipeList> {

    override fun onResponse(call: Call<PopupSwipeList>, response: Response<PopupSwipeList>) {
        if (response!!.isSuccessful) {
            val result = response.body()
            result!!.status
        } else {
            try {
                // Unlike the language-change callback, a 403 here starts the refresh without
                // clearing the fragment's dash, event and banner flags.
                if (response.code() == 403) {
                    // The refresh is attempted only when NetworkUtil's status text is not "Not
                    // connected to Internet", ignoring case. Otherwise a connection-error toast is
                    // shown.
                    if (!NetworkUtil.getConnectivityStatusString(fragment.requireActivity())
                            .equals(
                                "Not connected to Internet",
                                ignoreCase = true
                            )
                    ) {
                        // The refresh callback saves the new tokens and then calls
                        // RefreshserviceCall on the fragment.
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
                    // A 401 logs out at once, with no refresh attempt.
                    LogoutAsyncTask(fragment.requireActivity()).execute()

                } else {
                    Log.i("TAG", "onrespon: ")
                    if (LanguagePreferences(fragment.requireActivity()).Language().equals(
                            "En",
                            ignoreCase = true
                        )
                    ) {
                        if (fragment.requireActivity() != null)
                            // The English branch resolves the text through resources.getString,
                            // while the Arabic branch passes the resource id to makeText directly.
                            Toast.makeText(
                                fragment.requireActivity(),
                                fragment.requireActivity().resources.getString(R.string.cannot_reach_server),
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
        }
        // This dismissal has its own try, so it still runs after any branch above and swallows a
        // failure from the dismiss itself.
        try {
            if (swipe.customDialog != null) {
                swipe.customDialog!!.dismiss()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Runs for a transport failure with no HTTP response. Offline shows str_connection_error or
     * its _ar form; any other connectivity text shows cannot_reach_server or its _ar form. The
     * English form is chosen when the stored language equals En, ignoring case.
     */
    override fun onFailure(call: Call<PopupSwipeList>, t: Throwable) {
        try {
            if (fragment.requireActivity() != null)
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
                            fragment.requireActivity().resources.getString(R.string.str_connection_error),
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
                            fragment.requireActivity().resources.getString(R.string.cannot_reach_server),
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
            // Here the log and the dismissal share the outer try with the toasts. An exception
            // while showing a toast therefore skips both, unlike in onResponse, where the
            // dismissal has its own try.
            Log.i("TAG", "onFailure: $t")
            if (swipe.customDialog != null) {
                swipe.customDialog!!.dismiss()
            }
        } catch (e: Exception) {
        }
    }
}
