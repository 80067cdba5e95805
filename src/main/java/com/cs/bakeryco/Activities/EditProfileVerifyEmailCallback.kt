/*
 * Handles the response to a verify-email request from EditProfileActivity. Any successful response
 * shows the server's message in a one-button alert, choosing English or Arabic text, title and
 * button. A non-401 HTTP error shows a "cannot reach server" toast, while a 401 shows nothing.
 * onFailure shows a connection or server toast depending on connectivity. Both callbacks then
 * dismiss api.customDialog inside a try block.
 */
package com.cs.bakeryco.Activities

import android.util.Log
import android.widget.Toast
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.LogoutList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Widgets.NetworkUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class EditProfileVerifyEmailCallback( private val activity: EditProfileActivity, private val api: EditProfileActivity.VerifyEmailApi) :
    Callback<LogoutList> {
    override fun onResponse(call: Call<LogoutList>, response: Response<LogoutList>) {
        if (response.isSuccessful){
            // The body is parsed as LogoutList, and only its status, messageEn and messageAr are
            // read. A null body throws before the try block.
            val updateProfileList = response.body()!!
            val status = updateProfileList.status
            try {
                // Both status branches show the same kind of alert and differ only in the language
                // test. With a stored language of "en", the true branch picks messageAr because
                // its match is case-sensitive, while the false branch picks messageEn because its
                // match ignores case.
                if (status) {
                    if (LanguagePreferences(activity).Language().equals("En", ignoreCase = false)) {
                        Constants.showOneButtonAlertDialog(updateProfileList.messageEn,
                            activity.resources.getString(R.string.app_name),
                            activity.resources.getString(R.string.ok),activity)
                    } else {
                        Constants.showOneButtonAlertDialog(updateProfileList.messageAr,
                            activity.resources.getString(R.string.app_name_ar),
                            activity.resources.getString(R.string.ok_ar),activity)
                    }
                } else {
                    val strMessage = updateProfileList.messageEn
                    if (LanguagePreferences(activity).Language().equals("En", true)) {


                        Constants.showOneButtonAlertDialog(
                            strMessage,
                            activity.resources.getString(R.string.app_name),
                            activity.resources.getString(R.string.ok),
                            activity
                        )



                    } else {


                        Constants.showOneButtonAlertDialog(
                            updateProfileList.messageAr,
                            activity.resources.getString(R.string.app_name_ar),
                            activity.resources.getString(R.string.ok_ar),
                            activity
                        )
                    }
                }
            } catch (e: Exception) {
            }
        }else if (response.code() != 401){
                // Reached only for HTTP errors other than 401. A 401 skips the toast and goes
                // straight to dismissing the dialog.
                Log.i("TAG", "onrespon: ")
                try {
                    if (LanguagePreferences(activity).Language().equals("En", true)) {
                        Toast.makeText(activity, R.string.cannot_reach_server, Toast.LENGTH_SHORT)
                            .show()

                    } else {
                        Toast.makeText(activity, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT)
                            .show()
                    }


                } catch (e: Exception) {
                }

        }
        // The try block means an exception while dismissing cannot escape onResponse.
        try {

            if (api.customDialog != null) {
                api.customDialog!!.dismiss()

            }
        }catch (e:Exception){

        }

    }

    override fun onFailure(call: Call<LogoutList>, t: Throwable) {
        try {
            // Offline is detected by comparing the connectivity text with a fixed string, ignoring
            // case. Any other text gives the server-unreachable toast.
            val s = NetworkUtil.getConnectivityStatusString(activity)

            if (s.equals("Not connected to Internet",true))
            {
                if (LanguagePreferences(activity).Language().equals("En", true)){

                    Toast.makeText(activity, R.string.str_connection_error, Toast.LENGTH_SHORT).show()

                }else{
                    Toast.makeText(activity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                }
            }
            else
            {
                if (LanguagePreferences(activity).Language().equals("En", true)){
                    Toast.makeText(activity, R.string.cannot_reach_server,Toast.LENGTH_SHORT).show()

                }else{
                    Toast.makeText(activity, R.string.cannot_reach_server_ar,Toast.LENGTH_SHORT).show()
                }
            }
        }
        catch (e:Exception){}
        // The failure is logged even when the toast code threw, because the catch above swallows
        // that exception.
        Log.i("TAG", "onFailure: "+t)
        try {

            if (api.customDialog != null) {
                api.customDialog!!.dismiss()

            }
        }catch (e:Exception){

        }
    }


}
