/*
 * Handles the reply to CartFragment's token refresh. When a successful reply has status true, it
 * saves the new refresh and auth tokens and then reruns the fragment's serviceCall. A 401 logs the
 * user out, and other HTTP errors or transport failures show a toast in the saved language. Both
 * callbacks end by closing the refresh task's progress dialog.
 */
package com.cs.bakeryco.Fragments

import android.util.Log
import android.widget.Toast
import com.cs.bakeryco.Models.RefreshTokenList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Widgets.LogoutAsyncTask
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The fragment supplies the context and the request to retry; the api is only used to reach its
 * customDialog.
 */
class CartFragmentRefreshTokenCallback(private val fragment: CartFragment, private val api: CartFragment.RefreshTokenApi) : Callback<RefreshTokenList> {

    override fun onResponse(call: Call<RefreshTokenList>, response: Response<RefreshTokenList>) {
        if (response.isSuccessful) {
            val model = response.body()!!
            // With status false, nothing is stored and nothing is retried; only the dialog is
            // closed.
            if (model.status) {
                try{
                    // The tokens are saved before serviceCall runs. If data or either token is
                    // null, the exception is caught before anything is saved, so the retry is
                    // skipped too. The same happens when requireActivity throws because the
                    // fragment is detached.
                    UserPreferences(fragment.requireActivity()).TokenData(model.data!!.refreshToken!!,model.data!!.authToken!!)
                    fragment.serviceCall()
                }catch (ignore: Exception){}
            }
        }
        else{
            Log.i("TAG", "onrespon: ")
            try {
                // A 401 on the refresh call itself means the refresh token was refused, so the
                // user is logged out instead of being retried.
                if(response.code()==401){
                    LogoutAsyncTask(fragment.requireActivity()).execute()
                }
                else{
                    // Any language value other than "En" (case ignored) gets the _ar string.
                    if(LanguagePreferences(fragment.context).Language().equals("En",true))
                    {
                        Toast.makeText(fragment.requireActivity(),R.string.cannot_reach_server,Toast.LENGTH_SHORT).show()
                    }
                    else{
                        Toast.makeText(fragment.context,R.string.cannot_reach_server_ar,Toast.LENGTH_SHORT).show()
                    }
                }
            }catch (ignore: Exception){}
        }
        // This runs after both branches, so the dialog closes on success, refusal and error alike.
        try {
            if (api.customDialog != null) {
                api.customDialog!!.dismiss()
            }
        } catch (ignore: Exception) {
        }
    }

    override fun onFailure(call: Call<RefreshTokenList>, t: Throwable) {
        try {
            // Only the exact status text "Not connected to Internet" (case ignored) gives the
            // connection-error message. Any other status means the device is online, so the
            // cannot-reach-server message is shown.
            if(CartFragment.NetworkUtil.getConnectivityStatusString(fragment.requireActivity()).equals("Not connected to Internet",true)){
                if(LanguagePreferences(fragment.context).Language().equals("En",true))
                {
                    Toast.makeText(fragment.requireActivity(),R.string.str_connection_error,Toast.LENGTH_SHORT).show()
                }
                else{
                    Toast.makeText(fragment.context,R.string.str_connection_error_ar,Toast.LENGTH_SHORT).show()
                }
            }
            else{
                if(LanguagePreferences(fragment.context).Language().equals("En",true))
                {
                    Toast.makeText(fragment.requireActivity(),R.string.cannot_reach_server,Toast.LENGTH_SHORT).show()
                }
                else{
                    Toast.makeText(fragment.context,R.string.cannot_reach_server_ar,Toast.LENGTH_SHORT).show()
                }
            }
        }catch (ignore: Exception){}
        Log.i("TAG", "onFailure: $t")
        try {
            if (api.customDialog != null) {
                api.customDialog!!.dismiss()
            }
        } catch (ignore: Exception) {
        }
    }
}
