/*
 * Handles the result of a token-refresh request for EditProfileActivity. A successful response
 * with a true status stores the new refresh and auth tokens, then calls activity.serviceCall(). An
 * HTTP 401 starts LogoutAsyncTask, and other HTTP errors and transport failures show a toast in
 * the stored language. Both onResponse and onFailure dismiss api.customDialog as their last step.
 */
package com.cs.bakeryco.Activities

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

internal class EditProfileRefreshTokenCallback(private val activity: EditProfileActivity, private val api:EditProfileActivity.RefreshTokenApi) :
    Callback<RefreshTokenList> {
    override fun onResponse(call: Call<RefreshTokenList>, response: Response<RefreshTokenList>) {
        if (response.isSuccessful){
            // body() is asserted non-null, so a successful response with an empty body throws
            // here, outside the try block below.
            val refreshTokenList = response.body()!!
            // A false status shows nothing to the user; only the dialog dismissal at the end runs.
            if (refreshTokenList.status){
                try {
                    // Tokens are saved before serviceCall() runs. Any exception here, such as a
                    // null data, refreshToken or authToken, is swallowed and serviceCall() is
                    // skipped.
                    UserPreferences(activity).TokenData(refreshTokenList.data!!.refreshToken!!,refreshTokenList.data!!.authToken!!)
                    activity.serviceCall()
                }catch (e:Exception){}

            }
        }else{
            Log.i("TAG", "onrespon: ")

            try {
              if (response.code()==401){

                  LogoutAsyncTask(activity).execute()
              }else{
                  // The match ignores case, so "en" or "EN" picks the English string, and any
                  // other stored value gives the Arabic one.
                  if (LanguagePreferences(activity.context).Language().equals("En", true)){
                      Toast.makeText(activity, R.string.cannot_reach_server,Toast.LENGTH_SHORT).show()

                  }else{
                      Toast.makeText(activity.context, R.string.cannot_reach_server_ar,Toast.LENGTH_SHORT).show()
                  }
              }
            }catch (e:Exception){}
        }
        // Runs after every onResponse path, whether it succeeded, logged out or showed a toast.
        if (api.customDialog != null) {
            api.customDialog!!.dismiss()

        }
    }

    override fun onFailure(call: Call<RefreshTokenList>, t: Throwable) {
        try {
            // The connectivity text is compared with a fixed string, ignoring case. Only that
            // exact text counts as offline; any other value gives the server-unreachable toast.
            val s = NetworkUtil.getConnectivityStatusString(activity)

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
        }
        catch (e:Exception){}
        Log.i("TAG", "onFailure: "+t)
        if (api.customDialog != null) {
            api.customDialog!!.dismiss()

        }
    }
}
