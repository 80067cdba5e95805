/*
 * Handles the response to the token refresh started by HomeFragment.RefreshTokenApi, which the
 * other home callbacks launch on an HTTP 403. A 2xx response with status true saves the new
 * refresh and auth tokens through UserPreferences. Only then does it call the fragment's
 * RefreshserviceCall. A 401 logs the user out, while other error codes and transport failures show
 * a localized toast. Both callbacks end by dismissing the RefreshTokenApi's customDialog when it
 * is set.
 */
package com.cs.bakeryco.Fragments

import android.util.Log
import android.widget.Toast
import com.cs.bakeryco.Models.RefreshTokenList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Widgets.LogoutAsyncTask
import com.cs.bakeryco.Widgets.NetworkUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RefreshTokenApiCallback(
    private val fragment: HomeFragment,
    private val api: HomeFragment.RefreshTokenApi
) : Callback<RefreshTokenList> {

    override fun onResponse(call: Call<RefreshTokenList>, response: Response<RefreshTokenList>) {
        if (response!!.isSuccessful) {
            val result = response.body()
            if (result!!.status) {
                try {
                    // TokenData takes the refresh token first and the auth token second. If data,
                    // refreshToken or authToken is null, the !! throws and the catch swallows it,
                    // so RefreshserviceCall is skipped.
                    UserPreferences(fragment.requireActivity()).TokenData(
                        result.data!!.refreshToken!!,
                        result.data!!.authToken!!
                    )
                    // Runs only after both tokens have been stored.
                    fragment.RefreshserviceCall()
                } catch (e: Exception) {
                }
            }
        } else {
            Log.i("TAG", "onrespon: ")
            try {
                // This callback has no 403 branch, so a refused refresh never starts another
                // refresh from here. Only a 401 leads to logout; any other code shows the
                // cannot-reach-server toast.
                if (response.code() == 401) {
                    LogoutAsyncTask(fragment.requireActivity()).execute()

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
        }
        // This step sits outside the branches above, so the dialog is dismissed after success, a
        // false status or an HTTP error. Its own try swallows a failure from the dismiss.
        try {
            if (api.customDialog != null) {
                api.customDialog!!.dismiss()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Handles a transport failure. It picks the connection-error text when NetworkUtil reports
     * "Not connected to Internet", ignoring case, and the cannot-reach-server text otherwise. It
     * then uses the English or _ar resource according to the stored language.
     */
    override fun onFailure(call: Call<RefreshTokenList>, t: Throwable) {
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
