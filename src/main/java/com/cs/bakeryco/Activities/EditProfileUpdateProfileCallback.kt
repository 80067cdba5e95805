/*
 * Handles the update-profile response for EditProfileActivity. On success with a true status, it
 * writes the returned verification flag, picture, names and email into UserPreferences, closes the
 * activity and toasts the server message; a false status shows the server message in a one-button
 * alert. An HTTP 403 clears activity.profile_bool and, when online, starts
 * activity.RefreshTokenApi(). A 401 logs the user out, and other errors and transport failures
 * show a toast in the stored language. api.customDialog is dismissed at the end of both callbacks.
 */
package com.cs.bakeryco.Activities

import android.util.Log
import android.widget.Toast
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.UpdateProfileList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Widgets.LogoutAsyncTask
import com.cs.bakeryco.Widgets.NetworkUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class EditProfileUpdateProfileCallback(
    private val activity: EditProfileActivity,
    private val api:EditProfileActivity.UpdateProfileApi
) :
    Callback<UpdateProfileList> {
    override fun onResponse(
        call: Call<UpdateProfileList>, response: Response<UpdateProfileList>
    ) {
        if (response.isSuccessful){
            // body() is asserted non-null, and data is asserted non-null below. A missing body,
            // data or profilePic throws, and this callback has no try block around them.
            val updateProfileList = response.body()!!

            if (updateProfileList.status){

                UserPreferences(activity).isEmailVerifyData(updateProfileList.data!!.emailVerified)
                UserPreferences(activity).profileImageData(updateProfileList.data!!.profilePic!!)

                // saveUserData takes the whole record. Login status, user id, mobile number and
                // country code are read back from the current preferences and passed through
                // unchanged, while full name, nickname and email come from the response. userId()
                // must be non-null and parse as an Int.
                UserPreferences(activity).saveUserData(
                        UserPreferences(activity).checkLoginStatus(), UserPreferences(activity).userId()!!.toInt(), updateProfileList.data!!.fullName!!,
                        updateProfileList.data!!.nickName!!, updateProfileList.data!!.email!!,  UserPreferences(activity).MobileNo()!!,  UserPreferences(activity).CountryCode()!! )


                // The toast below is shown after finish() and uses the finishing activity as its
                // context.
                activity.finish()
                // Unlike the other language checks in this file, this one is case-sensitive. A
                // stored "en" fails here and shows messageAr, while the branches below would treat
                // "en" as English.
                if (LanguagePreferences(activity).Language().equals("En", ignoreCase = false)) {
                    Toast.makeText(activity, updateProfileList.messageEn, Toast.LENGTH_SHORT)
                        .show()
                } else {
                    Toast.makeText(activity, updateProfileList.messageAr, Toast.LENGTH_SHORT)
                        .show()
                }
            }else{
                // Each language takes its message, title and button text from its own fields and
                // string resources.
                val strMessage = updateProfileList.messageEn
                if (LanguagePreferences(activity.context).Language().equals("En", true)) {
                    Constants.showOneButtonAlertDialog(
                            strMessage,
                            activity.context!!.resources.getString(R.string.app_name),
                            activity.context!!.resources.getString(R.string.ok),
                            activity
                    )


                } else {
                    Constants.showOneButtonAlertDialog(
                            updateProfileList.messageAr,
                            activity.context!!.resources.getString(R.string.app_name_ar),
                            activity.context!!.resources.getString(R.string.ok_ar),
                            activity
                    )
                }
            }

        }else{
            Log.i("TAG", "onrespon: ")
            // A 403 is handled as an expired token, not a final error. The user sees a toast only
            // if the device is offline; otherwise a token refresh is started.
            if (response.code()==403) {
                // The activity's profile_bool flag is set false on every 403, whether or not a
                // refresh is started.
                activity.profile_bool = false



                val s = NetworkUtil.getConnectivityStatusString(activity)
                if (s.equals("Not connected to Internet", true)) {

                    if (LanguagePreferences(activity).Language().equals("En", true)) {

                        Toast.makeText(activity, R.string.str_connection_error, Toast.LENGTH_SHORT)
                                .show()

                    } else {
                        Toast.makeText(activity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT)
                                .show()
                    }
                } else {
                    // This is the only path that continues past this callback: a new
                    // RefreshTokenApi instance is created on the activity and executed.
                    activity.RefreshTokenApi().execute()
                }
            }else{
                if (response.code()==401){
                    LogoutAsyncTask(activity).execute()
                }else{

                    Log.i("TAG", "onrespon: ")
                    if (LanguagePreferences(activity.context).Language().equals("En", true)){
                        Toast.makeText(activity, R.string.cannot_reach_server,Toast.LENGTH_SHORT).show()

                    }else{
                        Toast.makeText(activity.context, R.string.cannot_reach_server_ar,Toast.LENGTH_SHORT).show()
                    }

                }

            }

        }
        // Dismissal runs after every onResponse branch, including the success path that has
        // already called finish().
        if (api.customDialog != null) {
            api.customDialog!!.dismiss()

        }

    }

    override fun onFailure(call: Call<UpdateProfileList>, t: Throwable) {
        // Nothing in onFailure is wrapped in a try block, so the dialog is dismissed only after
        // the connectivity lookup and toast code complete without throwing.
        val s = NetworkUtil.getConnectivityStatusString(activity)

        // The connectivity text is compared with a fixed string, ignoring case. Any other text
        // gives the server-unreachable toast.
        if (s.equals("Not connected to Internet",true))
        {
            if (LanguagePreferences(activity.context).Language().equals("En", true)){

                Toast.makeText(activity, R.string.str_connection_error, Toast.LENGTH_SHORT).show()

            }else{
                Toast.makeText(activity.context, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }
        }
        else
        {
            if (LanguagePreferences(activity.context).Language().equals("En", true)){
                Toast.makeText(activity, R.string.cannot_reach_server,Toast.LENGTH_SHORT).show()

            }else{
                Toast.makeText(activity.context, R.string.cannot_reach_server_ar,Toast.LENGTH_SHORT).show()
            }
        }
        Log.i("TAG", "onFailure: "+t)
        if (api.customDialog != null) {
            api.customDialog!!.dismiss()

        }
    }
}
