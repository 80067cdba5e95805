/*
 * Handles the reply to a token refresh request made for ConfirmItemsListAdapter. When the HTTP
 * call succeeds and the body's status is true, it saves the new refresh and auth tokens through
 * UserPreferences and then runs the adapter's serviceCall again. A 401 starts a LogoutAsyncTask.
 * Other HTTP errors and transport failures show a toast in English or Arabic, chosen by the stored
 * language. Both callbacks finish by dismissing the api's customDialog, if one is set.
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

internal class ConfirmItemsListAdapterRefreshTokenApiDoInBackground1(
        private val adapter: ConfirmItemsListAdapter,
        private val api: ConfirmItemsListAdapter.RefreshTokenApi
) : Callback<RefreshTokenList> {

    override fun onResponse(call: Call<RefreshTokenList>, response: Response<RefreshTokenList>) {
        if (response.isSuccessful) {
            // A successful status with an empty body throws here, outside any try, so the dialog
            // dismissal below is not reached.
            val result = response.body()!!
            // A false status stores nothing and triggers no retry or message; only the dialog is
            // dismissed.
            if (result.status) {
                try {
                    // The tokens are stored before serviceCall runs. If data or either token is
                    // null, the !! throws, the empty catch swallows it and serviceCall is skipped.
                    UserPreferences(this.adapter.activity).TokenData(result.data!!.refreshToken!!, result.data!!.authToken!!)

                    this.adapter.serviceCall()
                } catch (e: Exception) {
                }

            }
        } else {
            Log.i("TAG", "onrespon: ")
            try {
                // an unauthorized refresh ends the session
                if (response.code() == 401) {
                    val logoutAsyncTask = LogoutAsyncTask(this.adapter.activity)
                    logoutAsyncTask.execute()
                } else {
                    // Non-401 errors only inform the user; "En" in any letter case selects the
                    // English string, and any other value selects the Arabic one.
                    val _language = LanguagePreferences(this.adapter.context)
                    if (_language.Language().equals("En", ignoreCase = true)) {
                        Toast.makeText(this.adapter.activity,
                                R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(this.adapter.context,
                                R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                    }
                }
            } catch (e: Exception) {
            }

        }
        // The dismissal sits after both branches, so the dialog closes whether or not the refresh
        // succeeded.
        if (this.api.customDialog != null)
            this.api.customDialog!!.dismiss()

    }

    override fun onFailure(call: Call<RefreshTokenList>, t: Throwable) {
        try {
            // Comparing NetworkUtil's status text, ignoring case, separates having no connection
            // (connection error message) from every other failure (server unreachable message).
            // Each branch again picks English or Arabic from the stored language.
            if (NetworkUtil.getConnectivityStatusString(this.adapter.activity).equals("Not connected to Internet", ignoreCase = true)) {
                val _language = LanguagePreferences(this.adapter.context)
                if (_language.Language().equals("En", ignoreCase = true)) {
                    Toast.makeText(this.adapter.activity,
                            R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(this.adapter.context,
                            R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                }
            } else {
                val _language = LanguagePreferences(this.adapter.context)
                if (_language.Language().equals("En", ignoreCase = true)) {
                    Toast.makeText(this.adapter.activity,
                            R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(this.adapter.context,
                            R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                }
            }
        } catch (e: Exception) {
        }

        Log.i("TAG", "onFailure: $t")
        if (this.api.customDialog != null)
            this.api.customDialog!!.dismiss()
    }
}
