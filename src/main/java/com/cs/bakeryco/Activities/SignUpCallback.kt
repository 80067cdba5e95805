/*
 * Handles the Retrofit result of the sign-up request for SignUpActivity, choosing English or
 * Arabic messages from the language preference. A transport failure shows either an offline toast
 * or a server-unreachable toast. A 2xx reply with status true stores the new user id and opens the
 * verification dialog, while status false shows the server's message in an alert. Other replies
 * branch on the code: 403 starts a token refresh when online, 401 starts logout, and anything else
 * shows the server toast. Both callbacks end by dismissing the API's progress dialog, and most
 * branches swallow their exceptions.
 */
package com.cs.bakeryco.Activities

import android.util.Log
import android.widget.Toast

import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.SignupList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Widgets.LogoutAsyncTask
import com.cs.bakeryco.Widgets.NetworkUtil

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SignUpCallback(private val activity: SignUpActivity, private val Api: SignUpActivity.SignUpApi):Callback<SignupList> {

    override fun onFailure(call: Call<SignupList>, t: Throwable) {
        try {
            // The connectivity string is matched ignoring case to tell an offline device from an
            // unreachable server.
            if (NetworkUtil.getConnectivityStatusString(activity).equals("Not connected to Internet", ignoreCase = true)) {
                // Only a language value of "En", in any case, gets the English string; every other
                // value gets the Arabic one.
                if (LanguagePreferences(activity.context).Language().equals("En", ignoreCase = true)) {
                    Toast.makeText(activity, R.string.str_connection_error, Toast.LENGTH_SHORT).show()

                } else {
                    Toast.makeText(activity.context, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                }

            } else {
                if (LanguagePreferences(activity.context).Language().equals("En", ignoreCase = true)) {
                    Toast.makeText(activity, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()

                } else {
                    Toast.makeText(activity.context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                }
            }
            Log.i("TAG", "onFailure: $t")
            if (Api.customDialog != null) {
                Api.customDialog!!.dismiss()
            }
        }catch (e:Exception){
        }}


    override fun onResponse(call: Call<SignupList>, response: Response<SignupList>) {
        if (response.isSuccessful) {
            // This !! sits outside any try, so a 2xx reply with no body throws out of onResponse
            // before the dialog is dismissed.
            val body = response.body()!!
            if (body.status) {
                try {
                    // Saves the returned data.id with the first argument false and the other
                    // string fields empty, and clears the stored profile image, before the verify
                    // dialog opens.
                    UserPreferences(activity.context).saveUserData(false,body.data!!.id,"","","","","")
                    UserPreferences(activity).profileImageData("")
                    activity.showVerifyDialog()

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                try {
                    // The Arabic branch ignores this value and reads messageAr instead.
                    val message = body.messageEn
                    if (LanguagePreferences(activity.context)
                            .Language().equals("En", ignoreCase = true)
                    ) {
                        Constants.showOneButtonAlertDialog(
                                message,
                                activity.context!!.resources
                                    .getString(R.string.app_name),
                                activity.context!!
                                    .resources.getString(R.string.ok), activity
                        )
                    } else {
                        val messageAr = body.messageAr
                        Constants.showOneButtonAlertDialog(
                                messageAr,
                                activity.context!!.resources
                                    .getString(R.string.app_name_ar),
                                activity.context!!
                                    .resources.getString(R.string.ok_ar), activity
                        )
                    }
                }catch (e: Exception) {
                }
            }
        } else {
            try {
                if (response.code() == 403) {
                    if (!NetworkUtil.getConnectivityStatusString(activity).equals("Not connected to Internet", ignoreCase = true)) {
                        // Only the refresh is started here; this callback does not resend the
                        // sign-up request.
                        activity.RefreshTokenApi().execute()
                    }else
                    {
                        if (LanguagePreferences(activity).Language().equals("En", ignoreCase = true)) {
                            Toast.makeText(activity, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(activity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                        }
                    }
                }else if (response.code() == 401) {
                    LogoutAsyncTask(activity).execute()

                }else {
                    Log.i("TAG", "onrespon: ")
                    if (LanguagePreferences(activity.context)
                            .Language().equals("En", ignoreCase = true)
                    ) {
                        Toast.makeText(
                                activity, R.string.cannot_reach_server,
                                Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        Toast.makeText(
                                activity.context, R.string.cannot_reach_server_ar,
                                Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }catch (e: Exception) {
            }
        }
        // Runs after every branch above in its own try, so an exception caught inside a branch
        // does not stop the progress dialog from closing.
        try {
            if (Api.customDialog != null) {
                Api.customDialog!!.dismiss()
            }
        }catch (e:Exception){}
    }
}
