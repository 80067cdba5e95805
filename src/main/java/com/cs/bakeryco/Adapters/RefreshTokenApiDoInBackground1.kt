/*
 * Receives the result of OrderHistoryListAdapter's RefreshTokenApi call. When the server reports
 * success it saves the returned refresh and auth tokens through UserPreferences and then calls
 * adapter.serviceCall(). A 401 logs the user out, and any other HTTP error or a transport failure
 * shows a localized toast; the connection-error text is chosen when the device reports no
 * connection. Both callbacks finish by dismissing the RefreshTokenApi's customDialog, and all
 * toast and logout work is wrapped so that exceptions are ignored and the dismissal still runs.
 */
package com.cs.bakeryco.Adapters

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

internal class RefreshTokenApiDoInBackground1(private val  adapter:OrderHistoryListAdapter,private val  api : OrderHistoryListAdapter.RefreshTokenApi): Callback<RefreshTokenList?> {
    override fun onResponse(
        call: Call<RefreshTokenList?>,
        response: Response<RefreshTokenList?>
    ) {
        if (response.isSuccessful) {

            val refreshTokenList: RefreshTokenList? = response.body()
            // A false status saves nothing and shows nothing; only the dialog dismissal at the end
            // runs.
            if (refreshTokenList!!.status) {
                // If data or either token is null, the !! throws inside this try and the exception
                // is ignored. The tokens are then not stored and serviceCall is not made.
                try {
                    // Store the new tokens, then repeat the original request
                    UserPreferences(adapter.activity).TokenData(
                        refreshTokenList.data!!.refreshToken!!,
                        refreshTokenList.data!!.authToken!!
                    )

                    adapter.serviceCall()
                } catch (e: Exception) {
                }
            }

        } else {
            Log.i("TAG", "onrespon: ")
            try {
                // A 401 on the refresh call itself leads straight to logout.
                if (response.code() == 401) {

                    LogoutAsyncTask(adapter.activity).execute()

                } else {
                    if (LanguagePreferences(adapter.context).Language()
                            .equals("En", ignoreCase = true)

                    ) {

                        Toast.makeText(adapter.activity, R.string.cannot_reach_server, Toast.LENGTH_SHORT)
                            .show()

                    } else {


                        Toast.makeText(adapter.context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT)
                            .show()

                    }
                }
            } catch (e: Exception) {
            }
        }

        if (api.customDialog != null) {
            api.customDialog!!.dismiss()
        }
    }

    override fun onFailure(call: Call<RefreshTokenList?>, t: Throwable) {
        // Exceptions from the connectivity check or the toasts are ignored, so the log line and
        // the dismissal below always run.
        try {
            if (NetworkUtil.getConnectivityStatusString(adapter.activity)
                    .equals(
                        "Not connected to Internet", ignoreCase = true
                    )
            ) {
                if (LanguagePreferences(adapter.context).Language()
                        .equals("En", ignoreCase = true)
                ) {
                    Toast.makeText(adapter.activity, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(
                        adapter.context,
                        R.string.str_connection_error_ar,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                if (LanguagePreferences(adapter.context).Language()
                        .equals("En", ignoreCase = true)
                ) {
                    Toast.makeText(adapter.activity, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(adapter.context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT)
                        .show()
                }
            }
        } catch (e: Exception) {
        }
        Log.i("TAG", "onFailure: $t")
        // Dismisses the dialog on the failure path too.
        if (api.customDialog != null) {
            api.customDialog!!.dismiss()
        }
    }

}
