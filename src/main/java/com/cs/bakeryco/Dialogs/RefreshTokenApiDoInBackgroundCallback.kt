/*
 * Handles the reply to the token refresh started by EmailVerifyOtpDialog's RefreshTokenApi. On a
 * successful response with a true status it saves the new refresh and auth tokens through
 * UserPreferences, then calls serviceCall on the dialog; a false status does nothing further. An
 * HTTP 401 starts a logout. Other error codes and transport failures show a message in the user's
 * language. Each callback ends by dismissing the refresh progress dialog.
 */
package com.cs.bakeryco.Dialogs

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
 * The api is used only for its customDialog; tokens and the follow-up call go through
 * emailVerifyOtpDialog.
 */
class RefreshTokenApiDoInBackgroundCallback(
    private val api: EmailVerifyOtpDialog.RefreshTokenApi,
    private val emailVerifyOtpDialog: EmailVerifyOtpDialog
) : Callback<RefreshTokenList> {
    override fun onResponse(
        call: Call<RefreshTokenList?>,
        response: Response<RefreshTokenList?>
    ) {
        if (response.isSuccessful) {
            if (response.body()!!.status) {
                try {
                    val userPreferences = UserPreferences(emailVerifyOtpDialog.requireActivity())
                    // The tokens are saved before serviceCall so they are already stored when it
                    // runs; a null token throws here, which skips both steps.
                    userPreferences.TokenData(
                        response.body()!!.data!!.refreshToken!!,
                        response.body()!!.data!!.authToken!!
                    )
                    emailVerifyOtpDialog.serviceCall()
                } catch (ignored: Exception) {
                }
            }
        } else {
            Log.i("TAG", "onrespon: ")
            try {
                // A 401 from the refresh itself ends the session with a logout; any other code
                // shows cannot-reach-server in English or Arabic.
                if (response.code() == 401) {
                    LogoutAsyncTask(emailVerifyOtpDialog.requireActivity()).execute()
                } else {
                    if (LanguagePreferences(emailVerifyOtpDialog.mContext).Language()
                            .equals("En", ignoreCase = true)
                    ) {
                        Toast.makeText(
                            emailVerifyOtpDialog.requireActivity(),
                            R.string.cannot_reach_server,
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        Toast.makeText(
                            emailVerifyOtpDialog.mContext,
                            R.string.cannot_reach_server_ar,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            } catch (ignored: Exception) {
            }
        }
        // The dialog is dismissed on every response path, including a false status.
        api.customDialog?.dismiss()
    }

    override fun onFailure(call: Call<RefreshTokenList?>, t: Throwable) {
        try {
            // Connectivity decides the message: offline shows the connection error, otherwise
            // cannot-reach-server; any language setting other than En gives the Arabic text.
            if (NetworkUtil.getConnectivityStatusString(emailVerifyOtpDialog.requireActivity())
                    .equals("Not connected to Internet", ignoreCase = true)
            ) {
                if (LanguagePreferences(emailVerifyOtpDialog.mContext).Language()
                        .equals("En", ignoreCase = true)
                ) {
                    Toast.makeText(
                        emailVerifyOtpDialog.requireActivity(),
                        R.string.str_connection_error,
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    Toast.makeText(
                        emailVerifyOtpDialog.mContext,
                        R.string.str_connection_error_ar,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                if (LanguagePreferences(emailVerifyOtpDialog.mContext).Language()
                        .equals("En", ignoreCase = true)
                ) {
                    Toast.makeText(
                        emailVerifyOtpDialog.requireActivity(),
                        R.string.cannot_reach_server,
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    Toast.makeText(
                        emailVerifyOtpDialog.mContext,
                        R.string.cannot_reach_server_ar,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        } catch (ignored: Exception) {
        }
        Log.i("TAG", "onFailure: $t")
        api.customDialog?.dismiss()
    }

}
