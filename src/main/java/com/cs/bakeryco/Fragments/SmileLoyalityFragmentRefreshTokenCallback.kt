/*
 * Handles the reply to SmileLoyalityFragment's token refresh. Status true saves the new refresh
 * and auth tokens and then reruns serviceCall, in that order. A 401 starts a logout, and other
 * error codes or a failed call show a toast in English or Arabic. Every path ends by closing the
 * refresh task's customDialog. Every context here comes from requireActivity, so a detached
 * fragment throws inside the try blocks and skips that step.
 */
package com.cs.bakeryco.Fragments

import android.content.Context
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

/**
 * The fragment supplies the context and the retry; refresh is kept only for its progress dialog.
 */
class SmileLoyalityFragmentRefreshTokenCallback(private val fragment: SmileLoyalityFragment,
                           private val refresh: SmileLoyalityFragment.RefreshTokenApi
) : Callback<RefreshTokenList> {
    override fun onResponse(call: Call<RefreshTokenList>, response: Response<RefreshTokenList>) {
        if (response.isSuccessful){
            val Token_data = response.body()!!
            if (Token_data.status) {
                try {
                    // If data, refreshToken or authToken is null, the exception is caught before
                    // TokenData runs. In that case no tokens are saved and serviceCall is skipped.
                    UserPreferences(fragment.requireActivity() as Context).TokenData(Token_data.data!!.refreshToken!!,Token_data.data!!.authToken!!)
                    fragment.serviceCall()

                }
                catch (e: Exception) {
                }
            }
        }else{
            Log.i("TAG", "onrespon: ")
            try {
                // A refused refresh token (401) ends the session, while any other error code only
                // shows the server message.
                if (response.code() == 401) {
                    LogoutAsyncTask(fragment.requireActivity()).execute()
                } else {
                    // The language match ignores case, so "en" and "EN" both select the English
                    // strings.
                    if (LanguagePreferences(fragment.requireActivity() as Context).Language().equals("En",true)) {
                        Toast.makeText(fragment.requireActivity() as Context, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                    }else{
                        Toast.makeText(fragment.requireActivity() as Context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                    }
                }
            }
            catch (e: Exception) {

            }
        }
        // This runs on every onResponse path, including status false, so the dialog never stays
        // open after a reply.
        if (refresh.customDialog != null) {
            refresh.customDialog!!.dismiss()
        }
    }

    override fun onFailure(call: Call<RefreshTokenList>, t: Throwable) {
        try {
            // The connectivity text decides which message appears: no internet gives the
            // connection error, and anything else gives cannot-reach-server.
            if (NetworkUtil.getConnectivityStatusString(fragment.requireActivity() as Context).equals("Not connected to Internet", ignoreCase = true)) {
                if (LanguagePreferences(fragment.requireActivity() as Context).Language().equals("En",true)) {
                    Toast.makeText(fragment.requireActivity() as Context, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                }else{
                    Toast.makeText(fragment.requireActivity() as Context, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                }

            } else  {
                if (LanguagePreferences(fragment.requireActivity() as Context).Language().equals("En",true)) {
                    Toast.makeText(fragment.requireActivity() as Context, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                }else{
                    Toast.makeText(fragment.requireActivity() as Context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                }

            }
        }
        catch (e: Exception) {
        }
        Log.i("TAG", "onFailure: $t")
        // The dialog is closed after the failure toast, whichever message was shown.
        if (refresh.customDialog != null) {
            refresh.customDialog!!.dismiss()
        }
    }

}
